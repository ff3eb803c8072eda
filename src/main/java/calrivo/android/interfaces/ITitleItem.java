/*
 * Declares a contract for items that build a title string from an Android Context.
 */
package calrivo.android.interfaces;

import android.content.Context;

public interface ITitleItem
{
    public String getTitle(Context context);
}
