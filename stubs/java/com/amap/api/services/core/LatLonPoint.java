// Stand-in for the AMap services SDK's LatLonPoint, written for this project.
// A latitude/longitude pair.
package com.amap.api.services.core;

public class LatLonPoint {
    private final double mLatitude;
    private final double mLongitude;

    public LatLonPoint(double latitude, double longitude) {
        mLatitude = latitude;
        mLongitude = longitude;
    }
}
