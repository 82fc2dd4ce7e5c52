/*
 * Checks the session with no arguments; the view hears that it is valid, or gets an error message.
 */
package com.jk.shoushua.contract;

public interface SessionPresenter {
    void checkSession();

    interface SessionView {
        void onSessionValid();

        void onSessionError(String message);
    }
}
