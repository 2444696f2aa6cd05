// Stand-in for the AMap location SDK's AMapLocation, written for this project.
// One location result: the platform's android.location.Location plus the city, district and
// address found for it (empty when unknown), and an error code (0 on success).
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
    public static final int LOCATION_SUCCESS = 0;
    /** 没有定位权限 */
    public static final int ERROR_CODE_FAILURE_LOCATION_PERMISSION = 12;
    /** 没有任何可用的位置 */
    public static final int ERROR_CODE_FAILURE_LOCATION = 4;

    /** 定位来源：GPS */
    public static final int LOCATION_TYPE_GPS = 1;
    /** 定位来源：网络等其他来源 */
    public static final int LOCATION_TYPE_NETWORK = 5;

    private int mErrorCode = LOCATION_SUCCESS;
    private int mLocationType;
    private String mCity = "";
    private String mDistrict = "";
    private String mAddress = "";

    public AMapLocation(String provider) {
        super(provider);
    }

    public AMapLocation(Location location) {
        super(location);
        mLocationType = android.location.LocationManager.GPS_PROVIDER.equals(location.getProvider())
                ? LOCATION_TYPE_GPS : LOCATION_TYPE_NETWORK;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    void setErrorCode(int errorCode) {
        mErrorCode = errorCode;
    }

    public int getLocationType() {
        return mLocationType;
    }

    public String getCity() {
        return mCity;
    }

    public String getDistrict() {
        return mDistrict;
    }

    public String getAddress() {
        return mAddress;
    }

    void setAddress(String city, String district, String address) {
        mCity = city == null ? "" : city;
        mDistrict = district == null ? "" : district;
        mAddress = address == null ? "" : address;
    }
}
