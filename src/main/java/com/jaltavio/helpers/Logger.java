/*
 * Sends each log message to Android's log under one tag and also appends it to a file through
 * LogWriter on a fresh thread. Public methods build lines of the form type^tag^message, with type
 * 0 for info, 2 for business events and 1 for errors; business events are written at info level.
 */
package com.jaltavio.helpers;

import android.util.Log;

public class Logger {

    //region -- CONSTS --
    public static final String SPLITTER = "^";
    private static final String ERROR_TYPE = "1";
    private static final String BUSINESS_TYPE = "2";
    private static final String INFO_TYPE = "0";
    private static final int LOGLEVEL = 5;
    private static final String TAG = "CLILogger";

    /**
     * Every Write call captures this value, so each message goes to the directory set at the
     * moment it was logged.
     */
    public static String Directory = "";
    //endregion

    //region -- PUBLIC METHODS
    public static void LogInfo(String tag, String message) {
        LogInfo(INFO_TYPE + SPLITTER + tag + SPLITTER + message);
    }

    public static void LogBuisness(String tag, String message) {
        LogInfo(BUSINESS_TYPE + SPLITTER + tag + SPLITTER + message);
    }

    public static void LogError(String tag, Exception err) {
        try {
            // Appends the exception message and its stack trace frames as one bracketed list; any
            // failure while building the line is dropped.
            LogError(ERROR_TYPE + SPLITTER + tag + SPLITTER + err.getMessage() + " " + java.util.Arrays.toString(err.getStackTrace()));
        }
        catch (Exception e) {}
    }
    //endregion

    //region -- PRIVATE METHODS
    private static void LogInfo(String message) {
        Log.i(TAG, message);
        Write(message);
    }

    private static void LogError(String message) {
        Log.e(TAG, message);
        Write(message);
    }

    private static void LogDebug(String message) {
        Log.d(TAG, message);
        Write(message);
    }

    private static void LogWarning(String message) {
        Log.w(TAG, message);
        Write(message);
    }

    private static void LogVerbose(String message) {
        Log.v(TAG, message);
        Write(message);
    }
    //endregion

    //region -- PRIVATE HELPERS --
    private static void Write(String message) {
        // Each message gets its own thread, so writes from separate calls may reach the file in a
        // different order than they were logged.
        final Runnable LogWriteRunnable = new LogWriter(message, Directory);
        new Thread(LogWriteRunnable).start();
    }

    //endregion
}
