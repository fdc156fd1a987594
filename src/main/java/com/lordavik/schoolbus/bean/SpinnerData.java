/*
 * An item that stores a value separately from its display text.
 */
package com.lordavik.schoolbus.bean;

/**
 * 下拉框的一项: value 为值, text 为显示文字
 */
public class SpinnerData {
    private String value;
    private String text;

    public SpinnerData(String value, String text) {
        this.value = value;
        this.text = text;
    }

    public String getValue() {
        return value;
    }

    public String getText() {
        return text;
    }

    /**
     * Widgets that render items through toString show the text rather than the value.
     */
    @Override
    public String toString() {
        return text;
    }
}
