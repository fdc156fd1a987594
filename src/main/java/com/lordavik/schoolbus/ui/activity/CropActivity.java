/*
 * Crop screen: show passes an image path and a target width and height as extras. initView loads
 * the bitmap and adds a full-size CropView into crop_layout. CropView keeps a centered frame with
 * the target aspect ratio and a Matrix that maps the bitmap onto the screen. Dragging and pinching
 * change the matrix, and keepInFrame pushes the image back so it always covers the frame. The crop
 * button renders the framed part at exactly width × height into a cache jpg and returns its path
 * under KEY_CROP_PATH with RESULT_OK; cancel returns RESULT_CANCELED.
 */
package com.lordavik.schoolbus.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import butterknife.OnClick;

import com.lordavik.schoolbus.R;
import com.lordavik.schoolbus.androidlib.base.BaseActivity;
import com.lordavik.schoolbus.androidlib.util.ToastHelper;
import com.lordavik.schoolbus.util.ImageUtils;

import java.io.File;

/**
 * 裁剪图片:拖动、缩放图片使要保留的部分落在裁剪框内,裁剪为指定大小的jpg,返回文件路径
 */
public class CropActivity extends BaseActivity {

    public static final String KEY_CROP_PATH = "crop_path";
    private static final String KEY_PATH = "path";
    private static final String KEY_WIDTH = "width";
    private static final String KEY_HEIGHT = "height";

    private CropView mCropView;
    private int mWidth;
    private int mHeight;

    /**
     * The caller gets the result in onActivityResult with requestCode. Width and height must both
     * be positive, or initView finishes at once.
     */
    public static void show(Activity activity, String path, int width, int height, int requestCode) {
        Intent intent = new Intent(activity, CropActivity.class);
        intent.putExtra(KEY_PATH, path);
        intent.putExtra(KEY_WIDTH, width);
        intent.putExtra(KEY_HEIGHT, height);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_crop;
    }

    @Override
    protected String getShareInfo() {
        return "";
    }

    @Override
    public void initView() {
        Intent intent = getIntent();
        String path = intent.getStringExtra(KEY_PATH);
        mWidth = intent.getIntExtra(KEY_WIDTH, 0);
        mHeight = intent.getIntExtra(KEY_HEIGHT, 0);
        Bitmap bitmap = path == null ? null : ImageUtils.getBitmapByPath(path, 2048);
        // Failing to load the image or receiving a non-positive size closes the screen. mCropView
        // then stays null, which onClick checks.
        if (bitmap == null || mWidth <= 0 || mHeight <= 0) {
            ToastHelper.toast(R.string.crop_load_fail);
            finish();
            return;
        }
        // The aspect ratio uses float division; for example, 300 × 400 gives 0.75.
        mCropView = new CropView(this, bitmap, (float) mWidth / mHeight);
        FrameLayout layout = (FrameLayout) findViewById(R.id.crop_layout);
        layout.addView(mCropView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void initData() {
    }

    @OnClick({R.id.tv_crop, R.id.tv_cancel})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_crop:
                if (mCropView == null) {
                    return;
                }
                // The output size is always the requested mWidth × mHeight, whatever the frame's
                // size on screen.
                Bitmap bitmap = mCropView.crop(mWidth, mHeight);
                File file = new File(getCacheDir(), "crop_" + System.currentTimeMillis() + ".jpg");
                if (ImageUtils.saveBitmap(bitmap, file)) {
                    Intent data = new Intent();
                    data.putExtra(KEY_CROP_PATH, file.getAbsolutePath());
                    setResult(RESULT_OK, data);
                    finish();
                } else {
                    ToastHelper.toast(R.string.crop_save_fail);
                }
                // The output bitmap is recycled whether or not the save succeeded; only the saved
                // file is kept.
                bitmap.recycle();
                break;
            case R.id.tv_cancel:
                setResult(RESULT_CANCELED);
                finish();
                break;
        }
    }

    /**
     * 裁剪视图:图片始终铺满裁剪框
     */
    private static class CropView extends View {
        /**
         * The zoom upper bound is five times the scale that just covers the frame.
         */
        private static final float MAX_SCALE = 5f;

        private final Bitmap mBitmap;
        private final float mAspect;
        private final Matrix mMatrix = new Matrix();
        private final RectF mFrame = new RectF();
        private final Paint mBitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
        private final Paint mShadowPaint = new Paint();
        private final Paint mFramePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final ScaleGestureDetector mScaleDetector;
        /**
         * Replaced in initFrame once the view has a size.
         */
        private float mMinScale = 1f;
        private float mLastX;
        private float mLastY;

