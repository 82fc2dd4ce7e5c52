/*
 * Tag-data reply; BaseSwiper parses data as TLV up to count and copies signature into icData.
 */
package com.mf.mpos.e.response;

public class EmvDataResponse extends BaseResponse {
    public byte[] signature;
    public byte[] data;
    public String pan;
    public String name;
    public String expiry;
    public String label;
    public int count;
}
