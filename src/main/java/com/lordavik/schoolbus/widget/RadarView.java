/*
 * Draws a radar face made of a filled circle, RING_COUNT rings and a crosshair. While searching,
 * it also draws a rotating sweep, and points fade with their angular distance behind the sweep.
 * setSearching() starts or cancels a single infinite ValueAnimator whose value from 0 to 360
 * becomes mSweepAngle and triggers a redraw. The animation stops on detach and resumes on attach
 * while searching is still on. Points are stored in polar form relative to the radius, so they
 * scale with the view.
 */
package com.lordavik.schoolbus.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.SweepGradient;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.lordavik.schoolbus.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 雷达搜索动画：扫描线绕圆心旋转，addPoint()添加的目标点在扫描线经过后逐渐变淡。
 */
public class RadarView extends View {

    /**
     * Duration of one full turn, in milliseconds.
     */
    private static final long SWEEP_DURATION = 2000;
    private static final int RING_COUNT = 4;

    // 每个点存为{相对半径0~1, 角度0~360}，绘制时再换算成像素
    private final List<float[]> mPoints = new ArrayList<>();
    private final Random mRandom = new Random();

    private final Paint mBackgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mSweepPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mPointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int mSweepColor;
    private final int mPointColor;
    private final float mPointRadius;

    private boolean mSearching;
    private ValueAnimator mAnimator;
    private float mSweepAngle;
    private SweepGradient mSweepShader;
    /**
     * Centre the current shader was built for; -1 forces a build on the first draw.
     */
    private float mShaderCx = -1f;
    private float mShaderCy = -1f;

    public RadarView(Context context) {
        this(context, null);
    }

    public RadarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mBackgroundPaint.setColor(ContextCompat.getColor(context, R.color.widget_radar_background));
        mLinePaint.setColor(ContextCompat.getColor(context, R.color.widget_radar_line));
        mLinePaint.setStyle(Paint.Style.STROKE);
        mLinePaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1,
                getResources().getDisplayMetrics()));
        mSweepColor = ContextCompat.getColor(context, R.color.widget_radar_sweep);
        mPointColor = ContextCompat.getColor(context, R.color.widget_radar_point);
        mPointRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5,
                getResources().getDisplayMetrics());
    }

    /**
     * 开始或停止扫描，重复调用同一状态不会叠加动画
     */
    public void setSearching(boolean searching) {
        if (mSearching == searching) {
            return;
        }
        mSearching = searching;
        if (searching) {
            startSweep();
        } else {
            stopSweep();
        }
        invalidate();
    }

    /**
     * 在随机位置添加一个目标点
     */
    public void addPoint() {
        // The relative radius falls in [0.2, 0.9), so points avoid both the centre and the rim;
        // the angle is in degrees.
        float radius = 0.2f + mRandom.nextFloat() * 0.7f;
        float angle = mRandom.nextFloat() * 360f;
        mPoints.add(new float[]{radius, angle});
        invalidate();
    }

    private void startSweep() {
        // The animator is created once and reused on every later start.
        if (mAnimator == null) {
            mAnimator = ValueAnimator.ofFloat(0f, 360f);
            mAnimator.setDuration(SWEEP_DURATION);
            mAnimator.setRepeatCount(ValueAnimator.INFINITE);
            mAnimator.setInterpolator(new LinearInterpolator());
            mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    mSweepAngle = (Float) animation.getAnimatedValue();
                    invalidate();
                }
            });
        }
        // The started check keeps an attach during a running sweep from restarting it at angle 0.
        if (!mAnimator.isStarted()) {
            mAnimator.start();
        }
    }

    private void stopSweep() {
        if (mAnimator != null) {
            // Cancelling leaves mSweepAngle at its last value; after a stop, onDraw no longer
            // draws the sweep, so the leftover value is harmless.
            mAnimator.cancel();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mSearching) {
            startSweep();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Only the animation stops here; mSearching is kept, so onAttachedToWindow() can start it
        // again.
        stopSweep();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        if (width <= 0 || height <= 0) {
            return;
        }
        float cx = getPaddingLeft() + width / 2f;
        float cy = getPaddingTop() + height / 2f;
        // The radius is reduced by the stroke width so the outer ring is not cut off at the view
        // edge.
        float radius = Math.min(width, height) / 2f - mLinePaint.getStrokeWidth();

        canvas.drawCircle(cx, cy, radius, mBackgroundPaint);
        for (int i = 1; i <= RING_COUNT; i++) {
            canvas.drawCircle(cx, cy, radius * i / RING_COUNT, mLinePaint);
        }
        canvas.drawLine(cx - radius, cy, cx + radius, cy, mLinePaint);
        canvas.drawLine(cx, cy - radius, cx, cy + radius, mLinePaint);

        if (mSearching) {
            // The gradient is rebuilt only when the centre moves, such as after a resize or a
            // padding change.
            if (mSweepShader == null || mShaderCx != cx || mShaderCy != cy) {
                mSweepShader = new SweepGradient(cx, cy,
                        new int[]{Color.TRANSPARENT, Color.TRANSPARENT, mSweepColor},
                        new float[]{0f, 0.75f, 1f});
                mShaderCx = cx;
                mShaderCy = cy;
            }
            mSweepPaint.setShader(mSweepShader);
            canvas.save();
            canvas.rotate(mSweepAngle, cx, cy);
            canvas.drawCircle(cx, cy, radius, mSweepPaint);
            canvas.restore();
        }

        for (float[] point : mPoints) {
            double rad = Math.toRadians(point[1]);
            float px = cx + (float) (Math.cos(rad) * point[0] * radius);
            float py = cy + (float) (Math.sin(rad) * point[0] * radius);
            // Without a sweep, every point is drawn fully opaque.
            int alpha = 255;
            if (mSearching) {
                // 扫描线刚经过时最亮，转一圈内逐渐变淡
                float behind = (mSweepAngle - point[1] + 360f) % 360f;
                // Alpha falls from 255 just after the sweep passes to 51 just before it returns.
                // With the sweep at 90 and a point at 30, behind is 60 and alpha is (int)(255 × (1
                // − 60/360 × 0.8)) = 221.
                alpha = (int) (255 * (1f - behind / 360f * 0.8f));
            }
            mPointPaint.setColor(mPointColor);
            mPointPaint.setAlpha(alpha);
            canvas.drawCircle(px, py, mPointRadius, mPointPaint);
        }
    }
}
