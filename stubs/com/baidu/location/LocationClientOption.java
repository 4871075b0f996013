// Stand-in for the Baidu location SDK's LocationClientOption: the request settings.
package com.baidu.location;

/**
 * Settings are only stored; LocationClient's no-fix result ignores them, unlike Baidu's SDK, which
 * applies them.
 */
public class LocationClientOption {
    private String coorType;
    private boolean isNeedAddress;
    private boolean openGps;
    private String addrType;

    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    public void setIsNeedAddress(boolean isNeedAddress) {
        this.isNeedAddress = isNeedAddress;
    }

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    public void setAddrType(String addrType) {
        this.addrType = addrType;
    }
}
