/*
 * Shows the splash layout fading in, then either runs a one-time paged guide or goes straight to
 * MainActivity. When the 800 ms fade ends, checkFirstInstall reads the first_install preference
 * (default true) through an Observable. On true it reveals the banner, fills it via initBanner and
 * clears the flag at once; otherwise redirectTo starts MainActivity and finishes. BannerPageHolder
 * builds the guide pages, and only the button on the last page calls redirectTo. mBannerImages is
 * shared by the banner setup, the page-change listener and the holder, which all use it to find
 * the last page.
 */
package com.lordavik.schoolbus.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.lordavik.schoolbus.R;
import com.lordavik.schoolbus.androidlib.ActivityManager;
import com.lordavik.schoolbus.convenientbanner.CBPageAdapter;
import com.lordavik.schoolbus.convenientbanner.CBViewHolderCreator;
import com.lordavik.schoolbus.convenientbanner.ConvenientBanner;
import com.lordavik.schoolbus.util.RxSchedulerUtils;
import com.lordavik.schoolbus.util.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import rx.functions.Action1;

public class AppStartActivity extends Activity {

    /**
     * Preference key; a missing entry counts as a first launch because the read defaults to true.
     */
    private static final String FIRST_INSTALL = "first_install";

    @BindView(R.id.banner)
    ConvenientBanner mBanner;

    /**
     * Drawable resource ids of the guide pages in display order; size minus one is the last page
     * index, used to hide the dots and show the button.
     */
    private ArrayList<Integer> mBannerImages = new ArrayList<>();

    private Unbinder mUnBinder;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // If a live MainActivity is already registered with ActivityManager, this launch finishes
        // itself instead of acting as a fresh start.
        Activity home = ActivityManager.getInstance().getActivity(MainActivity.class);
        if (null != home && !home.isFinishing()) {
            finish();
        }

        // The inflated root is kept so the fade can run on the whole screen; ButterKnife binding
        // needs the content view set first.
        View view = View.inflate(this, R.layout.activity_appstart, null);
        setContentView(view);
        mUnBinder = ButterKnife.bind(this);

        initView(view);

    }

    private void initView(View view) {
        //渐变展示启动屏
        AlphaAnimation aa = new AlphaAnimation(0.5f, 1.0f);
        aa.setDuration(800);
        view.startAnimation(aa);
        // Only onAnimationEnd does work, so the preference check waits for the full fade before
        // anything changes on screen.
        aa.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                //如果是第一次启动，则先进入功能引导页
                checkFirstInstall();
            }
        });
    }

    private void checkFirstInstall() {

        // The preference read is wrapped in a Callable so it runs inside the Observable chain,
        // composed with io_main() before the Action1 switches the screen.
        RxSchedulerUtils.makeObservable(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return SharedPreferencesUtils.get(FIRST_INSTALL, true, AppStartActivity.this);
            }
        }).compose(RxSchedulerUtils.<Boolean>io_main())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean firstInstall) {
                        if (firstInstall) {
                            mBanner.setVisibility(View.VISIBLE);
                            AppStartActivity.this.initBanner();
                            // The flag is cleared as soon as the guide appears, not when the user
                            // finishes it, so leaving mid-guide still skips it on the next launch.
                            SharedPreferencesUtils.set(FIRST_INSTALL, false, AppStartActivity.this);
                        } else {
                            redirectTo();
                        }
                    }
                });

    }

    /**
     * Adds the three guide pages and configures the banner; it is reached only from the
     * first-install branch.
     */
    private void initBanner() {
        mBannerImages.add(R.drawable.splash111);
        mBannerImages.add(R.drawable.splash22);
        mBannerImages.add(R.drawable.splash1);

        mBanner.setPointViewVisible(true);
        mBanner.setPages(new CBViewHolderCreator() {
            @Override
            public Object createHolder() {
                return new BannerPageHolder();
            }
        }, mBannerImages)
                .setPageIndicator(new int[]{R.drawable.banner_indicator1, R.drawable.banner_indicator2})
                .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL)
                .setPageIndicatorMargin(55)
                .setPageTransformer(ConvenientBanner.Transformer.DefaultTransformer)
                .setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset,
                                               int positionOffsetPixels) {

                    }

                    @Override
                    public void onPageSelected(int position) {
                        // Dots show on every page but the last: with three images, positions 0 and
                        // 1 show them, and position 2 hides them because 2 < 3 - 1 is false.
                        mBanner.setPointViewVisible(position < mBannerImages.size() - 1);
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {

                    }
                });

        mBanner.notifyDataSetChanged();
    }


    /**
     * createView runs first and caches the image and button views that UpdateUI then fills for
     * each position.
     */
    public class BannerPageHolder implements CBPageAdapter.Holder<Integer> {
        private ImageView imageView;
        private Button btnGo;

        @Override
        public View createView(Context context) {
            View view = LayoutInflater.from(context).inflate(R.layout.view_banner_item, null);
            imageView = (ImageView) view.findViewById(R.id.img);
            btnGo = (Button) view.findViewById(R.id.btn);
            return view;
        }

        @Override
        public void UpdateUI(Context context, final int position, Integer data) {
            imageView.setImageDrawable(ContextCompat.getDrawable(context, data));
            // The button shows only on the last page, e.g. position 2 of three images; the
            // listener is set on every update, but a hidden button cannot be pressed.
            btnGo.setVisibility(position == mBannerImages.size() - 1 ? View.VISIBLE
                    : View.GONE);
            btnGo.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    redirectTo();
                }
            });
        }
    }

    /**
     * Finishing after starting MainActivity means Back does not return to the splash.
     */
    private void redirectTo() {
        Intent intent = new Intent(AppStartActivity.this, MainActivity.class);
        startActivity(intent);
        finish();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unbinding clears mBanner when the activity is gone.
        if (mUnBinder != null)
            mUnBinder.unbind();
    }
}
