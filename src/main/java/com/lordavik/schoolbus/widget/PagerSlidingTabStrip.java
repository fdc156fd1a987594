/*
 * Builds one TextView tab per ViewPager page inside a horizontal LinearLayout and keeps the tabs
 * in step with the pager through PageListener. setViewPager() attaches the listener and calls
 * notifyDataSetChanged(), which rebuilds the tabs from the adapter's count and page titles. While
 * the pager scrolls, mCurrentPosition and mCurrentPositionOffset drive both the strip's scroll
 * position and the indicator drawn in onDraw(). mSelectedPosition only decides the highlighted
 * text colour. A tab click sets the pager's current item, and the change comes back through the
 * listener.
 */
package com.lordavik.schoolbus.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lordavik.schoolbus.R;

/**
 * 与ViewPager联动的标签栏：标签来自适配器的页标题，当前页高亮并带下划线，点击标签切换页面。
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

    private final LinearLayout mTabsContainer;
    private final PageListener mPageListener = new PageListener();
    private ViewPager mPager;

    private int mTabCount;
    /**
     * Page at the left of the current scroll, and how far the pager has moved toward the next
     * page, from 0 to 1. Both are set by onPageScrolled and reset when the pager goes idle.
     */
    private int mCurrentPosition;
    private float mCurrentPositionOffset;
    /**
     * Page last selected; used only for text colour, and it can differ from mCurrentPosition in
     * the middle of a swipe.
     */
    private int mSelectedPosition;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int mTextColor;
    private final int mSelectedTextColor;
    private final int mIndicatorColor;
    private final int mUnderlineColor;
    private final int mIndicatorHeight;
    private final int mUnderlineHeight;
    private final int mTabPadding;
    /**
     * Distance in pixels kept before the scrolled-to tab, so part of the tab before it stays
     * visible.
     */
    private final int mScrollOffset;
    private final float mTextSize;

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Filling the viewport lets weighted tabs stretch across the strip when they all fit.
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
        // A ViewGroup skips onDraw by default; clearing this flag lets the underline and indicator
        // be drawn.
        setWillNotDraw(false);

        mTabsContainer = new LinearLayout(context);
        mTabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        mTabsContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(mTabsContainer);

        mTextColor = ContextCompat.getColor(context, R.color.widget_tab_text);
        mSelectedTextColor = ContextCompat.getColor(context, R.color.widget_tab_text_selected);
        mIndicatorColor = ContextCompat.getColor(context, R.color.widget_tab_indicator);
        mUnderlineColor = ContextCompat.getColor(context, R.color.widget_tab_underline);
        mIndicatorHeight = dp(2);
        mUnderlineHeight = dp(1);
        mTabPadding = dp(12);
        mScrollOffset = dp(52);
        // A plain number that addTab() applies as sp.
        mTextSize = 15;
    }

    /**
     * Converts dp to pixels, dropping any fraction.
     */
    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    public void setViewPager(ViewPager pager) {
        // An adapter is required because the tabs come from its count and its titles.
        if (pager.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }
        // The previous pager is detached so that its scrolling no longer moves this strip.
        if (mPager != null) {
            mPager.removeOnPageChangeListener(mPageListener);
        }
        mPager = pager;
        pager.addOnPageChangeListener(mPageListener);
        notifyDataSetChanged();
    }

    public void notifyDataSetChanged() {
        // Old tabs are removed first, so with no pager or no adapter the strip ends up empty with
        // a count of 0.
        mTabsContainer.removeAllViews();
        if (mPager == null || mPager.getAdapter() == null) {
            mTabCount = 0;
            return;
        }
        PagerAdapter adapter = mPager.getAdapter();
        mTabCount = adapter.getCount();
        for (int i = 0; i < mTabCount; i++) {
            CharSequence title = adapter.getPageTitle(i);
            // A null title becomes an empty tab, so tab index and page index stay equal.
            addTab(i, title == null ? "" : title);
        }
        mCurrentPosition = mPager.getCurrentItem();
        mCurrentPositionOffset = 0f;
        mSelectedPosition = mCurrentPosition;
        updateTabStyles();
        // Posted because tab positions are only known after layout; scrolling right away could use
        // left edges that are still 0.
        post(new Runnable() {
            @Override
            public void run() {
                scrollToChild(mCurrentPosition, 0);
            }
        });
        invalidate();
    }

    private void addTab(final int position, CharSequence title) {
        TextView tab = new TextView(getContext());
        tab.setText(title);
        tab.setGravity(Gravity.CENTER);
        tab.setSingleLine();
        tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, mTextSize);
        tab.setPadding(mTabPadding, 0, mTabPadding, 0);
        tab.setFocusable(true);
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPager != null) {
                    mPager.setCurrentItem(position);
                }
            }
        });
        // Weight 1 with a wrap-content width lets the tabs share any space left over when the
        // strip is wider than its content.
        mTabsContainer.addView(tab, position,
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.MATCH_PARENT, 1.0f));
    }

    private void updateTabStyles() {
        for (int i = 0; i < mTabCount; i++) {
            View v = mTabsContainer.getChildAt(i);
            if (v instanceof TextView) {
                TextView tab = (TextView) v;
                boolean selected = i == mSelectedPosition;
                tab.setSelected(selected);
                tab.setTextColor(selected ? mSelectedTextColor : mTextColor);
            }
        }
    }

    private void scrollToChild(int position, int offset) {
        if (mTabCount == 0 || position < 0 || position >= mTabsContainer.getChildCount()) {
            return;
        }
        // The target is the tab's left edge plus the pixel offset into it, minus mScrollOffset.
        // The first tab at offset 0 scrolls to 0, so it sits flush left; a tab whose left edge is
        // 300 scrolls to 300 - mScrollOffset.
        int newScrollX = mTabsContainer.getChildAt(position).getLeft() + offset;
        if (position > 0 || offset > 0) {
            newScrollX -= mScrollOffset;
        }
        scrollTo(newScrollX, 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isInEditMode() || mTabCount == 0) {
            return;
        }
        final int height = getHeight();

        mPaint.setColor(mUnderlineColor);
        // The underline spans the whole container, which can be wider than the visible part.
        canvas.drawRect(0, height - mUnderlineHeight, mTabsContainer.getWidth(), height, mPaint);

        View currentTab = mTabsContainer.getChildAt(mCurrentPosition);
        if (currentTab == null) {
            return;
        }
        float lineLeft = currentTab.getLeft();
        float lineRight = currentTab.getRight();
        // The indicator blends between the current tab and the next one. At offset 0.25, between
        // tabs with left edges 0 and 200, the left edge is 50. The last page has no next tab, so
        // no blending is done there.
        if (mCurrentPositionOffset > 0f && mCurrentPosition < mTabCount - 1) {
            View nextTab = mTabsContainer.getChildAt(mCurrentPosition + 1);
            lineLeft = mCurrentPositionOffset * nextTab.getLeft() + (1f - mCurrentPositionOffset) * lineLeft;
            lineRight = mCurrentPositionOffset * nextTab.getRight() + (1f - mCurrentPositionOffset) * lineRight;
        }
        mPaint.setColor(mIndicatorColor);
        canvas.drawRect(lineLeft, height - mIndicatorHeight, lineRight, height, mPaint);
    }

    private class PageListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Positions past the built tabs are ignored, since no tab view exists for them.
            if (position >= mTabsContainer.getChildCount()) {
                return;
            }
            mCurrentPosition = position;
            mCurrentPositionOffset = positionOffset;
            // The scroll offset is the page fraction times the current tab's width, so the strip
            // glides along with the page.
            scrollToChild(position, (int) (positionOffset * mTabsContainer.getChildAt(position).getWidth()));
            invalidate();
        }

        @Override
        public void onPageSelected(int position) {
            mSelectedPosition = position;
            updateTabStyles();
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // On idle, the indicator and the scroll snap to the current item, dropping any
            // fraction left from the last scroll callback.
            if (state == ViewPager.SCROLL_STATE_IDLE && mPager != null) {
                mCurrentPosition = mPager.getCurrentItem();
                mCurrentPositionOffset = 0f;
                scrollToChild(mCurrentPosition, 0);
                invalidate();
            }
        }
    }
}
