package com.lordavik.schoolbus;

import android.Manifest;
import android.app.Activity;
import android.location.Location;
import android.support.v4.view.ViewPager;

import com.amap.api.maps.MapView;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command: starts the app from its manifest with the stand-in server, walks
 * from the splash and guide to the main screen, gives the device a location inside a seeded
 * school, starts the app a second time, and saves each screen under target/screens/.
 */
public class AppStartRun extends AppTestBase {

    @Test
    public void run() throws Exception {
        List<String> shots = new ArrayList<>();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        Activity splash = launch();
        ViewPager pager = AppStartTest.guide(this, splash);
        frames(splash, 100);
        shots.add(screenshot(splash, "1-guide-first-page").getPath());
        pager.setCurrentItem(2, false);
        frames(splash, 200);
        shots.add(screenshot(splash, "2-guide-last-page").getPath());
        pager.getChildAt(pager.getChildCount() - 1).findViewById(R.id.btn).performClick();

        Activity main = next();
        Location fix = location(30.512, 114.340);
        fix.setAccuracy(5);
        simulate(fix);
        waitForCompanyConfig();
        simulate(fix);
        final MapView map = (MapView) main.findViewById(R.id.mapView);
        waitFor("the stations and buses", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return map.getMap().getMapScreenMarkers().size() >= 7;
            }
        });
        frames(main, 100);
        shots.add(screenshot(main, "3-main").getPath());

        Activity again = launch();
        frames(again, 1000);
        idle();
        Activity second = next();
        frames(second, 300);
        shots.add(screenshot(second, "4-second-start-main").getPath());
        for (String shot : shots) {
            System.out.println("screen: " + shot);
        }
    }
}
