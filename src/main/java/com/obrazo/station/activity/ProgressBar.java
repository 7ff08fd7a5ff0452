/*
 * Downloads an update package from the "path" extra on a worker thread into
 * BaseApplication.filePath plus "download", reporting the percentage through xHandler. When the
 * download completes, installApk starts the package installer and kills the process. The worker
 * and main threads share progress, mSavePath and cancelUpdate. The thread writes progress before
 * posting DOWNLOAD, and the loop checks cancelUpdate after each chunk. The close button offers a
 * background update and, when type is 1, a cancel choice as well.
 */
package com.obrazo.station.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrazo.station.BaseActivity;
import com.obrazo.station.BaseApplication;
import com.obrazo.station.R;
import com.obrazo.station.utils.Utils;
import com.obrazo.station.view.MyDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

@SuppressLint("NewApi")
public class ProgressBar extends BaseActivity {
	private ImageView aVersion_close;
	private TextView aVersion_text;
	private android.widget.ProgressBar aVersion_progress;
	private Dialog mDownloadDialog;
	private String mSavePath;// 下载保存路径
	/**
	 * Written by the download thread just before each DOWNLOAD message and read by xHandler.
	 */
	private int progress;// 记录进度条数量
	private static final int DOWNLOAD = 1;// 正在下载中
	private static final int DOWNLOAD_FINISH = 2; // 下载结束
	/**
	 * Read by the download loop after each chunk, so a cancel takes effect only after the current
	 * read returns.
	 */
	public boolean cancelUpdate = false;// 是否取消下载,取反--true
	private String appName = "搅拌站更新.apk";
	/**
	 * Value 1 adds the cancel choice; any other value offers only the background update.
	 */
	private int type = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_version);
		// Touching outside the window does not close the screen.
		setFinishOnTouchOutside(false);

		aVersion_progress = (android.widget.ProgressBar) findViewById(R.id.aVersion_progress);
		aVersion_text = (TextView) findViewById(R.id.aVersion_text);
		aVersion_close = (ImageView) findViewById(R.id.aVersion_close);
		// The launching intent must carry "type" as a decimal string, since parseInt rejects null
		// or non-numeric text.
		type = Integer.parseInt(getIntent().getStringExtra("type"));
		aVersion_close.setOnClickListener(new View.OnClickListener() {
			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View v) {
				aVersion_close.setVisibility(View.GONE);
				MyDialog.Builder builder = new MyDialog.Builder(ProgressBar.this);
				builder.setMessage("是否取消更新");
				builder.setCancelable(false);
				builder.setLeftButtonColor(getResources().getColor(R.color.blue));
				builder.setLeftButton("后台更新", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// isClick is set to false at once, so only the first tap acts.
						if (isClick) {
							isClick = false;
							noClick();
							dialog.dismiss();
							// "refresh" makes OrderThird reload on resume, and "isRefreshing"
							// marks a background download until the thread clears it.
							Utils.setData("refresh", "true");
							Utils.setData("isRefreshing", "true");
							finish();
						}
					}
				});
				// The cancel button exists only for type 1, so other types can only keep the
				// download running.
				if (type == 1) {
					builder.setRightButton("取消更新", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							if (isClick) {
								isClick = false;
								noClick();
								dialog.dismiss();
								// 设置为true就中断下载
								cancelUpdate = true;
								Utils.setData("refresh", "true");
								finish();
							}
						}
					});
				}

				builder.create().show();

			}
		});
		downloadApk();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}

	private class downloadApkThread extends Thread {
		private String path = "";

		public downloadApkThread(String downloadPath) {
			this.path = downloadPath;
		}

		@SuppressWarnings("resource")
		@Override
		public void run() {
			InputStream is = null;
			FileOutputStream fos = null;
			try {
				// 判断SD卡是否存在
				if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
					// 获得存储卡的路径
					String sdpath = BaseApplication.filePath;

					// Assigned on the worker thread and read later by installApk on the main
					// thread after DOWNLOAD_FINISH.
					mSavePath = sdpath + "download";
					URL url = new URL(path);
					// 创建连接
					HttpURLConnection conn = (HttpURLConnection) url.openConnection();
					conn.connect();
					// 获取文件大小
					int length = conn.getContentLength();
					// 创建输入流
					is = conn.getInputStream();
					File file = new File(mSavePath);
					// 判断文件目录是否存在
					if (!file.exists()) {
						// mkdir creates only the last directory level.
						file.mkdir();
					}
					File apkFile = new File(mSavePath, appName);
					fos = new FileOutputStream(apkFile);
					int count = 0;
					// 缓存
					byte buf[] = new byte[1024];
					// 写入到文件中
					do {
						// Each pass reads up to 1024 bytes; for example, for a 4096-byte file the
						// first read gives count 1024 and progress (1024/4096)*100 = 25.
						int numread = is.read(buf);
						count += Math.max(numread, 0); // 读完时 numread 为 -1
						// 计算进度条的当前位置
						progress = (int) (((float) count / length) * 100);
						// 更新进度条
						xHandler.sendEmptyMessage(DOWNLOAD);

						// 下载完成
						if (numread <= 0) {
							// 下载完成-安装
							xHandler.sendEmptyMessage(DOWNLOAD_FINISH);
							// The end of the stream posts DOWNLOAD_FINISH, which leads to
							// installApk.
							break;
						}
						// Only the bytes actually read in this pass are written.
						fos.write(buf, 0, numread);
					} while (!cancelUpdate);// 点击取消时就停止下载.
					// 正在下载后台更新去掉
					Utils.setData("isRefreshing", "");
				}
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				// The streams are closed even after a failure; failures are only printed, so no
				// finish message is sent and the screen stays open.
				try {
					if (fos != null)
						fos.close();
					if (is != null)
						is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			// 取消下载对话框显示
			if (mDownloadDialog != null)
				mDownloadDialog.dismiss();
		}
	};

	// 开始下载apk
	private void downloadApk() {
		// The "path" extra is the download URL.
		new downloadApkThread(getIntent().getStringExtra("path")).start();
	}

	@SuppressLint("HandlerLeak")
	private Handler xHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DOWNLOAD:
				aVersion_progress.setProgress(progress);
				aVersion_text.setText(progress + "%");
				break;
			case DOWNLOAD_FINISH:
				// 安装文件
				installApk();
				break;
			default:
				break;
			}
		};
	};

	// 安装APK内容
	private void installApk() {
		// 正在下载后台更新去掉
		Utils.setData("isRefreshing", "");
		// If the file is missing, the method returns without installing and the screen stays open.
		File apkfile = new File(mSavePath, appName);
		if (!apkfile.exists()) {
			return;
		}

		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// The saved file is opened with the package-archive MIME type so the system installer
		// handles it.
		i.setDataAndType(Uri.parse("file://" + apkfile.toString()), "application/vnd.android.package-archive");
		startActivity(i);

		// The app's process ends right after the installer intent is sent.
		android.os.Process.killProcess(android.os.Process.myPid());
		finish();
	}
}
