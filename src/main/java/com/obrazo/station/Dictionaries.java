/*
 * Integer code tables grouped by category. Within each array the codes share their leading digits
 * and rise in the last ones, as in 10110001 to 10110004. carStatus and gpsCarStatus are empty, so
 * indexing them throws ArrayIndexOutOfBoundsException.
 */
package com.obrazo.station;

public class Dictionaries {
	//线路
	public static final int[] line = { 10110001, 10110002, 10110003, 10110004 };

	//用户类型
	public static final int[] userInfo = {10120001, 10120002, 10120003};
	
	//订单状态
	public static final int[] orderStatus = {10010001, 10010002, 10010003, 10010004, 10010005, 10010006};
	
	//驾驶员状态
	public static final int[] driverListStatus = {10020001, 10020002, 10020003};
	
	//车辆状态
	public static final int[] carStatus = {};
	
	//运单类型
	public static final int[] WaybillType = {10250001, 10250002, 10250003, 10250004};
	
	//结算（卸货）状态
	public static final int[] BalanceState = {10390001, 10390002};
			
	//车辆类型id
	public static final int[] carTypeId = {10050001, 10050002, 10050003, 10050004};
	
	//运单状态
	public static final int[] WaybillStatus = {10240001, 10240002, 10240003, 10240004, 10240017, 10240018, 10240019};
	
	//GPS判断车辆类型(设备状态)
	public static final int[] gpsCarStatus = {};
	
	//GPS判断车辆运行状态
	public static final int[] gpsCarYunXingStatus = {10440001, 10440002, 10440003, 10440004};
}
