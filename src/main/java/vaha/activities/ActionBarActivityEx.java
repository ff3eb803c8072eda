/*
 * Base AppCompatActivity that implements IActivityEx: callers hand it a progress view, an advert
 * container and optional text views. setState switches between a busy Process state and every
 * other state. Process shows the progress view, hides adverts and disables the action bar menu;
 * any other state reverses this. On each resume, if the application implements IAdvertApplication
 * and wants adverts, AdmobHelper gets the container and a banner is created when none exists.
 */
package vaha.activities;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import vaha.adverts.AdmobHelper;
import vaha.android.interfaces.IAdvertApplication;

import vik.android.helpers.SearchActionBarHelper;
import vik.android.models.StateActivity;

public class ActionBarActivityEx extends AppCompatActivity implements IActivityEx
	{
    /**
     * Stays null unless setAdvertViewParent receives a LinearLayout; setState and onResume skip it
     * while it is null.
     */
    protected LinearLayout   mviewAdvertParent;
	protected Menu           _menuActionBar = null;
	protected boolean        _bIsMenuEnabled = true;
	protected View           _viewProgress   = null;
	protected TextView       _txtvProcessName = null;
	protected TextView       _txtvProcessDesc = null;
	/**
	 * Created together with the activity, so it posts to the thread that built the activity.
	 */
	protected final Handler  _Handler         = new Handler();
	protected SearchActionBarHelper _FilterHelper = null;

	@Override
	public void setAdvertViewParent(View view) {
        // Any other view type is ignored with a debug log, and the earlier parent is kept.
        if(view instanceof LinearLayout) {
            mviewAdvertParent = (LinearLayout)view;
        } else{
            Log.d("ADVERT", "setAdvertViewParent(View view) должен быть LinearLayout");
        }
    }

	@Override
	public void setEnabledActionBarMenu(boolean value)
		{
		this._bIsMenuEnabled = value;
		// When no menu has been kept, only the flag is stored.
		if(this._menuActionBar != null)
			{
			for(int nIndex = 0; nIndex < this._menuActionBar.size(); nIndex++)
				{
				this._menuActionBar.getItem(nIndex).setEnabled(value);
				}
			}
		}

	/**
	 * setState
	 */
	public void setState(StateActivity state)
		{
		this.setState(state, 0, 0);
		}

	@SuppressWarnings("unused")
	protected void setState(StateActivity state, int nResDescription)
		{
		this.setState(state, nResDescription, 0);
		}

	@SuppressWarnings("unused")
	protected void setStateTitle(StateActivity state, int nTitle)
		{
		this.setState(state, 0, nTitle);
		}

	/**
	 * setState
	 */
	protected void setState(StateActivity state, int nResDescription, int nTitleRes)
		{
		// A resource id of 0 means that text is left unchanged; setState(Process, id) sets only
		// the description.
		boolean bIsProcessSatate = state == StateActivity.Process;

		// There is no null check here, so setProgressView must be called before any setState.
		this._viewProgress.setVisibility(bIsProcessSatate ? View.VISIBLE : View.INVISIBLE);
        if(mviewAdvertParent != null) {
            mviewAdvertParent.setVisibility(bIsProcessSatate ? View.INVISIBLE : View.VISIBLE);
        }

		if (state == StateActivity.Process)
			{
			if (nResDescription != 0 && this._txtvProcessDesc != null)
			    this._txtvProcessDesc.setText(nResDescription);
			if (nTitleRes != 0 && this._txtvProcessName != null)
			    this._txtvProcessName.setText(nTitleRes);

			}

		this.setEnabledActionBarMenu(bIsProcessSatate ? false : true);
		}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
		{
		switch (item.getItemId())
			{
			// The action bar home button finishes the activity.
			case android.R.id.home:
				this.finish();
				return true;
			default:
				return super.onOptionsItemSelected(item);
			}
		}

	@Override
	public void onSaveInstanceState(Bundle outState)
		{
		// Clears the helper's listener and drops the helper before state is saved, so later code
		// must expect _FilterHelper to be null.
		if (this._FilterHelper != null)
			{
            this._FilterHelper.setPreSearchListener(null);
			this._FilterHelper = null;
			}

		super.onSaveInstanceState(outState);
		}

	@Override
	protected void onResume()
		{
		super.onResume();
		//advert
		if(this.getApplicationContext() instanceof IAdvertApplication)
		 {
			 IAdvertApplication iApp = (IAdvertApplication)this.getApplicationContext();
			 if(iApp.isNeedShowAdvert()) {
                 if(mviewAdvertParent != null) {
                     // The container is handed to AdmobHelper on every resume, before checking for
                     // an existing banner.
                     AdmobHelper.setParent(mviewAdvertParent, this);
                 }
                 // A SMART_BANNER is built and loaded only when AdmobHelper returns null for this
                 // activity; its unit id comes from the application.
                 if(AdmobHelper.getAdvert(this)==null) {
                     AdView adView = new AdView(this);
                     adView.setAdSize(AdSize.SMART_BANNER);
                     adView.setAdUnitId(iApp.getAdvertId());
                     if (adView != null) {
                         AdmobHelper.setAdvert(adView, this);
                         AdRequest adRequest = new AdRequest.Builder().build();
                         AdmobHelper.getAdvert(this).loadAd(adRequest);
                     }
                 }
			}
		 }
		}

	@Override
	public void setProgressView(View view)
		{
		this._viewProgress = view;

		}
	}
