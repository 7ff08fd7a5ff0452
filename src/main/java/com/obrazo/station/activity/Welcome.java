/*
 * Splash screen that clears the image caches and the cached ysImg folder, may check the server for
 * a newer app version, and after a three-second delay opens the guide, login or main screen. When
 * checkNetworkInfo returns true, onCreate posts message 1 to mHandler, which sends the version
 * request; the reply returns to the same handler as OkHttp.SUCCESS, ERROR or TIMEOUT, and each of
 * those cases ends in loadNext. Otherwise onCreate calls loadNext directly. The isStart flag is
 * shared by loadNext, setVersion and onResume: setting it true holds back the pending navigation
 * while an update dialog is open, and clearing it lets a later loadNext navigate.
 */
package com.obrazo.station.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.obrazo.station.BaseActivity;
import com.obrazo.station.BaseApplication;
import com.obrazo.station.BaseConfig;
import com.obrazo.station.R;
import com.obrazo.station.utils.OkHttp;
import com.obrazo.station.utils.Utils;
import com.obrazo.station.view.MyDialog;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

import org.json.JSONObject;

public class Welcome extends BaseActivity {

	/**
	 * Guards navigation so that only the first delayed runnable to see it false opens a screen;
	 * setVersion sets it true so the runnable already queued by loadNext does nothing.
	 */
	private boolean isStart = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_welcome);

		// Finishes a Main screen still held in Main.mainContext, so only the screen opened after
		// the splash remains.
		if (Main.mainContext != null) {
			Main.mainContext.finish();
		}
		// Clears the ImageLoader caches and deletes the ysImg folder under the app file path,
		// children first.
		deleteImg(new File(BaseApplication.filePath + "ysImg/."));
		if (checkNetworkInfo()) {
			mHandler.sendEmptyMessage(1);
		} else {
			loadNext();
		}
	}

	@SuppressLint("HandlerLeak")
	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				try {
					JSONObject jsonObj = new JSONObject();
					jsonObj.put("Id", 10420002);
					sendPost("获取好砼商混Android端最新版本", mHandler,
							"/API/Version/GetLastVersionUpdateLog?", jsonObj, 1,
							-1);
				} catch (Exception e) {
				}
				break;
			case 2:
				try {
					JSONObject jsonObj = new JSONObject();
					jsonObj.put("Token", Utils.getData("Token"));
					sendPost("查询字典", mHandler,
							"/API/Dictionary/GetAllDicItem?", jsonObj, 2, 0);
				} catch (Exception e) {
				}
				break;
			// Every result case dismisses the loading dialog and then calls loadNext, so the
			// splash always moves on, whatever the reply was.
			case OkHttp.SUCCESS:
				loadingDialog.dismiss();
				try {
					if (msg.arg1 == 1) {
						JSONObject obj = new JSONObject(msg.obj.toString());
						// setVersion runs only when the reply carries a Data object; otherwise
						// navigation proceeds normally.
						if (obj.optJSONObject("Data") != null) {
							setVersion(obj.optJSONObject("Data"));
						}
					} else if (msg.arg1 == 2) {
						JSONObject obj = new JSONObject(msg.obj.toString());
						TextView welcome_image = (TextView) findViewById(R.id.welcome_image);
						welcome_image.setText(obj.toString());
						Toast(obj.optString("Content"));
					}
				} catch (Exception e) {
				}
				// If setVersion opened a dialog, it has already set isStart, so the runnable
				// posted here does nothing.
				loadNext();
				break;
			case OkHttp.ERROR:
				loadingDialog.dismiss();
				try {
					JSONObject obj = new JSONObject(msg.obj.toString());
					Toast(obj.optString("Content"));
				} catch (Exception e) {
				}
				loadNext();
				break;
			case OkHttp.TIMEOUT:
				loadingDialog.dismiss();
				try {
					JSONObject obj = new JSONObject(msg.obj.toString());
					Toast(obj.optString("Content"));
				} catch (Exception e) {
				}
				loadNext();
				break;

			}
		}
	};

	/**
	 * Posts a runnable that fires 3000 ms later. When Utils.checkNull accepts the stored isGuiDe
	 * value, the stored Token decides between Main and Login; otherwise the guide screen opens.
	 * Calling it several times queues several runnables, but isStart lets only the first one act.
	 */
	private void loadNext() {
		// 设置闪屏页面3秒后进入
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if (!isStart) {
					isStart = true;
					if (Utils.checkNull(Utils.getData("isGuiDe"))) {
						if (Utils.checkNull(Utils.getData("Token"))) {
							openActivity(Main.class);
						} else {
							openActivity(Login.class);
						}
					} else {
						openActivity(GuiDe.class);
					}
					// Finishes the splash so it is not left under the opened screen.
					Welcome.this.finish();
				}
			}
		}, 3000);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returns false without calling super.onKeyDown, so the activity's default key handling is
		// skipped on this screen.
		return false;
	}

	@Override
	protected void onPause() {
		JPushInterface.onPause(this);
		super.onPause();
	}

	@Override
	protected void onResume() {
		JPushInterface.onResume(this);
		super.onResume();

		// Another screen can store a "refresh" value to make the splash restart: the value is
		// cleared so it fires once, isStart is reset, and the delayed navigation is queued again.
		if (Utils.checkNull(Utils.getData("refresh"))) {
			Utils.setData("refresh", "");
			isStart = false;
			loadNext();
		}
	}

	/**
	 * Compares the server's VersionNum with the installed versionCode. For example, installed 12
	 * and server 20 gives 8 > 7, which shows a dialog with only an update button (type "2").
	 * Server 15 gives 3, which also offers "忽略". A difference of 0 or less shows nothing and
	 * leaves isStart alone, so navigation continues. Any exception, such as a failing package
	 * lookup, is swallowed.
	 */
	private void setVersion(JSONObject dataMap) {
		try {
			PackageManager manager = this.getPackageManager();
			PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
			int myVersion = info.versionCode;
			int verCode = dataMap.optInt("VersionNum");
			String loadText = dataMap.optString("VersionNote");
			String UpdateTime = dataMap.optString("UpdateTime");
			try {
				// Keeps the first 10 characters of UpdateTime; a shorter value throws, and the
				// full text is kept.
				UpdateTime = UpdateTime.substring(0, 10);
			} catch (Exception e) {
			}
			// The download URL is BaseConfig.config followed by the relative DownloadUrl from the
			// reply.
			final String downPath = BaseConfig.config
					+ dataMap.optString("DownloadUrl");

			if (verCode - myVersion > 7) {
				isStart = true;
				MyDialog.Builder builder = new MyDialog.Builder(this);
				builder.setTitle("检测到新版本");
				builder.setMessage("更新时间：" + UpdateTime + "\n" + "更新内容："
						+ loadText);
				builder.setCancelable(false);
				builder.setLeftButtonColor(getResources().getColor(R.color.blue));
				builder.setLeftButton("更新",
						new android.content.DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								startActivity(new Intent(Welcome.this,
										ProgressBar.class).putExtra("path",
										downPath).putExtra("type", "2"));
							}
						});
				builder.create().show();
			} else if (verCode - myVersion > 0) {
				isStart = true;
				MyDialog.Builder builder = new MyDialog.Builder(this);
				builder.setTitle("检测到新版本");
				builder.setMessage("更新时间：" + UpdateTime + "\n" + "更新内容："
						+ loadText);
				builder.setCancelable(false);
				builder.setLeftButtonColor(getResources().getColor(R.color.blue));
				builder.setLeftButton("更新",
						new android.content.DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								startActivity(new Intent(Welcome.this,
										ProgressBar.class).putExtra("path",
										downPath).putExtra("type", "1"));
							}
						});
				builder.setRightButton("忽略",
						new android.content.DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								// "忽略" resets isStart and queues a fresh three-second navigation.
								isStart = false;
								loadNext();
							}
						});
				builder.create().show();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Each call, including each recursive call, clears both ImageLoader caches. A directory is
	 * deleted only after its children have been deleted one by one, because File.delete fails on a
	 * non-empty directory. Errors are swallowed.
	 */
	public void deleteImg(File file) {
		try {
			ImageLoader.getInstance().clearDiskCache();
			ImageLoader.getInstance().clearMemoryCache();
			if (file.exists()) {
				if (file.isFile()) {
					file.delete();
				} else if (file.isDirectory()) {
					File[] childFile = file.listFiles();
					if (childFile == null || childFile.length == 0) {
						file.delete();
					} else {
						for (File f : childFile) {
							deleteImg(f);
						}
						file.delete();
					}
				}
			}
		} catch (Exception e) {
		}
	}
}
