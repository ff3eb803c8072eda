/*
 * A base for objects that produce a view, returning null until a subclass overrides create.
 */
package vik.android.helpers;

import android.view.View;

public abstract class FragentViewCreate {

    public View create() {
        return null;
    }
}
