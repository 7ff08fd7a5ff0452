// Stand-in for the AMap location SDK's AMapLocation: an android Location plus an error code/info and
// address fields (empty here).
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
	private final int errorCode;
	private final String errorInfo;

	public AMapLocation(double latitude, double longitude, int errorCode, String errorInfo) {
		super("stub");
		setLatitude(latitude);
		setLongitude(longitude);
		setTime(System.currentTimeMillis());
		this.errorCode = errorCode;
		this.errorInfo = errorInfo;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public String getErrorInfo() {
		return errorInfo;
	}

	/**
	 * Fixed values here: the type is always 1 (GPS in the SDK), and the address fields below are
	 * always empty, where the SDK fills them from the fix.
	 */
	public int getLocationType() {
		return 1;
	}

	public String getAddress() {
		return "";
	}

	public String getCountry() {
		return "";
	}

	public String getProvince() {
		return "";
	}

	public String getCity() {
		return "";
	}

	public String getDistrict() {
		return "";
	}

	public String getStreet() {
		return "";
	}

	public String getStreetNum() {
		return "";
	}

	public String getCityCode() {
		return "";
	}

	public String getAdCode() {
		return "";
	}

	public String getAoiName() {
		return "";
	}
}
