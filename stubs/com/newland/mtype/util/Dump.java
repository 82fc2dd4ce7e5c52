package com.newland.mtype.util;

/** Stand-in for the Newland reader SDK's dump helper (com.newland.mtype.util), which is not in the tree: NewLandPosDevice imports it and calls none of its members. */
public class Dump {
}
