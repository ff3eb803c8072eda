/*
 * Stores and checks millisecond timestamps in the default shared preferences, to test whether a
 * given interval has passed since a named moment was last saved.
 */
package vik.android.helpers;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.Date;

public class TimeHelper {
	
	public static boolean isTimeAfterInterval(Context context, String paramName, long mSecTimeInterval)
	{
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        Date now = new Date();
        // -1 marks a name that was never saved, which counts as due.
        long nLastShow = sp.getLong(paramName, -1);
        
        
        // Example: saved 1000, now 61000, interval 60000 gives 60000 ≥ 60000, so true. A stored 0
        // or any negative other than -1 matches neither branch and gives false.
        return ((nLastShow > 0) && ((now.getTime() - nLastShow) >= mSecTimeInterval)) ||
        		(nLastShow == -1);

	}
	
	public static void saveNowToPreferences(Context context, String paramName)
	{
		Date now = new Date();
		
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);        
        SharedPreferences.Editor editor = sp.edit();
        editor.putLong(paramName, now.getTime());
        // commit writes synchronously before returning.
        editor.commit();
	}
}
