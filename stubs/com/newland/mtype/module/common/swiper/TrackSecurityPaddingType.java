package com.newland.mtype.module.common.swiper;

/** Stand-in for the Newland reader SDK's TrackSecurityPaddingType (com.newland.mtype.module.common.swiper), which is not in the tree: the padding of encrypted tracks. */
public enum TrackSecurityPaddingType {
    NONE
}
