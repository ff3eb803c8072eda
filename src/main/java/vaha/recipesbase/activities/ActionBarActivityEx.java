/*
 * Base activity for the app's screens that switches between a normal state and a busy state and
 * hosts a shared banner advert. In the busy (Process) state, setState shows the progress view,
 * hides the advert container and disables the action bar menu; any other state does the reverse.
 * On each resume it moves the one banner held by AdmobHelper into this screen's container,
 * creating and loading it only if none exists yet. Subclasses must call setProgressView before
 * setState, and should register their advert container through setAdvertViewParent.
 */
package vaha.recipesbase.activities;

import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.jaltavio.advert.AdHelper;
import com.jaltavio.helpers.AdmobHelper;
import com.jaltavio.helpers.IAdvertApplication;

import vaha.recipesbase.models.IActivityEx;
import vaha.recipesbase.models.StateActivity;

public class ActionBarActivityEx extends AppCompatActivity implements IActivityEx {
    protected Menu _menuActionBar = null;
    protected boolean _bIsMenuEnabled = true;
    protected View _viewProgress = null;
    /**
     * Container that receives the shared banner on resume; setState hides it while the screen is
     * busy.
     */
    protected LinearLayout mviewAdvertParent = null;
    protected TextView _txtvProcessName = null;
    protected TextView _txtvProcessDesc = null;

    public void setAdvertViewParent(View parView) {
        // Accepts only a LinearLayout; any other view, and null, is ignored apart from a debug
        // log, so the screen then gets no banner.
        if (parView instanceof LinearLayout)
            mviewAdvertParent = (LinearLayout) parView;
        else
            Log.d("ADVERT", "setAdvertViewParent(View view) должен быть LinearLayout");
    }

    public void setEnabledActionBarMenu(boolean parbIsMenuEnabled) {
        // The flag is stored even when no menu exists yet; items are toggled only if
        // _menuActionBar is already set.
        _bIsMenuEnabled = parbIsMenuEnabled;
        if (_menuActionBar != null)
            for (int iIndex = 0; iIndex < _menuActionBar.size(); iIndex++)
                _menuActionBar.getItem(iIndex).setEnabled(parbIsMenuEnabled);
    }

    @Override
    public void setState(StateActivity parStateActivity) {
        setState(parStateActivity, 0, 0);
    }

    protected void setState (StateActivity parStateActivity, int piProcessDesc, int piProcessName) {
        // _viewProgress must be set first or this throws. A resource id of 0 for the description
        // or name leaves that text as it is; note the parameter order, description before name.
        boolean bShowProcessView = (parStateActivity == StateActivity.Process);
        _viewProgress.setVisibility(bShowProcessView ? View.VISIBLE : View.INVISIBLE);
        if (mviewAdvertParent != null)
            mviewAdvertParent.setVisibility(bShowProcessView ? View.INVISIBLE : View.VISIBLE);
        if (parStateActivity == StateActivity.Process) {
            if (piProcessDesc != 0 && _txtvProcessDesc != null)
                _txtvProcessDesc.setText(piProcessDesc);
            if (piProcessName != 0 && _txtvProcessName != null)
                _txtvProcessName.setText(piProcessName);
        }
        setEnabledActionBarMenu( parStateActivity != StateActivity.Process);
    }

    @Override
    public void setProgressView(View parViewProcess) {
        _viewProgress = parViewProcess;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's home arrow closes the screen instead of navigating up.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The banner is shown only if the application implements IAdvertApplication, AdHelper
        // allows ads, and the banner id is non-empty.
        if (getApplicationContext() instanceof IAdvertApplication) {
            IAdvertApplication iAdvertApplication = ((IAdvertApplication)getApplicationContext());
            if (AdHelper.isNeedShowAd(getApplicationContext())) {
                String banner_ads_id = iAdvertApplication.getAdvertId();
                if (!TextUtils.isEmpty(banner_ads_id)) {
                    if (mviewAdvertParent != null)
                        AdmobHelper.setParent(mviewAdvertParent);
                    // The AdView is created once, with this activity as its context, and kept in
                    // AdmobHelper; later screens only reparent and reuse it, so it is not reloaded
                    // on each resume.
                    if (AdmobHelper.getAdvert() == null) {
                        AdView adView = new AdView(this);
                        AdRequest adRequest = new AdRequest.Builder().build();
                        adView.setAdSize(AdSize.SMART_BANNER);
                        adView.setAdUnitId(banner_ads_id);
                        AdmobHelper.setAdvert(adView);
                        AdmobHelper.getAdvert().loadAd(adRequest);
                    }
                }
            }
        }
    }
}
