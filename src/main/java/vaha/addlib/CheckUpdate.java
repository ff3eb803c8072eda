/*
 * Compares dotted version strings and offers an update dialog that opens the store page for a
 * package. check passes the application's package name to asyncJson. asyncJson marks a check as
 * running when none is and isNeedCheck agrees, and isNeedCheck returns true unconditionally. The
 * IS_CHEKING flag is static, so it is shared by every caller in the process.
 */
package vaha.addlib;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import java.util.StringTokenizer;

import lia.addlib.R;

public class CheckUpdate
	{
	static final String LAST_CHECK = "LAST_CHECK";
	/**
	 * Guards asyncJson against starting a second check while one is marked as running.
	 */
	static boolean IS_CHEKING = false;

	public static void check(Context context)
		{
		asyncJson(context.getApplicationContext().getPackageName(), context);
		}

	public static void asyncJson(String AppID,Context context)
		{
		try
			{
			// Any exception raised inside this block is caught and dropped, so callers never see a
			// failure.
			if (!IS_CHEKING && isNeedCheck(context))
				{
				IS_CHEKING = true;

				}
			}
		catch (Exception e)
			{
			}

		}

	/**
	 * Returns true when playVersion is the literal string "null", or when both strings split on
	 * dots into the same number of parts that match pairwise ignoring case. For example, "1.2.3"
	 * against "1.2.3" gives true, while "1.2" against "1.2.3" gives false because the part counts
	 * differ.
	 */
	private static boolean isEqualsVersion(String appVersion, String playVersion)
		{
		boolean result = true;
		if (!playVersion.equals("null"))
			{
			StringTokenizer stPlayVersion = new StringTokenizer(playVersion, ".");
			StringTokenizer stAppVersion = new StringTokenizer(appVersion, ".");
			int nIndex = 0;
			String[] aPlayVersion = new String[stPlayVersion.countTokens()];
			String[] aAppVersion = new String[stAppVersion.countTokens()];
			while (stPlayVersion.hasMoreElements())
				{
				aPlayVersion[nIndex++] = stPlayVersion.nextToken();
				}
			nIndex = 0;
			while (stAppVersion.hasMoreElements())
				{
				aAppVersion[nIndex++] = stAppVersion.nextToken();
				}
			// nIndex now holds the app version's part count, so this compares the two part counts
			// before any parts are compared.
			if (nIndex == aPlayVersion.length)
				{
				for (nIndex = 0; nIndex < aPlayVersion.length; nIndex++)
					{
					if (!aAppVersion[nIndex].equalsIgnoreCase(aPlayVersion[nIndex]))
						{
						result = false;
						break;
						}
					}
				}
			else
				{
				result = false;
				}
			}
		return result;
		}

	private static boolean isNeedCheck(Context context)
		{
		return true;
		}

	/**
	 * Builds the update dialog with both versions in its message. The positive button opens the
	 * store app's details page and falls back to the web page when no activity handles the market
	 * URI. The negative button only closes the dialog.
	 */
	private static void showDialog(final Context context,final String APP_ID,final String APP_VERSION,final String GOOGLE_VERSION)
		{
		final Context CONTEXT = context;
		final String APP_ID_FINAL = APP_ID;

		AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);

		alertDialog.setTitle(R.string.update_availble)
				.setMessage(
						String.format(context.getString(R.string.update_availble_content), APP_VERSION,
								GOOGLE_VERSION))
				.setPositiveButton(R.string.update, new DialogInterface.OnClickListener()
					{
					public void onClick(DialogInterface dialog, int which)
						{
						try
							{
							CONTEXT.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="
									+ APP_ID_FINAL)));
							}
						catch (ActivityNotFoundException ex)
							{
							CONTEXT.startActivity(new Intent(Intent.ACTION_VIEW, Uri
									.parse("http://play.google.com/store/apps/details?id=" + APP_ID_FINAL)));
							}
						}
					}).setNegativeButton(R.string.later, new DialogInterface.OnClickListener()
					{
					public void onClick(DialogInterface dialog, int which)
						{
						}
					});

		alertDialog.show();

		}

	}
