/*
 * Banner of swipeable pages with a row of indicator dots. The pager fills the layout, with dots
 * centered at the bottom. setPages installs a new adapter over the given list, and the dots are
 * rebuilt from that list whenever an indicator pair is set. An internal page listener updates the
 * highlighted dot and then forwards each event to an optional outside listener. Paging does not
 * wrap, so page position and data index are the same. After changing the list passed to setPages,
 * call notifyDataSetChanged to refresh both the pages and the dots.
 */
package com.lordavik.schoolbus.convenientbanner;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.lordavik.schoolbus.convenientbanner.transforms.ABaseTransformer;
import com.lordavik.schoolbus.convenientbanner.transforms.CubeInTransformer;
import com.lordavik.schoolbus.convenientbanner.transforms.CubeOutTransformer;
import com.lordavik.schoolbus.convenientbanner.transforms.DefaultTransformer;
import com.lordavik.schoolbus.convenientbanner.transforms.FlipVerticalTransformer;
import com.lordavik.schoolbus.convenientbanner.transforms.RotateDownTransformer;
import com.lordavik.schoolbus.convenientbanner.transforms.RotateUpTransformer;
import com.lordavik.schoolbus.convenientbanner.transforms.StackTransformer;
import com.lordavik.schoolbus.convenientbanner.transforms.ZoomInTransformer;

import java.util.ArrayList;
import java.util.List;

/**
 * 页面轮播控件：一个ViewPager加底部的页码指示点。不循环，页面位置就是数据下标。
 */
public class ConvenientBanner<T> extends RelativeLayout {

    /**
     * The same list object the adapter reads, so in-place changes show up after
     * notifyDataSetChanged.
     */
    private List<T> mDatas;
    /**
     * Null means no dots are drawn. The array is kept so that setPages and notifyDataSetChanged
     * can rebuild the dots.
     */
    private int[] page_indicatorId;
    /**
     * One dot per data item. A dot's index equals its page position.
     */
    private final ArrayList<ImageView> mPointViews = new ArrayList<>();
    private CBPageAdapter<T> pageAdapter;
    private final ViewPager viewPager;
    private final LinearLayout loPageTurningPoint;
    /**
     * Optional outside listener, read on every event, so it can be set or cleared at any time.
     */
    private ViewPager.OnPageChangeListener onPageChangeListener;

    public enum PageIndicatorAlign {
        ALIGN_PARENT_LEFT, ALIGN_PARENT_RIGHT, CENTER_HORIZONTAL
    }

    public enum Transformer {
        DefaultTransformer,
        CubeInTransformer,
        CubeOutTransformer,
        FlipVerticalTransformer,
        RotateDownTransformer,
        RotateUpTransformer,
        StackTransformer,
        ZoomInTransformer
    }

    public ConvenientBanner(Context context) {
        this(context, null);
    }

