/*
 * Shows one image with pinch zoom and one-finger drag, applied through an image matrix, and tells
 * an OnReachBorderListener when an outer pager may take over the gesture. Scale gestures go to
 * zoom() and scrolls go to pan(). Each of these changes mMatrix, calls fixBounds() so the image
 * stays centred or edge to edge, and then applies the matrix. resetMatrix() runs on a new drawable
 * or a new size and sets mBaseScale, the fit-to-view scale. Zoom is measured against mBaseScale
 * and kept between 1 and MAX_SCALE.
 */
package com.lordavik.schoolbus.widget;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 图片预览：双指缩放、单指拖动，单击仍触发点击事件。
 * 未放大或已拖到左右边界时通过OnReachBorderListener告知外层PreviewerViewPager可以翻页。
 */
public class ImagePreviewView extends ImageView {

    private static final float MAX_SCALE = 4f;
    /**
     * Slack in pixels used when testing whether an image edge has reached the view edge, so that
     * float rounding still counts as reached.
     */
    private static final float EDGE_TOLERANCE = 1f;

    private final Matrix mMatrix = new Matrix();
    /**
     * Scratch array for reading matrix values, reused so that each scale lookup allocates nothing.
     */
    private final float[] mValues = new float[9];
    private final RectF mRect = new RectF();
    /**
     * Scale at which the whole drawable fits the content area; getCurrentScale() divides by it, so
     * a value of 1 means fitted.
     */
    private float mBaseScale = 1f;

    private ScaleGestureDetector mScaleDetector;
    private GestureDetector mGestureDetector;
    private OnReachBorderListener mOnReachBorderListener;

    public ImagePreviewView(Context context) {
        this(context, null);
    }

    public ImagePreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoom(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true on down lets the detector receive the rest of the gesture, so it
                // can recognise taps and scrolls.
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return performClick();
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Scrolls during a pinch, or with more than one finger down, are ignored so that a
                // pinch is not also applied as a drag.
                if (mScaleDetector.isInProgress() || e2.getPointerCount() > 1) {
                    return false;
                }
                pan(distanceX, distanceY);
                return true;
            }
        });
    }

    public void setOnReachBorderListener(OnReachBorderListener listener) {
        mOnReachBorderListener = listener;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        resetMatrix();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        resetMatrix();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // 未放大时整张图都在视图内，手指一按下就允许外层翻页
            reportBorder(!isZoomed());
        }
        mScaleDetector.onTouchEvent(event);
        mGestureDetector.onTouchEvent(event);
        // A second finger starts a pinch, so the outer pager is told not to page.
        if (event.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN) {
            reportBorder(false);
        }
        // Every event is consumed here; whether the outer pager pages depends only on the border
        // state reported above.
        return true;
    }

    /**
     * 按视图大小居中完整显示图片，并清除缩放
     */
    private void resetMatrix() {
        // 父类构造时可能已经设置了图片，此时字段还未初始化
        if (mMatrix == null) {
            return;
        }
        Drawable drawable = getDrawable();
        int viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        mMatrix.reset();
        if (drawable != null && viewWidth > 0 && viewHeight > 0
                && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
            int dw = drawable.getIntrinsicWidth();
            int dh = drawable.getIntrinsicHeight();
            // The fit scale is the smaller of the two ratios. A 1000 by 500 image in a 500 by 500
            // area gives min(0.5, 1.0) = 0.5, is shown at 500 by 250, and is shifted down by 125
            // to centre it.
            mBaseScale = Math.min((float) viewWidth / dw, (float) viewHeight / dh);
            mMatrix.postScale(mBaseScale, mBaseScale);
            mMatrix.postTranslate((viewWidth - dw * mBaseScale) / 2f, (viewHeight - dh * mBaseScale) / 2f);
        } else {
            mBaseScale = 1f;
        }
        setImageMatrix(mMatrix);
        // After a reset the image is not zoomed, so paging is allowed.
        reportBorder(true);
    }

    private float getCurrentScale() {
        mMatrix.getValues(mValues);
        // Only the X scale is read; every scale applied in this class is uniform, so it stands for
        // both axes.
        return mValues[Matrix.MSCALE_X] / mBaseScale;
    }

    private boolean isZoomed() {
        // The 1% margin keeps float drift from counting as zoom.
        return getCurrentScale() > 1.01f;
    }

    /**
     * Maps the drawable's bounds through the current matrix into content coordinates. Returns
     * false when there is no drawable or it has no intrinsic size.
     */
    private boolean getImageRect(RectF rect) {
        Drawable drawable = getDrawable();
        if (drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            return false;
        }
        rect.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        mMatrix.mapRect(rect);
        return true;
    }

    private void zoom(float factor, float focusX, float focusY) {
        if (!getImageRect(mRect)) {
            return;
        }
        float scale = getCurrentScale();
        // The result is clamped to the range 1 to MAX_SCALE. At scale 3.5, a factor of 2 asks for
        // 7, which is clamped to 4, so the factor actually applied is 4 / 3.5 ≈ 1.14.
        float target = Math.max(1f, Math.min(MAX_SCALE, scale * factor));
        factor = target / scale;
        // The focus point is shifted by the padding because the matrix works in content
        // coordinates.
        mMatrix.postScale(factor, factor, focusX - getPaddingLeft(), focusY - getPaddingTop());
        fixBounds();
        setImageMatrix(mMatrix);
        reportBorder(false);
    }

    private void pan(float distanceX, float distanceY) {
        // When the image is not zoomed, a drag moves nothing and only tells the outer pager that
        // it may page.
        if (!isZoomed()) {
            reportBorder(true);
            return;
        }
        mMatrix.postTranslate(-distanceX, -distanceY);
        fixBounds();
        setImageMatrix(mMatrix);
        // 手指左移时看右侧内容，右边已到头就交给外层翻页；反之亦然
        boolean reached = false;
        // The flag stays false when there is no horizontal movement or no image.
        if (getImageRect(mRect)) {
            int viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
            if (distanceX > 0) {
                reached = mRect.right <= viewWidth + EDGE_TOLERANCE;
            } else if (distanceX < 0) {
                reached = mRect.left >= -EDGE_TOLERANCE;
            }
        }
        reportBorder(reached);
    }

    /**
     * 图片比视图小的方向居中，比视图大的方向不留空白
     */
    private void fixBounds() {
        if (!getImageRect(mRect)) {
            return;
        }
        int viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        float dx = 0;
        float dy = 0;
        // For each axis, an image smaller than the view is centred. A larger image is moved back
        // only when one of its edges has left a gap inside the view.
        if (mRect.width() <= viewWidth) {
            dx = (viewWidth - mRect.width()) / 2f - mRect.left;
        } else if (mRect.left > 0) {
            dx = -mRect.left;
        } else if (mRect.right < viewWidth) {
            dx = viewWidth - mRect.right;
        }
        if (mRect.height() <= viewHeight) {
            dy = (viewHeight - mRect.height()) / 2f - mRect.top;
        } else if (mRect.top > 0) {
            dy = -mRect.top;
        } else if (mRect.bottom < viewHeight) {
            dy = viewHeight - mRect.bottom;
        }
        mMatrix.postTranslate(dx, dy);
    }

    private void reportBorder(boolean isReached) {
        if (mOnReachBorderListener != null) {
            mOnReachBorderListener.onReachBorder(isReached);
        }
    }

    public interface OnReachBorderListener {
        void onReachBorder(boolean isReached);
    }
}
