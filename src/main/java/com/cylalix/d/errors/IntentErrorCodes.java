package com.cylalix.d.errors;

/**
 * Intent 中错误消息使用的key
 */
public interface IntentErrorCodes {

    /**
     * 传递错误消息的key
     */
    public static final String INTENT_ERROR_KEY = "INTENT_ERROR";

}
