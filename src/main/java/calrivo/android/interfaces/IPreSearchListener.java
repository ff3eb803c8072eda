/*
 * Declares an event listener that is notified with a filter string once the filter is created.
 */
package calrivo.android.interfaces;

import java.util.EventListener;

public interface IPreSearchListener extends EventListener {
    public void filterCreated(String filter);
}
