/*
 * Main screen: a ViewPager of fragments with a sliding tab strip, the inherited search box made
 * visible, and an in-app purchase that removes adverts. onCreate builds the tabs, may show a rate
 * dialog, and connects the Play Billing client. Once connected, it checks purchase history for the
 * "noadvert" product, removing adverts if it is found or enabling them when the history is empty,
 * and pre-fetches that product's details. The no-advert menu item goes through onByPurchase, which
 * connects or fetches details as needed before launching the purchase flow; the outcome arrives in
 * onPurchasesUpdated. IncomingHandler, reached through mMessenger, refreshes the digests page, and
 * favourites changes are forwarded to whichever FavoritesFragment registered itself.
 */
package vaha.recipesbase.activities;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.jaltavio.advert.AdHelper;
import com.jaltavio.helpers.IAdvertApplication;
import com.jaltavio.views.SlidingTabLayout;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import vaha.recipesbase.R;
import vaha.recipesbase.RecipesApp;
import vaha.recipesbase.adapters.MainAdapter;
import vaha.recipesbase.fragments.DigestsFragment;
import vaha.recipesbase.fragments.FavoritesFragment;
import vaha.recipesbase.fragments.RateDialogFragment;
import vaha.recipesbase.service.MainService;
import vaha.recipesbase.models.IFavoritesCallbacks;

@SuppressWarnings("ALL")
public class MainActivity extends ListBaseActivity implements IFavoritesCallbacks, PurchasesUpdatedListener {

    /**
     * Product id compared with purchase SKUs and also built into the cancel event name.
     */
    private static final String NO_ADVERT_ID="noadvert";

    protected Messenger mMessenger = null;

    private MainAdapter mAdapter;
    private ViewPager mViewPager;
    private SlidingTabLayout mPagerIndicator;
    Toolbar  mToolbar;


    private MenuItem mmenuStopAdvert;

    FavoritesFragment mfrgFavorites;

    SharedPreferences mPreferences;
    BillingClient mBillingClient;

    /**
     * Null until querySkuDetailsAsync returns at least one product; launchBillingFlow reads it, so
     * it must be set before that call.
     */
    private SkuDetails mPurchaseDetails=null;

    BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
        }
    };

    @Override
    @RequiresApi(api = Build.VERSION_CODES.DONUT)
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate and setContentView so the views inflated from the
        // layout use it.
        setTheme(R.style.RecipeBaseTheme);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        mToolbar = (Toolbar) findViewById(R.id.activity_toolbar);
        setSupportActionBar(mToolbar);


        // Messages are handled on the main thread. UPDATE_DIGESTS_FINISH refreshes the digests page.
        mMessenger = new Messenger(new IncomingHandler());
        mPreferences= PreferenceManager.getDefaultSharedPreferences(this);

        getSupportActionBar().setHomeButtonEnabled(false);


        // initializeUI looks up views in activity_main, so it must run after setContentView.
        initializeUI();


        RateDialogFragment.showIsNeed(this, getSupportFragmentManager());

        initInApp();
        setAdvertViewParent(findViewById(R.id.main_advertparent));
    }


    private void initInApp(){
        mBillingClient = BillingClient.newBuilder(this).setListener(this).build();

        // If the service disconnects, the same listener is passed to startConnection again, so
        // setup and the history query repeat after each reconnect.
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(int billingResponseCode) {
                if (billingResponseCode == BillingClient.BillingResponse.OK) {
                    mBillingClient.queryPurchaseHistoryAsync(BillingClient.SkuType.INAPP,
                            (responseCode, purchasesList) -> {
                                if (responseCode == BillingClient.BillingResponse.OK) {
                                    // An empty history enables adverts. A non-empty history
                                    // without "noadvert" changes nothing here, and a "noadvert"
                                    // entry removes adverts without a toast.
                                    if(purchasesList.size()>0){
                                        for(Purchase purchase : purchasesList){
                                           if(purchase.getSku().equals(NO_ADVERT_ID))
                                            removeAdvert(false);
                                        }
                                    }else
                                    {
                                        AdHelper.setAdvert(getApplicationContext());
                                    }
                                }
                            });

                    // Runs alongside the history query; bystart is false, so the details are only
                    // cached for a later purchase.
                    getSkuDetails(NO_ADVERT_ID, false);
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                if (mBillingClient != null) {
                    mBillingClient.startConnection(this);
                }
            }
        });
    }

  /**
   * Asks for the details of a single in-app product. If the returned list is empty, nothing is
   * stored and no purchase flow starts; otherwise the first entry is cached and, when bystart is
   * true, the flow starts at once.
   */
  final  void getSkuDetails(String id, boolean bystart) {
        final List<String> skuList = new ArrayList<>();
        final SkuDetailsParams.Builder ob = SkuDetailsParams.newBuilder();
        skuList.add(id);

        ob.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);

      mBillingClient.querySkuDetailsAsync(ob.build(), (responseCode, skuDetailsList) -> {
            // Only the first returned product is used.
            Iterator<SkuDetails> iterator = skuDetailsList.iterator();
            if (iterator.hasNext()) {
                mPurchaseDetails=iterator.next();

                if(bystart) {
                    launchBillingFlow();
                }
            }
        });
    }

    private void onByPurchase(String id){
        // Ready with cached details: launch now. Ready without details: fetch them, then launch.
        // Not ready: connect first, then make the same choice once setup succeeds.
        if(mBillingClient.isReady()){
            if(mPurchaseDetails!=null)
                launchBillingFlow();
            else
                getSkuDetails(id,true);
        }
        else{
            if(!mBillingClient.isReady()) {
                mBillingClient.startConnection(new BillingClientStateListener() {

                    @Override
                    public void onBillingSetupFinished(int responseCode) {
                        if (responseCode == BillingClient.BillingResponse.OK) {
                            if(mPurchaseDetails==null)
                                getSkuDetails(id, true);
                            else
                                launchBillingFlow();
                        }
                    }

                    @Override
                    public void onBillingServiceDisconnected() {
                        if (mBillingClient != null) {
                            mBillingClient.startConnection(this);
                        }
                    }
                });
            }
            else{
                getSkuDetails(id, true);
            }
        }
    }

    /**
     * Uses the cached mPurchaseDetails, so a caller must make sure details have been fetched.
     */
    private void launchBillingFlow(){
        BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                .setSkuDetails(mPurchaseDetails)
                .build();
        mBillingClient.launchBillingFlow(this, flowParams);
    }



    @SuppressLint("HandlerLeak")
    class IncomingHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // Message codes other than UPDATE_DIGESTS_FINISH fall through to Handler's default
            // handling.
            switch (msg.what) {

                case MainService.UPDATE_DIGESTS_FINISH:
                    // The DIGESTS page must hold a DigestsFragment or the cast throws. Nothing
                    // happens until that page's fragment exists.
                    if (mViewPager != null && mAdapter.getFragment(MainAdapter.DIGESTS)!=null) {
                        ((DigestsFragment)mAdapter.getFragment(MainAdapter.DIGESTS)).updateView();
                    }
                    break;
                default:
                    super.handleMessage(msg);
            }

        }
    }

    void test() {
    }

    /**
     * Hides the no-advert item only if the menu has already been built. The toast appears only
     * when showtoast is true: false for the startup history check, true for purchase results.
     */
    final void removeAdvert(boolean showtoast){
        AdHelper.removeAdvert(this);

        if(mmenuStopAdvert!=null)
            mmenuStopAdvert.setVisible(false);
        if(showtoast) {
            Toast toast = Toast.makeText(getApplicationContext(),
                    R.string.spasibo_advert, Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }

    @Override
    public void onPurchasesUpdated(int responseCode, @Nullable List<Purchase> purchases) {
        // OK removes adverts if any purchase is "noadvert"; ITEM_ALREADY_OWNED removes them
        // without checking a SKU; USER_CANCELED logs "USER_CANCELED_noadvert"; any other code is
        // logged by number, for example "BillingResponse_6".
        switch (responseCode) {
            case BillingClient.BillingResponse.OK:{
                for(Purchase purchase : purchases){
                    if(purchase.getSku().equals(NO_ADVERT_ID)) {
                        removeAdvert(true);
                        if (mITrackerProvider != null)
                            mITrackerProvider.logEvent("BUY_NO_ADVERT", null);
                        // Stops after the first matching purchase so the toast and event happen
                        // only once.
                        break;
                    }
                }

                return;
                }

            case BillingClient.BillingResponse.ITEM_ALREADY_OWNED:
                {
                    removeAdvert(true);
                    if (mITrackerProvider != null)
                    mITrackerProvider.logEvent("ITEM_ALREADY_OWNED", null);
                    return;
                }
             case BillingClient.BillingResponse.USER_CANCELED:{
                if (mITrackerProvider != null)
                    mITrackerProvider.logEvent("USER_CANCELED_" + NO_ADVERT_ID, null);
                return;
            }
            default:{
                if (mITrackerProvider != null)
                    mITrackerProvider.logEvent("BillingResponse_" + responseCode, null);
            }
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The activity_main menu must contain the search item, because setVisible below is called
        // without a null check.
        getMenuInflater().inflate(R.menu.activity_main, menu);
        mmenuitemSearch=menu.findItem(R.id.main_menu_search);
        mmenuStopAdvert=menu.findItem(R.id.main_menu_no_advert);

        configureSearchMenu();


        // Shows the search item that configureSearchMenu hid.
        mmenuitemSearch.setVisible(true);
        // The application object must implement IAdvertApplication; the no-advert item is hidden
        // when no bottom banner is needed.
        if(!((IAdvertApplication)getApplicationContext()).isNeedShowBottomBanner())
            mmenuStopAdvert.setVisible(false);

        // Returns true without calling super, so ListBaseActivity's activity_links menu is never
        // inflated here.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
            // Starts the purchase and logs the tap; every other id goes to ListBaseActivity, which
            // handles the rate item.
            if ( item.getItemId() == R.id.main_menu_no_advert) {
                onByPurchase(NO_ADVERT_ID);
                if(mITrackerProvider!=null)
                    mITrackerProvider.logEvent("MENU_NO_ADVERT", null);
                return true;
            }
            else
                return super.onOptionsItemSelected(item);
    }


    @Override
    public void favoritesListChanged() {
        if(mfrgFavorites!=null)
            mfrgFavorites.updateFavorites(true);
    }

    @Override
    public void setFavoritesFragment(FavoritesFragment frgFavorites) {
        mfrgFavorites=frgFavorites;
    }

    void hideToolTip() {
    }

    void showToolTip() {
    }

    public void hideActionBar() {
        // GONE also releases the toolbar's layout space, unlike INVISIBLE.
        mToolbar.setVisibility(View.GONE);
    }

    public void showActionBar() {
        mToolbar.setVisibility(View.VISIBLE);
    }


    void initializeUI() {

        // The adapter creates the page fragments through the support fragment manager;
        // IncomingHandler later reads the DIGESTS page from it.
        mAdapter = new MainAdapter(getSupportFragmentManager(), this);


        mViewPager = (ViewPager) findViewById(R.id.main_pager);
        mPagerIndicator = (SlidingTabLayout)findViewById(R.id.ratings_titles);


        mViewPager.setAdapter(mAdapter);


        // The strip is bound to the pager only after the pager has its adapter.
        mPagerIndicator.setCustomTabColorizer(RecipesApp.getTabsColorizer());
        mPagerIndicator.setViewPager(mViewPager);


        showToolTip();
    }

}
