/*
 * Covers the main screen for a signed-in user. This includes the start-up syncs of store
 * collections, delivery addresses and the located city into local storage, and switching tabs by
 * tap, by a new intent and after recreation. It also covers the double-Back exit, the stopping of
 * the banner carousel, and the session ending on server code 203. Location is faked by granting
 * permissions, setting a last known fix on the shadow LocationManager, and a shadow Geocoder that
 * names the city held in its static field. launchMain runs the splash first, so the profile is
 * stored before the main screen opens.
 */
package com.taltetix.fanbianli.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.taltetix.fanbianli.AppTestSupport;
import com.taltetix.fanbianli.MainActivity;
import com.taltetix.fanbianli.R;
import com.taltetix.fanbianli.SplashActivity;
import com.taltetix.fanbianli.dbmanger.StoreColletcDaoOpenHelper;
import com.taltetix.fanbianli.home.fragment.HomeFragment;
import com.taltetix.fanbianli.httpUtils.response.StoreCollectBean;
import com.taltetix.fanbianli.login.LoginActivity;
import com.taltetix.fanbianli.mine.fragment.MineFragment;
import com.taltetix.fanbianli.shopcar.fragment.MyShopCarFragment;
import com.taltetix.fanbianli.utils.SPKeyStorage;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.State;

/** The main tabs, the start-up syncs, the city location and code 203 ending the session. */
@Config(shadows = MainTabsTest.CityGeocoder.class)
public class MainTabsTest extends AppTestSupport {

    /** The device's geocoder: names the city of every position. */
    @Implements(Geocoder.class)
    public static class CityGeocoder {
        /**
         * Static, so the test sets it before the app geocodes; it keeps an earlier test's value
         * until locatedIn sets it again.
         */
        static String city;

