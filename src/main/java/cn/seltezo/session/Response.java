/*
 * Marker for replies; exchange casts each decoded reply to this type.
 */
package cn.seltezo.session;

public interface Response extends Message2 {

}
