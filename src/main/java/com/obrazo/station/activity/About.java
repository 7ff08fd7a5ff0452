/*
 * Shows the installed version name and checks the server for a newer build. A tap on the update
 * row, when checkNetworkInfo passes, posts message 1 to mHandler, which sends the version request;
 * the reply returns to the same handler as SUCCESS, ERROR or TIMEOUT. setVersion compares version
 * codes and then either opens a download dialog that starts ProgressBar or toasts that the app is
 * current.
 */
package com.obrazo.station.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.obrazo.station.BaseActivity;
import com.obrazo.station.BaseConfig;
import com.obrazo.station.R;
import com.obrazo.station.utils.OkHttp;
import com.obrazo.station.utils.Utils;
import com.obrazo.station.view.MyDialog;

import org.json.JSONObject;

public class About extends BaseActivity implements View.OnClickListener
{
	private TextView aAbout_version, aAbout_versionInfo, aAbout_versionUpdate,
			aAbout_contact, aAbout_service;

	@SuppressLint("HandlerLeak")
	public Handler mHandler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
				// Builds the version request; the 1 passed to sendPost here is the tag that the
				// SUCCESS branch tests in msg.arg1.
				case 1:
					try
					{
						JSONObject jsonObj = new JSONObject();
						jsonObj.put("Id", 10420002);

						sendPost("获取示例Android端最新版本", mHandler,
								"/API/Version/GetLastVersionUpdateLog?",
								jsonObj, 1, -1);
					} catch (Exception e)
					{
					}
					break;
				case OkHttp.SUCCESS:
					loadingDialog.dismiss();
					try
					{
						// Only replies tagged 1 carry version data, and a reply with no Data
						// object is dropped without a message.
						if (msg.arg1 == 1)
						{
							JSONObject obj = new JSONObject(msg.obj.toString());

							if (obj.optJSONObject("Data") != null)
								setVersion(obj.optJSONObject("Data"));
						}
					} catch (Exception e)
					{
					}
					break;
				case OkHttp.ERROR:
					loadingDialog.dismiss();
					try
					{
						// Failure replies carry a JSON body whose Content text is toasted; if the
						// body does not parse, the exception is swallowed and nothing is shown.
						JSONObject obj = new JSONObject(msg.obj.toString());

						Toast(obj.optString("Content"));
					} catch (Exception e)
					{
					}
					break;
				case OkHttp.TIMEOUT:
					loadingDialog.dismiss();
					try
					{
						JSONObject obj = new JSONObject(msg.obj.toString());
						Toast(obj.optString("Content"));
					} catch (Exception e)
					{
					}
					break;
			}
		};
	};

	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_about);
		findId();

		try
		{
			// Prefixes the installed versionName with V; if the package lookup fails, the view
			// keeps its layout text.
			aAbout_version.setText("V"
					+ getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
		} catch (Exception e)
		{
		}
	}

	private void findId()
	{
		aAbout_version = (TextView) findViewById(R.id.aAbout_version);
		aAbout_versionInfo = (TextView) findViewById(R.id.aAbout_versionInfo);
		aAbout_versionUpdate = (TextView) findViewById(R.id.aAbout_versionUpdate);
		aAbout_contact = (TextView) findViewById(R.id.aAbout_contact);
		aAbout_service = (TextView) findViewById(R.id.aAbout_service);

		aAbout_versionInfo.setOnClickListener(this);
		aAbout_versionUpdate.setOnClickListener(this);
		aAbout_contact.setOnClickListener(this);
		aAbout_service.setOnClickListener(this);
	}

	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.aAbout_versionInfo:
				// isClick is cleared before noClick runs, so later taps fall through while it
				// stays false; on this row and on the contact and service rows, nothing else
				// happens.
				if (isClick)
				{
					isClick = false;
					noClick();
				}
				break;
			case R.id.aAbout_versionUpdate:
				if (isClick)
				{
					isClick = false;
					noClick();
					if (checkNetworkInfo())
						mHandler.sendEmptyMessage(1);
				}
				break;
			case R.id.aAbout_contact:
				if (isClick)
				{
					isClick = false;
					noClick();
				}
				break;
			case R.id.aAbout_service:
				if (isClick)
				{
					isClick = false;
					noClick();
				}
				break;
		}
	}

	protected void onResume()
	{
		super.onResume();

		// Clears the shared refresh flag when Utils.checkNull accepts its stored value.
		if (Utils.checkNull(Utils.getData("refresh")))
		{
			Utils.setData("refresh", "");
		}
	}

	/**
	 * Compares the server's VersionNum with the installed versionCode. For example, server 15
	 * against installed 7 gives a gap of 8 and takes the forced branch, and 10 against 7 gives 3
	 * and offers an ignore button. A gap of zero or less only toasts that the app is current.
	 */
	private void setVersion(JSONObject dataMap)
	{
		try
		{
			int myVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;// 获取软件版本号

			int verCode = dataMap.optInt("VersionNum");
			String loadText = dataMap.optString("VersionNote");
			String UpdateTime = dataMap.optString("UpdateTime");
			try
			{
				// Keeps the first ten characters of the update time; a shorter value throws, the
				// exception is swallowed, and the full string stays.
				UpdateTime = UpdateTime.substring(0, 10);
			} catch (Exception e)
			{
			}

			// DownloadUrl is appended to the BaseConfig.config prefix, so the server value is used
			// as a path relative to it.
			final String downPath = BaseConfig.config + dataMap.optString("DownloadUrl");

			// Gaps above 7 get a non-cancelable dialog with only the update button and pass type 2
			// to ProgressBar.
			if (verCode - myVersion > 7)
			{
				MyDialog.Builder builder = new MyDialog.Builder(About.this);
				builder.setTitle("检测到新版本");
				builder.setMessage("更新时间：" + UpdateTime + "\n更新内容：" + loadText);
				builder.setCancelable(false);
				builder.setLeftButtonColor(getResources().getColor(R.color.blue));
				builder.setLeftButton("更新", new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which)
					{
						dialog.dismiss();
						startActivity(new Intent(About.this, ProgressBar.class)
								.putExtra("path", downPath).putExtra("type", "2"));
					}
				});
				builder.create().show();
			} else if (verCode - myVersion > 0)
			{
				// Gaps of 1 to 7 add an ignore button that just closes the dialog, and pass type 1
				// instead.
				MyDialog.Builder builder = new MyDialog.Builder(About.this);
				builder.setTitle("检测到新版本");
				builder.setMessage("更新时间：" + UpdateTime + "\n更新内容：" + loadText);
				builder.setCancelable(false);
				builder.setLeftButtonColor(getResources().getColor(R.color.blue));
				builder.setLeftButton("更新", new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which)
					{
						dialog.dismiss();
						startActivity(new Intent(About.this, ProgressBar.class)
								.putExtra("path", downPath).putExtra("type", "1"));
					}
				});
				builder.setRightButton("忽略", new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which)
					{
						dialog.dismiss();
					}
				});
				builder.create().show();
			} else
			{
				Toast("已经是最新版本了！");
			}
		} catch (Exception e)
		{
		}
	}
}
