// Stand-in for the AMap location SDK's AMapLocationClientOption, written for this project.
// The options AMapLocationClient reads: the location mode and whether to locate only once.
package com.amap.api.location;

public class AMapLocationClientOption {
    public enum AMapLocationMode {
        /** 高精度：使用所有可用的定位来源 */
        Hight_Accuracy
    }

    private AMapLocationMode mLocationMode = AMapLocationMode.Hight_Accuracy;
    private boolean mOnceLocation;

    public AMapLocationClientOption setLocationMode(AMapLocationMode mode) {
        mLocationMode = mode;
        return this;
    }

    public AMapLocationClientOption setOnceLocation(boolean once) {
        mOnceLocation = once;
        return this;
    }
}
