package com.newland.mtype.module.common.swiper;

/** Stand-in for the Newland reader SDK's SwipResultType (com.newland.mtype.module.common.swiper), which is not in the tree: the outcome of a track read. */
public enum SwipResultType {
    SUCCESS
}
