// Stand-in for the Baidu location SDK's BDLocation: one location result and its type.
package com.baidu.location;

public class BDLocation {
    public static final int TypeNone = 0;
    public static final int TypeNetWorkLocation = 161;

    /**
     * No setters here, unlike the SDK, so this stays TypeNone.
     */
    private int locType = TypeNone;
    private double latitude;
    private double longitude;
    private String city;
    private String addrStr;

    public int getLocType() {
        return locType;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getCity() {
        return city;
    }

    public String getAddrStr() {
        return addrStr;
    }
}
