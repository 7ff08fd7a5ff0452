/*
 * Static helpers shared across the app: string values stored in the application's
 * SharedPreferences, blank checks, and format validators for names, mobile and landline numbers,
 * passwords and vehicle plates. It also converts dp to pixels, formats money, takes date
 * differences and turns a content Uri into a file path. Two modal dialogs, for a failed network
 * and for expired login, each guard themselves with a static flag so at most one copy is shown at
 * a time. Both share isClick with noClick so repeated taps are ignored. getYSImg downsamples and
 * recompresses large photos into a ysImg folder under BaseApplication.filePath.
 */
package com.obrazo.station.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;

import com.obrazo.station.BaseApplication;
import com.obrazo.station.BaseConfig;
import com.obrazo.station.R;
import com.obrazo.station.activity.Login;
import com.obrazo.station.view.MyDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.nutz.lang.Strings;

@SuppressLint("SimpleDateFormat")
public class Utils {

	/**
	 * Size threshold in kilobytes for getYSImg. Files above it are compressed, and the JPEG
	 * quality loop aims for smallSize * 1024 bytes.
	 */
	private static final long smallSize = 80;

	public static void setData(String key, String value) {
		SharedPreferences sh = BaseApplication.getSharedPreferences();
		// commit() writes synchronously and blocks until the value is stored on disk.
		sh.edit().putString(key, value).commit();
	}

	public static String getData(String key) {
		SharedPreferences sh = BaseApplication.getSharedPreferences();
		// A missing key yields an empty string, never null.
		return sh.getString(key, "");
	}

	public static void clearData() {
		// Removes every key in the shared preferences file, not only those written through
		// setData.
		BaseApplication.getSharedPreferences().edit().clear().commit();
	}

	/**
	 * Returns true when the value has real content. It works on the string form, so null becomes
	 * "null"; the result is false for blank text, an empty list printed as "[]", or "null", with
	 * spaces ignored.
	 */
	public static boolean checkNull(Object ob) {
		String s = ob + "";
		if (!Strings.isBlank(s) && !s.replaceAll(" ", "").equals("[]")
				&& !s.replaceAll(" ", "").equals("null")) {
			return true;
		} else {
			return false;
		}
	}

	public static String getString(Object ob) {
		// Maps null and whitespace-only values to "", which lets the validators below accept any
		// Object without a null check.
		return isBlank(ob) ? "" : ob.toString();
	}

	public static boolean isBlank(Object ob) {
		return ob == null ? true : Strings.isBlank(ob.toString());
	}

	/**
	 * Shared by both dialogs: false means a button action was just handled and the next 600 ms of
	 * taps only dismiss.
	 */
	private static boolean isClick = true;

