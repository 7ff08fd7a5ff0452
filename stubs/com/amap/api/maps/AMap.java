// Stand-in for the AMap map SDK's AMap: keeps the markers, polylines and camera it is given (thread-safe),
// so tests can read them; tapMarker(Marker) fires the stored OnMarkerClickListener.
package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AMap {
	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	private final List<Marker> markers = new CopyOnWriteArrayList<>();
	private final List<Polyline> polylines = new CopyOnWriteArrayList<>();
	private final UiSettings uiSettings = new UiSettings();
	private volatile LatLng cameraTarget;
	private volatile OnMarkerClickListener onMarkerClickListener;

	public void moveCamera(CameraUpdate update) {
		if (update.target != null) cameraTarget = update.target;
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	public void clear() {
		markers.clear();
		polylines.clear();
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(options);
		markers.add(marker);
		return marker;
	}

	public Polyline addPolyline(PolylineOptions options) {
		Polyline polyline = new Polyline(options);
		polylines.add(polyline);
		return polyline;
	}

	public void setMyLocationRotateAngle(float angle) {
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		onMarkerClickListener = listener;
	}

	//---------- 测试用 ----------
	public List<Marker> getMarkers() {
		return markers;
	}

	public List<Polyline> getPolylines() {
		return polylines;
	}

	/** Last camera position given (null before any). */
	public LatLng getCameraTarget() {
		return cameraTarget;
	}

	/** Taps a marker: calls the stored OnMarkerClickListener, false when none is set. */
	public boolean tapMarker(Marker marker) {
		OnMarkerClickListener l = onMarkerClickListener;
		return l != null && l.onMarkerClick(marker);
	}
}
