/*
 * A dialog in the shared Dialog style with the loading layout. Taps outside it do not close it;
 * Back still can, because its cancelability is left unchanged.
 */
package com.obrazo.station.view;

import android.app.Dialog;
import android.content.Context;

import com.obrazo.station.R;

/** 加载中对话框 */
public class LoadingDialog extends Dialog {

	public LoadingDialog(Context context) {
		super(context, R.style.Dialog);
		setContentView(R.layout.common_dialog_loading_layout);
		setCanceledOnTouchOutside(false);
	}
}
