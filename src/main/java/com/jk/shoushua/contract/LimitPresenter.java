package com.jk.shoushua.contract;

public interface LimitPresenter {
    /**
     * statusCode is a bare int, and which values are accepted is not fixed by this contract.
     */
    void setLimit(int statusCode);

    interface LimitView {
        void onLimitSet(String message);

        void onLimitError(String message);
    }
}
