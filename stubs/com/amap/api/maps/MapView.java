// Stand-in for the AMap 3D map SDK's com.amap.api.maps.MapView: the map view (a FrameLayout) that hosts
// an AMap. Drag pans the map, a tap calls the map-click listener, every touch goes to the touch listener.
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public class MapView extends FrameLayout {
    private final AMap map;
    private final LinearLayout zoomControls;
    private final TextView scaleControl;
    private final TextView compass;
    private final int touchSlop;
    private float downX, downY, lastX, lastY;
    private boolean dragging;
    private float tapX = Float.NaN, tapY = Float.NaN;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        setClickable(true);
        setBackgroundColor(0xFFF2EFE9);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        zoomControls = new LinearLayout(context);
        zoomControls.setOrientation(LinearLayout.VERTICAL);
        zoomControls.addView(controlButton("+", 1f));
        zoomControls.addView(controlButton("−", -1f));
        addView(zoomControls, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.RIGHT));

        scaleControl = new TextView(context);
        scaleControl.setTextColor(Color.DKGRAY);
        scaleControl.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        scaleControl.setVisibility(GONE);
        addView(scaleControl, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.LEFT));

        compass = new TextView(context);
        compass.setText("北");
        compass.setTextColor(Color.RED);
        compass.setVisibility(GONE);
        addView(compass, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.LEFT));

        map = new AMap(this);
        updateScale();
    }

    public void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null)
            map.restoreCamera(savedInstanceState);
    }

    public void onResume() {
        map.onResume();
    }

    public void onPause() {
        map.onPause();
    }

    public void onDestroy() {
        map.onDestroy();
    }

    public void onSaveInstanceState(Bundle outState) {
        map.saveCamera(outState);
    }

    public AMap getMap() {
        return map;
    }

    // ---- map controls (UiSettings) ----

    void showZoomControls(boolean show) {
        zoomControls.setVisibility(show ? VISIBLE : GONE);
    }

    void showScaleControl(boolean show) {
        scaleControl.setVisibility(show ? VISIBLE : GONE);
    }

    void showCompass(boolean show) {
        compass.setVisibility(show ? VISIBLE : GONE);
    }

    void bringControlsToFront() {
        zoomControls.bringToFront();
        scaleControl.bringToFront();
        compass.bringToFront();
    }

    void onCameraChanged() {
        updateScale();
        requestLayout();
        invalidate();
    }

    private void updateScale() {
        float metres = map.metresPerPixel() * 80 * getResources().getDisplayMetrics().density;
        scaleControl.setText(metres >= 1000 ? String.format("%.1f公里", metres / 1000f) : Math.round(metres) + "米");
    }

    private TextView controlButton(String text, final float zoomDelta) {
        TextView button = new TextView(getContext());
        button.setText(text);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        button.setGravity(Gravity.CENTER);
        button.setBackgroundColor(Color.WHITE);
        int size = Math.round(36 * getResources().getDisplayMetrics().density);
        button.setLayoutParams(new LinearLayout.LayoutParams(size, size));
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                map.zoomBy(zoomDelta);
            }
        });
        return button;
    }

    // ---- layout, drawing, touch ----

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        map.layoutOverlays();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateScale();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        map.drawOverlays(canvas);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        map.notifyTouch(event);
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = x;
                downY = lastY = y;
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.hypot(x - downX, y - downY) > touchSlop)
                    dragging = true;
                if (dragging)
                    map.panBy(x - lastX, y - lastY);
                lastX = x;
                lastY = y;
                return true;
            case MotionEvent.ACTION_UP:
                if (!dragging) {
                    tapX = x;
                    tapY = y;
                    performClick();
                }
                dragging = false;
                return true;
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    /** A click on the map is a tap at the last touch point, or at the centre when there was none. */
    @Override
    public boolean performClick() {
        boolean handled = super.performClick();
        float x = Float.isNaN(tapX) ? getWidth() / 2f : tapX;
        float y = Float.isNaN(tapY) ? getHeight() / 2f : tapY;
        tapX = tapY = Float.NaN;
        map.onMapTapped(x, y);
        return handled;
    }
}
