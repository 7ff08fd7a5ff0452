/*
 * Holds process-wide state in static fields: the application context, the SharedPreferences file,
 * and the stack of open activities that BaseActivity pushes and pops. onCreate fills these,
 * configures Universal Image Loader with a disk cache under filePath, creates the storage folders
 * and starts JPush. The static helpers that read context or the stack only work after it has run.
 * filePath is fixed once, at class load, from the external storage directory.
 */
package com.obrazo.station;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.util.Log;
import android.view.WindowManager;

import cn.jpush.android.api.JPushInterface;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Stack;

public class BaseApplication extends Application {
	private static Context context;
	private static SharedPreferences mPreferences;
	public final static int flowLoadTime = 800;// 流加载时间
	public final static String filePath = android.os.Environment
			.getExternalStorageDirectory().getAbsolutePath()
			+ "/obrazoMixingStation/";
	public static List<Integer> flowHeight = new ArrayList<Integer>();
	public static Stack<Activity> mActivitiesStack;

	@Override
	public void onCreate() {
		super.onCreate();
		context = getApplicationContext();
		mActivitiesStack = new Stack<Activity>();
		mPreferences = getSharedPreferences("obrazoMixingStation",
				Context.MODE_PRIVATE);
		initImageLoader(context);
		addACacheFile();
		//极光推送
		JPushInterface.setDebugMode(false);//关闭debug模式
		JPushInterface.init(this);
	}

	public static Context getContext() {
		return context;
	}

