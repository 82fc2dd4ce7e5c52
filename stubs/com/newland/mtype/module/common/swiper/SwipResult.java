package com.newland.mtype.module.common.swiper;

/** Stand-in for the Newland reader SDK's swipe result (com.newland.mtype.module.common.swiper), which is not in the tree. */
public class SwipResult {
    public static class Account {
        private final String acctNo;

        Account(String acctNo) {
            this.acctNo = acctNo;
        }

        public String getAcctNo() {
            return acctNo;
        }
    }

    private final SwipResultType rsltType;
    private final byte[] secondTrackData, thirdTrackData;
    private final String validDate;
    private final Account account;

    public SwipResult(SwipResultType rsltType, byte[] secondTrackData, byte[] thirdTrackData, String validDate, String acctNo) {
        this.rsltType = rsltType;
        this.secondTrackData = secondTrackData;
        this.thirdTrackData = thirdTrackData;
        this.validDate = validDate;
        this.account = new Account(acctNo);
    }

    public SwipResultType getRsltType() {
        return rsltType;
    }

    /** Track 2 as the card holds it, in ASCII. */
    public byte[] getSecondTrackData() {
        return secondTrackData;
    }

    public byte[] getThirdTrackData() {
        return thirdTrackData;
    }

    /** YYMM. */
    public String getValidDate() {
        return validDate;
    }

    public Account getAccount() {
        return account;
    }
}
