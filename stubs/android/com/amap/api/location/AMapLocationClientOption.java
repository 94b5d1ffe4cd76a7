// Stand-in for AMap's com.amap.api.location.AMapLocationClientOption (see AMapLocationClient): only
// needAddress changes what the stand-in reports.
package com.amap.api.location;

public class AMapLocationClientOption {
    boolean needAddress = true;

    /**
     * Ignores its argument, as setLocationMode and setHttpTimeOut do too; AMap's option stores
     * each of these settings.
     */
    public AMapLocationClientOption setLocationPurpose(AMapLocationPurpose purpose) {
        return this;
    }

    public AMapLocationClientOption setLocationMode(AMapLocationMode mode) {
        return this;
    }

    public AMapLocationClientOption setNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
        return this;
    }

    public AMapLocationClientOption setHttpTimeOut(long timeout) {
        return this;
    }

    public enum AMapLocationPurpose {
        SignIn
    }

    public enum AMapLocationMode {
        Hight_Accuracy
    }
}
