/*
 * Maps device return codes and card-wait outcomes to one status for a swipe, and gives each status
 * a display text. BaseSwiper calls fromErrorCode first, then applyCardType so the card outcome can
 * override a successful code.
 */
package com.mf.mpos.e.swiper;

import com.mf.mpos.codes.ProtocolCodes;

public enum SwipeStatus {
    NOERROR, USERCACEL, FORCEIC, TIMEOVER, FAIL, OTHERERR,
    CONNFAIL, CONNDISCONNECT,
    COMMTIMEOUT;

    /**
     * Only five device codes have their own status; any other code, for example one not listed in
     * these cases, becomes OTHERERR.
     */
    public static SwipeStatus fromErrorCode(ProtocolCodes.DeviceErrorCode errorCode) {
        SwipeStatus ret;
        switch (errorCode) {
            case NOERROR:
                ret = SwipeStatus.NOERROR;
                break;
            case CANCEL:
                ret = SwipeStatus.USERCACEL;
                break;
            case TIMEOUT:
                ret = SwipeStatus.COMMTIMEOUT;
                break;
            case CONNFAIL:
                ret = SwipeStatus.CONNFAIL;
                break;
            case CONNDISCONNECT:
                ret = SwipeStatus.CONNDISCONNECT;
                break;
            default:
                ret = SwipeStatus.OTHERERR;
                break;
        }
        return ret;
    }

    /**
     * Keeps the incoming status unless the card type is USERCACEL, FORCEIC or TIMEOVER, each
     * replacing it with the same-named status; CHECKERR, MAGCARD and ICCARD leave it unchanged.
     */
    public static SwipeStatus applyCardType(SwipeStatus result, ProtocolCodes.CardErrorType cardType) {
        SwipeStatus ret = result;
        switch (cardType) {
            case USERCACEL:
                ret = USERCACEL;
                break;
            case FORCEIC:
                ret = FORCEIC;
                break;
            case TIMEOVER:
                ret = TIMEOVER;
                break;
        }

        return ret;
    }

    public String describe() {
        if (this == NOERROR) {
            return "成功";
        } else if (this == USERCACEL) {
            return "用户取消";
        } else if (this == FORCEIC) {
            return "强制IC卡";
        } else if (this == TIMEOVER) {
            return "用卡超时";
        } else if (this == FAIL) {
            return "交易失败";
        } else if (this == FAIL) {
            return "交易失败";
        } else if (this == CONNFAIL) {
            return "设备连接失败";
        } else if (this == CONNDISCONNECT) {
            return "设备未连接";
        } else if (this == COMMTIMEOUT) {
            return "通讯超时";
        }
        // Statuses without a text above, such as OTHERERR, fall back to the constant's name.
        return this.name();
    }
}
