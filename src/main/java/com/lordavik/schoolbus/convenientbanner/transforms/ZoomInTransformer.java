/*
 * Scales a page about its centre by 1 plus position when position is negative and by |1 -
 * position| otherwise, so -0.25 and 0.25 both give 0.75. Outside -1 to 1 the page is hidden;
 * inside that range alpha is 2 minus scale.
 */
package com.lordavik.schoolbus.convenientbanner.transforms;

import android.view.View;

public class ZoomInTransformer extends ABaseTransformer {
    @Override
    protected void onTransform(View view, float position) {
        final float scale = position < 0 ? position + 1f : Math.abs(1f - position);
        view.setScaleX(scale);
        view.setScaleY(scale);
        view.setPivotX(view.getWidth() * 0.5f);
        view.setPivotY(view.getHeight() * 0.5f);
        view.setAlpha(position < -1f || position > 1f ? 0f : 1f - (scale - 1f));
    }
}
