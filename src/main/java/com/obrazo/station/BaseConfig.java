/*
 * Constants shared across the app: the server base URL, storage folder names, request codes and
 * timing values.
 */
package com.obrazo.station;

public class BaseConfig {
	/**
	 * The station.server system property, read at class load, overrides the built-in server
	 * address.
	 */
	public final static String config = System.getProperty("station.server", "http://203.0.113.10:1330");
	public final static String uploadKey = "imgId";
	public final static String startTime = "";
	public final static String endTime = "";
	public final static String endYear = "2099";

	// 默认
	public final static String dataPath = "/obrazoMixingStation/"; // 根目录
	public final static String nextDataPath = "fileData/"; // 文件目录
	public final static String imagePath = "imgData/"; // 图片目录
	public final static String ysPath = "ysImg/"; // 压缩后图片保存文件夹
	public final static String imgName = "photoImage.png"; //名字
	public final static int TAKE_PICTURE = 1;// 相机
	public final static int TAKE_PHOTO = 2;// 相册
	public final static int setWIFI = 12345;
	/**
	 * Milliseconds that noClick waits before re-enabling clicks in BaseActivity and BaseFragment.
	 */
	public final static int clickTime = 600;
	public final static int pageNum = 5;
	public final static int pageIndex = 1;
	public final static int closeTime = 3000; //轮播间隔
	
	
	/**
	 * Placeholder texts for empty pages: no reviews, no orders and no information.
	 */
	public final static String[] notData = {"暂无相关评价","暂无相关订单","暂无相关信息"};
	
	public final static String sAddress = "selectAddressData";//轮训时选择的地址
	
	public final static String sAddrInfo = "startAddressInfoData";//创建轮询地址时的信息
	public final static String eAddrInfo = "endAddressInfoData";
	public final static String sAddrId = "startAddressId";//开始地址ID
	public final static String eAddrId = "endAddressId";//结束地址ID
	public final static String address = "allAddressData";//选择地址
	
	public final static String sArea = "selectArea";//轮训时选择的地址,县
	public final static String sCity = "selectCity";//轮训时选择的地址，市
	public final static String sProvince = "selectProvince";//轮训时选择的地址,省
	
	public final static String sAreaId = "selectAreaId";//,县Ｉｄ
	public final static String sCityId = "selectCityId";//轮训时选择的地址，市Ｉｄ
	public final static String sProvinceId = "selectProvinceId";//轮训时选择的地址,省Ｉｄ
	
}
