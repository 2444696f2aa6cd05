// Stand-in for the AMap location SDK's AMapLocationClient, written for this project.
// Hands on to the platform: startLocation() takes the newest last-known location from any
// enabled android.location provider, looks up its city/district/address with
// android.location.Geocoder when that answers, and reports an AMapLocation to the listener on
// the main thread (error code 0). With no permission or no location it reports a non-zero
// error code instead.
package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class AMapLocationClient {
    private final Context mContext;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private AMapLocationListener mListener;
    private AMapLocationClientOption mOption = new AMapLocationClientOption();
    private volatile boolean mDestroyed;

    public AMapLocationClient(Context context) {
        mContext = context.getApplicationContext();
    }

    public void setLocationListener(AMapLocationListener listener) {
        mListener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        // The option is kept but never read, so each startLocation call reports exactly one result
        // in this stub, unlike the SDK, which keeps reporting at its interval unless once-location
        // is set.
        mOption = option;
    }

    public void startLocation() {
        // 地址解析可能走网络，放到后台线程
        new Thread(new Runnable() {
            @Override
            public void run() {
                final AMapLocation result = locate();
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!mDestroyed && mListener != null) {
                            mListener.onLocationChanged(result);
                        }
                    }
                });
            }
        }, "AMapLocationClient").start();
    }

    private AMapLocation locate() {
        LocationManager lm = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        try {
            if (lm != null) {
                for (String provider : lm.getProviders(true)) {
                    // Only cached last-known fixes are read, unlike the SDK, which takes a fresh
                    // fix, so a device with no cached fix reports ERROR_CODE_FAILURE_LOCATION.
                    Location location = lm.getLastKnownLocation(provider);
                    if (location != null && (best == null || location.getTime() > best.getTime())) {
                        best = location;
                    }
                }
            }
        } catch (SecurityException e) {
            AMapLocation failed = new AMapLocation("");
            failed.setErrorCode(AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION);
            return failed;
        }
        if (best == null) {
            AMapLocation failed = new AMapLocation("");
            failed.setErrorCode(AMapLocation.ERROR_CODE_FAILURE_LOCATION);
            return failed;
        }
        AMapLocation result = new AMapLocation(best);
        if (Geocoder.isPresent()) {
            try {
                List<Address> addresses = new Geocoder(mContext, Locale.getDefault())
                        .getFromLocation(best.getLatitude(), best.getLongitude(), 1);
                if (addresses != null && !addresses.isEmpty()) {
                    Address a = addresses.get(0);
                    // 直辖市没有 locality 时用省级名称
                    String city = a.getLocality() != null ? a.getLocality() : a.getAdminArea();
                    result.setAddress(city, a.getSubLocality(), a.getMaxAddressLineIndex() >= 0 ? a.getAddressLine(0) : null);
                }
            } catch (IOException | IllegalArgumentException e) {
                // 地址解析失败时只有经纬度，城市等为空
            }
        }
        return result;
    }

    public void onDestroy() {
        mDestroyed = true;
        mListener = null;
    }
}
