/*
 * Result of a card-wait request, giving the card kind or failure the device reported.
 */
package com.mf.mpos.e.response;

import com.mf.mpos.codes.ProtocolCodes;

public class CardTypeResponse extends BaseResponse {
    public ProtocolCodes.CardErrorType cardType;
}
