package cn.seltezo.crypto;

/**
 * 描述      标记接口
 */
public interface ProviderMarker {
}
