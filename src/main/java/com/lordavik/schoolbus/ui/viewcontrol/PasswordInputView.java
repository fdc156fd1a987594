/*
 * Draws a six-cell password field on top of an EditText. The constructor limits input to six
 * numeric password characters, hides the cursor and background, and prepares the paints.
 * onSelectionChanged pins the selection to the end, so digits can only be appended or removed from
 * the right. onDraw never calls super, so the EditText's own text is not drawn; it paints a
 * rounded box split into six cells and one dot per entered character instead.
 */
package com.lordavik.schoolbus.ui.viewcontrol;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.EditText;

import com.lordavik.schoolbus.R;

/**
 * 6位数字支付密码输入框：画出6个格子，每输入一位显示一个圆点。
 */
public class PasswordInputView extends EditText {

    private static final int PASSWORD_LENGTH = 6;

    private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mBackgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mDotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private final float mCornerRadius;
    private final float mDotRadius;

    public PasswordInputView(Context context) {
        this(context, null);
    }

    public PasswordInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        // LengthFilter caps the text at six characters, so anything typed or inserted beyond that
        // is dropped.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(PASSWORD_LENGTH)});
        setCursorVisible(false);
        // Long click is disabled so the text-selection action menu cannot open.
        setLongClickable(false);
        setBackgroundColor(Color.TRANSPARENT);

        // Corner and dot radii are given in dp and converted with the screen density. For example,
        // density 2 gives 8 px corners and 12 px dots.
        float density = getResources().getDisplayMetrics().density;
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1,
                getResources().getDisplayMetrics()));
        mBorderPaint.setColor(ContextCompat.getColor(context, R.color.widget_pwd_border));
        mBackgroundPaint.setColor(ContextCompat.getColor(context, R.color.widget_pwd_background));
        mDotPaint.setColor(ContextCompat.getColor(context, R.color.widget_pwd_dot));
        mCornerRadius = 4 * density;
        mDotRadius = 6 * density;
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        // 光标始终停在末尾，只能逐位输入和删除
        int len = length();
        // A tap or selection anywhere else is moved back to the end. setSelection calls this
        // method again, but then both ends equal len, so the check stops the recursion.
        if (selStart != len || selEnd != len) {
            setSelection(len);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The rectangle is inset by half the stroke width so the 1dp border is drawn fully inside
        // the padded area instead of being clipped at the edge.
        float half = mBorderPaint.getStrokeWidth() / 2f;
        mRect.set(getPaddingLeft() + half, getPaddingTop() + half,
                getWidth() - getPaddingRight() - half, getHeight() - getPaddingBottom() - half);
        // Nothing is drawn before layout or when padding leaves no room.
        if (mRect.width() <= 0 || mRect.height() <= 0) {
            return;
        }
        canvas.drawRoundRect(mRect, mCornerRadius, mCornerRadius, mBackgroundPaint);
        canvas.drawRoundRect(mRect, mCornerRadius, mCornerRadius, mBorderPaint);

        // Five dividers split the box into six equal cells. A 300 px box gives 50 px cells, with
        // lines at 50, 100, 150, 200 and 250 px from its left edge.
        float cellWidth = mRect.width() / PASSWORD_LENGTH;
        for (int i = 1; i < PASSWORD_LENGTH; i++) {
            float x = mRect.left + cellWidth * i;
            canvas.drawLine(x, mRect.top, x, mRect.bottom, mBorderPaint);
        }

        int count = Math.min(length(), PASSWORD_LENGTH);
        // The dot radius is capped at a quarter of the smaller of cell width and box height. With
        // 50 px cells, 60 px height and density 3 (18 px), it becomes 12.5 px.
        float dotRadius = Math.min(mDotRadius, Math.min(cellWidth, mRect.height()) / 4f);
        float cy = mRect.centerY();
        for (int i = 0; i < count; i++) {
            // Each dot is centred horizontally in its cell and vertically in the box.
            canvas.drawCircle(mRect.left + cellWidth * i + cellWidth / 2f, cy, dotRadius, mDotPaint);
        }
    }
}
