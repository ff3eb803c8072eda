/*
 * Static helpers for opening an app's store page, building its web link and turning billing and
 * activity result codes into readable text.
 */
package vik.android.helpers;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;

public class GooglePlayHelper 
{
	public static void openPage(Context context,String sLink) 
	{
        final Intent marketIntent = new Intent(Intent.ACTION_VIEW);
        marketIntent.setData(Uri.parse("market://details?id=" + sLink));
        try {
            context.startActivity(marketIntent);
        } catch (ActivityNotFoundException e) {
            // no app store on the device
        }
    }
	
	public static String getLinkToPlayGoogle(ApplicationInfo applicationInfo)
	{
		// The web form of the store link, built from this app's own package name.
		return "http://play.google.com/store/apps/details?id=" + applicationInfo.packageName;
	}	
	
	// Response codes for billing
	public static final int BILLING_OK = 0;
	public static final int BILLING_ALREADY_OWNED = 7;
	
	public static String convertCodeToString(int nCode)
	{	
		switch (nCode)
		{
			// Known codes 0 to 8 map to fixed messages, several of them in Russian; any other
			// value gives "unknown error".
			case 0 : return "ОК";
			case 1 : return "Отменен";
			case 2 : return "service";
			case 3 : return "Оплата недоступна";
			case 4 : return "Товар недоступен";
			case 5 : return "invalid arguments provided to API";
			case 6 : return "Фатальная ошибка в API";
			case 7 : return "Уже куплено";
			case 8 : return "Товар не находится в собственности";
			default: return "unknown error";
		}
	}
	
	public static String convertResultToString(int nResultCode)
	{	
		switch (nResultCode)
		{
			// Android defines RESULT_OK as -1, RESULT_CANCELED as 0 and RESULT_FIRST_USER as 1.
			case android.app.Activity.RESULT_OK : return "RESULT_OK";
			case android.app.Activity.RESULT_FIRST_USER: return "RESULT_FIRST_USER";
			case android.app.Activity.RESULT_CANCELED : return "RESULT_CANCELED";
			default: return "unknown result";
		}
	}
	
	public static String getResponseCode(Intent data)
	{
		String result = "unknown error";
		try {
			// A missing key yields 0 from Bundle.getInt and so "ОК". Null data or null extras
			// throw here and leave "unknown error".
			int nCode = data.getExtras().getInt("RESPONSE_CODE");
			result = convertCodeToString(nCode);
		} catch (Exception e) {

		}
		return result; 
	}
}
