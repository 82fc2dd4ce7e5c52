package com.itron.c.a;

/** Stand-in for the Itron reader SDK's protocol choice (obfuscated q in com.itron.c.a), which is not in the tree. */
public enum q {
    PROTOCOL_36
}
