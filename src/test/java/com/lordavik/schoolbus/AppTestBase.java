package com.lordavik.schoolbus;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lordavik.schoolbus.Enums.EventActionEnum;
import com.lordavik.schoolbus.androidlib.base.BaseRecyclerAdapter;
import com.lordavik.schoolbus.bean.EventAction;
import com.lordavik.schoolbus.bean.SimpleBackPage;
import com.lordavik.schoolbus.bean.UserTemp;
import com.lordavik.schoolbus.bean.User_Config;
import com.lordavik.schoolbus.contract.RegisterContract;
import com.lordavik.schoolbus.presenter.LoginPresenter;
import com.lordavik.schoolbus.stub.StubServer;
import com.lordavik.schoolbus.ui.activity.LoginActivity;
import com.lordavik.schoolbus.ui.activity.MainActivity;
import com.lordavik.schoolbus.ui.activity.SimpleBackActivity;
import com.lordavik.schoolbus.ui.activity.UserActivity;
import com.lordavik.schoolbus.ui.fragment.PayFragment;
import com.lordavik.schoolbus.util.MD5ArithmeticUtils;
import com.lordavik.schoolbus.widget.TimerButton;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Callable;

import butterknife.internal.DebouncingOnClickListener;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app as Robolectric hosts it, against the stand-in server on loopback: activities are
 * built from the intents the app starts, and Retrofit's answers are awaited on the main looper.
 * Each test starts as in a fresh process and ends with the screens it started destroyed.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public abstract class AppTestBase {
    /** The seeded member that logs in. */
    protected static final String TEL = "13800000000";
    protected StubServer server;
    protected Application app;
    /** The screens start() built, in order. */
    protected final List<ActivityController<? extends Activity>> screens = new ArrayList<>();
    /** What the app asked through relay(): each request's path and query. */
    protected final List<String> relayed = Collections.synchronizedList(new ArrayList<String>());
    /** While set, relay() answers each request with 503, as a server out of reach fails it. */
    protected volatile boolean offline;
    private HttpServer relay;

    @Before
    public void startServer() throws Exception {
        System.setProperty("schoolbus.stub.port", "0");
        server = StubServer.start();
        System.setProperty("schoolbus.base_url", "http://127.0.0.1:" + server.getPort() + "/");
        app = RuntimeEnvironment.getApplication();
        // Static state outlives a test: ButterKnife's click debounce (re-enabled by a posted runnable
        // an earlier test may have left unrun), the event bus and its subscribers, member config and trip.
        tapsAllowed();
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        AppCommon.user_config = new User_Config();
        AppCommon.userTemp = new UserTemp();
        ShadowToast.reset();
    }

    /** ButterKnife takes the next tap at once, as it does once the main looper has run. */
    protected static void tapsAllowed() throws Exception {
        Field debounce = DebouncingOnClickListener.class.getDeclaredField("enabled");
        debounce.setAccessible(true);
        debounce.setBoolean(null, true);
    }

    /** Stops countdowns and payment checks, destroys the screens, lets their last calls end, stops the server. */
    @After
    public void stopServer() throws Exception {
        try {
            for (int i = screens.size() - 1; i >= 0; i--) {
                Activity a = screens.get(i).get();
                stopTimers(a.getWindow().getDecorView());
                if (!a.isDestroyed())
                    screens.get(i).pause().stop().destroy();
            }
            for (Thread t : Thread.getAllStackTraces().keySet())
                if (t instanceof PayFragment.TimeThread)
                    t.interrupt();
            waitFor("the io threads", new Callable<Boolean>() {
                public Boolean call() {
                    for (Thread t : Thread.getAllStackTraces().keySet())
                        if (t.getName().startsWith("RxIoScheduler") && t.getState() == Thread.State.RUNNABLE)
                            return false;
                    return true;
                }
            });
            idle();
        } finally {
            server.stop();
            if (relay != null)
                relay.stop(0);
        }
    }

    /** From now on the app reaches the server through a relay on loopback that records its requests. */
    protected void relay() throws Exception {
        final String target = "http://127.0.0.1:" + server.getPort();
        relay = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        relay.createContext("/", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                relayed.add(exchange.getRequestURI().toString());
                byte[] body = exchange.getRequestBody().readAllBytes();
                if (offline) {
                    exchange.sendResponseHeaders(503, -1);
                    exchange.close();
                    return;
                }
                HttpURLConnection c = (HttpURLConnection) new URL(target + exchange.getRequestURI()).openConnection();
                c.setRequestMethod(exchange.getRequestMethod());
                c.setRequestProperty("Content-Type", exchange.getRequestHeaders().getFirst("Content-Type"));
                if (body.length > 0) {
                    c.setDoOutput(true);
                    c.getOutputStream().write(body);
                }
                byte[] answer = c.getInputStream().readAllBytes();
                exchange.sendResponseHeaders(c.getResponseCode(), answer.length);
                exchange.getResponseBody().write(answer);
                exchange.close();
            }
        });
        relay.start();
        System.setProperty("schoolbus.base_url", "http://127.0.0.1:" + relay.getAddress().getPort() + "/");
    }

    /** How many relayed requests hold that text. */
    protected int relayed(String text) {
        int n = 0;
        synchronized (relayed) {
            for (String uri : relayed)
                n += uri.contains(text) ? 1 : 0;
        }
        return n;
    }

    private static void stopTimers(View v) {
        if (v instanceof TimerButton)
            ((TimerButton) v).clearTimer();
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
            stopTimers(((ViewGroup) v).getChildAt(i));
    }

    /** The launcher activity of the manifest, started as the home screen starts it. */
    protected Activity launch() throws Exception {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        ResolveInfo info = app.getPackageManager().resolveActivity(main, 0);
        assertNotNull("no launcher activity", info);
        return start(main.setClassName(app, info.activityInfo.name));
    }

    protected Activity start(Class<? extends Activity> cls) throws Exception {
        return start(new Intent(app, cls));
    }

    @SuppressWarnings("unchecked")
    protected Activity start(Intent intent) throws Exception {
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent).setup();
        screens.add(c);
        return c.get();
    }

    /**
     * The next activity the app asked for, passing over intents with no component (system screens
     * such as Utils.openGPS's location settings); waits for one when there is none yet.
     */
    protected Intent nextIntent() throws Exception {
        final Intent[] next = {null};
        Callable<Boolean> found = new Callable<Boolean>() {
            public Boolean call() {
                for (Intent i; next[0] == null && (i = shadowOf(app).getNextStartedActivity()) != null; )
                    if (i.getComponent() != null)
                        next[0] = i;
                return next[0] != null;
            }
        };
        if (!found.call())
            waitFor("a started activity", found);
        return next[0];
    }

    /** The activity the app asked for next, started. */
    protected Activity next() throws Exception {
        return start(nextIntent());
    }

    /** Logs the seeded member in through a new login screen; answers the main screen it opens. */
    protected Activity login() throws Exception {
        return login(start(LoginActivity.class));
    }

    /** Logs the seeded member in through this login screen; answers the main screen it opens. */
    protected Activity login(Activity screen) throws Exception {
        type(screen, R.id.edt_tel, TEL);
        type(screen, R.id.edt_pwd, "123456");
        click(screen, R.id.btn_login);
        waitFor("the login", loggedIn(new boolean[]{true}));
        Activity main = next();
        assertTrue(main instanceof MainActivity);
        return main;
    }

    /** Logs the seeded member in through LoginPresenter alone, with no screen. */
    protected void loginByPresenter() throws Exception {
        final boolean[] done = {false};
        new LoginPresenter(new RegisterContract.LoginView() {
            public void showMainView() {
                done[0] = true;
            }

            public void setPresenter(RegisterContract.LoginPresenter presenter) {
            }

            public Context getContext() {
                return app;
            }
        }).login(TEL, "123456");
        waitFor("the login", loggedIn(done));
    }

    /** Logged in, with the member's config and the company's loaded. */
    private static Callable<Boolean> loggedIn(final boolean[] done) {
        return new Callable<Boolean>() {
            public Boolean call() {
                User_Config c = AppCommon.user_config;
                return done[0] && AppContext.getInstance().isLogin() && c.isok == 1 && c.tel != null
                        && c.schoolid > 0 && AppContext.getInstance().getComConfig() != null;
            }
        };
    }

    /** Runs what is due on the main looper. */
    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the company's config, which the app loads at its start. */
    protected static void waitForCompanyConfig() throws Exception {
        waitFor("the company config", new Callable<Boolean>() {
            public Boolean call() {
                return AppContext.getInstance().getComConfig() != null;
            }
        });
    }

    /** Posts an event on the app's bus, as the app's SDK callbacks and push messages do. */
    protected static void post(EventActionEnum action, String contents) {
        EventAction event = new EventAction();
        event.action = action;
        event.contents = contents;
        EventBus.getDefault().post(event);
    }

    /** From now on, records the events the app posts. */
    protected static Events listen() {
        Events events = new Events();
        EventBus.getDefault().register(events);
        return events;
    }

    public static class Events {
        public final List<EventAction> posted = new ArrayList<>();

        @Subscribe
        public void onEvent(EventAction event) {
            posted.add(event);
        }

        public int count(EventActionEnum action) {
            int n = 0;
            for (EventAction event : posted)
                n += event.action == action ? 1 : 0;
            return n;
        }

        public Callable<Boolean> has(final EventActionEnum action) {
            return new Callable<Boolean>() {
                public Boolean call() {
                    return count(action) > 0;
                }
            };
        }
    }

    /** A tap on a view whose ButterKnife binding ignores further taps until the main looper runs. */
    protected static void click(View v) {
        v.performClick();
        idle();
    }

    protected static void click(Activity a, int id) {
        click(a.findViewById(id));
    }

    /** Presses the latest dialog's positive button. */
    protected static void confirm() {
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
    }

    /** The shown view with that id in a popup window of the activity. */
    protected static View popup(Activity activity, int id) {
        for (View root : ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews()) {
            View v = root.findViewById(id);
            if (v != null && v.isShown())
                return v;
        }
        throw new AssertionError("no popup shows " + id);
    }

    protected static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    protected static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    protected static String text(Activity a, int id) {
        return text(a.findViewById(id));
    }

    /** The view shows that text. */
    protected static Callable<Boolean> textIs(final TextView view, final String text) {
        return new Callable<Boolean>() {
            public Boolean call() {
                return text.equals(text(view));
            }
        };
    }

    /** Opens the entry of a new user centre; it must show that page. */
    protected Activity fromUserCentre(int entry, SimpleBackPage page) throws Exception {
        click(start(UserActivity.class), entry);
        Activity opened = next();
        assertPage(opened, page);
        return opened;
    }

    protected static void assertPage(Activity activity, SimpleBackPage page) {
        assertEquals(page.getValue(), activity.getIntent().getIntExtra(SimpleBackActivity.BUNDLE_KEY_PAGE, 0));
    }

    /** Waits until the latest toast says that, then forgets the toasts. */
    protected static void waitToast(final String text) throws Exception {
        waitFor("toast " + text, new Callable<Boolean>() {
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
        ShadowToast.reset();
    }

    protected static List<?> items(RecyclerView list) {
        return ((BaseRecyclerAdapter<?>) list.getAdapter()).getItems();
    }

    /** A GPS fix at that place, taken now. */
    protected static Location location(double lat, double lng) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        return fix;
    }

    /** The device reports the fix. */
    protected void simulate(Location fix) {
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
    }

    /** Calls the stand-in directly, the Checkcode made of the given values in order (orderid's left out); it must answer ok. */
    protected JsonObject api(String body, String action, String... kv) throws Exception {
        String[] parts = new String[kv.length / 2 + 1];
        for (int i = 0; i < kv.length; i += 2) {
            parts[i / 2] = kv[i].equals("orderid") ? "" : kv[i + 1];
        }
        parts[parts.length - 1] = action;
        JsonObject o = call(body, action, MD5ArithmeticUtils.createCheckCode(parts), kv);
        assertEquals(o.toString(), 1, o.get("isok").getAsInt());
        return o;
    }

    /** Calls the stand-in directly with that Checkcode, posting the JSON body if there is one; answers what it says. */
    protected JsonObject call(String body, String action, String check, String... kv) throws Exception {
        StringBuilder q = new StringBuilder("action=" + action);
        for (int i = 0; i < kv.length; i += 2) {
            q.append('&').append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
        }
        q.append("&Checkcode=").append(check);
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.getPort() + "/api.aspx?" + q)
                .openConnection();
        if (body != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            c.getOutputStream().write(body.getBytes("UTF-8"));
        }
        InputStream in = c.getInputStream();
        try {
            return new JsonParser().parse(new Scanner(in, "UTF-8").useDelimiter("\\A").next()).getAsJsonObject();
        } finally {
            in.close();
        }
    }

    /** The member's config as the server has it. */
    protected JsonObject userConfig(int mbid) throws Exception {
        return api(null, "userconfig", "mbid", mbid + "").getAsJsonObject("data");
    }

    /** Lets time pass on the main looper, drawing the window each frame so animations run. */
    protected void frames(Activity activity, long millis) {
        for (long t = 0; t < millis; t += 16) {
            draw(activity);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
    }

    /** Idles the main looper until the condition holds, for answers coming from the io threads. */
    protected static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            Thread.sleep(20);
        }
    }

    protected static Bitmap draw(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()),
                Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** Saves the activity's window as target/screens/NAME.png. */
    protected static File screenshot(Activity activity, String name) throws Exception {
        File file = new File("target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        return png(draw(activity), file).getAbsoluteFile();
    }

    /** Writes the bitmap to the file as a PNG. */
    protected static File png(Bitmap bitmap, File file) throws Exception {
        FileOutputStream out = new FileOutputStream(file);
        try {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } finally {
            out.close();
        }
        return file;
    }
}
