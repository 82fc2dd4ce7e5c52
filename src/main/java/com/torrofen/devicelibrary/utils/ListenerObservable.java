package com.torrofen.devicelibrary.utils;

import java.util.Observable;

/**
 * Tells observers each time PosManager's POS listener list changes.
 */
public class ListenerObservable extends Observable {
    private static final ListenerObservable instance = new ListenerObservable();

    public static ListenerObservable getInstance() {
        return instance;
    }

    public void setListeners(Object listeners) {
        setChanged();
        notifyObservers(listeners);
    }
}
