/*
 * Shifts pages with positive position left by width times position: at width 1080, position 0.5
 * gives -540 px.
 */
package com.lordavik.schoolbus.convenientbanner.transforms;

import android.view.View;

public class StackTransformer extends ABaseTransformer{

    @Override
    protected void onTransform(View view, float position) {
        view.setTranslationX(position < 0 ? 0f : -view.getWidth() * position);
    }
}
