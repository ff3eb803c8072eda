/*
 * Event listener that receives a filter string once one has been created.
 */
package vaha.android.interfaces;

import java.util.EventListener;

public interface IPreSearchListener extends EventListener {
	public void filterCreated(String sFilter);
}
