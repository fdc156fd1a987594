// Stand-in for the picktime wheel's com.yxkhealth.physiotherapy.picktime.view.WheelView: a vertical wheel of
// rows where the row in the middle band is the current item. Dragging or flinging scrolls it (stopping at the
// ends unless cyclic), a tap on a row selects that row, and each change of the current item is reported to
// the changing listeners.
package com.yxkhealth.physiotherapy.picktime.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;
import android.widget.TextView;

import com.yxkhealth.physiotherapy.picktime.genview.WheelGeneralAdapter;

import java.util.ArrayList;
import java.util.List;

public class WheelView extends View {
    private static final int VISIBLE_ITEMS = 5;
    private static final int HALF = VISIBLE_ITEMS / 2 + 1;

    private WheelGeneralAdapter adapter;
    private boolean cyclic;
    private int currentItem;
    private boolean colorsSet;
    private int normalColor;
    private int selectedColor;
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();

    private final View[] rows = new View[2 * HALF + 1];
    private int itemHeight;
    /** Pixels the rows are shifted down from their rest position; kept within half a row. */
    private int scrollingOffset;
    private int lastScrollY;
    private final Scroller scroller;
    private final GestureDetector gestureDetector;
    private final Paint linePaint = new Paint();

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        linePaint.setColor(0xFFDDDDDD);
        linePaint.setStrokeWidth(Math.max(1f, getResources().getDisplayMetrics().density));
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                scroller.forceFinished(true);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                doScroll(Math.round(-distanceY));
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                lastScrollY = 0;
                scroller.fling(0, 0, 0, Math.round(velocityY), 0, 0, -1000000, 1000000);
                postInvalidateOnAnimation();
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                int rowsFromCentre = Math.round((e.getY() - scrollingOffset - getHeight() / 2f) / itemHeight());
                if (rowsFromCentre != 0)
                    setCurrentItem(currentItem + rowsFromCentre);
                performClick();
                return true;
            }
        });
    }

    public void setViewAdapter(WheelGeneralAdapter adapter) {
        this.adapter = adapter;
        itemHeight = 0;
        scrollingOffset = 0;
        for (int i = 0; i < rows.length; i++)
            rows[i] = null;
        requestLayout();
        invalidate();
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    public void setSelectTextColor(int normalColor, int selectedColor) {
        this.normalColor = normalColor;
        this.selectedColor = selectedColor;
        colorsSet = true;
        invalidate();
    }

    /** Makes index the current item; out of range it wraps when cyclic and is ignored otherwise. */
    public void setCurrentItem(int index) {
        int count = count();
        if (count == 0)
            return;
        if (index < 0 || index >= count) {
            if (!cyclic)
                return;
            index = mod(index, count);
        }
        scroller.forceFinished(true);
        scrollingOffset = 0;
        changeCurrent(index);
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    private int count() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    private static int mod(int value, int count) {
        int m = value % count;
        return m < 0 ? m + count : m;
    }

    private void changeCurrent(int index) {
        if (index == currentItem)
            return;
        int old = currentItem;
        currentItem = index;
        for (OnWheelChangedListener listener : new ArrayList<>(changingListeners))
            listener.onChanged(this, old, index);
    }

    private int itemHeight() {
        if (itemHeight > 0)
            return itemHeight;
        int min = Math.round(36 * getResources().getDisplayMetrics().density);
        if (count() > 0) {
            rows[HALF] = adapter.getItem(Math.min(currentItem, count() - 1), rows[HALF]);
            rows[HALF].measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            itemHeight = Math.max(min, rows[HALF].getMeasuredHeight());
            return itemHeight;
        }
        return min;
    }

    private void doScroll(int delta) {
        int count = count();
        if (count == 0)
            return;
        int h = itemHeight();
        scrollingOffset += delta;
        int steps = Math.round((float) scrollingOffset / h);
        int target = currentItem - steps;
        if (cyclic) {
            target = mod(target, count);
        } else if (target < 0) {
            steps = currentItem;
            target = 0;
        } else if (target >= count) {
            steps = currentItem - (count - 1);
            target = count - 1;
        }
        scrollingOffset -= steps * h;
        if (!cyclic) {
            // At the ends the rows move no further than half a row past the last item.
            if (target == 0 && scrollingOffset > h / 2)
                scrollingOffset = h / 2;
            if (target == count - 1 && scrollingOffset < -h / 2)
                scrollingOffset = -h / 2;
        }
        changeCurrent(target);
        invalidate();
    }

    /** Settles the rows so that the current item sits exactly in the middle band. */
    private void justify() {
        if (scrollingOffset == 0)
            return;
        lastScrollY = 0;
        scroller.startScroll(0, 0, 0, -scrollingOffset, 200);
        postInvalidateOnAnimation();
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            int y = scroller.getCurrY();
            doScroll(y - lastScrollY);
            lastScrollY = y;
            boolean atEnd = !cyclic && (currentItem == 0 || currentItem == count() - 1)
                    && Math.abs(scrollingOffset) >= itemHeight() / 2;
            if (atEnd)
                scroller.forceFinished(true);
            if (scroller.isFinished())
                justify();
            else
                postInvalidateOnAnimation();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (count() == 0)
            return super.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && scroller.isFinished())
            justify();
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = 0;
        int count = count();
        for (int i = 0; i < count; i++) {
            rows[HALF] = adapter.getItem(i, rows[HALF]);
            rows[HALF].measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            width = Math.max(width, rows[HALF].getMeasuredWidth());
        }
        width += getPaddingLeft() + getPaddingRight();
        int height = itemHeight() * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(Math.max(width, getSuggestedMinimumWidth()), widthMeasureSpec),
                resolveSize(Math.max(height, getSuggestedMinimumHeight()), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = count();
        int h = itemHeight();
        int width = getWidth();
        int centreTop = (getHeight() - h) / 2;
        for (int i = -HALF; i <= HALF; i++) {
            int index = currentItem + i;
            if (cyclic && count > 0)
                index = mod(index, count);
            else if (index < 0 || index >= count)
                continue;
            View row = adapter.getItem(index, rows[i + HALF]);
            rows[i + HALF] = row;
            if (colorsSet && row instanceof TextView)
                ((TextView) row).setTextColor(i == 0 ? selectedColor : normalColor);
            row.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
            row.layout(0, 0, width, h);
            canvas.save();
            canvas.translate(0, centreTop + i * h + scrollingOffset);
            row.draw(canvas);
            canvas.restore();
        }
        canvas.drawLine(0, centreTop, width, centreTop, linePaint);
        canvas.drawLine(0, centreTop + h, width, centreTop + h, linePaint);
    }
}
