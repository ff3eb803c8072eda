/*
 * Decides when to ask the user to rate the app and stores the user's answer in the default shared
 * preferences. isNeedShow returns false for good once the user has chosen rate or never. On its
 * first call it only records the current time in LAST_SHOW. After that, it returns true once at
 * least a week has passed since that time. showIsNeed stamps LAST_SHOW again before showing the
 * dialog, so each prompt starts a new week. Each of the three buttons records its choice in
 * onClick and dismisses the dialog.
 */
package vaha.recipesbase.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.jaltavio.helpers.GooglePlayHelper;

import java.util.Calendar;
import java.util.Date;

import vaha.recipesbase.R;

public class RateDialogFragment extends DialogFragment implements View.OnClickListener
{
	protected static final String LAST_SHOW = "RATE_LAST_SHOW";
	protected static final String USER_PRESS_NO = "RATE_USER_PRESS_NO";
	protected static final String USER_WAS_MARKET = "RATE_USER_WAS_MARKET";
	public static final String KEY_RATE_BONUS_REMINDER_TIME = "KEY_RATE_BONUS_REMINDER_TIME";
	// минимальный период между напоминаниями оценить программу
	private static final int RATE_REMINDER_DAYS_NUMBER = 2;
	
	public static void showIsNeed(Context context, FragmentManager manager)
	{
		if (isNeedShow(context))
		{
			RateDialogFragment fragment = newInstance();			
			SharedPreferences userPrefs = PreferenceManager.getDefaultSharedPreferences(context);
			SharedPreferences.Editor edt = userPrefs.edit();
			// Stored before the dialog is shown, so a dialog closed without a choice still resets
			// the weekly wait.
			edt.putLong(LAST_SHOW, new Date().getTime());
			edt.apply();
			fragment.show(manager, "");
		}
	}
	
	
	public static RateDialogFragment newInstance()
	{
		RateDialogFragment fragment = new RateDialogFragment();
		return fragment;
	}
	
	public RateDialogFragment()
	{
	}
	
	public static boolean isNeedShow(Context context)
	{
		SharedPreferences userPrefs = PreferenceManager.getDefaultSharedPreferences(context);		
		Date dt = new Date();
		// 0 means that no show time has been recorded yet.
		long nLastShown = userPrefs.getLong(LAST_SHOW, 0);		
		if (userPrefs.getBoolean(USER_PRESS_NO, false))
		{
			return false;
		}		
		if (userPrefs.getBoolean(USER_WAS_MARKET, false))
		{
			return false;
		}
		// первый запуск: запоминаем время и пока не показываем
		if (nLastShown == 0)
		{
			SharedPreferences.Editor edt = userPrefs.edit();
			edt.putLong(LAST_SHOW, new Date().getTime());
			edt.apply();
			return false;
		}
		
		// "1w" ends in 'w', so the interval is 1 × 604,800,000 ms. For example, if the last show
		// was three days ago, the elapsed 259,200,000 ms is less than that, and the result is
		// false.
		long nInterval = getIntervalMillisecond("1w");
		
		return (nInterval <= (dt.getTime() - nLastShown));
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	                         Bundle savedInstanceState)
	{		
		View viewRoot  = inflater.inflate(R.layout.dialog_rate, container, false);
		
		// Touches outside the dialog do not close it, so the user has to choose with a button.
		getDialog().setCanceledOnTouchOutside(false);		
		Button yes = (Button) viewRoot.findViewById(R.id.rate_screen_get_btn);
		Button no = (Button) viewRoot.findViewById(R.id.rate_screen_later_btn);
		yes.setOnClickListener(this);
		no.setOnClickListener(this);
		viewRoot.findViewById(R.id.rate_screen_never_btn).setOnClickListener(this);
		return viewRoot;
	}
	
	@Override
	public void onClick(View view)
	{
		// Does nothing when the fragment is detached, because the preferences need a context.
		if (getContext() == null)
			return;
		SharedPreferences userPrefs = PreferenceManager.getDefaultSharedPreferences(getContext());
		SharedPreferences.Editor edt = userPrefs.edit();
		int id = view.getId();
		if (id == R.id.rate_screen_get_btn)
		{
			// Setting USER_WAS_MARKET stops isNeedShow permanently. The store page is then opened
			// for this app's package name.
			edt.putBoolean(USER_WAS_MARKET, true);
			GooglePlayHelper.openPage(getContext(), getContext().getPackageName());
		}
		else if (id == R.id.rate_screen_later_btn)
		{
			remindLater();
		}
		else if (id == R.id.rate_screen_never_btn)
		{
			edt.putBoolean(USER_PRESS_NO, true);
		}
		// Applied for every button. For later, the editor holds no changes, because remindLater
		// writes its key through its own editor.
		edt.apply();
		getDialog().dismiss();
	}
	
	/**
	 * Stores, in ms, the time two days from now under KEY_RATE_BONUS_REMINDER_TIME. LAST_SHOW is
	 * not touched.
	 */
	private void remindLater()
	{
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.DATE, RATE_REMINDER_DAYS_NUMBER);
		
		long time = calendar.getTimeInMillis();
		SharedPreferences userPrefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
		userPrefs.edit()
				.putLong(KEY_RATE_BONUS_REMINDER_TIME, time)
				.apply();
	}

	/**
	 * Возвращает интервал в миллисекундах из строки вида "1w", "2d", "3h";
	 * для остальных суффиксов число считается в минутах.
	 * Для пустой строки возвращает Long.MIN_VALUE.
	 */
	public static long getIntervalMillisecond(String sInterval)
	{
		if (TextUtils.isEmpty(sInterval)) return Long.MIN_VALUE;
		// последний символ задаёт единицу: w - недели, d - дни, h - часы, иначе минуты
		long nMultiplicator = 1000 * 60;
		// The last character selects the unit. The multipliers are int products, and the largest,
		// 604,800,000, fits in an int before it is widened to long.
		char cEnd = sInterval.toCharArray()[sInterval.length()-1];

		if (cEnd == 'w')
		{
			nMultiplicator = 1000 * 60 * 60 * 24 * 7;
		}
		else if (cEnd == 'd')
		{
			nMultiplicator = 1000 * 60 * 60 * 24;
		}
		else if (cEnd == 'h')
		{
			nMultiplicator = 1000 * 60 * 60;
		}
		else if (cEnd == 'm')
		{
			nMultiplicator = 1000 * 60;
		}
		// For example, "2d" gives a multiplier of 86,400,000. Removing the 'd' leaves "2", and the
		// result is 172,800,000 ms. Long.parseLong throws NumberFormatException if what remains is
		// not a number.
		String sValue = sInterval.replace(cEnd,' ').trim();
		return Long.parseLong(sValue)
				* nMultiplicator;
	}

}
