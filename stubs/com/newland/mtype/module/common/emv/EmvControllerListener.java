package com.newland.mtype.module.common.emv;

/**
 * Stand-in for the Newland reader SDK's EMV flow listener (com.newland.mtype.module.common.emv),
 * which is not in the tree. The stand-in's EmvTransController calls onRequestOnline (or onError
 * when no IC card is in the reader) on the thread that started the flow.
 */
public interface EmvControllerListener {
    void onRequestSelectApplication(EmvTransController controller, EmvTransInfo info);

    void onRequestTransferConfirm(EmvTransController controller, EmvTransInfo info);

    void onRequestPinEntry(EmvTransController controller, EmvTransInfo info);

    void onRequestOnline(EmvTransController controller, EmvTransInfo info);

    void onEmvFinished(boolean success, EmvTransInfo info);

    void onFallback(EmvTransInfo info);

    void onError(EmvTransController controller, Exception e);
}
