/*
 * GridView that, unless told to keep its scrollbar, measures itself tall enough to show every row,
 * so it can sit inside a scrolling parent without scrolling on its own.
 */
package com.lordavik.schoolbus.androidlib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

/**
 * 用于在ScrollView 里显示GridView
 *
 */
public class NoScrollBraGridView extends GridView {

	private boolean scrollBar = false;

	public NoScrollBraGridView(Context context) {
		super(context);
	}

	public NoScrollBraGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NoScrollBraGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setHaveScrollBar(boolean haveScrollBar) {
		this.scrollBar = haveScrollBar;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Without a scrollbar, the height spec becomes AT_MOST with Integer.MAX_VALUE >> 2, the
		// largest size that fits beside a MeasureSpec's mode bits, so the grid takes its full
		// content height.
		if (scrollBar == false) {
			// 重新计算高度
			int expandSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);
			super.onMeasure(widthMeasureSpec, expandSpec);
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}
}
