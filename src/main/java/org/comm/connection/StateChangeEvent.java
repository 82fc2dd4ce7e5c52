package org.comm.connection;

/**
 * The link state changed.
 */
public class StateChangeEvent {
    private final State state;

    public StateChangeEvent(State state) {
        this.state = state;
    }

    public State getState() {
        return state;
    }
}
