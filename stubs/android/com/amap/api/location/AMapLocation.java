// Stand-in for AMap's com.amap.api.location.AMapLocation (see AMapLocationClient): a fix with an
// error code (0 = success) and an address.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
    private final int errorCode;
    private final String errorInfo;
    private final String address;

    AMapLocation(Location fix, int errorCode, String errorInfo, String address) {
        super(fix);
        this.errorCode = errorCode;
        this.errorInfo = errorInfo;
        this.address = address;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public String getAddress() {
        return address;
    }
}
