/*
 * Turns a page about the Y axis by -90 degrees per unit of position, pivoting at the top of its
 * left edge when position is positive and its right edge otherwise, so 0.5 gives -45 degrees.
 */
package com.lordavik.schoolbus.convenientbanner.transforms;

import android.view.View;

public class CubeInTransformer extends ABaseTransformer{
    @Override
    protected void onTransform(View view, float position) {
        view.setPivotX(position > 0 ? 0 : view.getWidth());
        view.setPivotY(0);
        view.setRotationY(-90f * position);
    }

    @Override
    public boolean isPagingEnabled() {
        return true;
    }
}
