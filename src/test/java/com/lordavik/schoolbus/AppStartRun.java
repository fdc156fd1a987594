package com.lordavik.schoolbus;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.View;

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
        frames(splash, 1000);
        final View banner = splash.findViewById(R.id.banner);
        waitFor("the guide", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return banner.getVisibility() == View.VISIBLE;
            }
        });
        frames(splash, 100);
        shots.add(screenshot(splash, "1-guide-first-page").getPath());
        ViewPager pager = AppStartTest.findPager(banner);
        pager.setCurrentItem(2, false);
        frames(splash, 200);
        shots.add(screenshot(splash, "2-guide-last-page").getPath());
        pager.getChildAt(pager.getChildCount() - 1).findViewById(R.id.btn).performClick();

        Activity main = next();
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(30.512);
        fix.setLongitude(114.340);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        fix.setAccuracy(5);
        shadowOf(locationManager).simulateLocation(fix);
        waitFor("the school's config", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return AppContext.getInstance().getComConfig() != null;
            }
        });
        shadowOf(locationManager).simulateLocation(fix);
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
        waitFor("the second start", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return true;
            }
        });
        Activity second = next();
        frames(second, 300);
        shots.add(screenshot(second, "4-second-start-main").getPath());
        for (String shot : shots) {
            System.out.println("screen: " + shot);
        }
    }
}
