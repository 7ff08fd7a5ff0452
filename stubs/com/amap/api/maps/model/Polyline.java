// Stand-in for the AMap map SDK's Polyline: a line on the map, readable by tests.
package com.amap.api.maps.model;

public final class Polyline {
	private final boolean dotted;

	public Polyline(PolylineOptions options) {
		dotted = options.dotted;
	}

	public boolean isDottedLine() {
		return dotted;
	}
}
