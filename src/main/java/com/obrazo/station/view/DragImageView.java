/*
 * ImageView for full-screen viewing that can be dragged with one finger, pinch-zoomed between half
 * and double the bitmap width, and dismissed by a single tap. onTouchEvent routes touches to drag
 * or zoom by mode. setScale resizes the frame and sets isControl_H and isControl_V when the view
 * covers the screen on that axis, and only then does dragging move the view. Shrinking until
 * neither axis covers the screen flags a snap-back that MyAsyncTask runs after the second finger
 * lifts, growing the frame step by step toward the first layout bounds. setmActivity must be
 * called before touches arrive, since it supplies the screen size, the Activity used for UI
 * updates and the layout hidden on tap.
 */
package com.obrazo.station.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.util.FloatMath;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**可以独立图片浏览的控件-拖动效果（支持缩放+自动回弹）*/
@SuppressLint("ClickableViewAccessibility")
public class DragImageView extends ImageView {
	/**
	 * NONE between gestures, DRAG after the first finger lands, ZOOM once a second pointer is
	 * down.
	 */
	private enum MODE {
		NONE, DRAG, ZOOM
	}

	private Activity mActivity;

	private int screen_W, screen_H;
	private int bitmap_W, bitmap_H;
	/**
	 * Width limits for zooming, set in setImageBitmap as twice and half the bitmap width.
	 */
	private int MAX_W, MIN_W;

	private float downRawX = 0;
	private float downRawY = 0;
	/**
	 * 1 for a single-finger gesture, 2 once a second pointer has touched; only 1 allows the
	 * tap-to-close check.
	 */
	private int toouchNum = 1;

	// 初始化左上右下位置
	private int start_Top = -1;
	/**
	 * The start_ bounds hold -1 until the first onLayout, then keep that first frame as the limit
	 * for the snap-back animation.
	 */
	private int start_Right = -1;
	private int start_Bottom = -1;
	private int start_Left = -1;// 图片的原来位置，触屏拖动时的终点不能超过这个位置

	private int current_Left, current_Top, current_Right, current_Bottom;

	/**
	 * Finger spacing in pixels; beforeLenght is reset after each applied zoom step so scale ratios
	 * are incremental.
	 */
	private float beforeLenght, afterLenght;// 两触点距离
	private float scale_temp;// 缩放比例
	private MODE mode = MODE.NONE;

	public DragImageView(Context context) {
		super(context);
		scale_temp = 1;
	}

