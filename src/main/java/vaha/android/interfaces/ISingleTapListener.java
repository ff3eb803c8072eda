/*
 * Event listener for a single tap; TouchImageFragment returns its result from the confirmed single
 * tap.
 */
package vaha.android.interfaces;

import java.util.EventListener;

public interface ISingleTapListener extends EventListener {
	public boolean OnFragmentSingleTap();
}
