/*
 * Static logging entry point with a debug switch constant fixed to false.
 */
package vaha.recipesbase;

import android.content.Context;

public class Logger {

    static final boolean IS_DEBUG = false;

    public static void Write(Context context, String parMessageLog) {
    }

}
