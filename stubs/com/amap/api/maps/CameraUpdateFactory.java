// Stand-in for the AMap map SDK's CameraUpdateFactory: builds plain CameraUpdate values.
package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;

public final class CameraUpdateFactory {
	public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
		return new CameraUpdate(latLng);
	}

	public static CameraUpdate zoomTo(float zoom) {
		return new CameraUpdate(null);
	}
}
