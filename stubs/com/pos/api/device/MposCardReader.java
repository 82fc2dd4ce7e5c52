// Stand-in for the POS terminal API (com.pos.api.device) that the MoreFun SDK implements; no served package has it. Members as the SDK calls them.
package com.pos.api.device;

public interface MposCardReader {
    void reset();

    void completeOnlineTransaction(String status, byte[] code, byte[] authMsg, byte[] responseField55);

    void readCard(long timeoutInSeconds, int cardType, CardReaderListener callback);

    void setTerminalNo(String terminalNo);

    void setTransType(String transType);
}
