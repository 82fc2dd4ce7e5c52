/*
 * Contract for running a card transaction and then sending the host's reply scripts through
 * verifyResponse, which closes it.
 */
package com.mf.mpos.e.swiper;

import com.mf.mpos.codes.ProtocolCodes;

public interface SwiperApi {
    SwipeResult startTransaction(long amount, ProtocolCodes.TransactionFunction transactionFunction, int timeoutInSeconds, boolean readIcData);

    boolean verifyResponse(boolean isCardOnline, byte[] scripts);

    /**
     * 该方法提供了更多的配置属性
     */
    SwipeResult startTransaction(TransactionRequest request);
}
