/*
 * IC card reply; BaseSwiper BCD-decodes all four byte arrays into SwipeResult string fields.
 */
package com.mf.mpos.e.response;

public class IcCardDataResponse extends BaseResponse {
    public byte[] data;
    public byte[] cardSn;
    public byte[] mac;
    public byte[] cipher;
}
