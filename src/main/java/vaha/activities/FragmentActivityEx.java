/*
 * FragmentActivity variant of the same IActivityEx behaviour. setState toggles the progress view,
 * the advert container and the menu between the Process state and every other state. onResume
 * attaches and creates a fixed-size banner through AdmobHelper. Unlike the AppCompat variant, it
 * keeps the options menu and reapplies the stored enabled flag to it.
 */
package vaha.activities;

import androidx.fragment.app.FragmentActivity;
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

import vik.android.models.StateActivity;

/**
 * FragmentActivityEx
 */
public class FragmentActivityEx extends FragmentActivity implements IActivityEx
	{

	/**
	 * setState uses this without a null check, so it must be set beforehand.
	 */
	protected LinearLayout _viewAdvertParent;
	protected Menu         _menuActionBar  = null;
	protected boolean      _bIsMenuEnabled = true;
	protected View         _viewProgress   = null;
	protected TextView _txtvProcessName = null;
	protected TextView _txtvProcessDesc = null;

	@Override
	public void setAdvertViewParent(View view)
		{
		// The cast throws ClassCastException for any view that is not a LinearLayout.
		this._viewAdvertParent = (LinearLayout)view;
		}


	@Override
	public boolean onCreateOptionsMenu(Menu menu)
		{
		// Reapplying the stored flag lets a state set before the menu existed take effect. After
		// setState(Process) the flag is false, so every item starts out disabled.
		this._menuActionBar = menu;
		boolean bResult = super.onCreateOptionsMenu(menu);
		this.setEnabledActionBarMenu(this._bIsMenuEnabled);
		return bResult;
		}

	@Override
	public void setEnabledActionBarMenu(boolean value)
		{
		this._bIsMenuEnabled = value;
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
		boolean bIsProcessSatate = state == StateActivity.Process;

		this._viewProgress.setVisibility(bIsProcessSatate ? View.VISIBLE : View.INVISIBLE);
		this._viewAdvertParent.setVisibility(bIsProcessSatate ? View.INVISIBLE : View.VISIBLE);

		if (state == StateActivity.Process)
			{
			if (nResDescription != 0 && this._txtvProcessDesc != null)
				this._txtvProcessDesc.setText(nResDescription);
			if (nTitleRes != 0 && this._txtvProcessName != null)
				this._txtvProcessName.setText(nTitleRes);

			}

		this.setEnabledActionBarMenu(!bIsProcessSatate);
		}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
		{
		switch (item.getItemId())
			{
			case android.R.id.home:
				this.finish();
				return true;
			default:
				return super.onOptionsItemSelected(item);
			}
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
				 if(this._viewAdvertParent != null) {
					 AdmobHelper.setParent(this._viewAdvertParent, this);
				 }
				 // A BANNER-size advert is built and loaded only when AdmobHelper has none for
				 // this activity.
				 if(AdmobHelper.getAdvert(this)==null) {
					 AdView adView = new AdView(this);
					 adView.setAdSize(AdSize.BANNER);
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
