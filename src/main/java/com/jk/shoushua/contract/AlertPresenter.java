package com.jk.shoushua.contract;

public interface AlertPresenter {
    /**
     * Only a boolean switch. The shown, dismissed and error callbacks each report a message.
     */
    void setAlertEnabled(boolean enabled);

    interface AlertView {
        void onAlertShown(String message);

        void onAlertDismissed(String message);

        void onAlertError(String message);
    }
}
