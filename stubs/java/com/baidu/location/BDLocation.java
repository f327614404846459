// Stand-in for Baidu's BDLocation: a location result type and coordinates.
package com.baidu.location;

public class BDLocation {
    public static final int TypeGpsLocation = 61, TypeCriteriaException = 62;
    private final int locType;
    private final double latitude;
    private final double longitude;

    /**
     * Every value is fixed when the object is built, unlike Baidu's BDLocation, which is created
     * empty and filled in through setters.
     */
    public BDLocation(int locType, double latitude, double longitude) {
        this.locType = locType;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public int getLocType() {
        return locType;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
