package com.newland.mtype.module.external.me11;

/** Stand-in for the Newland ME11 swiper's result (com.newland.mtype.module.external.me11), which is not in the tree: the ME30 stand-in never reports it, so it has no members. */
public class ME11SwipResult {
}
