/*
 * Formats log lines as type, method and message joined by SPLITTER and sends them to logcat under
 * one tag. Each line is also handed to a LogWriter on a new thread, together with Directory. The
 * level helpers compare a fixed LOGLEVEL of 5 against thresholds from 0 to 4, so every level
 * passes.
 */
package vaha.addlib;

import android.util.Log;

import java.util.Arrays;

public class Logger
	{
	private static final String BUSINESS_TYPE = "2"; 
	private static final String ERROR_TYPE = "1";
	private static final String INFO_TYPE = "0";
	
	public static final String SPLITTER="^";

	private static final int LOGLEVEL = 5;

	private static final String TAG = "CLILogger";
	/**
	 * Passed to every LogWriter, and each Write reads its value at that moment, so set it before
	 * logging.
	 */
	public static String Directory = "";

	public static void LogInfo(String method,String message)
		{
			LogInfo(INFO_TYPE + SPLITTER + method + SPLITTER + message);
		}
	
	private static void LogInfo(String message)
		{
		if (LOGLEVEL > 3)
			{
			Log.i(TAG, message);
			Write(message);
			}
		}

	public static void LogBuisness(String method,String message)
		{
		LogInfo(BUSINESS_TYPE + SPLITTER + method + SPLITTER + message);
		}
	
	/**
	 * Flattens the exception's message and stack trace into one line; any failure while building
	 * that line is swallowed.
	 */
	public static void LogError(String methodName,Exception ex)
		{
		try
			{
			LogError(ERROR_TYPE+SPLITTER+methodName+SPLITTER+ex.getMessage()+" "+Arrays.toString(ex.getStackTrace()));
			}
		catch (Exception e)
			{
			
			}
		
		}
	private static void LogError(String message)
		{
		if (LOGLEVEL > 0)
			{
			Log.e(TAG, message);
			Write(message);
			}
		}

	private static void LogDebug(String message)
		{
		if (LOGLEVEL > 2)
			{
			Log.d(TAG, message);
			Write(message);
			}
		}

	private static void LogWarning(String message)
		{
		if (LOGLEVEL > 1)
			{
			Log.w(TAG, message);
			Write(message);
			}
		}

	private static void LogVerbose(String message)
		{
		if (LOGLEVEL > 4)
			{
			Log.v(TAG, message);
			Write(message);
			}
		}

	/**
	 * Starts one thread per message, so the order in which messages are written is not guaranteed.
	 */
	private static void Write(String message)
		{
		Thread t = new Thread(new LogWriter(message, Directory));
		t.start();
		}

	}