	/** 不能连续点击 */
	private static void noClick() {
		// isClick is shared by both dialogs and comes back 600 ms after a handled tap. Taps inside
		// that window close the dialog but skip its action.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if (!isClick) {
					isClick = true;
				}
			}
		}, BaseConfig.clickTime);
	}

	/** 网络连接失败 */
	public static boolean ISSTARTWIFI = false;

	@SuppressWarnings("deprecation")
	public static void isStartWifi(final Context activity) {
		// While one network dialog is open, further calls are ignored; either button resets the
		// flag.
		if (!ISSTARTWIFI) {
			ISSTARTWIFI = true;
			MyDialog.Builder builder = new MyDialog.Builder(activity);
			builder.setMessage("网络连接失败!请检查网络设置!");
			builder.setCancelable(false);
			builder.setLeftButton("忽略", new android.content.DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					ISSTARTWIFI = false;
					if (isClick) {
						isClick = false;
						noClick();
					}
				}
			});
			builder.setRightButton("去设置",
					new android.content.DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							ISSTARTWIFI = false;
							if (isClick) {
								isClick = false;
								noClick();
								// context must be an Activity here. The result arrives with
								// request code setWIFI.
								Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
								((Activity) activity).startActivityForResult(intent, BaseConfig.setWIFI);
							}
						}
					});
			builder.create().show();
		}
	}

	/** 验证姓名 */
	public static boolean isUserName(Object username) {
		String useName = Utils.getString(username);
		// Accepts 2 to 10 characters, all from the CJK Unified Ideographs range, and nothing else.
		Pattern p = Pattern.compile("^[\u4e00-\u9fa5]{2,10}$");
		Matcher m = p.matcher(useName);
		return m.matches();
	}

	/** 验证手机 */
	public static boolean isPhone(Object phone) {
		String phoneNumber = Utils.getString(phone);
		// An 11-digit number starting with 1, with the second and third digits limited to the
		// listed prefixes.
		Pattern p = Pattern.compile("^1(3[0-9]|4[57]|5[0-35-9]|7[36-8]|8[0-9]|70)\\d{8}$");
		Matcher m = p.matcher(phoneNumber);
		return m.matches();
	}

	/** 验证密码(6-30)+数字 */
	public static boolean isPassWord(Object password) {
		String passwords = Utils.getString(password);
		// 6 to 30 ASCII letters or digits; the lookahead rejects strings made only of digits.
		Pattern p = Pattern.compile("^(?![0-9]+$)[0-9A-Za-z]{6,30}$");
		Matcher m = p.matcher(passwords);
		return m.matches();
	}

	/**
	 * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
	 */
	public static int dip2px(float dpValue) {
		final float scale = BaseApplication.getContext().getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds to nearest, e.g. 10 dp at density 2.0 gives 20.5
		// and becomes 20.
		return (int) (dpValue * scale + 0.5f);
	}

	public static void clearFlowLayout() {
		if (BaseApplication.flowHeight == null) {
			// Creates the shared list lazily so later callers can add heights without a null
			// check.
			BaseApplication.flowHeight = new ArrayList<Integer>();
		}
		BaseApplication.flowHeight.clear();
	}

	// 判断城市是否一样
	public static String setAddress(String province, String city, String area) {
		String address = province + city + area;
		// Drops parts that repeat, e.g. ("A","A","B") gives "AB" and ("A","B","B") gives "AB";
		// three distinct parts are joined in full.
		if ((province.equals(city)) && (city.equals(area))) {
			address = area;
		} else if ((province.equals(city)) && !(city.equals(area))) {
			address = city + area;
		} else if (!(province.equals(city)) && (city.equals(area))) {
			address = province + area;
		}
		return address;
	}

	/** 得到文件路径 */
	public static String getRealPathFromUri(Context context, Uri contentUri) {
		Cursor cursor = null;
		String uri = getString(contentUri);
		int lenght = uri.length();
		// If the Uri text contains "/storage", everything from its first occurrence is treated as
		// a file path and returned without querying.
		for (int i = 0; i < lenght - 8; i++) {
			if (uri.substring(i, i + 8).equals("/storage")) {
				uri = uri.substring(i, uri.length());
				return uri;
			}
		}
		String path;
		try {
			String[] proj = { MediaStore.Images.Media.DATA };
			// Asks MediaStore for the DATA column; if the query yields no cursor, the next line
			// throws with cursor still null and the catch returns the Uri text.
			cursor = context.getContentResolver().query(contentUri, proj, null, null,
					null);
			int column_index = cursor
					.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			cursor.moveToFirst();
			path = cursor.getString(column_index);
		} catch (Throwable e) {
			// Once a cursor was obtained, a failure is rethrown after closing it rather than
			// falling back to the Uri.
			if (cursor != null) {
				cursor.close();
				throw e;
			}
			// 查询不到时返回原始地址
			return uri;
		}
		if (cursor != null) {
			cursor.close();
			uri = path;
		}
		return uri;
	}

	/** 座机号验证 */
	public static boolean isZuoJi(Object zuoji) {
		// Area code of 3 or 4 digits starting with 0, a hyphen, then 7 or 8 digits with a first
		// digit from 2 to 9.
		Pattern p = Pattern
				.compile("^0[0-9]{2,3}-[2-9][0-9]{6,7}$");
		Matcher m = p.matcher(Utils.getString(zuoji));
		return m.matches();
	}

	/** 时间比较 */
	public static long timeBiJiao(Object startTime, Object endTime) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		long time = 0;
		try {
			// Result is end minus start in milliseconds, negative when end is earlier; if either
			// string fails to parse, 0 is returned.
			time = sdf.parse(getString(endTime)).getTime()
					- sdf.parse(getString(startTime))
					.getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return time;
	}

	/**
	 * 设置结果保留两位小数
	 */
	public static String setMoney(Object moneys) {
		// Truncates rather than rounds: "12" gives "12.00", "12.5" gives "12.50", "12.345" gives
		// "12.34".
		String money = moneys + "";
		char[] cs = money.toCharArray();
		int n = -1;
		for (int i = 0; i < money.length(); i++) {
			String a = cs[i] + "";
			if (".".equals(a)) {
				n = i;
				break;
			}
		}
		if (n == -1)
			money += ".00";
		else if (money.length() > n + 2)
			money = money.substring(0, n + 3);
		else
			money = money.substring(0, n + 2) + 0;
		return money;
	}

	/** 用户被下线 */
	private static boolean isShowOutLogin = false;

	public static void outLogin(final Context context) {
		// Same single-instance guard as the network dialog, using its own flag.
		if (!isShowOutLogin) {
			isShowOutLogin = true;
			MyDialog.Builder builder = new MyDialog.Builder(context);
			builder.setMessage("登录信息失效，是否重新登录？");
			builder.setCancelable(false);
			builder.setLeftButton("忽略", new android.content.DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					isShowOutLogin = false;
					if (isClick) {
						isClick = false;
						noClick();
					}
				}
			});
			// getColor(int) is the deprecated Resources call without a theme.
			builder.setRightButtonColor(context.getResources().getColor(R.color.blue));
			builder.setRightButton("登录", new android.content.DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					isShowOutLogin = false;
					if (isClick) {
						isClick = false;
						noClick();
						// Starts Login from the given context without extra intent flags.
						context.startActivity(new Intent(context, Login.class));
					}
				}
			});
			builder.create().show();
		}
	}

	/** 车牌号验证 */
	public static Boolean isCarNum(Object carNum) {
		String id = getString(carNum);
		// Seven characters: a province character or capital letter, a capital letter, four
		// capitals or digits, then a capital, digit or one of the listed suffix characters.
		Pattern p = Pattern
				.compile("^[京津沪渝冀豫云辽黑湘皖鲁新苏浙赣鄂桂甘晋蒙陕吉闽贵粤青藏川宁琼使领A-Z]{1}[A-Z]{1}[A-Z0-9]{4}[A-Z0-9挂学警港澳]{1}$");
		Matcher m = p.matcher(id);
		return m.matches();
	}

	public static boolean ISOUTLOGIN = false;

	public static File getYSImg(String wPhotoPath) {
		// Files at or under smallSize, as reported by FileSizeUtil in KB, are returned
		// unchanged. Only larger files are downscaled and re-encoded.
		double old = FileSizeUtil.getFileOrFilesSize(wPhotoPath, FileSizeUtil.SIZETYPE_KB);
		Log.e("===", "图片原大小" + old + "kb");

		/** -------------------------压缩--------------------- */
		if (old > smallSize) {
			// BaseApplication's height and width are the bounds the decoded image should fit
			// within.
			float hh = BaseApplication.getHeight();
			float ww = BaseApplication.getWidth();;

			BitmapFactory.Options newOpts = new BitmapFactory.Options();
			// The first decode only fills outWidth and outHeight and allocates no pixels.
			newOpts.inJustDecodeBounds = true;
			// 只读取图片尺寸
			BitmapFactory.decodeFile(wPhotoPath, newOpts);
			newOpts.inJustDecodeBounds = false;
			int w = newOpts.outWidth;
			int h = newOpts.outHeight;

			int be = 1;// be=1表示不缩放
			// Sample size is the next power of two at or above the overshoot of the longer side.
			// E.g. a 4000x3000 image with width bound 1080 gives ratio 3.70, log2 1.89, ceil 2, so
			// inSampleSize is 4.
			if (w <= ww && h <= hh) {
				be = 1;
			} else {
				double wh = 1d;
				if (w >= h) {
					wh = w / ww;
				} else {
					wh = h / hh;
				}
				double log2 = Math.log(wh) / Math.log(2);
				double c = Math.ceil(log2);
				be = (int) Math.pow(2, c);
			}

			newOpts.inSampleSize = be;// 设置缩放比例

			Bitmap bitmap = BitmapFactory.decodeFile(wPhotoPath, newOpts);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// Quality starts at 100; the loop compresses at 100, 80, 60, 40, 20 and 0 in turn and
			// stops at the first result under smallSize KB or once quality 0 has been tried.
			int options = 100;
			bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);// 质量压缩到原来的100%，所以不压缩
			System.out.println(baos.toByteArray().length);
			while (baos.toByteArray().length > smallSize * 1024 && options >= 0) {
				baos.reset();// 清空baos
				bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
				options -= 20;
				System.out.println(baos.toByteArray().length);
			}
			File f = new File(wPhotoPath);
			// The ysImg folder under BaseApplication.filePath must already exist. A failed write
			// is printed and thrown to the caller.
			String path = BaseApplication.filePath + "ysImg/" + f.getName();
			try (FileOutputStream out = new FileOutputStream(new File(path))) {
				baos.writeTo(out);
			} catch (Exception e) {
				e.printStackTrace();
				throw new RuntimeException(e);
			} finally {
				try {
					baos.flush();
					baos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			// The returned file is the compressed copy, which keeps the source file name.
			double zh = FileSizeUtil.getFileOrFilesSize(path, FileSizeUtil.SIZETYPE_KB);
			Log.e("===", "压缩后大小" + zh + "kb");
			return new File(path);
		} else {
			Log.e("===", "未压缩");
			return new File(wPhotoPath);
		}

	}

}
