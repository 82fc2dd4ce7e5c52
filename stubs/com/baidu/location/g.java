// Stand-in for the Baidu location SDK's options (Baidu location is not served), under the
// caller's names. Only the mode changes what the client does; the rest tune the vendor's engine.
package com.baidu.location;

public class g {
    public enum a_2 {
        Hight_Accuracy, Battery_Saving, Device_Sensors
    }

    a_2 mode = a_2.Hight_Accuracy;

    public void a(a_2 locationMode) {
        mode = locationMode;
    }

    /** Coordinate type, e.g. "bd09ll"; the client reports WGS-84 as the host gives it. */
    public void a(String coorType) {
    }

    /** Scan span; the client answers once per start. */
    public void b(int span) {
    }

    public void a(boolean option) {
    }

    public void b(boolean option) {
    }

    public void c(boolean option) {
    }

    public void e(boolean option) {
    }

    public void g(boolean option) {
    }

    public void i(boolean option) {
    }

    public void j(boolean option) {
    }

    public void k(boolean option) {
    }
}
