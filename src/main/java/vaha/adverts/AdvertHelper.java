/*
 * Shows a house-advert dialog built from an AdvertModel and decides, from default
 * SharedPreferences, whether that advert may be shown. Every key is a prefix plus the advert id,
 * so each advert keeps its own title, market id, interval, last-show time and user choices.
 * DownloadAdvertThread fetches an advert XML file, parses it with Simple XML and writes its fields
 * into those keys; Desirialize reads them back into a model. The dialog buttons record whether the
 * user went to the market or pressed No, and either record makes isNeedShow reject that advert
 * from then on.
 */
package vaha.adverts;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;

import lia.addlib.R;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

import vik.android.helpers.BitmapHelper;
import vik.android.helpers.FileHelper;
import vik.android.helpers.GooglePlayHelper;

public class AdvertHelper
	{

	/**
	 * Wrapper for a list of adverts, read by Simple XML with the entries inline under the element
	 * name adverts.
	 */
	public class AdvertModels
		{
		@ElementList(entry = "adverts", inline = true)
		public ArrayList<AdvertModel> adverts = new ArrayList<AdvertModel>();
		}

	/**
	 * Value of CURRENT_ADVERT_ID, and of a downloaded advert's id, that means no advert should be
	 * stored or shown.
	 */
	private final String HIDE = "hide";
	private final String CURRENT_ADVERT_ID = "PREFS_CURRENT_ADVERT_ID";
	private final String ICON = "PREFS_ADVERT_ICON_";
	private final String TITLE = "PREFS_ADVERT_TITLE_";
	private final String DESCRIPTION = "PREFS_ADVERT_DESCRIPTION_";
	private final String IS_SHOW_NEGATIVE = "PREFS_ADVERT_IS_SHOW_NEGATIVE_";
	private final String MARKET_ID = "PREFS_ADVERT_MARKET_ID_";
	private final String INTERVAL = "PREFS_ADVERT_INTERVAL_";
	private final String LAST_SHOW = "PREFS_ADVERT_LAST_SHOW_";

	Context _Context;
	/**
	 * The advert of the dialog shown last; each dialog's buttons act on their own advert.
	 */
	AdvertModel _CurrentAdvert = null;
	private final String USER_WAS_MARKET = "USER_WAS_MARKET";

	public AdvertHelper(Context context)
		{
		_Context = context;
		}

	/**
	 * Shows the dialog only if the model reports itself filled and isNeedShow passes; otherwise
	 * nothing happens.
	 */
	public void showAdvertDialog(AdvertModel advert, boolean isShowNegativeButton)
		{
		if (advert.isFilled() && isNeedShow(advert))
			{
			showDialog(advert, isShowNegativeButton);
			}
		}

	private void showDialog(final AdvertModel advert, boolean isShowNegativeButton)
		{
		AlertDialog.Builder builder = new AlertDialog.Builder(_Context);
		LayoutInflater inflater = (LayoutInflater) _Context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View viewContent = inflater.inflate(R.layout.dialog_advert, null);
		TextView txtDescription = (TextView) viewContent.findViewById(R.id.advert_description);
		txtDescription.setText(advert.getDescription());
		// A stored icon file path takes priority; with a null or empty path, the model's resource
		// icon is used instead.
		if (advert.getIconFileName() != null && !advert.getIconFileName().equalsIgnoreCase(""))
			{
			((ImageView) viewContent.findViewById(R.id.advert_icon)).setImageBitmap(
					BitmapHelper.getFromFile(advert.getIconFileName()));
			}
		else
			{
			((ImageView) viewContent.findViewById(R.id.advert_icon)).setImageResource(advert.getResIconId());
			}

		_CurrentAdvert = advert;

		builder
				.setView(viewContent)
				.setTitle(advert.getTitle())
				.setPositiveButton(R.string.go_play_google, new DialogInterface.OnClickListener()
					{
					public void onClick(DialogInterface dialog, int which)
						{
						dialog.dismiss();
						SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(_Context);
						SharedPreferences.Editor editor = sp.edit();
						// Recording a market visit under this advert's id makes isNeedShow return
						// false for this advert from then on.
						editor.putBoolean(USER_WAS_MARKET + advert.getId(), true);
						editor.commit();
						GooglePlayHelper.openPage(_Context, advert.getMarketId());
						}

					}).setNeutralButton(R.string.later, new DialogInterface.OnClickListener()
					{

					public void onClick(DialogInterface dialog, int id)
						{
						dialog.dismiss();

						}
					});
		if (isShowNegativeButton)
			{
			builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener()
				{
				public void onClick(DialogInterface dialog, int id)
					{
					dialog.dismiss();
					SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(_Context);
					SharedPreferences.Editor editor = sp.edit();
					editor.putBoolean(USER_PRESS_NO + advert.getId(), true);
					editor.commit();
					}
				});
			}

		// The show time is saved while the dialog is built, so the interval in isNeedShow counts
		// from here whichever button is pressed.
		saveLong(LAST_SHOW + _CurrentAdvert.getId(), (new Date()).getTime());

		builder.create().show();

		}

	private final String USER_PRESS_NO = "USER_PRESS_NO";

	/**
	 * Shows only when every condition holds: the value under CURRENT_ADVERT_ID is not hide; the
	 * stored market id is set and differs from this app's package; the user has neither pressed No
	 * nor gone to the market; and, if it was shown before, the interval has passed.
	 */
	private boolean isNeedShow(AdvertModel advert)
		{
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(_Context);
		Date now = new Date();
		long aLastShow = sp.getLong(LAST_SHOW + advert.getId(), 0);
		String sPackageName = _Context.getApplicationInfo().packageName;
		// The defaults make missing keys block the advert: a missing CURRENT_ADVERT_ID reads as
		// hide, and a missing market id reads as this package. An advert never shown before, with
		// a last show of 0, passes the interval check. Otherwise, with an interval of "2h", it
		// passes once at least 7,200,000 ms have elapsed since the last show.
		return (!sp.getString(CURRENT_ADVERT_ID, HIDE).equalsIgnoreCase(HIDE))
				&& !sp.getString(MARKET_ID + advert.getId(), sPackageName).equalsIgnoreCase(sPackageName)
				&& !sp.getBoolean(USER_PRESS_NO + advert.getId(), false)
				&& !sp.getBoolean(USER_WAS_MARKET + advert.getId(), false)
				&& ((aLastShow != 0) ? getIntervalMillisecond(advert.getInterval()) <= (now.getTime() - aLastShow)
						: true);

		}

	// Interval is a number with a unit suffix: d, h, w; any other suffix counts as minutes
	private long getIntervalMillisecond(String sInterval)
		{
		// An empty interval returns Long.MIN_VALUE, which is below any elapsed time, so the
		// interval check then always passes.
		long result = Long.MIN_VALUE;
		if (!sInterval.equalsIgnoreCase(""))
			{
			long nStep = 60 * 1000;
			char sStep = sInterval.toCharArray()[sInterval.length() - 1];
			if (sStep == 'd')
				{
				nStep = 24 * 60 * 60 * 1000;
				}
			else if (sStep == 'h')
				{
				nStep = 60 * 60 * 1000;
				}
			else if (sStep == 'w')
				{
				nStep = 7 * 24 * 60 * 60 * 1000;
				}
			// Every occurrence of the suffix character is blanked before parsing. For "3d" this
			// gives 3 × 86,400,000 = 259,200,000 ms, and for "30m" it gives 30 × 60,000 =
			// 1,800,000 ms. A non-numeric remainder makes parseLong throw NumberFormatException.
			result = nStep * Long.parseLong(sInterval.replace(sStep, ' ').trim());
			}
		return result;
		}

	private void saveLong(String key, long value)
		{
		SharedPreferences.Editor editor;
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(_Context);
		editor = sp.edit();
		editor.putLong(key, value);
		editor.commit();
		}

	/**
	 * Rebuilds a model from the keys written by DownloadAdvertThread, using empty strings and
	 * false for any missing key. It then sets the icon path stored under ICON.
	 */
	public AdvertModel Desirialize(Context context, String id)
		{

		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		AdvertModel result = new AdvertModel(id, sp.getString(TITLE + id, ""), sp.getString(DESCRIPTION + id, ""), "",
				sp.getString(MARKET_ID + id, ""), sp.getString(INTERVAL + id, ""), sp.getBoolean(IS_SHOW_NEGATIVE + id,
						false));
		result.setIconFileName(sp.getString(ICON + id, ""));
		return result;
		}

	/**
	 * msId is compared with the downloaded advert's id, and an advert with the same id changes
	 * nothing.
	 */
	public class DownloadAdvertThread implements Runnable
		{
		String msId;
		String _sUrl;
		String _sFilename;
		String _sDirpath;

		public DownloadAdvertThread(String id, String url, String filename, String dirpath)
			{
			msId = id;
			_sUrl = url;
			_sFilename = filename;
			_sDirpath = dirpath;
			}

		@Override
		public void run()
			{
			FileHelper.downloadFileFromUrl(_sUrl, _sFilename, _sDirpath);
			File file = new File(_sDirpath, _sFilename);
			Serializer serializer = new Persister();
			AdvertModel advert = null;

			// A read or parse failure is printed and leaves advert null, so nothing is stored.
			try
				{

				advert = (AdvertModel) serializer.read(AdvertModel.class, file);
				}
			catch (Exception e)
				{
				e.printStackTrace();
				}
			if (advert != null)
				{
				if (!msId.equalsIgnoreCase(advert.getId()))
					{
					SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(_Context);
					SharedPreferences.Editor editor = sp.edit();
					// Fields are stored only for an advert whose id is not hide and whose isFilled
					// returns false. The icon is downloaded into _sDirpath, using the advert id as
					// the file name, and that path is what ICON records.
					if (!advert.getId().equalsIgnoreCase(HIDE) && !advert.isFilled())
						{
						FileHelper.downloadFileFromUrl(advert.getIconUrl(), advert.getId(), _sDirpath);
						editor.putString(CURRENT_ADVERT_ID, advert.getId());
						editor.putString(ICON + advert.getId(), _sDirpath + "/" + advert.getId());
						editor.putString(TITLE + advert.getId(), advert.getTitle());
						editor.putString(DESCRIPTION + advert.getId(), advert.getDescription());

						editor.putString(MARKET_ID + advert.getId(), advert.getMarketId());
						editor.putString(INTERVAL + advert.getId(), advert.getInterval());
						editor.commit();
						}
					}
				}

			}
		}
	}