        CropView(Context context, Bitmap bitmap, float aspect) {
            super(context);
            mBitmap = bitmap;
            mAspect = aspect;
            mShadowPaint.setColor(0x99000000);
            mFramePaint.setColor(Color.WHITE);
            mFramePaint.setStyle(Paint.Style.STROKE);
            mFramePaint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
            mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                @Override
                public boolean onScale(ScaleGestureDetector detector) {
                    // The factor is clamped so the resulting scale stays between mMinScale and 5 ×
                    // mMinScale. Example: mMinScale 0.5, scale 2.4, factor 1.1 would give 2.64, so
                    // the factor becomes 2.5 / 2.4 ≈ 1.042. keepInFrame then fixes any gap that
                    // scaling around the focus point opened.
                    float scale = getScale();
                    float factor = detector.getScaleFactor();
                    if (scale * factor < mMinScale) {
                        factor = mMinScale / scale;
                    } else if (scale * factor > mMinScale * MAX_SCALE) {
                        factor = mMinScale * MAX_SCALE / scale;
                    }
                    mMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                    keepInFrame();
                    invalidate();
                    return true;
                }
            });
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
            // Leaves a margin of 16 dp on each side of the frame.
            initFrame(w, h, 16 * getResources().getDisplayMetrics().density);
        }

        //裁剪框居中,按比例放到最大;图片缩放到刚好铺满裁剪框并居中
        private void initFrame(int w, int h, float margin) {
            // The frame first takes the full width minus margins; if it is then too tall, it takes
            // the full height instead. Example: w 1080, h 1920, margin 48, aspect 0.75 gives 984 ×
            // 1312, which fits, so left is 48 and top is 304.
            float frameW = w - 2 * margin;
            float frameH = frameW / mAspect;
            if (frameH > h - 2 * margin) {
                frameH = h - 2 * margin;
                frameW = frameH * mAspect;
            }
            float left = (w - frameW) / 2;
            float top = (h - frameH) / 2;
            mFrame.set(left, top, left + frameW, top + frameH);
            // Taking the larger ratio makes both dimensions cover the frame. Example: a 2000 ×
            // 1000 bitmap with a 984 × 1312 frame gives max(0.492, 1.312) = 1.312, so the image is
            // 2624 × 1312 and overhangs only horizontally.
            mMinScale = Math.max(frameW / mBitmap.getWidth(), frameH / mBitmap.getHeight());
            mMatrix.setScale(mMinScale, mMinScale);
            mMatrix.postTranslate(mFrame.centerX() - mBitmap.getWidth() * mMinScale / 2,
                    mFrame.centerY() - mBitmap.getHeight() * mMinScale / 2);
        }

        private float getScale() {
            float[] values = new float[9];
            mMatrix.getValues(values);
            // Reading only MSCALE_X is enough because this matrix only ever gets a uniform scale
            // and translations, never rotation.
            return values[Matrix.MSCALE_X];
        }

        /**
         * Maps the bitmap bounds to the screen and shifts them so no frame edge is left uncovered.
         * The scale is never below mMinScale, so the image is at least as large as the frame and
         * one correction per axis suffices. Example: a mapped left of 60 with a frame left of 48
         * gives dx -12.
         */
        private void keepInFrame() {
            RectF rect = new RectF(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
            mMatrix.mapRect(rect);
            float dx = 0;
            float dy = 0;
            if (rect.left > mFrame.left) {
                dx = mFrame.left - rect.left;
            } else if (rect.right < mFrame.right) {
                dx = mFrame.right - rect.right;
            }
            if (rect.top > mFrame.top) {
                dy = mFrame.top - rect.top;
            } else if (rect.bottom < mFrame.bottom) {
                dy = mFrame.bottom - rect.bottom;
            }
            mMatrix.postTranslate(dx, dy);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // The detector sees every event first, so isInProgress below reflects the current
            // gesture.
            mScaleDetector.onTouchEvent(event);
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    mLastX = event.getX();
                    mLastY = event.getY();
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                    // When one of two fingers lifts, tracking continues from the remaining finger
                    // so the next drag does not jump.
                    int index = event.getActionIndex() == 0 ? 1 : 0;
                    mLastX = event.getX(index);
                    mLastY = event.getY(index);
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Panning only happens with a single pointer outside a pinch. The last
                    // position is updated on every move so a drag after a pinch starts from the
                    // current point.
                    if (!mScaleDetector.isInProgress() && event.getPointerCount() == 1) {
                        mMatrix.postTranslate(event.getX() - mLastX, event.getY() - mLastY);
                        keepInFrame();
                        invalidate();
                    }
                    mLastX = event.getX();
                    mLastY = event.getY();
                    break;
            }
            // Consuming every event keeps the move and pointer events coming to this view.
            return true;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawBitmap(mBitmap, mMatrix, mBitmapPaint);
            int w = getWidth();
            int h = getHeight();
            // Four rectangles shade everything outside the frame; the frame's border is drawn on
            // top.
            canvas.drawRect(0, 0, w, mFrame.top, mShadowPaint);
            canvas.drawRect(0, mFrame.bottom, w, h, mShadowPaint);
            canvas.drawRect(0, mFrame.top, mFrame.left, mFrame.bottom, mShadowPaint);
            canvas.drawRect(mFrame.right, mFrame.top, w, mFrame.bottom, mShadowPaint);
            canvas.drawRect(mFrame, mFramePaint);
        }

        //裁剪框内的图片输出为width×height
        Bitmap crop(int width, int height) {
            // If crop runs before layout, the frame and matrix are set up for a view the size of
            // the bitmap, with no margin.
            if (mFrame.isEmpty()) {
                initFrame(mBitmap.getWidth(), mBitmap.getHeight(), 0);
            }
            Bitmap out = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(out);
            // Output pixels the image does not cover stay white.
            canvas.drawColor(Color.WHITE);
            Matrix matrix = new Matrix(mMatrix);
            // Makes the frame's top-left corner the origin, then scales the frame to the output.
            // Example: 984 × 1312 to 300 × 400 scales both axes by about 0.305.
            matrix.postTranslate(-mFrame.left, -mFrame.top);
            matrix.postScale(width / mFrame.width(), height / mFrame.height());
            canvas.drawBitmap(mBitmap, matrix, mBitmapPaint);
            return out;
        }
    }
}
