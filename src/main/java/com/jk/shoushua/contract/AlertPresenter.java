package com.jk.shoushua.contract;

public interface AlertPresenter {
    /**
     * Only a progress-dialog switch. The shown, dismissed and error callbacks each report a message.
     */
    void loadPosBindList(boolean showProgress);

    interface AlertView {
        void onAlertShown(String message);

        void onAlertDismissed(String message);

        void onAlertError(String message);
    }
}
