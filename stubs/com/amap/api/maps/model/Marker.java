// Stand-in for the AMap map SDK's Marker: a marker placed on the map. As the caller expects, its
// position is held rounded to six decimals (half-even, as DecimalFormat "#.000000" does).
package com.amap.api.maps.model;

import java.math.BigDecimal;
import java.math.RoundingMode;

public final class Marker {
	private final LatLng position;
	private final BitmapDescriptor icon;

	public Marker(MarkerOptions options) {
		position = options.position == null ? null : new LatLng(round(options.position.latitude), round(options.position.longitude));
		icon = options.icon;
	}

	private static double round(double v) {
		if (Double.isNaN(v) || Double.isInfinite(v)) return v;
		return new BigDecimal(v).setScale(6, RoundingMode.HALF_EVEN).doubleValue();
	}

	public LatLng getPosition() {
		return position;
	}

	/** 测试用: the icon it was given */
	public BitmapDescriptor getIcon() {
		return icon;
	}
}
