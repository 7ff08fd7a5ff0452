/*
 * A ViewGroup that wraps its children into rows. Measuring runs the row placement without moving
 * anything, to find the content height. Layout then runs it again at the real width to position
 * each child. The measured height is kept in a field so that layout can report it.
 */
package com.obrazo.station.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.obrazo.station.BaseApplication;

/**
 * 流式布局：子控件从左到右排列，一行放不下就换行。
 * 有子控件时每次布局把内容高度加到 BaseApplication.flowHeight，页面取第一个值定高度。
 */
public class FlowLayout extends ViewGroup {
	private int contentHeight;

	public FlowLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		for (int i = 0; i < getChildCount(); i++) {
			// 高度不受自身限制，算出全部内容的高度
			measureChild(getChildAt(i), widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		}
		// The height comes from the same row logic that layout uses, so the measured height
		// matches what actually gets laid out.
		contentHeight = place(width, false);
		// resolveSize caps the content height by the parent's limit when the spec is AT_MOST or
		// EXACTLY.
		setMeasuredDimension(width, resolveSize(contentHeight, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		place(r - l, true);
		if (getChildCount() > 0) {
			BaseApplication.flowHeight.add(contentHeight);
		}
	}

	// 按行排列，layout 为 true 时摆放子控件；返回内容高度
	private int place(int width, boolean layout) {
		int x = getPaddingLeft(), y = getPaddingTop(), rowHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == View.GONE) {
				continue;
			}
			int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
			// A row wraps only when the child would cross the right padding and the row already
			// holds something, so a child wider than the row still sits alone on its own row.
			// Example: width 300, no padding, three children 120 wide: the third starts at x 240,
			// 360 is over 300, and it moves to a new row.
			if (x + w > width - getPaddingRight() && x > getPaddingLeft()) {
				x = getPaddingLeft();
				y += rowHeight;
				rowHeight = 0;
			}
			if (layout) {
				child.layout(x, y, x + w, y + h);
			}
			x += w;
			rowHeight = Math.max(rowHeight, h);
		}
		// The last row's height is added here because the loop adds a row's height only when the
		// next row begins.
		return y + rowHeight + getPaddingBottom();
	}
}
