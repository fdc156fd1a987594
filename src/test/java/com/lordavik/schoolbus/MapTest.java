package com.lordavik.schoolbus;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.app.KeyguardManager;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.amap.api.maps.MapView;
import com.lordavik.schoolbus.Enums.EventActionEnum;
import com.lordavik.schoolbus.bean.EventAction;
import com.lordavik.schoolbus.bean.User_Config;
import com.lordavik.schoolbus.ui.activity.PayActivity;
import com.lordavik.schoolbus.ui.activity.WebActivity;
import com.lordavik.schoolbus.bean.UserTemp;
import com.lordavik.schoolbus.ui.activity.LoginActivity;
import com.lordavik.schoolbus.ui.activity.MainActivity;
import com.lordavik.schoolbus.util.MD5ArithmeticUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import butterknife.internal.DebouncingOnClickListener;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MapTest extends AppTestBase {
    private static final String BUS1 = "1号线 A1001 ";
    private final List<ActivityController<? extends Activity>> screens = new ArrayList<>();

    @Before
    public void freshProcess() throws Exception {
        // ButterKnife's click debounce is re-enabled by a posted runnable that an earlier test may have left unrun.
        Field debounce = DebouncingOnClickListener.class.getDeclaredField("enabled");
        debounce.setAccessible(true);
        debounce.setBoolean(null, true);
        AppCommon.userTemp = new UserTemp();
        AppCommon.user_config = new User_Config();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected Activity start(Intent intent) throws Exception {
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent).setup();
        screens.add(c);
        return c.get();
    }

    @After
    public void closeScreens() {
        for (int i = screens.size() - 1; i >= 0; i--) {
            if (!screens.get(i).get().isDestroyed())
                screens.get(i).pause().stop().destroy();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aFixInsideASchoolShowsItsStationsAndAFailedFixIsIgnored() throws Exception {
        Activity main = start(new Intent(app, MainActivity.class));
        MapView map = (MapView) main.findViewById(R.id.mapView);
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
        fix(-30.600, 114.500, 0);
        fix(30.600, -114.500, 0);
        assertNull(marker(map, "图书馆"));
        fix(30.600, 114.500, 0);
        assertNotNull(marker(map, "图书馆"));
        assertEquals(1, AppCommon.userTemp.schoolid);
    }

    @Test
    public void withoutPermissionItIsAskedAndAPermanentDenialOffersTheSettings() throws Exception {
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        Activity main = start(new Intent(app, MainActivity.class));
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        assertNotNull(asked);
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(app).getNextStartedActivity().getAction());
        assertTrue(Arrays.asList(asked.requestedPermissions).contains(Manifest.permission.ACCESS_FINE_LOCATION));
        int[] denied = new int[asked.requestedPermissions.length];
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, denied);
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + app.getPackageName(), settings.getDataString());
    }

    @Test
    public void busesShowTheirRouteWhenTappedAndAreReplacedEveryPoll() throws Exception {
        Activity main = start(new Intent(app, MainActivity.class));
        final MapView map = (MapView) main.findViewById(R.id.mapView);
        fix(30.512, 114.340, 0);
        markerAppears(map, BUS1);
        markerAppears(map, "2号线 A1002 ");
        final View first = marker(map, BUS1);
        first.performClick();
        assertTrue(infoText(map).startsWith(BUS1 + "距您:"));
        assertEquals(2, count(map, "图书馆"));
        assertEquals(2, count(map, "学生公寓"));
        waitFor("the next poll", new Callable<Boolean>() {
            public Boolean call() {
                return marker(map, BUS1) != null && marker(map, BUS1) != first;
            }
        });
        assertEquals(1, count(map, BUS1));
        assertEquals(2, count(map, "学生公寓"));
        assertTrue(infoText(map).startsWith(BUS1));
        frames(main, 100);
        screenshot(main, "map-bus");
        map.performClick();
        assertNull(map.findViewById(R.id.tv_demo));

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
    public void pollingStopsWhileTheKeyguardRestrictsInputAndRefreshStillFindsTheSchool() throws Exception {
        Activity main = login();
        MapView map = (MapView) main.findViewById(R.id.mapView);
        KeyguardManager keyguard = (KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE);
        shadowOf(keyguard).setinRestrictedInputMode(true);
        fix(30.512, 114.340, 0);
        frames(main, 100);
        long end = System.currentTimeMillis() + 6500;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertNull(marker(map, BUS1));
        View call = main.findViewById(R.id.btn_call);
        call.performClick();
        assertEquals("无法定位您的学校", ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.btn_refresh).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        call.performClick();
        assertEquals("请选择一个乘车站点", ShadowToast.getTextOfLatestToast());
        shadowOf(keyguard).setinRestrictedInputMode(false);
        markerAppears(map, BUS1);
    }

    @Test
    public void callAndCancelABus() throws Exception {
        Activity main = login();
        callFrom(main, 0, "图书馆");
        assertEquals(View.GONE, main.findViewById(R.id.ll_stationselect).getVisibility());
        screenshot(main, "map-called");
        Activity again = start(new Intent(app, MainActivity.class));
        assertEquals("取消叫车", ((Button) again.findViewById(R.id.btn_call)).getText().toString());

        final Button call = (Button) main.findViewById(R.id.btn_call);
        call.performClick();
        popupView(main, R.id.btn_confirm_ok).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        waitFor("the cancel", new Callable<Boolean>() {
            public Boolean call() {
                return call.getText().toString().equals("叫车");
            }
        });
        assertEquals("已取消叫车", ShadowToast.getTextOfLatestToast());
        assertEquals(0, serverCall());
        assertEquals(0, AppContext.getInstance().getLoginUser().callcart);
        callFrom(main, 2, "学生公寓");
    }

    @Test
    public void aCallNeedsALoginASchoolAndAStation() throws Exception {
        Activity out = start(new Intent(app, MainActivity.class));
        out.findViewById(R.id.btn_call).performClick();
        Activity login = next();
        assertTrue(login instanceof LoginActivity);
        Activity main = login(login);
        main.findViewById(R.id.btn_call).performClick();
        assertEquals("无法定位您的学校", ShadowToast.getTextOfLatestToast());
        MapView map = (MapView) main.findViewById(R.id.mapView);
        fix(30.512, 114.340, 0);
        markerAppears(map, BUS1);
        marker(map, BUS1).performClick();
        assertEquals(View.GONE, main.findViewById(R.id.ll_stationselect).getVisibility());
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.btn_call).performClick();
        assertEquals("请选择一个乘车站点", ShadowToast.getTextOfLatestToast());
        assertEquals(0, serverCall());
    }

    @Test
    public void serviceDialsTheSchoolsNumberOrTheCompanys() throws Exception {
        Activity main = start(new Intent(app, MainActivity.class));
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
        Activity out = start(new Intent(app, MainActivity.class));
        assertEquals(R.drawable.icon_notification, messageIcon(out));
        shadowOf(out).clickMenuItem(R.id.message);
        assertTrue(next() instanceof LoginActivity);
        shadowOf(out).clickMenuItem(R.id.pay);
        Activity main = login(next());
        assertEquals(R.drawable.icon_notification_new, messageIcon(out));
        fix(30.512, 114.340, 0);
        shadowOf(main).clickMenuItem(R.id.pay);
        Activity pay = next();
        assertTrue(pay instanceof PayActivity);
        Bundle args = pay.getIntent().getBundleExtra(PayActivity.BUNDLE_KEY_ARGS);
        assertEquals(1, args.getInt("schoolid"));
        assertEquals(-1, args.getInt("carid"));
        shadowOf(main).clickMenuItem(R.id.message);
        Intent web = shadowOf(app).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("Mobile/infolist.aspx?1=1", web.getStringExtra("url"));
    }

    @Test
    public void leavingTheMainScreenCancelsThePendingCall() throws Exception {
        Activity main = login();
        callFrom(main, 1, "第一教学楼");
        ActivityController<? extends Activity> c = screens.get(screens.size() - 1);
        c.pause().stop().destroy();
        waitFor("the cancel at the server", new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return serverCall() == 0;
            }
        });
        long end = System.currentTimeMillis() + 3500;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    @Test
    public void companyEventsResetTheCallAndClearACancelledCharter() throws Exception {
        Activity main = login();
        callFrom(main, 0, "图书馆");
        EventAction paid = new EventAction();
        paid.action = EventActionEnum.Order_PayOk;
        EventBus.getDefault().post(paid);
        assertEquals("叫车", ((Button) main.findViewById(R.id.btn_call)).getText().toString());

        Orders orders = new Orders();
        EventBus.getDefault().register(orders);
        try {
            AppContext.getInstance().getLoginUser().orderid_chartered = 9;
            AppContext.mPushAgent.dispatchCustomMessage("{\"msgtype\":2,\"msgcontents\":\"{\\\"orderid\\\":8}\"}");
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(9, AppContext.getInstance().getLoginUser().orderid_chartered);
            AppContext.mPushAgent.dispatchCustomMessage("{\"msgtype\":2,\"msgcontents\":\"{\\\"orderid\\\":9}\"}");
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(-1, AppContext.getInstance().getLoginUser().orderid_chartered);
            assertEquals(1, orders.reloads);
        } finally {
            EventBus.getDefault().unregister(orders);
        }
    }

    public static class Orders {
        int reloads;

        @Subscribe
        public void onEvent(EventAction action) {
            if (action.action == EventActionEnum.Order_ReLoad)
                reloads++;
        }
    }

    /** Taps the gate, picks the destination at position in the panel, and waits for the call. */
    private void callFrom(Activity main, int position, String destination) throws Exception {
        MapView map = (MapView) main.findViewById(R.id.mapView);
        fix(30.512, 114.340, 0);
        markerAppears(map, BUS1);
        marker(map, "南门").performClick();
        assertTrue(infoText(map).startsWith("南门距您:"));
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_stationselect).getVisibility());
        frames(main, 50);
        screenshot(main, "map-panel");
        GridView grid = (GridView) main.findViewById(R.id.gird_station);
        assertEquals(3, grid.getAdapter().getCount());
        TextView item = (TextView) grid.getChildAt(position);
        assertEquals(destination, item.getText().toString());
        grid.performItemClick(item, position, position);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        final Button call = (Button) main.findViewById(R.id.btn_call);
        waitFor("the call", new Callable<Boolean>() {
            public Boolean call() {
                return call.getText().toString().equals("取消叫车");
            }
        });
        assertEquals("叫车成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, serverCall());
        assertEquals(1, AppContext.getInstance().getLoginUser().callcart);
    }

    private Activity login() throws Exception {
        return login(start(new Intent(app, LoginActivity.class)));
    }

    private Activity login(Activity login) throws Exception {
        ((TextView) login.findViewById(R.id.edt_tel)).setText("13800000000");
        ((TextView) login.findViewById(R.id.edt_pwd)).setText("123456");
        login.findViewById(R.id.btn_login).performClick();
        waitFor("the login", new Callable<Boolean>() {
            public Boolean call() {
                return AppContext.getInstance().isLogin() && AppCommon.user_config.schoolid > 0;
            }
        });
        Activity main = next();
        assertTrue(main instanceof MainActivity);
        return main;
    }

    private void fix(double lat, double lng, int errorCode) throws Exception {
        waitFor("the company config", new Callable<Boolean>() {
            public Boolean call() {
                return AppContext.getInstance().getComConfig() != null;
            }
        });
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        if (errorCode != 0) {
            Bundle extras = new Bundle();
            extras.putInt("errorCode", errorCode);
            fix.setExtras(extras);
        }
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View marker(MapView map, String snippet) {
        for (int i = 0; i < map.getChildCount(); i++) {
            View v = map.getChildAt(i);
            if (snippet.equals(v.getContentDescription()))
                return v;
        }
        return null;
    }

    private static int count(MapView map, String snippet) {
        int n = 0;
        for (int i = 0; i < map.getChildCount(); i++)
            if (snippet.equals(map.getChildAt(i).getContentDescription()))
                n++;
        return n;
    }

    private static String infoText(MapView map) {
        return ((TextView) map.findViewById(R.id.tv_demo)).getText().toString();
    }

    private static int messageIcon(Activity main) {
        Toolbar toolbar = (Toolbar) main.findViewById(R.id.toolbar);
        return shadowOf(toolbar.getMenu().findItem(R.id.message).getIcon()).getCreatedFromResId();
    }

    private static View popupView(Activity activity, int id) {
        for (View root : ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews()) {
            View v = root.findViewById(id);
            if (v != null && v.isShown())
                return v;
        }
        throw new AssertionError("no popup shows " + id);
    }

    private static void markerAppears(final MapView map, final String snippet) throws Exception {
        waitFor(snippet, new Callable<Boolean>() {
            public Boolean call() {
                return marker(map, snippet) != null;
            }
        });
    }

    /** The member's call flag as the server reports it at login. */
    private int serverCall() throws Exception {
        String pwd = MD5ArithmeticUtils.getMd5("123456");
        String tel = "13800000000";
        URL url = new URL("http://127.0.0.1:" + server.getPort() + "/api.aspx?action=userlogin&tel=" + tel
                + "&password=" + pwd + "&rncode=" + AppContext.getInstance().getLoginUser().logincode
                + "&Checkcode=" + MD5ArithmeticUtils.createCheckCode(tel, pwd, "userlogin"));
        String body = new Scanner(url.openStream(), "UTF-8").useDelimiter("\\A").next();
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("\"callcart\":(\\d)").matcher(body);
        assertTrue(body, m.find());
        return Integer.parseInt(m.group(1));
    }
}
