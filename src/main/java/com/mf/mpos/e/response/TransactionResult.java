/*
 * IC payment-start reply: a fallback flag and the transaction result that BaseSwiper branches on.
 */
package com.mf.mpos.e.response;

import com.mf.mpos.codes.ProtocolCodes;

public class TransactionResult extends BaseResponse {
    public boolean fallback;
    public ProtocolCodes.TransResult result;
}
