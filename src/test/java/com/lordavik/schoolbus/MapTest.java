/*
 * Robolectric tests drive the main map screen through simulated locations and check the results on
 * the map's direct child views, each of which carries a station or bus marker's label as its
 * content description. Before each test both location permissions are granted. fix() waits for the
 * company config and advances the main looper by 3.1 s before it feeds each location. Bus markers
 * arrive by polling, so tests wait for them with markerAppears instead of asserting them at once.
 * A call's state is checked in three places: the text of btn_call, the login user's callcart field
 * and the flag the server reports on a fresh login.
 */
package com.lordavik.schoolbus;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.app.KeyguardManager;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.provider.Settings;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.amap.api.maps.MapView;
import com.lordavik.schoolbus.Enums.EventActionEnum;
import com.lordavik.schoolbus.presenter.MainPresenter;
import com.lordavik.schoolbus.ui.fragment.MainFragment;
import com.lordavik.schoolbus.ui.activity.PayActivity;
import com.lordavik.schoolbus.ui.activity.WebActivity;
import com.lordavik.schoolbus.ui.activity.LoginActivity;
import com.lordavik.schoolbus.ui.activity.MainActivity;
import com.lordavik.schoolbus.util.MD5ArithmeticUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.Set;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MapTest extends AppTestBase {
    /**
     * Label of the first bus marker. The trailing space is part of the label, because marker and
     * count compare labels with equals.
     */
    private static final String BUS1 = "1号线 A1001 ";

    @Before
    public void locationAllowed() {
        // Runs before every test, so location counts as allowed unless a test denies it again, as
        // the permission test does.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    @Test
    public void aFixInsideASchoolShowsItsStationsAndAFailedFixIsIgnored() throws Exception {
        Activity main = start(MainActivity.class);
        MapView map = (MapView) main.findViewById(R.id.mapView);
        // With an error code of 12 in the location's extras, no station marker may appear. The
        // same point with code 0 then shows five station markers, and the second point adds its
        // own 实验楼 station.
        fix(30.512, 114.340, 12);
        assertNull(marker(map, "南门"));
        fix(30.512, 114.340, 0);
        for (String s : new String[]{"南门", "图书馆", "第一教学楼", "学生公寓", "体育馆"})
            assertNotNull(s, marker(map, s));
        fix(30.537, 114.370, 0);
        assertNotNull(marker(map, "实验楼"));
        frames(main, 100);
        screenshot(main, "map-stations");
    }

    @Test
    public void outsideEverySchoolTheMembersSchoolIsUsedAndNonPositiveFixesAreIgnored() throws Exception {
        MapView map = (MapView) login().findViewById(R.id.mapView);
        // A negative latitude and then a negative longitude: neither may select a school, so no
        // 图书馆 marker follows them.
        fix(-30.600, 114.500, 0);
        fix(30.600, -114.500, 0);
        assertNull(marker(map, "图书馆"));
        // A positive point outside the schools used elsewhere still shows 图书馆 and leaves schoolid
        // at 1. This test starts with login() because the school then comes from the member.
        fix(30.600, 114.500, 0);
        assertNotNull(marker(map, "图书馆"));
        assertEquals(1, AppCommon.userTemp.schoolid);
    }

    @Test
    public void withoutPermissionItIsAskedAndAPermanentDenialOffersTheSettings() throws Exception {
        // Denying here overrides the grant from locationAllowed, for this test only.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        Activity main = start(MainActivity.class);
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        assertNotNull(asked);
        // The request is recorded as a started activity with this action. Taking it off the queue
        // here means the next started activity read below is the settings screen.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(app).getNextStartedActivity().getAction());
        assertTrue(Arrays.asList(asked.requestedPermissions).contains(Manifest.permission.ACCESS_FINE_LOCATION));
        // The results array must match the requested array in length. Every entry is denied, which
        // the test name treats as a permanent denial.
        int[] denied = new int[asked.requestedPermissions.length];
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, denied);
        idle();
        // The denial must show a dialog. Accepting it with confirm() opens this app's details page
        // in Settings, addressed by a package: URI.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        confirm();
        Intent settings = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + app.getPackageName(), settings.getDataString());
    }

    @Test
    public void busesShowTheirRouteWhenTappedAndAreReplacedEveryPoll() throws Exception {
        Activity main = start(MainActivity.class);
        final MapView map = (MapView) main.findViewById(R.id.mapView);
        fix(30.512, 114.340, 0);
        // Both bus markers come from polling, so the test waits for each one.
        markerAppears(map, BUS1);
        markerAppears(map, "2号线 A1002 ");
        final View first = marker(map, BUS1);
        // Tapping a bus opens an info window whose text starts with the bus label and 距您:. After
        // the tap, 图书馆 and 学生公寓 each have a second marker with the same label.
        first.performClick();
        assertTrue(infoText(map).startsWith(BUS1 + "距您:"));
        assertEquals(2, count(map, "图书馆"));
        assertEquals(2, count(map, "学生公寓"));
        // The check compares views by identity. The tapped view must be swapped for a new one,
        // which shows that a poll removes and re-adds bus markers rather than moving them.
        waitFor("the next poll", new Callable<Boolean>() {
            public Boolean call() {
                return marker(map, BUS1) != null && marker(map, BUS1) != first;
            }
        });
        // After the swap there is still exactly one marker for the bus, and both the extra markers
        // and the info window remain.
        assertEquals(1, count(map, BUS1));
        assertEquals(2, count(map, "学生公寓"));
        assertTrue(infoText(map).startsWith(BUS1));
        frames(main, 100);
        screenshot(main, "map-bus");
        // A tap on the bare map closes the info window, so tv_demo is no longer found under the
        // map.
        map.performClick();
        assertNull(map.findViewById(R.id.tv_demo));

        // tapping another bus replaces the route, so a tap on the map clears all of it
        marker(map, BUS1).performClick();
        marker(map, "2号线 A1002 ").performClick();
        // A count of red route pixels above zero means a route is drawn. After the map tap, none
        // may be left, not even from the first bus's route.
        assertTrue(routePixels(main) > 0);
        map.performClick();
        assertEquals(0, routePixels(main));

        // A 200 px drag to the left, from x 300 to x 100, must shift the gate marker more than 100
        // px left. btn_loc must then return it to exactly its starting left edge.
        View gate = marker(map, "南门");
        int left = gate.getLeft();
        long t = SystemClock.uptimeMillis();
        map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 300, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 300, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 100, 300, 0));
        frames(main, 50);
        assertTrue(gate.getLeft() < left - 100);
        main.findViewById(R.id.btn_loc).performClick();
        frames(main, 50);
        assertEquals(left, gate.getLeft());
    }

    @Test
    public void aRecreatedMapKeepsOneScreenWithItsPresenterAndOneOfEachTimer() throws Exception {
        // Threads that were alive before the screen started are excluded below, so only threads
        // from the screen and its recreated copy are counted.
        final Set<Thread> before = Thread.getAllStackTraces().keySet();
        start(MainActivity.class);
        // Recreates the last started screen and takes the new activity instance.
        final MainActivity main = (MainActivity) screens.get(screens.size() - 1).recreate().get();
        // A single fragment after recreation means the old fragment was not kept alongside the new
        // one.
        assertEquals(1, main.getSupportFragmentManager().getFragments().size());
        waitFor("one poll and one countdown", new Callable<Boolean>() {
            public Boolean call() {
                int polls = 0, countdowns = 0;
                for (Thread t : Thread.getAllStackTraces().keySet()) {
                    // Dead threads are skipped, so a timer of the first instance is counted only
                    // while it still runs.
                    if (before.contains(t) || !t.isAlive()) continue;
                    polls += t instanceof MainPresenter.TimeThread ? 1 : 0;
                    countdowns += t instanceof MainFragment.TimeThread ? 1 : 0;
                }
                return polls == 1 && countdowns == 1;
            }
        });
        // Polling must still deliver buses to the map of the recreated screen.
        fix(30.512, 114.340, 0);
        markerAppears((MapView) main.findViewById(R.id.mapView), BUS1);
    }

    @Test
    public void pollingStopsWhileTheKeyguardRestrictsInputAndRefreshStillFindsTheSchool() throws Exception {
        Activity main = login();
        MapView map = (MapView) main.findViewById(R.id.mapView);
        KeyguardManager keyguard = (KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE);
        // While the keyguard restricts input, no bus marker may appear, even after 6.5 s of looper
        // and real time below.
        shadowOf(keyguard).setinRestrictedInputMode(true);
        fix(30.512, 114.340, 0);
        frames(main, 100);
        // Idles the main looper every 50 ms of real time, so both background threads and posted
        // work get to run.
        long end = System.currentTimeMillis() + 6500;
        while (System.currentTimeMillis() < end) {
            idle();
            Thread.sleep(50);
        }
        assertNull(marker(map, BUS1));
        View call = main.findViewById(R.id.btn_call);
        // Without a school, the call is refused with 无法定位您的学校 before the station is checked.
        call.performClick();
        assertEquals("无法定位您的学校", ShadowToast.getTextOfLatestToast());
        idle();
        // After btn_refresh the toast changes to the station one. This shows that refresh located
        // the school even while polling is stopped.
        click(main, R.id.btn_refresh);
        call.performClick();
        assertEquals("请选择一个乘车站点", ShadowToast.getTextOfLatestToast());
        // Leaving restricted mode must restart polling.
        shadowOf(keyguard).setinRestrictedInputMode(false);
        markerAppears(map, BUS1);
    }

    @Test
    public void callAndCancelABus() throws Exception {
        Activity main = login();
        // Calls from panel entry 0, 图书馆, after which the station panel must hide.
        callFrom(main, 0, "图书馆");
        assertEquals(View.GONE, main.findViewById(R.id.ll_stationselect).getVisibility());
        screenshot(main, "map-called");
        // A new MainActivity shows 取消叫车 on btn_call, so the call state outlives the screen that
        // made it.
        Activity again = start(MainActivity.class);
        assertEquals("取消叫车", text(again, R.id.btn_call));

        final Button call = (Button) main.findViewById(R.id.btn_call);
        // On a pending call, btn_call asks for confirmation. The popup's OK button cancels, and a
        // loading dialog stays up until the button reads 叫车 again.
        call.performClick();
        assertEquals("确定", text(popup(main, R.id.btn_confirm_ok)));
        popup(main, R.id.btn_confirm_ok).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        waitFor("the cancel", textIs(call, "叫车"));
        assertEquals("已取消叫车", ShadowToast.getTextOfLatestToast());
        // The cancel is checked at the server and on the login user. A second call, from panel
        // entry 2, must then succeed.
        assertEquals(0, serverCall());
        assertEquals(0, AppContext.getInstance().getLoginUser().callcart);
        callFrom(main, 2, "学生公寓");
    }

    @Test
    public void aCallNeedsALoginASchoolAndAStation() throws Exception {
        // While logged out, a call opens LoginActivity.
        Activity out = start(MainActivity.class);
        out.findViewById(R.id.btn_call).performClick();
        Activity login = next();
        assertTrue(login instanceof LoginActivity);
        Activity main = login(login);
        // Logged in but with no location yet, the call is refused for lack of a school.
        main.findViewById(R.id.btn_call).performClick();
        assertEquals("无法定位您的学校", ShadowToast.getTextOfLatestToast());
        MapView map = (MapView) main.findViewById(R.id.mapView);
        fix(30.512, 114.340, 0);
        markerAppears(map, BUS1);
        // Tapping a bus, unlike tapping a station, opens no station panel. The call therefore
        // still lacks a station, and nothing reaches the server.
        marker(map, BUS1).performClick();
        assertEquals(View.GONE, main.findViewById(R.id.ll_stationselect).getVisibility());
        idle();
        main.findViewById(R.id.btn_call).performClick();
        assertEquals("请选择一个乘车站点", ShadowToast.getTextOfLatestToast());
        assertEquals(0, serverCall());
    }

    @Test
    public void serviceDialsTheSchoolsNumberOrTheCompanys() throws Exception {
        Activity main = start(MainActivity.class);
        // The dialled number follows the school the location falls in: one number at the first
        // point and another at the second.
        fix(30.512, 114.340, 0);
        main.findViewById(R.id.btn_service).performClick();
        Intent dial = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:02787651111", dial.getDataString());
        fix(30.537, 114.370, 0);
        main.findViewById(R.id.btn_service).performClick();
        assertEquals("tel:02787650000", shadowOf(app).getNextStartedActivity().getDataString());
    }

    @Test
    public void theMenuOpensPayAndMessagesAndShowsNewMessages() throws Exception {
        Activity out = start(MainActivity.class);
        // While logged out, the message icon is the plain one, and both the message and pay items
        // lead to LoginActivity.
        assertEquals(R.drawable.icon_notification, messageIcon(out));
        shadowOf(out).clickMenuItem(R.id.message);
        assertTrue(next() instanceof LoginActivity);
        shadowOf(out).clickMenuItem(R.id.pay);
        Activity main = login(next());
        // The toolbar of the logged-out screen switches to the new-message icon once the member
        // logs in.
        assertEquals(R.drawable.icon_notification_new, messageIcon(out));
        fix(30.512, 114.340, 0);
        shadowOf(main).clickMenuItem(R.id.pay);
        Activity pay = next();
        assertTrue(pay instanceof PayActivity);
        // PayActivity receives schoolid 1 from the location and carid -1, since no bus was tapped
        // on this screen.
        Bundle args = pay.getIntent().getBundleExtra(PayActivity.BUNDLE_KEY_ARGS);
        assertEquals(1, args.getInt("schoolid"));
        assertEquals(-1, args.getInt("carid"));
        shadowOf(main).clickMenuItem(R.id.message);
        // The message item opens WebActivity with a relative url extra.
        Intent web = shadowOf(app).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("Mobile/infolist.aspx?1=1", web.getStringExtra("url"));
    }

    @Test
    public void leavingTheMainScreenCancelsThePendingCall() throws Exception {
        Activity main = login();
        callFrom(main, 1, "第一教学楼");
        // Pausing, stopping and destroying the screen that holds the pending call must cancel the
        // call at the server.
        ActivityController<? extends Activity> c = screens.get(screens.size() - 1);
        c.pause().stop().destroy();
        waitFor("the cancel at the server", new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return serverCall() == 0;
            }
        });
        // Keeps running the looper for 3.5 s after the cancel, so work still queued by the
        // destroyed screen runs inside this test.
        long end = System.currentTimeMillis() + 3500;
        while (System.currentTimeMillis() < end) {
            idle();
            Thread.sleep(50);
        }
    }

    @Test
    public void companyEventsResetTheCallAndClearACancelledCharter() throws Exception {
        Activity main = login();
        callFrom(main, 0, "图书馆");
        // A paid-order event must return btn_call to 叫车.
        post(EventActionEnum.Order_PayOk, "");
        assertEquals("叫车", text(main, R.id.btn_call));

        Events events = listen();
        // orderid_chartered is set by hand. A type 2 push for order 8 must leave it alone, while
        // one for order 9 must clear it to -1 and post exactly one Order_ReLoad.
        AppContext.getInstance().getLoginUser().orderid_chartered = 9;
        // msgcontents is itself a JSON string, which is why its quotes are escaped twice.
        AppContext.mPushAgent.dispatchCustomMessage("{\"msgtype\":2,\"msgcontents\":\"{\\\"orderid\\\":8}\"}");
        idle();
        assertEquals(9, AppContext.getInstance().getLoginUser().orderid_chartered);
        AppContext.mPushAgent.dispatchCustomMessage("{\"msgtype\":2,\"msgcontents\":\"{\\\"orderid\\\":9}\"}");
        idle();
        assertEquals(-1, AppContext.getInstance().getLoginUser().orderid_chartered);
        assertEquals(1, events.count(EventActionEnum.Order_ReLoad));
    }

    /** Taps the gate, picks the destination at position in the panel, and waits for the call. */
    private void callFrom(Activity main, int position, String destination) throws Exception {
        // Needs a logged-in member, because serverCall logs in again with that member's logincode.
        MapView map = (MapView) main.findViewById(R.id.mapView);
        fix(30.512, 114.340, 0);
        markerAppears(map, BUS1);
        // Tapping the gate opens its info window and the station panel, whose grid must hold three
        // destinations.
        marker(map, "南门").performClick();
        assertTrue(infoText(map).startsWith("南门距您:"));
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_stationselect).getVisibility());
        frames(main, 50);
        screenshot(main, "map-panel");
        GridView grid = (GridView) main.findViewById(R.id.gird_station);
        assertEquals(3, grid.getAdapter().getCount());
        // Grid children are taken by index, which matches the adapter position only while the grid
        // is unscrolled.
        TextView item = (TextView) grid.getChildAt(position);
        assertEquals(destination, text(item));
        grid.performItemClick(item, position, position);
        // The call shows a loading dialog. It counts as done once btn_call reads 取消叫车, and is then
        // checked again at the server and on the login user.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        final Button call = (Button) main.findViewById(R.id.btn_call);
        waitFor("the call", textIs(call, "取消叫车"));
        assertEquals("叫车成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, serverCall());
        assertEquals(1, AppContext.getInstance().getLoginUser().callcart);
    }

    /**
     * Advances the main looper by 3.1 s of virtual time before each location. An errorCode extra
     * is added only when the code is nonzero, so a zero code leaves the location without extras.
     */
    private void fix(double lat, double lng, int errorCode) throws Exception {
        waitForCompanyConfig();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
        Location fix = location(lat, lng);
        if (errorCode != 0) {
            Bundle extras = new Bundle();
            extras.putInt("errorCode", errorCode);
            fix.setExtras(extras);
        }
        simulate(fix);
        idle();
    }

    /**
     * Searches only the map's direct children and returns the first whose content description
     * equals snippet, or null if none does. Calling equals on snippet keeps null descriptions from
     * throwing.
     */
    private static View marker(MapView map, String snippet) {
        for (int i = 0; i < map.getChildCount(); i++) {
            View v = map.getChildAt(i);
            if (snippet.equals(v.getContentDescription()))
                return v;
        }
        return null;
    }

    /**
     * Uses the same match as marker but counts every child with the label, so duplicate markers
     * show up.
     */
    private static int count(MapView map, String snippet) {
        int n = 0;
        for (int i = 0; i < map.getChildCount(); i++)
            if (snippet.equals(map.getChildAt(i).getContentDescription()))
                n++;
        return n;
    }

    /** Pixels of the window in the route line's red. */
    private static int routePixels(Activity main) {
        // Counts only exact ARGB (255, 242, 3, 3) matches, so blended edge pixels of the line are
        // missed. Callers only compare the result with zero.
        Bitmap window = draw(main);
        int[] pixels = new int[window.getWidth() * window.getHeight()];
        window.getPixels(pixels, 0, window.getWidth(), 0, 0, window.getWidth(), window.getHeight());
        int n = 0;
        for (int pixel : pixels)
            n += pixel == Color.argb(255, 242, 3, 3) ? 1 : 0;
        return n;
    }

    private static String infoText(MapView map) {
        // tv_demo is looked up under the map, where the info window's view sits while it is open.
        return text(map.findViewById(R.id.tv_demo));
    }

    private static int messageIcon(Activity main) {
        Toolbar toolbar = (Toolbar) main.findViewById(R.id.toolbar);
        // Returns the resource id the drawable was created from, read through its Robolectric
        // shadow.
        return shadowOf(toolbar.getMenu().findItem(R.id.message).getIcon()).getCreatedFromResId();
    }

    private static void markerAppears(final MapView map, final String snippet) throws Exception {
        // Waits, using the label as the wait's description, until marker finds a child with that
        // label.
        waitFor(snippet, new Callable<Boolean>() {
            public Boolean call() {
                return marker(map, snippet) != null;
            }
        });
    }

    /** The member's call flag as the server reports it at login. */
    private int serverCall() throws Exception {
        // Logs in afresh with the MD5 of the member's password and a check code built from TEL,
        // that hash and the action name. The current logincode is passed as rncode.
        String pwd = MD5ArithmeticUtils.getMd5("123456");
        String body = call(null, "userlogin", MD5ArithmeticUtils.createCheckCode(TEL, pwd, "userlogin"), "tel", TEL,
                "password", pwd, "rncode", AppContext.getInstance().getLoginUser().logincode).toString();
        // Takes the single digit after "callcart": in the raw body. If it is missing, the body
        // becomes the failure message.
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("\"callcart\":(\\d)").matcher(body);
        assertTrue(body, m.find());
        return Integer.parseInt(m.group(1));
    }
}