        @Implementation
        protected static boolean isPresent() {
            // Reports a geocoder as present, so code that checks isPresent goes on to geocode.
            return true;
        }

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            // Returns one address at the given position, with the chosen city as locality,
            // whatever maxResults is.
            Address a = new Address(Locale.CHINA);
            a.setLocality(city);
            a.setLatitude(latitude);
            a.setLongitude(longitude);
            return Collections.singletonList(a);
        }
    }

    /** The device stands at lat/lng in city, with GPS on and location allowed. */
    private void locatedIn(String city, double lat, double lng) {
        CityGeocoder.city = city;
        // Grants both location permissions, enables location and GPS, and sets a GPS fix at
        // lat/lng stamped with the current time.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setLocationEnabled(true);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(lat);
        here.setLongitude(lng);
        here.setTime(System.currentTimeMillis());
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
    }

    /** The launch of a signed-in user: the splash stores the profile, then the main screen opens. */
    private ActivityController<MainActivity> launchMain(State.User u) {
        // The splash is built only to store the profile; its controller is dropped.
        Robolectric.buildActivity(SplashActivity.class).setup();
        waitFor("profile stored", () -> SPKeyStorage.getInstance().getUserInfo().contains(u.phone));
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    private static HomeFragment home(MainActivity main) {
        // Returns the first HomeFragment the fragment manager holds and fails if there is none.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof HomeFragment) {
                return (HomeFragment) f;
            }
        }
        throw new AssertionError("no home fragment");
    }

    private static Fragment visibleTab(MainActivity main) {
        Fragment shown = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            // Only fragments in the tab container fly_main that are not hidden count. A second
            // such fragment fails the one-tab assertion, and a null result means no tab is shown.
            if (f.getId() == R.id.fly_main && !f.isHidden()) {
                assertEquals("one tab shown", null, shown);
                shown = f;
            }
        }
        return shown;
    }

    @Test
    public void mainSyncsCollectionsAndAddressesLocatesTheCityAndSwitchesTabs() {
        State.User u = signedIn("13800000003");
        // The server lists stores 1 and 3 as collected and holds one address with id 77 for this
        // user.
        u.storeCollects.add(1);
        u.storeCollects.add(3);
        State.Address a = new State.Address();
        a.id = 77;
        a.name = "张三";
        a.phone = "13900000000";
        a.area = "陕西省西安市雁塔区";
        a.remark = "科技路1号";
        u.addresses.add(a);
        locatedIn("西安市", 34.26, 108.94);

        ActivityController<MainActivity> controller = launchMain(u);
        MainActivity main = controller.get();
        // The three syncs run independently, so the wait ends only when all of them have landed in
        // storage.
        waitFor("collections, addresses and city", () -> StoreColletcDaoOpenHelper.queryAll(main).size() == 2
                && !SPKeyStorage.getInstance().getUserAddress().isEmpty()
                && !SPKeyStorage.getInstance().getCity().isEmpty());
        // Rows are keyed by store id; row 3 holds the store details synced from the server.
        StoreCollectBean store = StoreColletcDaoOpenHelper.queryRow(main, 3L);
        assertEquals("凡便利(高新店)", store.getStorename());
        // The collected flag is stored per store id as a string, so store 2, which is not
        // collected, reads false.
        assertTrue(SPKeyStorage.getInstance().getCollect("1"));
        assertTrue(SPKeyStorage.getInstance().getCollect("3"));
        assertFalse(SPKeyStorage.getInstance().getCollect("2"));
        assertEquals("科技路1号", SPKeyStorage.getInstance().getUserAddress().get(0).getRemark());
        assertEquals("西安市", SPKeyStorage.getInstance().getCity());
        assertEquals(34.26, Double.parseDouble(SPKeyStorage.getInstance().getLatitude()), 1e-6);
        assertEquals("西安市", ((TextView) home(main).getView().findViewById(R.id.tv_city)).getText().toString());

        assertTrue(visibleTab(main) instanceof HomeFragment);
        click(main, R.id.rl_main_me);
        assertTrue(visibleTab(main) instanceof MineFragment);
        // another screen sends the user to the cart tab
        controller.newIntent(new Intent(main, MainActivity.class).putExtra("type", 3));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(visibleTab(main) instanceof MyShopCarFragment);

        // Back twice leaves the app
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // The first Back press only shows this toast and keeps the screen; the second press
        // finishes it.
        assertEquals("再按一次退出", latestToast());
        assertFalse(main.isFinishing());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(main.isFinishing());
    }

    @Test
    public void aRecreatedMainShowsOneTab() {
        ActivityController<MainActivity> controller = launchMain(signedIn("13800000003"));
        click(controller.get(), R.id.rl_main_me);
        // a rotation: the fragment manager brings the tabs back
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        MainActivity main = controller.get();
        // After recreation the home tab is shown again, not the tab chosen before, and only one
        // tab is visible.
        assertTrue(visibleTab(main) instanceof HomeFragment);
        click(main, R.id.rl_main_me);
        assertTrue(visibleTab(main) instanceof MineFragment);
    }

    @Test
    public void leavingMainStopsTheBannerCarousel() throws InterruptedException {
        ActivityController<MainActivity> controller = launchMain(signedIn("13800000003"));
        View home = home(controller.get()).getView();
        // The carousel's pager appears only after the home tab's data has arrived.
        waitFor("banner carousel", () -> home.findViewById(R.id.viewpager_slideshow) != null);
        ViewPager banner = home.findViewById(R.id.viewpager_slideshow);
        // Tears the activity down; the short real sleep and the idle let the teardown's pending
        // work run before the page is read.
        controller.pause().stop().destroy();
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        int page = banner.getCurrentItem();
        // the carousel switches every 3 s while it runs
        Thread.sleep(3200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(page, banner.getCurrentItem());
    }

    @Test
    public void leavingMainBeforeTheHomeAndStoreTabsAnswerDoesNotEndTheApp() {
        signedIn("13800000003");
        // the tabs' answers arrive once the main screen is gone
        assertEquals(null, crashOfAnswersAfter(() -> {
            ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
            click(main.get(), R.id.rl_main_calassify);
            main.pause().stop().destroy();
        }));
    }

    @Test
    public void anotherCityAsksBeforeSwitching() {
        State.User u = signedIn("13800000003");
        // A stored city and latitude that differ from the located ones make the screen ask before
        // switching.
        SPKeyStorage.getInstance().setCity("北京");
        SPKeyStorage.getInstance().setLatitude("39.9");
        locatedIn("西安市", 34.26, 108.94);

        MainActivity main = launchMain(u).get();
        waitFor("switch-city dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("是否切换到当前城市西安市进行探索", shadowOf(dialog).getMessage().toString());
        // Until the user answers, the home label and storage keep the old city and latitude.
        assertEquals("北京", ((TextView) home(main).getView().findViewById(R.id.tv_city)).getText().toString());
        assertEquals("39.9", SPKeyStorage.getInstance().getLatitude());
        // Confirming stores the located city and latitude and updates the home label.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("西安市", SPKeyStorage.getInstance().getCity());
        assertEquals(34.26, Double.parseDouble(SPKeyStorage.getInstance().getLatitude()), 1e-6);
        assertEquals("西安市", ((TextView) home(main).getView().findViewById(R.id.tv_city)).getText().toString());
    }

    @Test
    public void aLocationWithGpsOffIsDropped() {
        State.User u = signedIn("13800000003");
        locatedIn("西安市", 34.26, 108.94);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // GPS is turned off and only a network fix exists, so the app shows the GPS toast and
        // stores neither a city nor a latitude.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(34.26);
        here.setLongitude(108.94);
        here.setTime(System.currentTimeMillis());
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);

        launchMain(u);
        waitFor("GPS refused", () -> "GPS不可用".equals(latestToast()));
        assertEquals("", SPKeyStorage.getInstance().getCity());
        assertEquals("", SPKeyStorage.getInstance().getLatitude());
    }

    @Test
    public void code203EndsTheSession() {
        State.User u = signedIn("13800000003");
        // the session was ended on the server (signed in elsewhere)
        server.state.login(u);
        // With the old token, main's requests get code 203. The app then clears the token and the
        // login flag, shows the toast, opens login and finishes main.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitForStart(main, LoginActivity.class);
        assertEquals("登录已失效，请重新登录", latestToast());
        assertTrue(main.isFinishing());
        assertFalse(SPKeyStorage.getInstance().getLogin());
        assertEquals("", SPKeyStorage.getInstance().getAccessToken());
    }
}
