// Stand-in for the POS terminal API (com.pos.api.device) that the MoreFun SDK implements; no served package has it. Members as the SDK calls them.
package com.pos.api.device;

public enum WorkKeyType {
    PIN_KEY, MAC_KEY, TRACK_KEY
}
