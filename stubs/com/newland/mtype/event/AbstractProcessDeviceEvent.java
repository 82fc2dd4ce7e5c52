package com.newland.mtype.event;

/**
 * Stand-in for the Newland reader SDK's event base (com.newland.mtype.event), which is not in the
 * tree: how a reader process ended, and the exception of a failure.
 */
public abstract class AbstractProcessDeviceEvent {
    public enum State { PROCESSING, SUCCESS, FAILED, USER_CANCELED }

    private final State state;
    private final Exception exception;

    protected AbstractProcessDeviceEvent(State state, Exception exception) {
        this.state = state;
        this.exception = exception;
    }

    public boolean isSuccess() {
        return state == State.SUCCESS;
    }

    public boolean isFailed() {
        return state == State.FAILED;
    }

    public boolean isProcessing() {
        return state == State.PROCESSING;
    }

    public boolean isUserCanceled() {
        return state == State.USER_CANCELED;
    }

    public Exception getException() {
        return exception;
    }
}
