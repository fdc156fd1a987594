/*
 * Full-screen pager that previews one or more images from their paths, with a position counter
 * such as 2/5. Callers use show, which puts the path array and start index in the intent. initView
 * reads them back, and initData clamps the index, attaches ViewPagerAdapter and fills the counter.
 * Each page loads its image through ImageLoader with a progress bar and fallback view, and closes
 * the activity when tapped. It also passes the zoomable preview's border state to the pager, so
 * swiping between pages depends on whether the preview has reached its edge.
 */
package com.lordavik.schoolbus.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.lordavik.schoolbus.R;
import com.lordavik.schoolbus.androidlib.base.BaseActivity;
import com.lordavik.schoolbus.util.ImageLoader;
import com.lordavik.schoolbus.widget.ImagePreviewView;
import com.lordavik.schoolbus.widget.PreviewerViewPager;

/**
 * 图片列表查看器
 */
public class ImageGalleryActivity extends BaseActivity implements
        ViewPager.OnPageChangeListener {

    /**
     * Intent extra keys shared by show and initView.
     */
    public static final String KEY_IMAGE = "images";
    public static final String KEY_POSITION = "position";

    private PreviewerViewPager mImagePager;
    private TextView mIndexText;

    private int mCurPosition;
    private String[] mImageSources;


    /**
     * 展示图片
     *
     * @param context  The context.
     * @param source   图片路径
     */
    public static void show(Context context, String source) {
        // A null path starts nothing; otherwise the path is shown as a one-element array at index
        // 0.
        if (source == null) {
            return;
        }

        show(context, new String[]{source}, 0);
    }

    /**
     * 展示图片
     *
     * @param context  The context.
     * @param sources  图片路径
     * @param position 当前图片的位置
     */
    public static void show(Context context, String[] sources, int position) {
        // Null or empty arrays start nothing, so the gallery never opens with zero pages; the
        // position itself is not checked here.
        if (sources == null || sources.length == 0) {
            return;
        }

        Intent intent = new Intent(context, ImageGalleryActivity.class);
        intent.putExtra(KEY_IMAGE, sources);
        intent.putExtra(KEY_POSITION, position);

        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_image_gallery;
    }

    @Override
    protected String getShareInfo() {
        return "";
    }

    @Override
    public void initView() {
        // Forces the window to fill the screen whatever size the theme gives it.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mImagePager = (PreviewerViewPager) findViewById(R.id.vp_image);
        mIndexText = (TextView) findViewById(R.id.tv_index);

        mImagePager.addOnPageChangeListener(this);

        Intent intent = getIntent();

        // Without an intent the paths and index keep their defaults.
        if (intent != null) {
            mImageSources = intent.getStringArrayExtra(KEY_IMAGE);
            mCurPosition = intent.getIntExtra(KEY_POSITION, 0);
        }

        setTitle("");
    }

    @Override
    public void initData() {
        int size = mImageSources.length;

        // An out-of-range start index falls back to the first image, e.g. position 7 with 3 images
        // shows image 1.
        if (mCurPosition < 0 || mCurPosition >= size) {
            mCurPosition = 0;
        }

        // A single image needs no counter.
        if (size == 1) {
            mIndexText.setVisibility(View.GONE);
        }

        mImagePager.setAdapter(new ViewPagerAdapter());
        mImagePager.setCurrentItem(mCurPosition);

        // Called directly because the pager reports no selection when it is already on that page,
        // as with position 0, which would leave the counter empty.
        onPageSelected(mCurPosition);
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int position) {
        mCurPosition = position;
        // The counter is one-based: position 2 of 5 images reads 3/5.
        mIndexText.setText(String.format("%s/%s", (position + 1), mImageSources.length));
    }

    private class ViewPagerAdapter extends PagerAdapter implements ImagePreviewView.OnReachBorderListener {

        @Override
        public int getCount() {
            return mImageSources.length;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View pagerView = LayoutInflater.from(container.getContext()).inflate(
                    R.layout.item_list_gallery_page, container, false);
            ImagePreviewView imageView = (ImagePreviewView) pagerView.findViewById(R.id.iv_preview);
            imageView.setOnReachBorderListener(this);
            final ImageView defaultView = (ImageView) pagerView.findViewById(R.id.iv_default);
            final ProgressBar progressBar = (ProgressBar) pagerView.findViewById(R.id.progress);
            progressBar.setVisibility(View.VISIBLE);
            // Both callbacks hide the progress bar, and a failure also shows the default view;
            // returning false lets the loader continue its normal handling of the result.
            ImageLoader.loadImage(ImageGalleryActivity.this, mImageSources[position], imageView, new RequestListener() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target, boolean isFirstResource) {
                    defaultView.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                    return false;
                }

                @Override
                public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                    defaultView.setVisibility(View.GONE);
                    progressBar.setVisibility(View.GONE);
                    return false;
                }
            });
            // Every page shares one listener that finishes the activity on a tap.
            imageView.setOnClickListener(getListener());
            container.addView(pagerView);

            return pagerView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Pages the pager drops are removed from the container.
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // Identity check works because instantiateItem returns the page view itself as the
            // key.
            return arg0 == arg1;
        }

        private View.OnClickListener getListener() {
            // Created lazily on first use and then reused for every page.
            if (mFinishClickListener == null) {
                mFinishClickListener = new View.OnClickListener() {

                    public void onClick(View v) {
                        finish();
                    }
                };
            }
            return mFinishClickListener;
        }

        private View.OnClickListener mFinishClickListener;

        @Override
        public void onReachBorder(boolean isReached) {
            // Passes the preview's border state to the pager's isInterceptable.
            mImagePager.isInterceptable(isReached);
        }
    }
}
