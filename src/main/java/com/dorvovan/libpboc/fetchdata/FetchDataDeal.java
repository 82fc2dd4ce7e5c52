/*
 * Singleton bridge that passes hex-string requests to a registered EmvL2.EmvFetchDataHandler and
 * returns its byte replies as hex strings, with "-1" for every failure. The handler lives on the
 * one shared instance, so setEmvFetchDataHandler must run before either method can return anything
 * but "-1". jniApduIC converts the request to bytes, sends it and hex-encodes the reply.
 * jniIcTrack fetches track data and returns it as hex only when it holds two non-zero length
 * fields.
 */
package com.dorvovan.libpboc.fetchdata;

import android.text.TextUtils;

import com.dorvovan.common.ByteUtils;
import com.dorvovan.common.LogUtils;
import com.dorvovan.libpboc.EmvL2;

import de.greenrobot.event.EventBusException;

public class FetchDataDeal {
    private static FetchDataDeal instance = new FetchDataDeal();
    private EmvL2.EmvFetchDataHandler handler;

    private FetchDataDeal() {
    }

    public static FetchDataDeal getInstance() {
        return instance;
    }

    public void setEmvFetchDataHandler(EmvL2.EmvFetchDataHandler handler) {
        this.handler = handler;
    }

    /**
     * Returns "-1" without calling the handler when the request is null or empty or no handler is
     * set. It also returns "-1" when the handler returns null, and when anything is thrown, since
     * the three catches cover EventBusException, any other Exception and any Error.
     */
    public String jniApduIC(String apduRq) {
        LogUtils.debug("------------call jniApduIC start---------------\n{}", apduRq);
        if (!TextUtils.isEmpty(apduRq) && handler != null) {
            try {
                byte[] apduRsp = handler.sendApdu(ByteUtils.hexString2ByteArray(apduRq));
                if (apduRsp == null) {
                    return "-1";
                } else {
                    return ByteUtils.byteArray2HexString(apduRsp);
                }
            } catch (EventBusException e) {
                LogUtils.error("EventBusException:{}", e.getMessage());
                e.printStackTrace();
                return "-1";
            } catch (Exception e) {
                LogUtils.error("Exception:{}", e.getMessage());
                e.printStackTrace();
                return "-1";
            } catch (Error e) {
                LogUtils.error("Error:{}", e.getMessage());
                e.printStackTrace();
                return "-1";
            }
        } else {
            return "-1";
        }
    }

    public String jniIcTrack() {
        LogUtils.debug("------------call jniIcTrack start---------------");
        if (this.handler == null) {
            return "-1";
        } else {
            byte[] resultIc;
            try {
                resultIc = this.handler.fetchIcTrackInfo();
                LogUtils.error("jniIcTrack responseData:{}", resultIc == null ? "空数据" : resultIc);
                // A null or zero-length result gives "-1"; otherwise at least the first two bytes
                // are read as the first length.
                if (resultIc != null && resultIc.length > 0) {
                    try {
                        // Two BCD length fields: one at the start, one following the first block
                        int len1 = ByteUtils.bcdByteArray2Int(resultIc[0], resultIc[1]);
                        int len2 = 0;
                        // The second length sits in the two bytes right after the first block plus
                        // its two-byte header, so with len1 = 3 it is read from indexes 5 and 6.
                        // When the array is no longer than len1, len2 stays 0 and the result is
                        // "-1". An index past the end throws, and the outer Exception catch turns
                        // that into "-1".
                        if (resultIc.length > len1) {
                            len2 = ByteUtils.bcdByteArray2Int(resultIc[len1 + 2], resultIc[len1 + 3]);
                        }

                        // The whole array, length fields included, is hex-encoded, not just the
                        // two blocks.
                        if (len1 > 0 && len2 > 0) {
                            String resp = "" + ByteUtils.byteArray2HexString(resultIc);
                            return resp;
                        } else {
                            return "-1";
                        }
                    } catch (NullPointerException e) {
                        LogUtils.error(e.getMessage());
                        return "-1";
                    }
                } else {
                    return "-1";
                }
            } catch (EventBusException e) {
                LogUtils.error("EventBusException:{}", e.getMessage());
                e.printStackTrace();
                return "-1";
            } catch (Exception e) {
                LogUtils.error("Exception:{}", e.getMessage());
                e.printStackTrace();
                return "-1";
            } catch (Error e) {
                LogUtils.error("Error:{}", e.getMessage());
                e.printStackTrace();
                return "-1";
            }
        }
    }
}
