// Stand-in for the AMap map SDK's Polyline: a line on the map, readable by tests.
package com.amap.api.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class Polyline {
	private final List<LatLng> points;
	private final boolean dotted;

	public Polyline(PolylineOptions options) {
		points = new ArrayList<>(options.points);
		dotted = options.dotted;
	}

	public List<LatLng> getPoints() {
		return points;
	}

	public boolean isDottedLine() {
		return dotted;
	}
}
