// Stand-in for the AMap map SDK's UiSettings: map control switches, no-ops here.
package com.amap.api.maps;

public final class UiSettings {
	public void setCompassEnabled(boolean enabled) {
	}

	public void setScaleControlsEnabled(boolean enabled) {
	}
}
