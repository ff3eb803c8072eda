/*
 * Helpers around the app store and in-app billing results: open an app's store page, build its web
 * link, and turn billing response codes and activity result codes into display text.
 * getResponseCode reads the RESPONSE_CODE extra from a billing result Intent and passes it to
 * convertCodeToString.
 */
package com.jaltavio.helpers;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Bundle;

public class GooglePlayHelper {

    //region CONSTS
    // Values of the RESPONSE_CODE field in billing responses
    public static final int
            BILLING_OK = 0,
            BILLING_ALREADY_OWNED = 7;
    //endregion

    //region PUBLIC METHODS
    public static void openPage(Context context, String packageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The market: scheme needs an installed store app; without one startActivity throws, and
        // the call quietly does nothing.
        intent.setData(Uri.parse("market://details?id=" + packageName));
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // no app store on the device
        }
    }

    public static String getResponseCode(Intent data) {
        try {
            Bundle extras = data.getExtras();
            // A null Intent, or one without extras, throws and yields "unknown error"; extras that
            // lack the key give getInt's default 0, which is reported as the OK text.
            return  convertCodeToString(extras.getInt("RESPONSE_CODE"));
        }
        catch (Exception e) {
        }
        return "unknown error";
    }

    public static String getLinkToPlayGoogle(ApplicationInfo info) {
        return  "http://play.google.com/store/apps/details?id="+info.packageName;
    }
    //endregion

    //region CONVERSION METHODS
    public static String convertCodeToString(int code) {
        // Codes with no case, including negatives, fall through to "unknown error".
        switch (code) {
            case BILLING_OK:
                return "ОК";
            case 1:
                return "Отменен";
            case BILLING_ALREADY_OWNED:
                return "Уже куплено";
            case 3:
                return "Оплата недоступна";
            case 4:
                return "Товар недоступен";
            case 5:
                return "invalid arguments provided to API";
            case 6:
                return "Фатальная ошибка в API";
            case 8:
                return "Товар не находится в собственности";
            case 2:
                return "service";
            default:
                return "unknown error";
        }
    }

    public static String convertResultToString(int result) {
        // Maps the standard Activity result constants; any other value, such as a custom result
        // above RESULT_FIRST_USER, gives "unknown result".
        switch (result) {
            case Activity.RESULT_OK:
                return "RESULT_OK";
            case Activity.RESULT_CANCELED:
                return "RESULT_CANCELED";
            case Activity.RESULT_FIRST_USER:
                return "RESULT_FIRST_USER";
            default:
                return "unknown result";
        }
    }
    //endregion
}
