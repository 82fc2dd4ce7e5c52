package com.jk.shoushua.contract;

public interface HintPresenter {
    /**
     * Takes only the image URL. Shown and error are reported back separately.
     */
    void loadTicketImage(String imgUrl);

    interface HintView {
        void onHintShown(String message);

        void onHintError(String message);
    }
}
