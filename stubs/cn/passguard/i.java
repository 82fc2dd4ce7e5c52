// Stand-in for the PassGuard SDK's keyboard-hidden callback (cn.passguard is not served), under
// the caller's name.
package cn.passguard;

public interface i {
    void a();
}
