/*
 * Draws a vertical number wheel for the range min to max and tracks the selected index.
 * setCurrentItem clamps that index into range and tells the listener only when it changes.
 * Dragging builds up a pixel offset and turns each half row of travel into a one-step change;
 * releasing resets the offset so the selection snaps to its row.
 */
package com.obrazo.station.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/** 数字滚轮：显示 min..max，上下拖动选择 */
public class WheelView extends View {

	public interface OnWheelChangedListener {
		void onChanged(WheelView wheel);
	}

	private static final int VISIBLE_ITEMS = 5;
	private int min, max, current;// current 为下标，值 = min + current
	private float offset, lastY;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private OnWheelChangedListener listener;
	/**
	 * This field is package-visible so WheelMain can set it. It sets both the font size and the
	 * row spacing, since each row is twice the text size.
	 */
	int textSize;

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		textSize = (int) (18 * getResources().getDisplayMetrics().density);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	/** 数值范围 */
	public void setAdapter(int minValue, int maxValue) {
		min = minValue;
		max = maxValue;
		// Shrinking the range clamps the current index without telling the listener. Example:
		// index 30 with a new range of 1 to 28 becomes 27, which is day 28.
		if (current > max - min) {
			current = max - min;
		}
		invalidate();
	}

	public void setCurrentItem(int index) {
		index = Math.max(0, Math.min(index, max - min));
		if (index != current) {
			current = index;
			invalidate();
			if (listener != null) {
				listener.onChanged(this);
			}
		}
	}

	public int getCurrentItem() {
		return current;
	}

	public void setOnWheelChangedListener(OnWheelChangedListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(textSize * 2 * VISIBLE_ITEMS, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int h = textSize * 2;
		float cy = getHeight() / 2f;
		paint.setTextSize(textSize);
		// 选中行上下两条线
		paint.setColor(0xFF1E88E5);
		canvas.drawLine(0, cy - h / 2f, getWidth(), cy - h / 2f, paint);
		canvas.drawLine(0, cy + h / 2f, getWidth(), cy + h / 2f, paint);
		// Draws one extra item beyond the visible ones on each side, indexes -3 to 3 around
		// current, so rows sliding in during a drag are already drawn.
		for (int i = -VISIBLE_ITEMS / 2 - 1; i <= VISIBLE_ITEMS / 2 + 1; i++) {
			int index = current + i;
			if (index < 0 || index > max - min) {
				continue;
			}
			int value = min + index;
			paint.setColor(i == 0 ? 0xFF212121 : 0xFF9E9E9E);
			canvas.drawText((value < 10 ? "0" : "") + value, getWidth() / 2f,
					cy + i * h + offset - (paint.descent() + paint.ascent()) / 2, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int h = textSize * 2;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			offset += event.getY() - lastY;
			lastY = event.getY();
			// 拖过半行换一项
			while (offset > h / 2f && current > 0) {
				// With textSize 40 a row is 80 px. A 50 px drag down passes 40, steps to the
				// previous item and leaves an offset of -30, so the text keeps following the
				// finger.
				offset -= h;
				setCurrentItem(current - 1);
			}
			while (offset < -h / 2f && current < max - min) {
				offset += h;
				setCurrentItem(current + 1);
			}
			break;
		default:
			// UP, CANCEL and any other action drop the offset, so the drawing snaps to the chosen
			// row.
			offset = 0;
			break;
		}
		invalidate();
		return true;
	}
}
