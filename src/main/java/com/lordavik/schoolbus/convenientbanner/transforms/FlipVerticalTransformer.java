/*
 * Flips a page about its centre on the X axis by -180 degrees per unit of position and hides it
 * once the turn passes 90 degrees either way, so 0.6 gives -108 degrees and alpha 0.
 */
package com.lordavik.schoolbus.convenientbanner.transforms;

import android.view.View;

public class FlipVerticalTransformer extends ABaseTransformer{
    @Override
    protected void onTransform(View view, float position) {
        float rotation = -180f * position;
        view.setAlpha(rotation > 90f || rotation < -90f ? 0f : 1f);
        view.setPivotX(view.getWidth() * 0.5f);
        view.setPivotY(view.getHeight() * 0.5f);
        view.setRotationX(rotation);
    }
}
