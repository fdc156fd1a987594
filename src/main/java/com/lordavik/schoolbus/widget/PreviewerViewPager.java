/*
 * A ViewPager that takes touch gestures from its children only while a caller has switched
 * interception on through isInterceptable(true); a scroll already under way is always left to
 * ViewPager. A page-change listener keeps mScrollState current for that check. When interception
 * is switched on in the middle of a gesture, the next intercepted event is first replayed as
 * ACTION_DOWN, so the pager starts tracking the drag from that point.
 */
package com.lordavik.schoolbus.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class PreviewerViewPager extends ViewPager {

    public PreviewerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnPageChangeListener(new PageChangeListener());
    }

    public PreviewerViewPager(Context context) {
        this(context, null);
    }

    private boolean isTransition = false;
    private boolean isInterceptable = false;
    private int mScrollState = SCROLL_STATE_IDLE;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // While the pager is dragging or settling, ViewPager decides alone, so a swipe under way
        // finishes whatever the flag says.
        if (mScrollState != SCROLL_STATE_IDLE) return super.onInterceptTouchEvent(event);

        // Feed a synthetic down event so the pager can start tracking mid-gesture
        if (isTransition) {
            int action = event.getAction();
            event.setAction(MotionEvent.ACTION_DOWN);
            super.onInterceptTouchEvent(event);
            event.setAction(action);
            isTransition = false;
        }

        int action = event.getAction();
        // Each new gesture starts with interception off, so the caller has to enable it again for
        // every gesture.
        if (action == MotionEvent.ACTION_DOWN) isInterceptable = false;
        // Move events reach ViewPager only when interceptable; other events always reach it so its
        // down/up bookkeeping stays current.
        boolean isIntercept = action != MotionEvent.ACTION_MOVE || isInterceptable;
        if (isIntercept) isIntercept = super.onInterceptTouchEvent(event);

        // ViewPager's answer counts only while interceptable, so a down event alone never steals
        // the gesture.
        isIntercept = isInterceptable && isIntercept;

        return isIntercept;
    }

    public void isInterceptable(boolean isInterceptable) {
        // Only a false-to-true change arms the synthetic down; repeated true calls do not.
        if (!this.isInterceptable && isInterceptable) isTransition = true;
        this.isInterceptable = isInterceptable;
    }

    private class PageChangeListener extends SimpleOnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int state) {
            mScrollState = state;
        }
    }
}
