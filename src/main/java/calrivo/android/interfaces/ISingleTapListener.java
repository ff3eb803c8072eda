/*
 * Declares an event listener whose single-tap callback returns a boolean.
 */
package calrivo.android.interfaces;

import java.util.EventListener;

public interface ISingleTapListener extends EventListener {
    public boolean OnFragmentSingleTap();
}
