package com.jk.shoushua.contract;

public interface HintPresenter {
    /**
     * Takes only the image URL. Loaded and error are reported back separately.
     */
    void loadTicketImage(String imgUrl);

    interface HintView {
        void onTicketImageLoaded(String message);

        void onTicketImageError(String message);
    }
}
