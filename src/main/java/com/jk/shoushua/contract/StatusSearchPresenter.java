/*
 * Runs a status search with no arguments, answered by a StatusSearch response or an error message.
 */
package com.jk.shoushua.contract;

import com.jk.shoushua.model.ResponseModel;

public interface StatusSearchPresenter {
    void searchStatus();

    interface StatusSearchView {
        void onStatusResult(ResponseModel.StatusSearch response);

        void onStatusError(String message);
    }
}
