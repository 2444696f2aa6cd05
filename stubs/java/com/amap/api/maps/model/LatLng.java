// Stand-in for the AMap maps SDK's LatLng, written for this project.
// A latitude/longitude pair on the map.
package com.amap.api.maps.model;

public class LatLng {
    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
