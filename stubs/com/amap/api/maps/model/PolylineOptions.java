// Stand-in for the AMap map SDK's PolylineOptions: keeps a line's dotted flag (points, colour and width
// are not drawn).
package com.amap.api.maps.model;

public final class PolylineOptions {
	boolean dotted;

	public PolylineOptions add(LatLng... latLngs) {
		return this;
	}

	public PolylineOptions color(int color) {
		return this;
	}

	public PolylineOptions width(float width) {
		return this;
	}

	public PolylineOptions setDottedLine(boolean dotted) {
		this.dotted = dotted;
		return this;
	}
}
