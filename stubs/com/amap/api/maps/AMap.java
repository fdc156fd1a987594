// Stand-in for the AMap 3D map SDK's com.amap.api.maps.AMap: the map controller behind a MapView.
// Markers are small clickable ImageViews placed by a Web-Mercator projection around the camera target;
// lines and the my-location point are drawn on the MapView; my-location fixes come from Android's
// LocationManager (GPS provider) and reach the listener with extras errorCode=0 (or the fix's own errorCode).
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MapOverlayHost;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AMap implements MapOverlayHost {

    public interface OnMyLocationChangeListener {
        void onMyLocationChange(Location location);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    public interface OnMapTouchListener {
        void onTouch(MotionEvent event);
    }

    private static final String TAG = "AMapStandIn";
    private static final float MIN_ZOOM = 3f;
    private static final float MAX_ZOOM = 20f;
    private static final double EARTH_CIRCUMFERENCE_METRES = 2 * Math.PI * 6378137.0;

    private final MapView mapView;
    private final Context context;
    private final float density;
    private final UiSettings uiSettings;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    // The SDK's documented starting camera: Beijing at zoom 10.
    private LatLng target = new LatLng(39.90923, 116.397428);
    private float zoom = 10f;

    private final Map<Marker, ImageView> markers = new LinkedHashMap<>();
    private final List<Polyline> polylines = new ArrayList<>();
    private Marker infoMarker;
    private View infoView;

    private OnMyLocationChangeListener myLocationChangeListener;
    private OnMarkerClickListener markerClickListener;
    private InfoWindowAdapter infoWindowAdapter;
    private OnMapClickListener mapClickListener;
    private OnMapTouchListener mapTouchListener;

    private MyLocationStyle locationStyle = new MyLocationStyle();
    private boolean myLocationEnabled;
    private boolean locationRegistered;
    private boolean paused;
    private boolean firstFix;
    private Location myLocation;
    private Drawable myLocationIcon;

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            onFix(location);
        }
    };

    AMap(MapView mapView) {
        this.mapView = mapView;
        this.context = mapView.getContext();
        this.density = context.getResources().getDisplayMetrics().density;
        this.uiSettings = new UiSettings();
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeJoin(Paint.Join.ROUND);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setMyLocationStyle(MyLocationStyle style) {
        locationStyle = style;
        myLocationIcon = null;
        if (locationRegistered) {
            stopLocation();
            startLocation();
        }
        mapView.invalidate();
    }

    public void setMyLocationEnabled(boolean enabled) {
        if (enabled == myLocationEnabled)
            return;
        myLocationEnabled = enabled;
        if (enabled) {
            firstFix = true;
            startLocation();
        } else {
            stopLocation();
            myLocation = null;
            mapView.invalidate();
        }
    }

    public void setOnMyLocationChangeListener(OnMyLocationChangeListener listener) {
        myLocationChangeListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public void setOnMapTouchListener(OnMapTouchListener listener) {
        mapTouchListener = listener;
    }

    /** The markers whose position lies inside the map view (all of them while the view has no size yet). */
    public List<Marker> getMapScreenMarkers() {
        List<Marker> result = new ArrayList<>();
        int w = mapView.getWidth();
        int h = mapView.getHeight();
        for (Marker m : markers.keySet()) {
            if (w == 0 || h == 0) {
                result.add(m);
                continue;
            }
            PointF p = toScreen(m.getPosition());
            if (p.x >= 0 && p.x <= w && p.y >= 0 && p.y <= h)
                result.add(m);
        }
        return result;
    }

    public void moveCamera(CameraUpdate update) {
        if (update.target != null)
            target = update.target;
        zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, update.zoom));
        cameraChanged();
    }

    /**
     * Each marker here is a plain ImageView child of the MapView, placed by layoutOverlays and
     * clickable like any view, with the snippet as its content description. AMap itself draws
     * markers on its map surface, not as child views.
     */
    public Marker addMarker(MarkerOptions options) {
        final Marker marker = new Marker(this, options);
        ImageView icon = new ImageView(context);
        if (options.getIcon() != null) {
            icon.setImageResource(options.getIcon().getResId());
        } else {
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(Color.RED);
            dot.setSize(dp(16), dp(16));
            icon.setImageDrawable(dot);
        }
        icon.setContentDescription(options.getSnippet());
        icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (markerClickListener == null || !markerClickListener.onMarkerClick(marker))
                    marker.showInfoWindow();
            }
        });
        markers.put(marker, icon);
        mapView.addView(icon, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.LEFT));
        if (infoView != null)
            infoView.bringToFront();
        return marker;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(this, options);
        polylines.add(polyline);
        mapView.invalidate();
        return polyline;
    }

    // ---- MapOverlayHost: called by Marker and Polyline ----

    @Override
    public void showInfoWindow(Marker marker) {
        if (!markers.containsKey(marker))
            return;
        if (infoMarker != null)
            hideInfoWindow(infoMarker);
        View window = null;
        if (infoWindowAdapter != null) {
            window = infoWindowAdapter.getInfoWindow(marker);
            if (window == null) {
                View contents = infoWindowAdapter.getInfoContents(marker);
                if (contents != null)
                    window = bubble(contents);
            }
        }
        // Without an adapter, this stub's default bubble shows only the snippet and nothing at all
        // when the snippet is empty. AMap's default info window shows the marker's title along
        // with the snippet.
        if (window == null) {
            if (marker.getSnippet() == null || marker.getSnippet().length() == 0)
                return;
            TextView text = new TextView(context);
            text.setText(marker.getSnippet());
            text.setTextColor(Color.DKGRAY);
            window = bubble(text);
        }
        // An info window takes its own taps, so they reach neither the marker nor the map.
        window.setClickable(true);
        infoMarker = marker;
        infoView = window;
        mapView.addView(window, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.LEFT));
    }

    @Override
    public void hideInfoWindow(Marker marker) {
        if (marker != infoMarker || infoView == null)
            return;
        mapView.removeView(infoView);
        infoView = null;
        infoMarker = null;
    }

    @Override
    public void removeMarker(Marker marker) {
        hideInfoWindow(marker);
        ImageView icon = markers.remove(marker);
        if (icon != null)
            mapView.removeView(icon);
    }

    @Override
    public void removePolyline(Polyline polyline) {
        if (polylines.remove(polyline))
            mapView.invalidate();
    }

    // ---- used by MapView ----

    void onResume() {
        paused = false;
        startLocation();
    }

    void onPause() {
        paused = true;
        stopLocation();
    }

    void onDestroy() {
        stopLocation();
        myLocationEnabled = false;
        mainHandler.removeCallbacksAndMessages(null);
        for (Marker m : new ArrayList<>(markers.keySet()))
            m.remove();
        polylines.clear();
    }

    void saveCamera(Bundle out) {
        out.putDouble("amap.camera.lat", target.latitude);
        out.putDouble("amap.camera.lng", target.longitude);
        out.putFloat("amap.camera.zoom", zoom);
    }

    void restoreCamera(Bundle in) {
        if (!in.containsKey("amap.camera.lat"))
            return;
        target = new LatLng(in.getDouble("amap.camera.lat"), in.getDouble("amap.camera.lng"));
        zoom = in.getFloat("amap.camera.zoom", zoom);
        cameraChanged();
    }

    void notifyTouch(MotionEvent event) {
        if (mapTouchListener != null)
            mapTouchListener.onTouch(event);
    }

    void onMapTapped(float x, float y) {
        if (mapClickListener != null)
            mapClickListener.onMapClick(fromScreen(x, y));
    }

    /** Moves the map content by (dx, dy) pixels, as a finger drag does. */
    void panBy(float dx, float dy) {
        target = fromScreen(mapView.getWidth() / 2f - dx, mapView.getHeight() / 2f - dy);
        cameraChanged();
    }

    float metresPerPixel() {
        return (float) (EARTH_CIRCUMFERENCE_METRES * Math.cos(Math.toRadians(target.latitude)) / worldSize());
    }

    void layoutOverlays() {
        for (Map.Entry<Marker, ImageView> e : markers.entrySet()) {
            ImageView icon = e.getValue();
            PointF p = toScreen(e.getKey().getPosition());
            int w = icon.getMeasuredWidth();
            int h = icon.getMeasuredHeight();
            int left = Math.round(p.x - w / 2f);
            int top = Math.round(p.y - h);
            icon.layout(left, top, left + w, top + h);
        }
        if (infoView != null && infoMarker != null) {
            ImageView icon = markers.get(infoMarker);
            PointF p = toScreen(infoMarker.getPosition());
            int iconHeight = icon == null ? 0 : icon.getMeasuredHeight();
            int w = infoView.getMeasuredWidth();
            int h = infoView.getMeasuredHeight();
            int left = Math.round(p.x - w / 2f);
            int top = Math.round(p.y - iconHeight - h);
            infoView.layout(left, top, left + w, top + h);
        }
    }

    void drawOverlays(Canvas canvas) {
        for (Polyline line : polylines) {
            List<LatLng> points = line.getPoints();
            if (points.isEmpty())
                continue;
            Path path = new Path();
            for (int i = 0; i < points.size(); i++) {
                PointF p = toScreen(points.get(i));
                if (i == 0)
                    path.moveTo(p.x, p.y);
                else
                    path.lineTo(p.x, p.y);
            }
            linePaint.setColor(line.getColor());
            linePaint.setStrokeWidth(line.getWidth());
            canvas.drawPath(path, linePaint);
        }
        if (myLocationEnabled && myLocation != null) {
            PointF p = toScreen(new LatLng(myLocation.getLatitude(), myLocation.getLongitude()));
            float radius = myLocation.hasAccuracy() ? myLocation.getAccuracy() / metresPerPixel() : 0f;
            if (radius > 0) {
                circlePaint.setStyle(Paint.Style.FILL);
                circlePaint.setColor(locationStyle.getRadiusFillColor());
                canvas.drawCircle(p.x, p.y, radius, circlePaint);
                if (locationStyle.getStrokeWidth() > 0) {
                    circlePaint.setStyle(Paint.Style.STROKE);
                    circlePaint.setStrokeWidth(locationStyle.getStrokeWidth());
                    circlePaint.setColor(locationStyle.getStrokeColor());
                    canvas.drawCircle(p.x, p.y, radius, circlePaint);
                }
            }
            Drawable icon = myLocationIcon();
            if (icon != null) {
                int w = icon.getIntrinsicWidth() > 0 ? icon.getIntrinsicWidth() : dp(20);
                int h = icon.getIntrinsicHeight() > 0 ? icon.getIntrinsicHeight() : dp(20);
                icon.setBounds(Math.round(p.x - w / 2f), Math.round(p.y - h / 2f),
                        Math.round(p.x + w / 2f), Math.round(p.y + h / 2f));
                icon.draw(canvas);
            } else {
                circlePaint.setStyle(Paint.Style.FILL);
                circlePaint.setColor(Color.WHITE);
                canvas.drawCircle(p.x, p.y, dp(8), circlePaint);
                circlePaint.setColor(0xFF3D8AF7);
                canvas.drawCircle(p.x, p.y, dp(6), circlePaint);
            }
        }
    }

    // ---- projection ----

    private double worldSize() {
        return 256.0 * density * Math.pow(2, zoom);
    }

    private static double mercatorY(double latitude) {
        double lat = Math.max(-85.0511, Math.min(85.0511, latitude));
        return Math.toDegrees(Math.log(Math.tan(Math.PI / 4 + Math.toRadians(lat) / 2)));
    }

    PointF toScreen(LatLng p) {
        double scale = worldSize() / 360.0;
        float x = (float) (mapView.getWidth() / 2.0 + (p.longitude - target.longitude) * scale);
        float y = (float) (mapView.getHeight() / 2.0 - (mercatorY(p.latitude) - mercatorY(target.latitude)) * scale);
        return new PointF(x, y);
    }

    LatLng fromScreen(float x, float y) {
        double scale = worldSize() / 360.0;
        double lng = target.longitude + (x - mapView.getWidth() / 2.0) / scale;
        double my = mercatorY(target.latitude) - (y - mapView.getHeight() / 2.0) / scale;
        double lat = Math.toDegrees(2 * Math.atan(Math.exp(Math.toRadians(my))) - Math.PI / 2);
        return new LatLng(lat, lng);
    }

    // ---- location ----

    private void startLocation() {
        if (!myLocationEnabled || locationRegistered || paused)
            return;
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        try {
            manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, locationStyle.getInterval(), 0f,
                    locationListener, Looper.getMainLooper());
            locationRegistered = true;
            final Location last = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (last != null) {
                // Posted, so that a listener set right after enabling still receives it.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (locationRegistered && myLocation == null)
                            onFix(last);
                    }
                });
            }
        } catch (SecurityException e) {
            // No location permission yet: tried again on the next onResume.
            locationRegistered = false;
            Log.d(TAG, "location permission missing: " + e.getMessage());
        }
    }

    private void stopLocation() {
        if (!locationRegistered)
            return;
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        manager.removeUpdates(locationListener);
        locationRegistered = false;
    }

    private void onFix(Location location) {
        Location fix = new Location(location);
        Bundle extras = location.getExtras() != null ? new Bundle(location.getExtras()) : new Bundle();
        if (!extras.containsKey("errorCode"))
            extras.putInt("errorCode", 0);
        fix.setExtras(extras);
        myLocation = fix;
        if (locationStyle.movesCamera(firstFix)) {
            target = new LatLng(fix.getLatitude(), fix.getLongitude());
            cameraChanged();
        } else {
            mapView.invalidate();
        }
        firstFix = false;
        if (myLocationChangeListener != null)
            myLocationChangeListener.onMyLocationChange(fix);
    }

    private Drawable myLocationIcon() {
        if (myLocationIcon == null && locationStyle.getMyLocationIcon() != null)
            myLocationIcon = context.getResources().getDrawable(locationStyle.getMyLocationIcon().getResId(), context.getTheme());
        return myLocationIcon;
    }

    // ---- helpers ----

    private void cameraChanged() {
        mapView.onCameraChanged();
    }

    private View bubble(View contents) {
        FrameLayout frame = new FrameLayout(context);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setStroke(1, Color.LTGRAY);
        bg.setCornerRadius(dp(4));
        frame.setBackground(bg);
        frame.setPadding(dp(8), dp(6), dp(8), dp(6));
        frame.addView(contents);
        return frame;
    }

    private int dp(float value) {
        return Math.round(value * density);
    }
}
