/*
 * Settings screen that shows the size of the image cache folder in MB and offers cache clearing
 * and logout. Clearing asks for confirmation through MyDialog and then sends message 1 to
 * mHandler. The handler deletes the cache on a worker thread, which replies with message 2 or 3 to
 * refresh the size label and dismiss loadingDialog. path is set once in initView and is shared by
 * the size readout, the handler and the worker. Logout finishes Main.mainContext and this screen
 * and opens Login.
 */
package com.obrazo.station.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obrazo.station.BaseActivity;
import com.obrazo.station.BaseApplication;
import com.obrazo.station.R;
import com.obrazo.station.utils.FileSizeUtil;
import com.obrazo.station.view.MyDialog;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

/**
 * 设置
 */
public class Set extends BaseActivity implements View.OnClickListener {
	private TextView aSet_feet, aSet_cache, aSet_outLogin;
	private RelativeLayout aSet_clear;
	/**
	 * Cache folder under BaseApplication.filePath. It is read later by the handler and by the
	 * background thread.
	 */
	private String path = "";
	private double dataSize = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_set);
		findId();
		initView();
	}

	private void findId() {
		aSet_feet = (TextView) findViewById(R.id.aSet_feet);
		aSet_clear = (RelativeLayout) findViewById(R.id.aSet_clear);
		aSet_cache = (TextView) findViewById(R.id.aSet_cache);
		aSet_outLogin = (TextView) findViewById(R.id.aSet_outlogin);

		aSet_feet.setOnClickListener(this);
		aSet_clear.setOnClickListener(this);
		aSet_outLogin.setOnClickListener(this);
	}

	private void initView() {
		path = BaseApplication.filePath + "imgData/.";
		// Size is computed here and again after each clear; the label appends "M" to the raw
		// double as getFileOrFilesSize returns it.
		dataSize = FileSizeUtil.getFileOrFilesSize(path, FileSizeUtil.SIZETYPE_MB);
		aSet_cache.setText(dataSize + "M");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.aSet_feet:
				if (isClick) {
					isClick = false;
					noClick();
				}
				break;
			case R.id.aSet_clear:
				if (isClick) {
					isClick = false;
					noClick();
					MyDialog.Builder builder = new MyDialog.Builder(Set.this);
					builder.setMessage("确定要清除缓存内容？");
					builder.setMessageColor(getResources().getColor(R.color.hei));
					// The confirm dialog is not cancelable, so only its buttons close it; the
					// right-hand "清除" button starts the clear.
					builder.setCancelable(false);
					builder.setLeftButtonColor(getResources().getColor(R.color.blue));
					builder.setLeftButton("取消", new android.content.DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (isClick) {
								isClick = false;
								noClick();
								dialog.dismiss();
							}
						}
					});
					builder.setRightButtonColor(getResources().getColor(R.color.blue));
					builder.setRightButton("清除", new android.content.DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (isClick) {
								isClick = false;
								noClick();
								dialog.dismiss();
								mHandler.sendEmptyMessage(1);
							}
						}
					});
					builder.create().show();
				}
				break;
			case R.id.aSet_outlogin:
				if (isClick) {
					isClick = false;
					noClick();
					MyDialog.Builder builder1 = new MyDialog.Builder(Set.this);
					builder1.setMessage("确定要退出登录？");
					builder1.setCancelable(false);
					// In the logout dialog the left button confirms and the right one cancels, the
					// reverse of the clear dialog; neither checks isClick.
					builder1.setLeftButton("确定", new android.content.DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							// Main.mainContext must be non-null here. It is finished before Login
							// opens so the main screen does not remain underneath.
							Main.mainContext.finish();
							openActivity(Login.class);
							finish();
						}
					});
					builder1.setRightButtonColor(getResources().getColor(R.color.blue));
					builder1.setRightButton("取消", new android.content.DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					builder1.create().show();
				}
				break;
		}

	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1:// 清除数据
					loadingDialog.show();
					// Deleting runs off the main thread. Once it is done, message 2 updates the UI,
					// or message 3 when there was no cache folder.
					new Thread(new Runnable() {
						@Override
						public void run() {
							File file = new File(path);
							// Existence is captured before deleting, so the reply (2 or 3)
							// reflects whether there was anything to clear.
							boolean exists = file.exists();
							deleteFile(file);
							mHandler.sendEmptyMessage(exists ? 2 : 3);
						}
					}).start();
					break;
				case 2:
					dataSize = FileSizeUtil.getFileOrFilesSize(path, FileSizeUtil.SIZETYPE_MB);
					aSet_cache.setText(dataSize + "M");
					loadingDialog.dismiss();
					Toast("清除缓存完成!");
					break;
				case 3:
					loadingDialog.dismiss();
					Toast("无缓存文件!");
					break;
			}
		};
	};

	/**
	 * Clears ImageLoader's disk and memory caches, then deletes the file or the directory tree
	 * depth first. Because each recursive call clears the ImageLoader caches again, they are
	 * cleared once per entry visited. A directory whose listFiles is null or empty is deleted at
	 * once, and any exception is swallowed.
	 */
	public void deleteFile(File file) {
		try {
			ImageLoader.getInstance().clearDiskCache();
			ImageLoader.getInstance().clearMemoryCache();// 清除内存中缓存的图片
			if (file.exists()) {
				if (file.isFile()) {
					file.delete();// 删除文件
				} else {
					if (file.isDirectory()) {// 如果是文件夹类型的
						File[] childFile = file.listFiles();
						if (childFile == null || childFile.length == 0) {
							file.delete();
							return;
						}
						for (File f : childFile) {
							deleteFile(f);
						}
						file.delete();// 递归的方式删除文件夹
					}
				}
			}
		} catch (Exception e) {
		}
	}
}
