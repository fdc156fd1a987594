/*
 * Robolectric tests for the user-centre web pages, the share button and share event, and the image
 * gallery, driven by real clicks and synthetic touch events on activities started through the
 * AppTestBase helpers. Every click that opens a screen goes through clickNext, which empties the
 * queue of started activities before clicking. Web pages are checked by the URL the WebView shadow
 * last loaded, and shares by the toast and the last message logged under the "throw" tag. The
 * gallery is checked by sampling pixels of the drawn screen after the swipe and pinch gestures
 * that event and swipe build.
 */
package com.lordavik.schoolbus;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.lordavik.schoolbus.Enums.EventActionEnum;
import com.lordavik.schoolbus.ui.activity.ImageGalleryActivity;
import com.lordavik.schoolbus.ui.activity.LoginActivity;
import com.lordavik.schoolbus.ui.activity.MainActivity;
import com.lordavik.schoolbus.ui.activity.SimpleBackActivity;
import com.lordavik.schoolbus.ui.activity.UserActivity;
import com.lordavik.schoolbus.ui.activity.WebActivity;
import com.lordavik.schoolbus.util.MD5ArithmeticUtils;
import com.lordavik.schoolbus.util.UIHelper;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WebShareGalleryTest extends AppTestBase {

    private Activity clickNext(View view) throws Exception {
        // Emptying the queue of started activities first keeps an activity started by an earlier
        // step from being taken for the one this click starts.
        shadowOf(app).clearNextStartedActivities();
        view.performClick();
        return next();
    }

    private WebActivity open(Activity from, int id) throws Exception {
        return (WebActivity) clickNext(from.findViewById(id));
    }

    /**
     * Reads the URL most recently handed to the page's WebView, as recorded by its Robolectric
     * shadow, so no page really has to load.
     */
    private static String loaded(Activity web) {
        return shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl();
    }

    @Test
    public void userCentrePagesOpenWithTitleUrlCodeAndShareButton() throws Exception {
        Activity main = login();
        // The third toolbar child is the entry expected to open the user centre, as the next
        // assert checks.
        Activity user = clickNext(((Toolbar) main.findViewById(R.id.toolbar)).getChildAt(2));
        assertTrue(user instanceof UserActivity);
        // Query suffix the app is expected to add for the logged-in member: id 1, the URL-encoded
        // name, and the MD5 of id, name and the salt literal joined in that order, here "1" + "张三"
        // + salt.
        String code = "&mbid=1&mbname=" + Uri.encode("张三") + "&mbcode=" + MD5ArithmeticUtils.getMd5("1张三YOUR_URL_CODE_SALT");
        String base = "http://127.0.0.1:" + server.getPort() + "/Mobile/";

        WebActivity web = open(user, R.id.layout_service);
        assertEquals("客服中心", text(web, R.id.tv_title));
        // The page path is joined to the local server's /Mobile/ base with "?1=1" ahead of the
        // member suffix, so the suffix can always start with "&".
        assertEquals(base + "Service.aspx?1=1" + code, loaded(web));
        assertEquals(View.VISIBLE, web.findViewById(R.id.btnshare).getVisibility());

        web = open(user, R.id.layout_msginfo);
        assertEquals("消息", text(web, R.id.tv_title));
        assertEquals(base + "Msg.aspx?1=1" + code, loaded(web));
        assertEquals(View.VISIBLE, web.findViewById(R.id.btnshare).getVisibility());

        web = open(user, R.id.layout_msginfolist);
        assertEquals("资讯", text(web, R.id.tv_title));
        assertEquals(base + "infolist.aspx?1=1" + code, loaded(web));
        // Unlike the service and message pages, the info list must hide its share button.
        assertEquals(View.GONE, web.findViewById(R.id.btnshare).getVisibility());
    }

    @Test
    public void mapMessageMenuOpensTheInfoListOnceLoggedIn() throws Exception {
        Activity guest = start(MainActivity.class);
        // Without a login, the same menu entry must divert to the login screen instead of the
        // page.
        assertTrue(clickNext(messageItem(guest)) instanceof LoginActivity);

        Activity main = login();
        WebActivity web = (WebActivity) clickNext(messageItem(main));
        assertEquals("消息", text(web, R.id.tv_title));
        // Only the prefix up to the member id is compared here; the rest of the suffix is checked
        // in the test above.
        assertTrue(loaded(web).startsWith("http://127.0.0.1:" + server.getPort() + "/Mobile/infolist.aspx?1=1&mbid=1&"));
        assertEquals(View.GONE, web.findViewById(R.id.btnshare).getVisibility());
    }

    /**
     * The last toolbar child is expected to be a group whose second child is the message entry.
     */
    private static View messageItem(Activity main) {
        Toolbar bar = (Toolbar) main.findViewById(R.id.toolbar);
        return ((ViewGroup) bar.getChildAt(bar.getChildCount() - 1)).getChildAt(1);
    }

    @Test
    public void shareButtonSharesThePageAndShowsTheFailure() throws Exception {
        login();
        // A relative page URL and a string resource id for the title are the extras the page is
        // opened with here.
        Intent intent = new Intent(app, WebActivity.class).putExtra("url", "Mobile/Service.aspx?1=1")
                .putExtra("titleresid", R.string.user_service);
        WebActivity web = (WebActivity) start(intent);
        web.findViewById(R.id.btnshare).performClick();
        waitToast("分享失败啦");
        // Sharing can't succeed under the test runtime, so the failure toast plus the logged error
        // text are what show which title was shared; before any page title arrives it must be
        // “校园小白”.
        assertTrue(lastShareError().contains("“校园小白”"));

        WebView view = (WebView) web.findViewById(R.id.webview);
        // Handing the WebView's chrome client a page title must make the next share use that title
        // instead.
        shadowOf(view).getWebChromeClient().onReceivedTitle(view, "班车时刻表");
        web.findViewById(R.id.btnshare).performClick();
        waitToast("分享失败啦");
        assertTrue(lastShareError().contains("“班车时刻表”"));
    }

    @Test
    public void shareEventOpensTheShareWithTheAppInvitation() throws Exception {
        Activity main = login();
        Activity user = clickNext(((Toolbar) main.findViewById(R.id.toolbar)).getChildAt(2));
        assertTrue(clickNext(user.findViewById(R.id.layout_setting)) instanceof SimpleBackActivity);
        // The UMShare event is posted while the settings screen is on top, and the shared text
        // must be the app invitation, not a page title.
        post(EventActionEnum.UMShare, "http://share.example/download.aspx");
        waitToast("分享失败啦");
        assertTrue(lastShareError().contains("“\"校园小白\"APP上线了!”"));
    }

    @Test
    public void galleryShowsTheImagesAndSwipesBetweenThem() throws Exception {
        File red = png(Color.RED);
        File blue = png(Color.BLUE);
        Activity host = start(UserActivity.class);
        ImageGalleryActivity.show(host, new String[]{red.getPath(), "file://" + blue.getPath(),
                "http://127.0.0.1:" + server.getPort() + "/upload/face/1.jpg"}, 1);
        final Activity gallery = next();
        final ViewGroup pager = (ViewGroup) gallery.findViewById(R.id.vp_image);
        TextView index = (TextView) gallery.findViewById(R.id.tv_index);
        assertEquals("2/3", text(index));
        waitFor("the blue image", centre(gallery, Color.BLUE));

        // A drag to the right (x 100 to 600) must page back to the first image.
        swipe(gallery, pager, 100, 600);
        assertEquals("1/3", text(index));
        waitFor("the red image", centre(gallery, Color.RED));

        swipe(gallery, pager, 600, 100);
        swipe(gallery, pager, 600, 100);
        assertEquals("3/3", text(index));
        // The pager can hold neighbouring pages as children, so the failure placeholder must be
        // visible on exactly one child, the third page's.
        waitFor("the failure image", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                int shown = 0;
                for (int i = 0; i < pager.getChildCount(); i++) {
                    shown += pager.getChildAt(i).findViewById(R.id.iv_default).getVisibility() == View.VISIBLE ? 1 : 0;
                }
                return shown == 1;
            }
        });
    }

    @Test
    public void zoomedImageStaysAndSingleImageHasNoCounter() throws Exception {
        File red = png(Color.RED);
        Activity host = start(UserActivity.class);
        // A start index of 5 with only two images must still open on the first, shown as "1/2".
        ImageGalleryActivity.show(host, new String[]{red.getPath(), png(Color.BLUE).getPath()}, 5);
        Activity gallery = next();
        View pager = gallery.findViewById(R.id.vp_image);
        TextView index = (TextView) gallery.findViewById(R.id.tv_index);
        assertEquals("1/2", text(index));
        waitFor("the red image", centre(gallery, Color.RED));
        // A point 450 px above the pager's middle on the centre column, expected black around the
        // unzoomed image and red once the pinch has enlarged it.
        int top = pager.getHeight() / 2 - 450;
        assertEquals(Color.BLACK, draw(gallery).getPixel(360, top));
        pinch(gallery, pager);
        assertEquals(Color.RED, draw(gallery).getPixel(360, top));
        // After zooming, this drag must move the image and not the page: the counter stays "1/2"
        // and the sample stays red.
        swipe(gallery, pager, 500, 300);
        assertEquals("1/2", text(index));
        assertEquals(Color.RED, draw(gallery).getPixel(360, top));

        UIHelper.showUserAvatar(host, red.getPath());
        Activity single = next();
        assertEquals(View.GONE, single.findViewById(R.id.tv_index).getVisibility());
        waitFor("the red image", centre(single, Color.RED));
        // With from equal to to, all twelve events sit at x 300, which the gallery must treat as a
        // tap that closes it.
        swipe(single, single.findViewById(R.id.vp_image), 300, 300); // a tap
        assertTrue(single.isFinishing());
    }

    private void pinch(Activity activity, View view) {
        long t = SystemClock.uptimeMillis();
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(event(t, t, MotionEvent.ACTION_DOWN, y, 330));
        // The action is combined with pointer index 1 shifted into the index bits (shift of 8), so
        // the second finger goes down at x 390 beside the first at 330.
        view.dispatchTouchEvent(event(t, t + 10, MotionEvent.ACTION_POINTER_DOWN | (1 << 8), y, 330, 390));
        for (int i = 1; i <= 10; i++) {
            // Each step spreads the fingers 30 px further apart: at i = 10 they are at 30 and 690,
            // a span of 660 against the starting 60.
            view.dispatchTouchEvent(event(t, t + 10 + i * 10, MotionEvent.ACTION_MOVE, y, 330 - i * 30, 390 + i * 30));
        }
        // Pointer index 1 lifts first, then the last finger lifts alone at x 30, closing the
        // gesture as a real two-finger pinch would.
        view.dispatchTouchEvent(event(t, t + 130, MotionEvent.ACTION_POINTER_UP | (1 << 8), y, 30, 690));
        view.dispatchTouchEvent(event(t, t + 140, MotionEvent.ACTION_UP, y, 30));
        frames(activity, 100);
    }

    /**
     * Builds an event with one pointer per x value, ids 0 upward, all on the same y with pressure
     * and size 1. The trailing obtain arguments are meta and button state 0, precision 1, and
     * device, edge flags, source and flags 0.
     */
    private static MotionEvent event(long down, long time, int action, float y, float... xs) {
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[xs.length];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xs.length];
        for (int i = 0; i < xs.length; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xs[i];
            coords[i].y = y;
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        return MotionEvent.obtain(down, time, action, xs.length, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    private File png(int color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        // The file is named by the colour's int value, e.g. Color.RED gives "-65536.png", so each
        // colour gets its own cached file and the same colour reuses the name.
        return png(bitmap, new File(app.getCacheDir(), color + ".png"));
    }

    private Callable<Boolean> centre(final Activity activity, final int color) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Bitmap screen = draw(activity);
                // Compares only the single pixel at the middle of the drawn screen.
                return screen.getPixel(screen.getWidth() / 2, screen.getHeight() / 2) == color;
            }
        };
    }

    private void swipe(Activity activity, View view, float from, float to) {
        long t = SystemClock.uptimeMillis();
        // Twelve events 10 ms apart: DOWN at from, nine MOVEs, a tenth MOVE at to, then UP at to
        // because min(i, 10) caps the fraction at 1. For 100 to 600 the x values run 100, 150, …,
        // 600, 600.
        for (int i = 0; i <= 11; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 11 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            float x = from + (to - from) * Math.min(i, 10) / 10;
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, action, x, view.getHeight() / 2f, 0));
        }
        frames(activity, 800);
    }

    private static String lastShareError() {
        java.util.List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("throw");
        // Takes the newest entry under the tag. With no such entry this throws
        // IndexOutOfBoundsException rather than returning null.
        return logs.get(logs.size() - 1).msg;
    }
}