    public ConvenientBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        viewPager.setId(View.generateViewId());
        // The pager is added first and the dot row second. RelativeLayout draws later children on
        // top, so the dots overlay the pages.
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        loPageTurningPoint = new LinearLayout(context);
        loPageTurningPoint.setOrientation(LinearLayout.HORIZONTAL);
        // Default placement is bottom-centered, 10 dp above the edge. The align and margin setters
        // change these same layout params.
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(ALIGN_PARENT_BOTTOM);
        lp.addRule(CENTER_HORIZONTAL);
        lp.bottomMargin = dp(10);
        addView(loPageTurningPoint, lp);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (onPageChangeListener != null) {
                    onPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                // The dot highlight is updated before the outside listener is called.
                updatePointViews(position);
                if (onPageChangeListener != null) {
                    onPageChangeListener.onPageSelected(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (onPageChangeListener != null) {
                    onPageChangeListener.onPageScrollStateChanged(state);
                }
            }
        });
    }

    /**
     * Converts dp to pixels for the current density and truncates toward zero. At density 2.0,
     * dp(10) is 20 px; at density 1.5, dp(5) is 7.5, which becomes 7.
     */
    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    /**
     * Calls may come in either order. If the indicator was set first, the dots are rebuilt here to
     * match the new list size.
     */
    public ConvenientBanner setPages(CBViewHolderCreator holderCreator, List<T> datas) {
        this.mDatas = datas;
        pageAdapter = new CBPageAdapter<>(holderCreator, mDatas);
        viewPager.setAdapter(pageAdapter);
        if (page_indicatorId != null) {
            setPageIndicator(page_indicatorId);
        }
        return this;
    }

    /**
     * 指示点图片：[0]为未选中，[1]为选中
     */
    public ConvenientBanner setPageIndicator(int[] page_indicatorId) {
        this.page_indicatorId = page_indicatorId;
        // Clearing first keeps the dot count equal to the list size across repeated calls.
        loPageTurningPoint.removeAllViews();
        mPointViews.clear();
        // With no data yet, the ids are kept but no dots are made. setPages builds the dots later.
        if (mDatas == null) {
            return this;
        }
        int padding = dp(5);
        for (int i = 0; i < mDatas.size(); i++) {
            ImageView pointView = new ImageView(getContext());
            pointView.setPadding(padding, 0, padding, 0);
            mPointViews.add(pointView);
            loPageTurningPoint.addView(pointView);
        }
        // Highlights the dot for whatever page the pager currently shows.
        updatePointViews(viewPager.getCurrentItem());
        return this;
    }

    /**
     * The indicator array needs at least two entries. A selected index outside the dot range
     * leaves every dot unselected. For example, with three dots and selected 1, dots 0 and 2 get
     * image [0] and dot 1 gets image [1].
     */
    private void updatePointViews(int selected) {
        if (page_indicatorId == null) {
            return;
        }
        for (int i = 0; i < mPointViews.size(); i++) {
            mPointViews.get(i).setImageResource(i == selected ? page_indicatorId[1] : page_indicatorId[0]);
        }
    }

    public ConvenientBanner setPageIndicatorAlign(PageIndicatorAlign align) {
        LayoutParams lp = (LayoutParams) loPageTurningPoint.getLayoutParams();
        // Each rule is either set or removed (subject 0), so only the chosen alignment remains.
        // For example, ALIGN_PARENT_RIGHT clears the default CENTER_HORIZONTAL. The bottom rule
        // stays as it was.
        lp.addRule(ALIGN_PARENT_LEFT, align == PageIndicatorAlign.ALIGN_PARENT_LEFT ? TRUE : 0);
        lp.addRule(ALIGN_PARENT_RIGHT, align == PageIndicatorAlign.ALIGN_PARENT_RIGHT ? TRUE : 0);
        lp.addRule(CENTER_HORIZONTAL, align == PageIndicatorAlign.CENTER_HORIZONTAL ? TRUE : 0);
        loPageTurningPoint.setLayoutParams(lp);
        return this;
    }

    /**
     * 指示点距底部的距离，单位dp
     */
    public ConvenientBanner setPageIndicatorMargin(int margin) {
        LayoutParams lp = (LayoutParams) loPageTurningPoint.getLayoutParams();
        // The margin is given in dp, and a value of 10 matches the default.
        lp.bottomMargin = dp(margin);
        loPageTurningPoint.setLayoutParams(lp);
        return this;
    }

    public ConvenientBanner setPageTransformer(Transformer transformer) {
        ABaseTransformer pageTransformer;
        // transformer must not be null, because a switch on a null enum throws. DefaultTransformer
        // and any value without its own case fall to the default branch.
        switch (transformer) {
            case CubeInTransformer:
                pageTransformer = new CubeInTransformer();
                break;
            case CubeOutTransformer:
                pageTransformer = new CubeOutTransformer();
                break;
            case FlipVerticalTransformer:
                pageTransformer = new FlipVerticalTransformer();
                break;
            case RotateDownTransformer:
                pageTransformer = new RotateDownTransformer();
                break;
            case RotateUpTransformer:
                pageTransformer = new RotateUpTransformer();
                break;
            case StackTransformer:
                pageTransformer = new StackTransformer();
                break;
            case ZoomInTransformer:
                pageTransformer = new ZoomInTransformer();
                break;
            default:
                pageTransformer = new DefaultTransformer();
                break;
        }
        // true asks the pager to draw pages from last to first, the order these transforms expect.
        viewPager.setPageTransformer(true, pageTransformer);
        return this;
    }

    public ConvenientBanner setOnPageChangeListener(ViewPager.OnPageChangeListener onPageChangeListener) {
        this.onPageChangeListener = onPageChangeListener;
        return this;
    }

    public ConvenientBanner setPointViewVisible(boolean visible) {
        // GONE also removes the row from layout, unlike an invisible row, which would still take
        // up space.
        loPageTurningPoint.setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    /**
     * Before setPages there is no adapter, so only the dots can be rebuilt. Afterwards, all pages
     * are recreated and the dot count follows the list's current size.
     */
    public void notifyDataSetChanged() {
        if (pageAdapter != null) {
            pageAdapter.notifyDataSetChanged();
        }
        if (page_indicatorId != null) {
            setPageIndicator(page_indicatorId);
        }
    }
}
