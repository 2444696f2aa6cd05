// Stand-in for the AMap maps SDK's UiSettings, written for this project.
// The map's control switches; it only holds the values.
package com.amap.api.maps;

public class UiSettings {
    private boolean mZoomControlsEnabled = true;

    public void setZoomControlsEnabled(boolean enabled) {
        mZoomControlsEnabled = enabled;
    }
}
