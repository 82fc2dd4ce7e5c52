/*
 * Describes a swiped card: a read status byte, a track enum, PAN, expiry date, service code and
 * cardholder name, plus the inherited device code.
 */
package com.mf.mpos.e.response;

import com.mf.mpos.codes.ProtocolCodes;

public class SwipeInfo extends BaseResponse {
    public byte readStatus;
    public ProtocolCodes.KeyLoadType track;
    public String pan;
    public String expiryDate;
    public String serviceCode;
    public String cardholderName;
}
