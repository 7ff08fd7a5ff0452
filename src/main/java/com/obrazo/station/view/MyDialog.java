/*
 * A prompt dialog with a title, a message and two buttons, built through a Builder. The setters
 * record the title, message, colours, cancelability and each button's text and listener; create
 * inflates the layout and applies them. A part with no value is hidden rather than shown empty: no
 * title hides the title bar, a button with no text is hidden, and the divider goes when either
 * button is missing.
 */
package com.obrazo.station.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.obrazo.station.R;

/** 自定义提示框：标题、内容、左右两个按钮 */
public class MyDialog extends Dialog {

	public MyDialog(Context context, int theme) {
		super(context, theme);
	}

	public static class Builder {
		private Context context;
		private String title, message, leftText, rightText;
		// 0 表示使用布局里的颜色
		private int messageColor, leftColor, rightColor;
		/**
		 * The dialog is cancelable by default; setCancelable(false) stops Back from closing it.
		 */
		private boolean cancelable = true;
		private DialogInterface.OnClickListener leftListener, rightListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		public Builder setMessageColor(int color) {
			this.messageColor = color;
			return this;
		}

		public Builder setCancelable(boolean cancelable) {
			this.cancelable = cancelable;
			return this;
		}

		public Builder setLeftButton(String text, DialogInterface.OnClickListener listener) {
			this.leftText = text;
			this.leftListener = listener;
			return this;
		}

		public Builder setRightButton(String text, DialogInterface.OnClickListener listener) {
			this.rightText = text;
			this.rightListener = listener;
			return this;
		}

		public Builder setLeftButtonColor(int color) {
			this.leftColor = color;
			return this;
		}

		public Builder setRightButtonColor(int color) {
			this.rightColor = color;
			return this;
		}

		public MyDialog create() {
			final MyDialog dialog = new MyDialog(context, R.style.Dialog);
			// The layout is inflated with no parent, and setContentView then gives it the dialog
			// window as its parent.
			View layout = LayoutInflater.from(context).inflate(R.layout.dialog, null);
			dialog.setContentView(layout);
			dialog.setCancelable(cancelable);
			// 没有标题时隐藏标题栏
			if (title == null) {
				layout.findViewById(R.id.dialog_titleLayout).setVisibility(View.GONE);
			} else {
				((TextView) layout.findViewById(R.id.dialog_title)).setText(title);
			}
			TextView msg = (TextView) layout.findViewById(R.id.dialog_message);
			msg.setText(message);
			if (messageColor != 0) {
				msg.setTextColor(messageColor);
			}
			// The left button reports BUTTON_NEGATIVE to its listener and the right button reports
			// BUTTON_POSITIVE.
			setButton(dialog, (TextView) layout.findViewById(R.id.dialog_btnLeft), leftText, leftColor,
					leftListener, DialogInterface.BUTTON_NEGATIVE);
			setButton(dialog, (TextView) layout.findViewById(R.id.dialog_btnRiht), rightText, rightColor,
					rightListener, DialogInterface.BUTTON_POSITIVE);
			// 只有一个按钮时去掉中间的分隔线
			if (leftText == null || rightText == null) {
				layout.findViewById(R.id.dialog_view).setVisibility(View.GONE);
			}
			return dialog;
		}

		// 按钮点击把对话框交给监听；没设置文字的按钮隐藏
		private void setButton(final MyDialog dialog, TextView btn, String text, int color,
				final DialogInterface.OnClickListener listener, final int which) {
			if (text == null) {
				btn.setVisibility(View.GONE);
				return;
			}
			btn.setText(text);
			if (color != 0) {
				btn.setTextColor(color);
			}
			// Clicking a button does not dismiss the dialog by itself. A listener that wants the
			// dialog closed must dismiss the dialog it is given, and a button set with a null
			// listener does nothing when tapped.
			btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onClick(dialog, which);
					}
				}
			});
		}
	}
}
