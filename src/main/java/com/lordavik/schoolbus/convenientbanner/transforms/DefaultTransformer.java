/*
 * Plain sliding: isPagingEnabled is true, so onPreTransform leaves translation at 0 and alpha at
 * 1, and onTransform adds nothing.
 */
package com.lordavik.schoolbus.convenientbanner.transforms;

import android.view.View;

/**
 * 默认翻页：页面跟随ViewPager平移，不做额外变换
 */
public class DefaultTransformer extends ABaseTransformer {

    @Override
    protected void onTransform(View view, float position) {
    }

    @Override
    protected boolean isPagingEnabled() {
        return true;
    }
}
