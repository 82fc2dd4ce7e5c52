// Stand-in for the Baidu location SDK's listener (Baidu location is not served), under the
// caller's name.
package com.baidu.location;

public interface c_2 {
    void a(BDLocation location);
}
