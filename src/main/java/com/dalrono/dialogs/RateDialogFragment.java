/*
 * Decides when to ask the user to rate the app and shows a three-button dialog for it. showIsNeed
 * calls isNeedShow, which reads the default SharedPreferences. If the dialog is due, showIsNeed
 * builds the fragment, attaches an optional Tracker, stamps LAST_SHOW with the current time and
 * shows it. Each button press goes through onClick. It logs an event when a tracker is set, may
 * store a flag that blocks all later showings, commits and dismisses.
 */
package com.dalrono.dialogs;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.jaltavio.helpers.GooglePlayHelper;

import java.util.Calendar;
import java.util.Date;

import lia.addlib.R;

import vaha.adverts.AdvertModel;

public class RateDialogFragment extends DialogFragment implements View.OnClickListener
	{
	private static final int RATE_REMINDER_DAYS_NUMBER = 2;
	private Tracker                 mTracker               = null;
	/**
	 * время возможного напоминания после оценки приложения был нажат сабдолбись
	 */
	public static final String KEY_RATE_BONUS_REMINDER_TIME = "KEY_RATE_BONUS_REMINDER_TIME";
	/**
	 * Preference key for the epoch-millisecond time of the last showing, or of the first check. A
	 * value of 0 means it has never been written.
	 */
	protected static final String LAST_SHOW        = "RATE_LAST_SHOW";
	protected static final String USER_WAS_MARKET  = "RATE_USER_WAS_MARKET";
	protected static final String USER_PRESS_NO    = "RATE_USER_PRESS_NO";

	public static void showIsNeed(Context context, FragmentManager fm, Tracker tracker)
		{
		if (RateDialogFragment.isNeedShow(context))
			{
			RateDialogFragment df = RateDialogFragment.newInstance();
			if (tracker != null)
				df.setTracker(tracker);
			
			final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
			SharedPreferences.Editor editor = sp.edit();
			// Stamping the time here restarts the wait, and the "later" button depends on this.
			// That button writes nothing, so the next showing waits the full interval again from
			// this moment.
			editor.putLong(RateDialogFragment.LAST_SHOW, (new Date()).getTime());
			editor.commit();
			df.show(fm, "");
			}
		}

	public static RateDialogFragment newInstance()
		{
		RateDialogFragment dialog = new RateDialogFragment();
		return dialog;
		}

	public static boolean isNeedShow(Context context)
		{
		boolean bIsNeedShow = false;

		final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		Date date = new Date();

		long nLastShow = sp.getLong(RateDialogFragment.LAST_SHOW, 0);

		// если нет сабдолбись, тогда показываем диалог
		if (!sp.getBoolean(RateDialogFragment.USER_PRESS_NO, false) && !sp.getBoolean(RateDialogFragment.USER_WAS_MARKET, false))
			{
			// если вообще никогда не показывался
			if (nLastShow == 0) // если еще не показывалось
				{
				// запоминаем время первого запуска, показываем через неделю
				SharedPreferences.Editor editor = sp.edit();
				// The first check only records the time and returns false, so the interval is
				// counted from the first call.
				editor.putLong(RateDialogFragment.LAST_SHOW, (new Date()).getTime());
				editor.commit();
				}
			else
				{
				// Due once the elapsed time reaches the interval AdvertModel returns for "1w".
				// With LAST_SHOW at T, a call at T plus that interval returns true, and a call one
				// millisecond earlier returns false.
				bIsNeedShow = AdvertModel.getIntervalMillisecond("1w") <= (date.getTime() - nLastShow);
				}
			}
		return bIsNeedShow;
		}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
		{
		View view = inflater.inflate(R.layout.dialog_rate, container, false);
		// A touch outside the dialog does not dismiss it.
		getDialog().setCanceledOnTouchOutside(false);

		Button btnYes = (Button) view.findViewById(R.id.rate_screen_get_btn);
		Button btnAfter = (Button) view.findViewById(R.id.rate_screen_later_btn);
		btnAfter.setOnClickListener(this);

		btnYes.setOnClickListener(this);

		view.findViewById(R.id.rate_screen_never_btn).setOnClickListener(this);

		return view;
		}

	@Override
	public void onDestroy()
		{
		super.onDestroy();
		// Drops the tracker when the fragment is destroyed; onClick checks for null before
		// sending.
		mTracker = null;
		}

	@Override
	public void onClick(View v)
		{
		// All branches share one editor, and a flag set in any branch is written by the single
		// commit below.
		final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this.getContext());
		SharedPreferences.Editor editor = sp.edit();

		int nId = v.getId();
		if (nId == R.id.rate_screen_get_btn)
			{
			// Нажали оценить
			// Нажатие оценить
			if (mTracker != null)
				mTracker.send(new HitBuilders.EventBuilder().setCategory("Оценить приложение").setAction("Переход из диалога").build());
			// This flag, like USER_PRESS_NO, makes isNeedShow return false from then on.
			editor.putBoolean(RateDialogFragment.USER_WAS_MARKET, true);
			GooglePlayHelper.openPage(this.getContext(), this.getContext().getPackageName());
			}
		else if (nId == R.id.rate_screen_later_btn)
			{
			// Напомнить позже
			if (mTracker != null)
				mTracker.send(new HitBuilders.EventBuilder().setCategory("Оценить приложение").setAction("Напомнить позже").build());
			}
		else if (nId == R.id.rate_screen_never_btn)
			{
			// Не спрашивать больше
			if (mTracker != null)
				mTracker.send(new HitBuilders.EventBuilder().setCategory("Оценить приложение").setAction("Не спрашивать больше").build());

			editor.putBoolean(RateDialogFragment.USER_PRESS_NO, true);
			}
		editor.commit();

		getDialog().dismiss();
		}

	/**
	 * Stores the current time plus RATE_REMINDER_DAYS_NUMBER calendar days, at the same time of
	 * day, under KEY_RATE_BONUS_REMINDER_TIME. For example, a call at 10:00 on day D stores 10:00
	 * on day D+2.
	 */
	private void remindLater()
		{
		// высчитываем через какое время напоминать
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.DATE, RateDialogFragment.RATE_REMINDER_DAYS_NUMBER);
		long reminderTimeStamp = calendar.getTimeInMillis();
		// записываем его
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
		prefs.edit().putLong(RateDialogFragment.KEY_RATE_BONUS_REMINDER_TIME, reminderTimeStamp).commit();
		}

	/**
	 * set tracker
	 * 
	 * @param tracker
	 */
	public void setTracker(Tracker tracker)
		{
		// Optional; when no tracker is set, onClick sends no analytics events.
		this.mTracker = tracker;
		}
	}
