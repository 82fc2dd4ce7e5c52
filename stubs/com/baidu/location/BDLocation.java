// Stand-in for the Baidu location SDK's fix (Baidu location is not served); u(), J() and C() keep
// the caller's names, the others have the names other callers use.
package com.baidu.location;

public class BDLocation {
    public static final int TypeGpsLocation = 61;
    public static final int TypeCriteriaException = 62;
    public static final int TypeNetWorkLocation = 161;

    int locType = TypeCriteriaException;
    double latitude;
    double longitude;
    String province;
    String city;
    String district;
    String street;
    String address;

    /** Location type: 61 GPS, 161 network, 62 no fix. */
    public int u() {
        return locType;
    }

    public double getLongitude() {
        return longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    /** Street. */
    public String J() {
        return street;
    }

    /** Full address. */
    public String C() {
        return address;
    }
}
