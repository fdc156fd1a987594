/*
 * Formats digit input into groups of four separated by single spaces while the user types. One
 * TextWatcher runs format() after every edit, then passes the result to the optional
 * TextChangedListener. The mFormatting flag stops the replacement made inside format() from
 * formatting again or reaching the listener a second time. format() keeps the caret after the same
 * number of non-space characters, and getTextWithoutSpace() removes the spaces again.
 */
package com.lordavik.schoolbus.widget;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Selection;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 银行卡号输入框：每4位之间自动插入空格，getTextWithoutSpace()取出去掉空格的卡号。
 */
public class CardInputEditText extends EditText {

    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";
    private static final int GROUP_SIZE = 4;

    private TextChangedListener mTextChangedListener;
    /**
     * True only while format() replaces the text, so the watcher ignores the change event that
     * this replacement fires.
     */
    private boolean mFormatting;

    public CardInputEditText(Context context) {
        this(context, null);
    }

    public CardInputEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 只通过输入类型限制为数字，不加InputFilter，setText("************1234")才能原样显示
        if (attrs == null || attrs.getAttributeValue(ANDROID_NS, "inputType") == null) {
            setInputType(InputType.TYPE_CLASS_NUMBER);
        }
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The internal replace returns here, so the listener is called once per user edit
                // and always sees text that is already formatted.
                if (mFormatting) {
                    return;
                }
                format(s);
                if (mTextChangedListener != null) {
                    mTextChangedListener.afterTextChanged(s);
                }
            }
        });
    }

    public void setTextChangedListener(TextChangedListener listener) {
        mTextChangedListener = listener;
    }

    /**
     * 去掉分组空格后的卡号
     */
    public String getTextWithoutSpace() {
        Editable text = getText();
        return text == null ? "" : text.toString().replace(" ", "");
    }

    private void format(Editable s) {
        String current = s.toString();
        String raw = current.replace(" ", "");
        // Capacity is the raw length plus one space per full group; for example, 10 digits need 10
        // + 2 = 12 characters.
        StringBuilder sb = new StringBuilder(raw.length() + raw.length() / GROUP_SIZE);
        for (int i = 0; i < raw.length(); i++) {
            // A space goes before each index that starts a new group, so "12345678" becomes "1234
            // 5678" and no trailing space follows a full last group.
            if (i > 0 && i % GROUP_SIZE == 0) {
                sb.append(' ');
            }
            sb.append(raw.charAt(i));
        }
        String formatted = sb.toString();
        // Text that is already formatted is left alone, so the caret is not moved and no extra
        // change event is fired.
        if (formatted.equals(current)) {
            return;
        }

        // 光标前的非空格字符数在格式化前后保持不变
        int selection = Selection.getSelectionEnd(s);
        // A negative end means there is no selection, and the caret is then treated as being at
        // the end of the text.
        if (selection < 0 || selection > current.length()) {
            selection = current.length();
        }
        int charsBefore = 0;
        for (int i = 0; i < selection; i++) {
            if (current.charAt(i) != ' ') {
                charsBefore++;
            }
        }
        // Walks the formatted text until as many non-space characters have been passed as stood
        // before the caret. For "12345" with the caret at 5, the walk over "1234 5" stops at index
        // 6, just after the "5".
        int newSelection = 0;
        int counted = 0;
        while (newSelection < formatted.length() && counted < charsBefore) {
            if (formatted.charAt(newSelection) != ' ') {
                counted++;
            }
            newSelection++;
        }

        mFormatting = true;
        // 数字键盘的监听器会作为过滤器挂在Editable上，替换时临时去掉，空格和*号才不会被过滤掉
        InputFilter[] filters = s.getFilters();
        s.setFilters(new InputFilter[0]);
        s.replace(0, s.length(), formatted);
        s.setFilters(filters);
        mFormatting = false;
        // The caret is placed after mFormatting is cleared, and it is clamped to the new length.
        Selection.setSelection(s, Math.min(newSelection, s.length()));
    }

    public interface TextChangedListener {
        void afterTextChanged(Editable s);
    }
}
