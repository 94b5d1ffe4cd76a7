// Stand-in for AMap's com.amap.api.location.AMapLocationClient (its positioning needs AMap's
// servers): startLocation() reports, on the main looper, the last known fix of Android's
// LocationManager (GPS, then network, then passive) with error code 0, its address from Geocoder
// (else the coordinates); error 12 without a location permission, 13 when there is no fix.
package com.amap.api.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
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
    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Runnable report = this::report;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocationListener listener;

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    /**
     * Posts a single report and nothing more, whereas AMap's client, unless set to locate once,
     * keeps reporting at the option's interval until stopLocation().
     */
    public void startLocation() {
        main.removeCallbacks(report);
        main.post(report);
    }

    public void stopLocation() {
        main.removeCallbacks(report);
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    private void report() {
        if (listener != null) listener.onLocationChanged(locate());
    }

    private AMapLocation locate() {
        if (context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return new AMapLocation(new Location("lbs"), 12, "缺少定位权限", null);
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER, LocationManager.PASSIVE_PROVIDER}) {
            Location fix = manager.getLastKnownLocation(provider);
            if (fix != null) return new AMapLocation(fix, 0, "success", option.needAddress ? address(fix) : null);
        }
        return new AMapLocation(new Location("lbs"), 13, "定位失败，没有可用的位置", null);
    }

    private String address(Location fix) {
        try {
            if (Geocoder.isPresent()) {
                List<Address> found = new Geocoder(context).getFromLocation(fix.getLatitude(), fix.getLongitude(), 1);
                if (found != null && !found.isEmpty() && found.get(0).getMaxAddressLineIndex() >= 0) {
                    return found.get(0).getAddressLine(0);
                }
            }
        } catch (IOException e) {
            // no geocoder service: the coordinates stand for the address
        }
        return String.format(Locale.US, "%.6f, %.6f", fix.getLatitude(), fix.getLongitude());
    }
}
