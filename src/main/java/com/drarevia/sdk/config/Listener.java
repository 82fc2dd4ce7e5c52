/*
 * Declares a callback with one notification for open and one for close.
 */
package com.drarevia.sdk.config;

public interface Listener  {

    void onOpen();

    void onClose();

}