	public void initImageLoader(Context context) {
		int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024L);
		// maxMemory is in KB here, so this is one eighth of the heap limit in bytes. With a 256 MB
		// limit: 262144 / 8 = 32768, times 1024 = 33554432 bytes (32 MB).
		int memoryCacheSize = maxMemory / 8 * 1024;
		// LIFO loads the most recently requested images first. The downloader waits 5 s to connect
		// and 30 s to read, and the disk cache lives in filePath + "imgData/", the folder
		// addACacheFile creates.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context).memoryCacheExtraOptions(480, 800)
				.threadPoolSize(3).threadPriority(10)
				.denyCacheImageMultipleSizesInMemory()
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.memoryCache(new UsingFreqLimitedMemoryCache(memoryCacheSize))
				.memoryCacheSize(memoryCacheSize).diskCacheSize(50 * 1024 * 1024)
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.diskCache(new UnlimitedDiskCache(new File(filePath + "imgData/")))
				.imageDownloader(new BaseImageDownloader(context, 5 * 1000, 30 * 1000))
				.writeDebugLogs()
				.build();
		ImageLoader.getInstance().init(config);
	}

	private static void addACacheFile() {
		boolean hasSD = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);

		// Without mounted external storage no folders are created and only an empty error log is
		// written.
		if (!hasSD) {
			Log.e("error", "");
		} else {
			// mkdir creates only the last path element, so the root must be made before the three
			// subfolders. Their names match BaseConfig's nextDataPath, imagePath and ysPath.
			File dirFirstFile = new File(filePath);// 新建一级主目录
			if (!dirFirstFile.exists()) {
				dirFirstFile.mkdir();
			}
			
			File dirtwoFile = new File(filePath + "fileData/");
			if (!dirtwoFile.exists()) {
				dirtwoFile.mkdir();
			}
			File imageFile = new File(filePath + "imgData/");
			if (!imageFile.exists()) {
				imageFile.mkdir();
			}
			File ysFile = new File(filePath + "ysImg/");
			if (!ysFile.exists()) {
				ysFile.mkdir();
			}
		}
	}

	/**
	 * @param showStubImage
	 *            初始占位图
	 * @param showEmpty
	 *            路径为空
	 * @param showFail
	 *            加载失败
	 */
	public static DisplayImageOptions getOption(int showStubImage,
	                                            int showEmpty, int showFail) {
		// Images are cached on disk but not in memory, scaled with ImageScaleType.EXACTLY, decoded
		// as RGB_565 at 2 bytes per pixel, and loaded after a 100 ms delay.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showStubImage(showStubImage).showImageForEmptyUri(showEmpty)
				.showImageOnFail(showFail).cacheInMemory(false).cacheOnDisc(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).delayBeforeLoading(100)
				.resetViewBeforeLoading(true)
				.displayer(new RoundedBitmapDisplayer(20)) // 圆角弧度
				.displayer(new FadeInBitmapDisplayer(0))// 载入动画
				.build();
		return options;
	}

	public static SharedPreferences getSharedPreferences() {
		return mPreferences;
	}
	
	//获取时间
	@SuppressLint("SimpleDateFormat")
	public static String getSystemTime(int time,int... oTime){
		// Only the first optional argument is used, as milliseconds subtracted from now. Time 1
		// returns epoch milliseconds as text, 2 a yyyy-MM-dd date, and any other value a full
		// date-time, so getSystemTime(2, 86400000) gives yesterday's date. Being an int, the
		// offset reaches at most about 24.8 days.
		int oT = 0;
		if(oTime.length > 0){
			oT = oTime[0];
		}
		return time == 1 ? (System.currentTimeMillis() - oT) + "" : time == 2 ?
				new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() - oT)) : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() - oT));
		
	}
	
	/**
	 * 判断有没有网络
	 */
	public static boolean checkNetworkInfo() {
		// Same rule as BaseActivity.checkNetworkInfo, but read through the application context and
		// without calling Utils.isStartWifi.
		boolean open = false;
		ConnectivityManager conMan = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// mobile 3G Data Network
		NetworkInfo.State mobile = null;
		NetworkInfo mobileInfo = conMan.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo wifiInfo = conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if (mobileInfo == null) {
			NetworkInfo.State wifi = wifiInfo.getState();
			if (NetworkInfo.State.CONNECTED == wifi
					|| NetworkInfo.State.CONNECTING == wifi) {
				open = true;
			}
		} else {
			mobile = conMan.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)
					.getState();
			NetworkInfo.State wifi = conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
					.getState();
			if (NetworkInfo.State.CONNECTED == mobile
					|| NetworkInfo.State.CONNECTING == mobile
					|| NetworkInfo.State.CONNECTED == wifi
					|| NetworkInfo.State.CONNECTING == wifi) {
				open = true;
			}
		}
		return open;
	}

	/**
	 * 将activity加入栈中
	 */
	public static void addActivityStack(Activity mActivity) {
		mActivitiesStack.add(mActivity);
	}

	/**
	 * 返回，销毁除栈底外的所有activity
	 */
	public static void finishActivityStack() {
		// The bottom entry, index 0, is not finished but is still dropped when the stack is
		// cleared. finish() destroys later, so onDestroy removals do not disturb this loop's fixed
		// size.
		int size = mActivitiesStack.size();
		for (int i = 0; i < size; i++) {
			if (i != 0) {
				mActivitiesStack.get(i).finish();
			}
		}
		mActivitiesStack.removeAllElements();
		System.gc();
	}

	/**
	 * 返回，所有activity都销毁，除了activity
	 */
	public static void finishActivityStack(Activity activity) {
		// Entries are compared by reference. retainAll then keeps only entries equal to activity,
		// so the stack ends empty when activity was absent and keeps any duplicates of it.
		int size = mActivitiesStack.size();
		for (int i = 0; i < size; i++) {
			if (mActivitiesStack.get(i) != activity) {
				mActivitiesStack.get(i).finish();
			}
		}
		mActivitiesStack.retainAll(Collections.singleton(activity));
		System.gc();
	}

	/**
	 * 获取手机屏幕坐标宽度
	 */
	public final static int getWidth() {
		// Reads through the application context, so it needs onCreate to have run; the result is
		// the default display's width in pixels.
		WindowManager wm = (WindowManager) getContext().getSystemService(
				Context.WINDOW_SERVICE);
		return wm.getDefaultDisplay().getWidth();
	}

	/**
	 * 获取手机屏幕坐标高度
	 */
	public final static int getHeight() {
		WindowManager wm = (WindowManager) getContext().getSystemService(
				Context.WINDOW_SERVICE);
		return wm.getDefaultDisplay().getHeight();
	}
}
