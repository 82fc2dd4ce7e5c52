package com.newland.mtype;

import com.newland.mtype.event.AbstractProcessDeviceEvent;

/** Stand-in for the Newland reader SDK's link-closed event (com.newland.mtype), which is not in the tree. */
public class ConnectionCloseEvent extends AbstractProcessDeviceEvent {
    public ConnectionCloseEvent(State state, Exception exception) {
        super(state, exception);
    }
}
