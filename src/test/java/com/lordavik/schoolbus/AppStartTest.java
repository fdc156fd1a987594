/*
 * Checks the app's first and second starts as a user sees them. On the first start, the splash
 * shows a three-page guide, and the button on its last page opens the main screen with its map and
 * call button. The second launch of the same test finishes the splash by itself, skips the guide
 * and asks for the main screen again. The guide helper, shared with AppStartRun, runs frames on
 * the splash until the guide's banner shows, then hands back its pager.
 */
package com.lordavik.schoolbus;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.lordavik.schoolbus.ui.activity.AppStartActivity;
import com.lordavik.schoolbus.ui.activity.MainActivity;

import org.junit.Test;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class AppStartTest extends AppTestBase {

    @Test
    public void firstStartGoesThroughTheGuideAndTheSecondSkipsIt() throws Exception {
        Activity splash = launch();
        assertTrue(splash instanceof AppStartActivity);
        ViewPager pager = guide(this, splash);
        assertEquals(3, pager.getAdapter().getCount());
        // Jumps to index 2, the last of the three pages, without animation; the frames after it
        // let the pager lay that page out before its button is looked up.
        pager.setCurrentItem(2, false);
        frames(splash, 200);
        // Takes the pager's last child as the page now shown, as AppStartRun also does.
        View go = pager.getChildAt(pager.getChildCount() - 1).findViewById(R.id.btn);
        assertEquals(View.VISIBLE, go.getVisibility());
        go.performClick();
        Activity main = next();
        assertTrue(main instanceof MainActivity);
        assertNotNull(main.findViewById(R.id.mapView));
        assertNotNull(main.findViewById(R.id.btn_call));

        // Launched in the same test, after the guide was completed, so the splash is expected to
        // finish on its own instead of showing the guide.
        final Activity again = launch();
        frames(again, 1000);
        waitFor("the main screen", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return again.isFinishing();
            }
        });
        assertTrue(next() instanceof MainActivity);
        assertEquals(View.GONE, again.findViewById(R.id.banner).getVisibility());
    }

    /** Waits on the first start's splash for the guide to show; answers its pager. */
    static ViewPager guide(AppTestBase test, Activity splash) throws Exception {
        test.frames(splash, 1000);
        final View banner = splash.findViewById(R.id.banner);
        waitFor("the guide", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return banner.getVisibility() == View.VISIBLE;
            }
        });
        android.view.ViewGroup group = (android.view.ViewGroup) banner;
        // Looks only at the banner's direct children, so a pager nested deeper ends in the
        // AssertionError below.
        for (int i = 0; i < group.getChildCount(); i++) {
            if (group.getChildAt(i) instanceof ViewPager) {
                return (ViewPager) group.getChildAt(i);
            }
        }
        throw new AssertionError("the guide has no pager");
    }
}
