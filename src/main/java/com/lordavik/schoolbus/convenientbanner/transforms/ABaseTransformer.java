/*
 * Page transformer base: transformPage always runs onPreTransform, which resets rotation, scale,
 * pivot and vertical translation, and then runs the subclass's onTransform. isPagingEnabled
 * returns false by default. In that case translationX is set to -width × position, which cancels
 * the ViewPager's own scroll so the page stays in place. Pages at or beyond one full page away are
 * made transparent.
 */
package com.lordavik.schoolbus.convenientbanner.transforms;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * 翻页动画基类：每次变换前先复位页面属性，再交给子类的onTransform。
 * 不随手指滑动的子类（isPagingEnabled为false）由这里把页面固定在原位。
 */
public abstract class ABaseTransformer implements ViewPager.PageTransformer {

    protected abstract void onTransform(View view, float position);

    @Override
    public void transformPage(View page, float position) {
        onPreTransform(page, position);
        onTransform(page, position);
    }

    /**
     * 为true时页面随ViewPager正常滑动，为false时页面被平移回原位，由子类自行处理位移
     */
    protected boolean isPagingEnabled() {
        return false;
    }

    protected void onPreTransform(View page, float position) {
        final float width = page.getWidth();

        page.setRotationX(0);
        page.setRotationY(0);
        page.setRotation(0);
        page.setScaleX(1);
        page.setScaleY(1);
        page.setPivotX(0);
        page.setPivotY(0);
        page.setTranslationY(0);
        // Example: width 1080 and position 0.5 give translationX -540, which undoes the half-page
        // shift the pager applies.
        page.setTranslationX(isPagingEnabled() ? 0f : -width * position);
        // 被固定在原位的页面完全移出范围后隐藏；正常滑动的页面本来就在屏幕外，不用隐藏
        page.setAlpha(!isPagingEnabled() && (position <= -1f || position >= 1f) ? 0f : 1f);
    }
}
