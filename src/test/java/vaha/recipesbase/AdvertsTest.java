/*
 * Robolectric tests for the app's rate prompt and adverts. They seed and read the default shared
 * preferences, drive screens through Host and Robolectric, and check banners, menus, toasts,
 * started intents and logs. Remote config values come from a JSON file named by a system property,
 * and partner banner images are PNGs written to the cache dir as file URIs. Each test begins with
 * its own start, and the AppTest base ends the process afterwards.
 */
package vaha.recipesbase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.PaidStore;
import com.google.android.gms.ads.AdView;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.jaltavio.advert.AdHelper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;

import vaha.recipesbase.activities.AdvertActivity;
import vaha.recipesbase.activities.LinksListActivity;
import vaha.recipesbase.activities.MainActivity;
import vaha.recipesbase.activities.RecipePhoneActivity;

@RunWith(RobolectricTestRunner.class)
public class AdvertsTest extends AppTest {
    /**
     * One day in milliseconds: 24 × 60 × 60 × 1000 = 86,400,000. The long literal keeps the
     * product from being computed in int.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;

    /**
     * The app keeps its rate and advert flags and timestamps here, so the tests both seed and read
     * them.
     */
    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(Host.app());
    }

    private static ViewGroup advertParent(Activity activity, int id) {
        return activity.findViewById(id);
    }

    /**
     * Looks only at direct children and returns the first AdView, or null when the parent holds
     * none.
     */
    private static AdView banner(ViewGroup parent) {
        for (int i = 0; i < parent.getChildCount(); i++)
            if (parent.getChildAt(i) instanceof AdView)
                return (AdView) parent.getChildAt(i);
        return null;
    }

    /**
     * Null when no rate dialog fragment has been added to this activity.
     */
    private static DialogFragment rateDialog(MainActivity main) {
        return (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("");
    }

    /**
     * Looks the item up in the toolbar's menu, where its visibility reflects the advert state.
     */
    private static MenuItem menuItem(Activity activity, int id) {
        return ((Toolbar) activity.findViewById(R.id.activity_toolbar)).getMenu().findItem(id);
    }

    /** Points the remote config stand-in at a local file holding these values. */
    private static void serveConfig(JSONObject values) throws Exception {
        // The file sits in the app cache dir and is rewritten on each call, so the last call's
        // values win.
        File file = new File(Host.app().getCacheDir(), "remote-config.json");
        Files.write(file.toPath(), values.toString().getBytes(StandardCharsets.UTF_8));
        // ApplicationConfig.reload then reads these values. The test that serves nothing expects
        // the defaults.
        System.setProperty(FirebaseRemoteConfig.SERVER_FILE_PROPERTY, file.getPath());
    }

    private static String bannerImage(String name) throws Exception {
        // A small 64 × 96 image is enough where scaling is not under test.
        return bannerImage(name, 64, 96);
    }

    private static String bannerImage(String name, int width, int height) throws Exception {
        File file = new File(Host.app().getCacheDir(), name + ".png");
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF3F51B5);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return "file://" + file.getPath();
    }

    @Test
    public void ratePromptShowsAWeekAfterTheFirstLaunchAndNeverStopsIt() throws Exception {
        // The first start shows no dialog but records a RATE_LAST_SHOW time above 0.
        MainActivity first = Host.start().get();
        assertNull(rateDialog(first));
        assertTrue(prefs().getLong("RATE_LAST_SHOW", 0) > 0);

        // Six days after the last show the prompt still stays away. At eight days it appears, so
        // the threshold lies between the two.
        prefs().edit().putLong("RATE_LAST_SHOW", System.currentTimeMillis() - 6 * DAY).commit();
        assertNull(rateDialog(Robolectric.buildActivity(MainActivity.class).setup().get()));

        prefs().edit().putLong("RATE_LAST_SHOW", System.currentTimeMillis() - 8 * DAY).commit();
        MainActivity weekLater = Robolectric.buildActivity(MainActivity.class).setup().get();
        DialogFragment dialog = rateDialog(weekLater);
        assertNotNull(dialog);
        // The never button sets RATE_USER_PRESS_NO. From then on, even an eight-day-old date
        // brings no dialog.
        dialog.getDialog().findViewById(R.id.rate_screen_never_btn).performClick();
        assertTrue(prefs().getBoolean("RATE_USER_PRESS_NO", false));
        prefs().edit().putLong("RATE_LAST_SHOW", System.currentTimeMillis() - 8 * DAY).commit();
        assertNull(rateDialog(Robolectric.buildActivity(MainActivity.class).setup().get()));
    }

    @Test
    public void rateAndLaterButtonsAndTheRateMenuItem() throws Exception {
        // This screen is kept open so that its menu can be used at the end of the test.
        MainActivity main = Host.start().get();
        prefs().edit().putLong("RATE_LAST_SHOW", System.currentTimeMillis() - 8 * DAY).commit();
        MainActivity later = Robolectric.buildActivity(MainActivity.class).setup().get();
        rateDialog(later).getDialog().findViewById(R.id.rate_screen_later_btn).performClick();
        // The later button stores a bonus reminder time that lies in the future.
        assertTrue(prefs().getLong(vaha.recipesbase.fragments.RateDialogFragment.KEY_RATE_BONUS_REMINDER_TIME, 0) > System.currentTimeMillis());

        prefs().edit().putLong("RATE_LAST_SHOW", System.currentTimeMillis() - 8 * DAY).commit();
        MainActivity rate = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The rate button starts a market view intent and records RATE_USER_WAS_MARKET.
        rateDialog(rate).getDialog().findViewById(R.id.rate_screen_get_btn).performClick();
        assertEquals("market://details?id=lia.recipes.multivarka", shadowOf(rate).getNextStartedActivity().getDataString());
        assertTrue(prefs().getBoolean("RATE_USER_WAS_MARKET", false));

        // The rate menu item opens the same market page directly, without the dialog.
        shadowOf(main).clickMenuItem(R.id.main_menu_rate);
        Intent market = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=lia.recipes.multivarka", market.getDataString());
    }

    @Test
    public void withoutAnAppStoreRatingKeepsTheVisitAndClosesThePrompt() throws Exception {
        MainActivity main = Host.start().get();
        // With checkActivities on, Robolectric makes startActivity throw when no activity matches
        // the intent, as on a device without an app store.
        shadowOf(Host.app()).checkActivities(true); // nothing here opens market:// links
        shadowOf(main).clickMenuItem(R.id.main_menu_rate);

        prefs().edit().putLong("RATE_LAST_SHOW", System.currentTimeMillis() - 8 * DAY).commit();
        MainActivity rate = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Even when the market link cannot open, the visit is recorded and the dialog is
        // dismissed.
        rateDialog(rate).getDialog().findViewById(R.id.rate_screen_get_btn).performClick();
        assertTrue(prefs().getBoolean("RATE_USER_WAS_MARKET", false));
        assertFalse(rateDialog(rate).getDialog().isShowing());
    }

    @Test
    public void theOneBannerMovesFromScreenToScreen() throws Exception {
        MainActivity main = Host.start().get();
        // One AdView instance is checked by identity with assertSame as each screen opens. A new
        // parent takes it over and the old one no longer holds it.
        AdView banner = banner(advertParent(main, R.id.main_advertparent));
        assertNotNull(banner);
        assertEquals("Реклама", banner.getText().toString());

        Host.clickLink(main, "Супы");
        LinksListActivity soups = Host.openNext(main, LinksListActivity.class);
        assertSame(banner, banner(advertParent(soups, R.id.list_links_advertparent)));
        assertNull(banner(advertParent(main, R.id.main_advertparent)));

        Host.clickLink(soups, "Борщ");
        RecipePhoneActivity recipe = Host.openNext(soups, RecipePhoneActivity.class);
        assertSame(banner, banner(advertParent(recipe, R.id.recipe_advertparent)));
    }

    @Test
    public void unpaidPurchaseFlowLeavesAdvertsOn() throws Exception {
        MainActivity main = Host.start().get();
        MenuItem noAdvert = menuItem(main, R.id.main_menu_no_advert);
        assertTrue(noAdvert.isVisible());
        // The no-advert item starts a purchase flow. settle lets it complete as a cancel, which is
        // logged under the FirebaseAnalytics tag.
        shadowOf(main).clickMenuItem(R.id.main_menu_no_advert);
        Host.settle();

        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").stream().anyMatch(l -> l.msg.equals("USER_CANCELED_noadvert")));
        assertTrue(AdHelper.isNeedShowAd(main));
        assertTrue(noAdvert.isVisible());
        assertNotNull(banner(advertParent(main, R.id.main_advertparent)));
    }

    @Test
    public void aNoAdvertPurchaseRemovesTheBannerAndIsRestoredAtTheNextStart() throws Exception {
        MainActivity main = Host.start().get();
        // Delivers a successful purchase of "noadvert" straight to the listener, without the
        // billing flow.
        main.onPurchasesUpdated(BillingClient.BillingResponse.OK, Collections.singletonList(PaidStore.purchase("noadvert")));

        assertNull(banner(advertParent(main, R.id.main_advertparent)));
        assertFalse(menuItem(main, R.id.main_menu_no_advert).isVisible());
        assertEquals("Спасибо! Реклама отключена", ShadowToast.getTextOfLatestToast());
        Host.clickLink(main, "Супы");
        LinksListActivity soups = Host.openNext(main, LinksListActivity.class);
        assertNull(banner(advertParent(soups, R.id.list_links_advertparent)));

        // Clears the stored flag and puts the purchase into the store's history. The next start
        // has to restore the no-advert state from that history.
        prefs().edit().putBoolean("IS_NO_ADVERT", false).commit(); // as on a new device
        PaidStore.own("noadvert");
        Host.start();
        assertFalse(AdHelper.isNeedShowAd(Host.app()));
    }

    @Test
    public void afterEnoughRecipeViewsAPartnerBannerOpensAndTheRotationMoves() throws Exception {
        JSONObject first = new JSONObject().put("key", "cooker").put("uri", "https://example.org/cooker")
                .put("imgUri", bannerImage("cooker")).put("isShowButton", true);
        JSONObject second = new JSONObject().put("key", "knives").put("uri", "https://example.org/knives")
                .put("imgUri", bannerImage("knives")).put("isShowButton", false);
        // Config values are served as strings. AD_COUNT_VIEWS_BEFORE is 1, and the two banners are
        // serialized as a JSON array string.
        serveConfig(new JSONObject().put("AD_COUNT_VIEWS_BEFORE", "1")
                .put("AD_PARTNER_INTERSITITIALES", new org.json.JSONArray().put(first).put(second).toString()));
        MainActivity main = Host.start().get();
        // reload fetches asynchronously, and settle lets it finish before both entries are
        // checked.
        ApplicationConfig.reload(Host.app());
        Host.settle();
        assertEquals(2, ApplicationConfig.getConfig(main).partner_interstitiales.size());

        ((RecipesApp) Host.app()).onCreate(); // the next start reads the stored config
        // Settles up to 300 times until the first partner banner's image has loaded.
        for (int i = 0; i < 300 && !AdHelper.aBanners.get(0).isLoaded; i++)
            Host.settle();
        assertTrue(AdHelper.aBanners.get(0).isLoaded);

        Host.clickLink(main, "Супы");
        LinksListActivity soups = Host.openNext(main, LinksListActivity.class);
        Host.clickLink(soups, "Борщ");
        RecipePhoneActivity recipe = Host.openNext(soups, RecipePhoneActivity.class);
        // Finishing the recipe and handing its result back to the list is what triggers the
        // partner banner screen.
        recipe.finish();
        shadowOf(soups).receiveResult(recipe.getIntent(), Activity.RESULT_CANCELED, null);

        Intent advertIntent = shadowOf(Host.app()).getNextStartedActivity();
        assertEquals(AdvertActivity.class.getName(), advertIntent.getComponent().getClassName());
        AdvertActivity advert = Robolectric.buildActivity(AdvertActivity.class, advertIntent).setup().get();
        assertNotNull(((ImageView) advert.findViewById(R.id.banner)).getDrawable());
        assertEquals(View.VISIBLE, advert.findViewById(R.id.advert_go).getVisibility());
        // The screen shows the first entry, whose button is visible and opens its uri, while
        // getFullscreenBanner already returns the second entry, "knives".
        assertEquals("knives", AdHelper.getFullscreenBanner(advert).banner.getKey());

        advert.findViewById(R.id.advert_go).performClick();
        assertEquals("https://example.org/cooker", shadowOf(advert).getNextStartedActivity().getDataString());
        // Following the banner's link also closes the advert screen.
        assertTrue(advert.isFinishing());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // real bitmaps, which refuse a recycled source
    public void aPartnerBannerLargerThanTheScreenIsScaledAndLoadsAgainAtTheNextStart() throws Exception {
        JSONObject poster = new JSONObject().put("key", "poster").put("uri", "https://example.org/poster")
                .put("imgUri", bannerImage("poster", 640, 960)).put("isShowButton", true);
        serveConfig(new JSONObject().put("AD_PARTNER_INTERSITITIALES", new org.json.JSONArray().put(poster).toString()));
        Host.start();
        ApplicationConfig.reload(Host.app());
        Host.settle();
        // Two starts in a row. Each must load the banner again and return an image scaled below
        // 960 px in height.
        for (int start = 0; start < 2; start++) {
            ((RecipesApp) Host.app()).onCreate();
            for (int i = 0; i < 300 && !AdHelper.aBanners.get(0).isLoaded; i++)
                Host.settle();
            assertTrue(AdHelper.aBanners.get(0).isLoaded);
            assertTrue(AdHelper.getFullscreenImage(AdHelper.aBanners.get(0).banner).getHeight() < 960);
        }
    }

    @Test
    public void recipeScreenShowsTheInterstitialPastThreeViewsButNotOnTheFirstLaunch() throws Exception {
        MainActivity main = Host.start().get();
        Host.clickLink(main, "Супы");
        LinksListActivity soups = Host.openNext(main, LinksListActivity.class);
        // Seeds five earlier recipe views before the recipe is opened.
        prefs().edit().putInt(RecipesApp.COUNT_VIEW_RECIPES, 5).commit();
        Host.clickLink(soups, "Борщ");
        Host.openNext(soups, RecipePhoneActivity.class); // the first launch
        // The first launch shows no interstitial, but it still counts the view, from 5 to 6.
        assertEquals(0, prefs().getLong("Interstitial_show", 0));
        assertEquals(6, LogicHelper.countRecipesView(main));

        Host.clickLink(soups, "Борщ");
        Host.openNext(soups, RecipePhoneActivity.class);
        // The second open shows the interstitial: its time is stored and one InterstitialAd log
        // line appears.
        assertTrue(prefs().getLong("Interstitial_show", 0) > 0);
        assertEquals(1, ShadowLog.getLogsForTag("InterstitialAd").size());
    }

    @Test
    public void interstitialWaitsForEnoughViewsAndItsPeriodThenShowsOrLoads() throws Exception {
        Host.settle(); // the interstitial stand-in loads
        RecipesApp app = (RecipesApp) Host.app();
        // Two views are below the threshold, so nothing is shown and the loaded ad is kept.
        prefs().edit().putInt(RecipesApp.COUNT_VIEW_RECIPES, 2).commit();
        AdHelper.showInterstitial(app);
        assertEquals(0, AdHelper.lastInterstitialTime(app));
        assertTrue(app.isInterstitialLoaded());

        prefs().edit().putInt(RecipesApp.COUNT_VIEW_RECIPES, 3).commit();
        // Three views are enough, but a show was saved just now, so the period blocks it and the
        // time is unchanged.
        AdHelper.saveLastTimeInterstitial(app);
        long shownAt = AdHelper.lastInterstitialTime(app);
        AdHelper.showInterstitial(app);
        assertEquals(shownAt, AdHelper.lastInterstitialTime(app));
        assertTrue(app.isInterstitialLoaded());

        // 421,000 ms ago is just past a 420 s period, so the loaded ad is shown, its time is set
        // to now, and it is used up.
        prefs().edit().putLong("com.jaltavio.advert.LAST_INTERSTITIAL_TIME", System.currentTimeMillis() - 421_000).commit();
        AdHelper.showInterstitial(app);
        assertTrue(AdHelper.lastInterstitialTime(app) > System.currentTimeMillis() - 1000);
        assertFalse(app.isInterstitialLoaded()); // shown and used up; the close asks for another

        // Time 0 puts the period far in the past, but no ad is loaded, so the call only asks for
        // one. Settling then loads it, and the time stays 0.
        prefs().edit().putLong("com.jaltavio.advert.LAST_INTERSTITIAL_TIME", 0).commit();
        AdHelper.showInterstitial(app);
        assertEquals(0, AdHelper.lastInterstitialTime(app));
        Host.settle();
        assertTrue(app.isInterstitialLoaded());
    }

    @Test
    public void remoteConfigMergesByItsRulesAndIsStored() throws Exception {
        // Without a served file the defaults stand, for example 3 views before an advert, and
        // nothing is stored.
        ApplicationConfig.reload(Host.app()); // no server file: the defaults stand
        Host.settle();
        assertEquals(3, ApplicationConfig.getConfig(Host.app()).advert_count_recipes_before);
        assertEquals("", prefs().getString("ApplicationConfig.APP_CONFIG", ""));

        // Served: a 0 period, 5 views, first-recipe adverts on, a partner period of −1, and a
        // partner list that is not JSON.
        serveConfig(new JSONObject().put("INTERSITITIAL_PERIOD", "0").put("AD_COUNT_VIEWS_BEFORE", "5")
                .put("AD_IS_SHOW_FT", "true").put("AD_PARTNER_PERIOD", "-1")
                .put("AD_PARTNER_INTERSITITIALES", "not json"));
        ApplicationConfig.reload(Host.app());
        Host.settle();

        ApplicationConfig config = ApplicationConfig.getConfig(Host.app());
        // The period of 0 is not taken and 420 remains. The −1 partner period gives way to 60, and
        // the broken list becomes an empty one.
        assertEquals(420, config.interstitial_period);
        assertEquals(5, config.advert_count_recipes_before);
        assertTrue(config.show_advert_first_recipe);
        assertTrue(config.is_show_tooltip);
        assertEquals(60.0, config.partner_advert_period, 0);
        assertTrue(config.partner_interstitiales.isEmpty());
        // The merged config is stored as JSON under ApplicationConfig.APP_CONFIG and carries the
        // served count of 5.
        JSONObject stored = new JSONObject(prefs().getString("ApplicationConfig.APP_CONFIG", ""));
        assertEquals(5, stored.getInt("advert_count_recipes_before"));
    }
}
