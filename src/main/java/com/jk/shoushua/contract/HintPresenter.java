package com.jk.shoushua.contract;

public interface HintPresenter {
    /**
     * Takes only the message text. Shown and error are reported back separately.
     */
    void showHint(String message);

    interface HintView {
        void onHintShown(String message);

        void onHintError(String message);
    }
}