	public DragImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		scale_temp = 1;
	}

	private FrameLayout showLayout;

	/**
	 * Screen size comes from the default display in pixels.
	 */
	public void setmActivity(Activity mActivity, FrameLayout showLayout) {
		this.mActivity = mActivity;
		this.showLayout = showLayout;
		screen_W = mActivity.getWindowManager().getDefaultDisplay().getWidth();
		screen_H = mActivity.getWindowManager().getDefaultDisplay().getHeight();
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
		bitmap_W = bm.getWidth();
		bitmap_H = bm.getHeight();
		// Integer division, e.g. a 1001 px wide bitmap gives MIN_W 500.
		MAX_W = bitmap_W * 2;
		MIN_W = bitmap_W / 2;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Only the first layout is recorded; later layout() and setFrame calls from dragging and
		// zooming leave the start bounds unchanged.
		if (start_Top == -1) {
			start_Top = top;
			start_Left = left;
			start_Bottom = bottom;
			start_Right = right;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Masking strips the pointer index so ACTION_POINTER_DOWN and ACTION_POINTER_UP match for
		// any finger.
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		// 单点触屏
		case MotionEvent.ACTION_DOWN:
			downRawX = event.getRawX();
			downRawY = event.getRawY();
			toouchNum = 1;
			onTouchDown(event);
			break;
		// 多点触屏
		case MotionEvent.ACTION_POINTER_DOWN:
			toouchNum = 2;
			onPointerDown(event);
			break;
		case MotionEvent.ACTION_MOVE:
			onTouchMove(event);
			break;
		// 单指点击时关闭浏览
		case MotionEvent.ACTION_UP:
			if (toouchNum == 1) {
				// A single-finger release within 20 px of the down point on both axes counts as a
				// tap and hides showLayout.
				if ((downRawX >= event.getRawX() - 20) && (downRawX <= event.getRawX() + 20)
						&& (downRawY >= event.getRawY() - 20) && (downRawY <= event.getRawY() + 20)) {
					showLayout.setVisibility(View.GONE);
				}
			}
			onTouchMove(event);
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// Lifting one of two fingers ends zoom; dragging does not resume until a new
			// ACTION_DOWN.
			mode = MODE.NONE;
			if (isScaleAnim)
				doScaleAnim();
			break;
		}
		return true;
	}

	void onTouchDown(MotionEvent event) {
		mode = MODE.DRAG;
		// 记录起始坐标
		current_x = (int) event.getRawX();
		current_y = (int) event.getRawY();
		// 记录ImageView当前的位置
		start_x = (int) event.getX();
		// start_y is the finger's offset from the view's top, in the same raw screen coordinates
		// as current_y.
		start_y = current_y - getTop();
	}

	void onPointerDown(MotionEvent event) {
		// Zoom starts only with exactly two pointers; a third finger leaves the mode and baseline
		// unchanged.
		if (event.getPointerCount() == 2) {
			mode = MODE.ZOOM;
			beforeLenght = getDistance(event);// 获取两点的距离
		}
	}

	void onTouchMove(MotionEvent event) {
		if (mode == MODE.DRAG) {
			// The new left and right edges place the view so the touch point keeps its offset,
			// using the previous event's raw position.
			int dx = current_x - start_x, dr = current_x + getWidth() - start_x;
			int dy = current_y - start_y, db = current_y - start_y + getHeight();
			// 是否开启水平移动
			if (isControl_H) {
				// Edges are pinned so the view cannot pull away from the screen: left stays at or
				// below 0 and right at or above screen_W.
				if (dx >= 0) {
					dx = 0;
					dr = getWidth();
				}
				if (dr <= screen_W) {
					dx = screen_W - getWidth();
					dr = screen_W;
				}
			} else {
				dx = getLeft();
				dr = getRight();
			}
			// 是否开启垂直移动
			if (isControl_V) {
				if (dy >= 0) {
					dy = 0;
					db = getHeight();
				}
				if (db <= screen_H) {
					dy = screen_H - getHeight();
					db = screen_H;
				}
			} else {
				dy = getTop();
				db = getBottom();
			}
			// A view that covers the screen on neither axis does not move.
			if (isControl_H || isControl_V) {
				setPosition(dx, dy, dr, db);
			}
			// 下一个事件点
			current_x = (int) event.getRawX();
			current_y = (int) event.getRawY();

		} else if (mode == MODE.ZOOM) {
			afterLenght = getDistance(event);// 获取两点的距离
			float gapLenght = afterLenght - beforeLenght;// 变化的长度
			// Changes of 5 px or less are ignored to filter jitter.
			if (Math.abs(gapLenght) > 5.f) {
				// E.g. spacing going from 200 to 220 px gives scale 1.1.
				scale_temp = afterLenght / beforeLenght;// 求的缩放的比例
				setScale(scale_temp);
				beforeLenght = afterLenght;
			}
		}
	}

	/** 两点之间的距离 */
	@SuppressLint("FloatMath")
	float getDistance(MotionEvent event) {
		// Uses pointers 0 and 1 only.
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return FloatMath.sqrt(x * x + y * y);
	}

	/** 利用layout重新设置布局，完成图片的拖动 */
	private void setPosition(int left, int top, int right, int bottom) {
		// Calls layout() directly, so the new bounds last only until the parent lays out again.
		layout(left, top, right, bottom);
	}

	/** 设置图片的缩放参数 */
	void setScale(float scale) {
		// Each edge moves by a quarter of the size change, e.g. width 1000 at scale 1.2 gives disX
		// 50, so the view grows 100 px wide.
		int disX = (int) (getWidth() * Math.abs(1 - scale)) / 4;
		// 缩放比例的基数
		int disY = (int) (getHeight() * Math.abs(1 - scale)) / 4;
		// 缩放手势
		if (scale > 1 && getWidth() <= MAX_W) {
			current_Left = getLeft() - disX;
			current_Top = getTop() - disY;
			current_Right = getRight() + disX;
			current_Bottom = getBottom() + disY;
			setFrame(current_Left, current_Top, current_Right, current_Bottom);

			// The control flags turn on only when the enlarged frame covers the whole screen on
			// that axis.
			if (current_Top <= 0 && current_Bottom >= screen_H) {
				isControl_V = true;
			} else {
				isControl_V = false;
			}
			if (current_Left <= 0 && current_Right >= screen_W) {
				isControl_H = true;
			} else {
				isControl_H = false;
			}

		}
		else if (scale < 1 && getWidth() >= MIN_W) {
			// Shrink is allowed while the width is still at least MIN_W.
			current_Left = getLeft() + disX;
			current_Top = getTop() + disY;
			current_Right = getRight() - disX;
			current_Bottom = getBottom() - disY;

			// While the view covers the screen vertically, a top edge moving below 0 is pinned to
			// 0 and the shrink is taken from the bottom instead; once the bottom would fall inside
			// the screen, vertical control ends.
			if (isControl_V && (current_Top > 0)) {
				current_Top = 0;
				current_Bottom = getBottom() - disY * 2;
				if (current_Bottom < screen_H) {
					current_Bottom = screen_H;
					isControl_V = false;
				}
			}

			// Same pinning for the bottom edge, taking the shrink from the top.
			if (isControl_V && (current_Bottom < screen_H)) {
				current_Bottom = screen_H;
				current_Top = getTop() + disY * 2;
				if (current_Top > 0) {
					current_Top = 0;
					isControl_V = false;
				}
			}
			if (isControl_H && (current_Left >= 0)) {
				current_Left = 0;
				current_Right = getRight() - disX * 2;
				if (current_Right <= screen_W) {
					current_Right = screen_W;
					isControl_H = false;
				}
			}
			if (isControl_H && (current_Right <= screen_W)) {
				current_Right = screen_W;
				current_Left = getLeft() + disX * 2;
				if (current_Left >= 0) {
					current_Left = 0;
					isControl_H = false;
				}
			}

			// When neither axis covers the screen, the snap-back animation is flagged to run on
			// the next pointer-up.
			if (!isControl_H && !isControl_V) {
				setFrame(current_Left, current_Top, current_Right, current_Bottom);
				isScaleAnim = true;
			} else {
				setFrame(current_Left, current_Top, current_Right, current_Bottom);
			}

		}

	}

	/**
	 * Set by setScale when the view spans the full screen height or width; they gate dragging on
	 * that axis.
	 */
	private boolean isControl_V = false;// 控制垂直拖动的boolean
	private boolean isControl_H = false;// 控制水平拖动的boolean
	private boolean isScaleAnim = false;// 是否开启缩放回弹动画

	private int start_x, start_y, current_x, current_y = 0;

	// 开启动画类,实现动画的逐步执行
	private MyAsyncTask myAsyncTask;

	/**
	 * Grows the frame from its current bounds back toward the first layout bounds in small steps.
	 */
	class MyAsyncTask extends AsyncTask<Void, Integer, Void> {
		/**
		 * Horizontal growth per side per step, in pixels.
		 */
		private float STEP = 8.0f;
		private int screen_W;

		public void setLTRB(int current_Left, int current_Top, int current_Right,
				int current_Bottom) {
			this.left = current_Left;
			this.top = current_Top;
			this.right = current_Right;
			this.bottom = current_Bottom;
		}

		private float step_H;
		private float step_V;
		private int current_Width;
		private float scale_WH;

		private int left;
		private int top;
		private int right;
		private int bottom;

		public MyAsyncTask(int screen_W, int current_Width, int current_Height) {
			this.screen_W = screen_W;
			this.current_Width = current_Width;
			// Height-to-width ratio, so the vertical step keeps the aspect ratio.
			this.scale_WH = (float) current_Height / current_Width;
			this.step_H = STEP;
			this.step_V = scale_WH * STEP;
		}

		@Override
		protected Void doInBackground(Void... params) {
			// Width is counted by the step even when clamped, so the loop length is fixed. E.g.
			// width 600 and screen 1080 take 31 steps of 16 px, about 310 ms.
			while (current_Width <= screen_W) {
				left -= step_H;
				top -= step_V;
				right += step_H;
				bottom += step_V;
				current_Width += step_H * 2;

				// Each edge is clamped to the first layout bounds so growth never passes the
				// original frame.
				left = Math.max(left, start_Left);
				top = Math.max(top, start_Top);
				right = Math.min(right, start_Right);
				bottom = Math.min(bottom, start_Bottom);

				// Called directly on the worker thread rather than through publishProgress, which
				// is why the update below posts to the UI thread.
				onProgressUpdate(left, top, right, bottom);
				try {
					Thread.sleep(10);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(final Integer... values) {
			super.onProgressUpdate(values);
			// setFrame must run on the UI thread, so each frame is posted through the Activity
			// from setmActivity.
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					setFrame(values[0], values[1], values[2], values[3]);
				}
			});
		}

	}

	/** 缩放回弹开启 */
	public void doScaleAnim() {
		// Captures the current size and bounds as the animation's starting frame.
		myAsyncTask = new MyAsyncTask(screen_W, getWidth(), getHeight());
		myAsyncTask.setLTRB(getLeft(), getTop(), getRight(), getBottom());
		myAsyncTask.execute();
		// Reset right away so the next pointer-up does not start another animation unless setScale
		// flags it again.
		isScaleAnim = false;
	}
}
