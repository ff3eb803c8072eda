/*
 * Rotates through a list of adverts, showing at most one dialog per call to showAdvertDialog. A
 * global last-show time in SharedPreferences limits dialogs to one every two minutes. A stored
 * index picks the next advert in turn and wraps to the start. Each advert decides for itself
 * whether it may show, supplies its own content view and positive action, and records its own
 * last-show time and refusal. An optional tracker receives the advert's event when it is shown.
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

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;
import java.util.Date;

import lia.addlib.R;

import vaha.android.interfaces.ITrackerProvider;

public class AdvertManager
	{
	ArrayList<AdvertModel> mAdverts=new ArrayList<AdvertModel>();
	Context mContext=null;
	ITrackerProvider mTrackerProvider=null;
	public AdvertManager(Context context)
		{
		mContext = context;
		}
	public AdvertManager(Context context,ITrackerProvider tracker)
		{
		mContext = context;
		mTrackerProvider=tracker;
		}
	public void clearAdverts(){
		mAdverts.clear();
	}
	public void  addAdvert(AdvertModel model){
		mAdverts.add(model);
	}
	public void  removeAdvert(AdvertModel model){
		mAdverts.remove(model);
	}
		
	private final String LAST_SHOW = "PREFS_ADVERTMAN_LAST_SHOW_ADVERT";
	private final String CURRENT_INDEX = "PREFS_ADVERTMAN_CURRENT_INDEX";
	/**
	 * The index advances after every attempt, even when the current advert declines to show, so a
	 * declining advert does not block the others. Only an actual show updates LAST_SHOW. With
	 * three adverts and a stored index of 3, the index wraps to 0, advert 0 is tried and 1 is
	 * saved.
	 */
	public void showAdvertDialog()
		{
		if(isNeedShowSomething()){
			SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(mContext);
			SharedPreferences.Editor editor = sp.edit();			
			
			int nCurrentIndex = sp.getInt(CURRENT_INDEX,0);
			if(nCurrentIndex>=mAdverts.size()){
				nCurrentIndex=0;
			}
			// False only for an empty list, in which case nothing is written.
			if(nCurrentIndex<mAdverts.size()){
				if(mAdverts.get(nCurrentIndex).isNeedShow(mContext)){
					showDialog(mAdverts.get(nCurrentIndex));				
					editor.putLong(LAST_SHOW, (new Date()).getTime());
					try
					{
						// Any exception from the tracker is caught and ignored; the dialog has
						// already been shown by this point.
						if(mTrackerProvider!=null&&mAdverts.get(nCurrentIndex).getEventBuilder()!=null){
							mTrackerProvider.getTracker(null).send(mAdverts.get(nCurrentIndex).getEventBuilder());
						}
					}
					catch(Exception ex){
						
					}
					
					
				}				
				nCurrentIndex++;
				editor.putInt(CURRENT_INDEX,nCurrentIndex);
				editor.commit();
			}			
		}
		}
	
	/**
	 * When true, both interval checks pass unconditionally.
	 */
	public static boolean  IS_DEBUG=false;
	
	private boolean isNeedShowSomething(){
		if(IS_DEBUG){
			return true;
		}
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(mContext);
		long nCheckUpdate = sp.getLong(LAST_SHOW, 0);
		if (nCheckUpdate > 0)
			{
			
			// Two minutes is 120,000 ms. The comparison is strict, so exactly two minutes still
			// blocks a dialog.
			long nInterval=1000*60*2;
			if ((new Date()).getTime() - nCheckUpdate > nInterval)
				{
				return true;
				}
			else
				{
				return false;
				}
			}			
		return true;	
	}
	
	/**
	 * Applies the rule of isNeedShowSomething to any key and interval. Returns true when the key
	 * is missing or zero, or when strictly more than interval milliseconds have passed since the
	 * stored time.
	 */
	public static boolean  isLongerInterval(long interval,String key,Context context){
		if(IS_DEBUG){
			return true;
		}
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		long nCheckUpdate = sp.getLong(key, 0);
		if (nCheckUpdate > 0)
			{
			if ((new Date()).getTime() - nCheckUpdate > interval)
				{
				return true;
				}
			else
				{
				return false;
				}
			}
		return true;
		}

	/**
	 * Uses the advert's own content view when it returns one. Otherwise inflates the default
	 * layout, sets the description and loads the icon with Glide, hiding the icon when its URL is
	 * empty.
	 */
	public void showDialog(AdvertModel advert)
		{
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View viewContent = advert.getContentView(mContext);
		final AdvertModel ADVERT=advert;
		if(viewContent==null){
			viewContent = inflater.inflate(R.layout.dialog_advert, null);
			ImageView imgIcon=((ImageView) viewContent.findViewById(R.id.advert_icon));

			TextView txtDescription = (TextView) viewContent.findViewById(R.id.advert_description);
			txtDescription.setText(advert.getDescription());	
			if(!advert.getIconUrl().equals("")==true){
				Glide
				    .with(mContext)
				    .load(advert.getIconUrl())
				    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
				    .into(imgIcon);
				imgIcon.setVisibility(View.VISIBLE);
			}else{
				imgIcon.setVisibility(View.GONE);
			}
			
		}
		builder
				.setView(viewContent)
				.setTitle(advert.getTitle())
				.setPositiveButton((advert.getPositivActionTitle()!=-1)?advert.getPositivActionTitle():R.string.go_play_google, new DialogInterface.OnClickListener()
					{
					public void onClick(DialogInterface dialog, int which)
						{
							dialog.dismiss();
							ADVERT.startPositiveAction(mContext);
						}
				}).setNeutralButton(R.string.later, new DialogInterface.OnClickListener()
					{
					public void onClick(DialogInterface dialog, int id)
						{
						dialog.dismiss();

						}
					});
		if (advert.isShowNegative())
			{
			builder.setNegativeButton(R.string.no_thanks, new DialogInterface.OnClickListener()
				{
				public void onClick(DialogInterface dialog, int id)
					{
					
					ADVERT.isUserPressNo(mContext, true);
					dialog.dismiss();
					
					}
				});
			}		

		// The last-show time is saved before the dialog appears, whichever button is pressed.
		advert.saveLastShow(mContext,new Date());
		builder.create().show();

		}

	}
