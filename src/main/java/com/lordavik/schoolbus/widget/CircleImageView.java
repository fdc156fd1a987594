/*
 * Draws any drawable through a circular clip that is centred in the padded content area, with the
 * shorter side as its diameter. For example, a 200 by 100 content area gets a circle of radius 50.
 * The path object is reused and rebuilt from the current size and padding on each draw.
 */
package com.lordavik.schoolbus.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形头像：任何Drawable（占位图、位图、过渡动画）都裁剪成圆形绘制。
 */
public class CircleImageView extends ImageView {

    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

    private final Path mClipPath = new Path();

    public CircleImageView(Context context) {
        this(context, null);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // 没有在布局里指定scaleType时，头像铺满圆形区域
        if (attrs == null || attrs.getAttributeValue(ANDROID_NS, "scaleType") == null) {
            setScaleType(ScaleType.CENTER_CROP);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float contentWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        float contentHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        // Nothing is drawn when there is no drawable or when the padding leaves no room, so only
        // the background shows.
        if (getDrawable() == null || contentWidth <= 0 || contentHeight <= 0) {
            return;
        }
        mClipPath.reset();
        mClipPath.addCircle(getPaddingLeft() + contentWidth / 2f, getPaddingTop() + contentHeight / 2f,
                Math.min(contentWidth, contentHeight) / 2f, Path.Direction.CW);
        // Saving and restoring around the parent's draw limits the clip to the image, so later
        // drawing on the same canvas is not clipped.
        int saveCount = canvas.save();
        canvas.clipPath(mClipPath);
        super.onDraw(canvas);
        canvas.restoreToCount(saveCount);
    }
}
