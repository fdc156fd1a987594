// Stand-in for the AMap 3D map SDK's com.amap.api.maps.MapView: the map view (a FrameLayout) that hosts
// an AMap. Drag pans the map, a tap calls the map-click listener, every touch goes to the touch listener.
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
    private final AMap map;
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

        map = new AMap(this);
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

    void onCameraChanged() {
        requestLayout();
        invalidate();
    }

    // ---- layout, drawing, touch ----

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        map.layoutOverlays();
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
        // Only a single finger is read here: a drag past the touch slop pans and a release without
        // a drag counts as a tap. Pinch-zoom and two-finger rotation, which the AMap SDK's map
        // view handles, do nothing in this stub.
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
