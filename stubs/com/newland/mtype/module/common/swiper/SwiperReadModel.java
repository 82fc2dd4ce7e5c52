package com.newland.mtype.module.common.swiper;

/** Stand-in for the Newland reader SDK's SwiperReadModel (com.newland.mtype.module.common.swiper), which is not in the tree: the tracks to read. */
public enum SwiperReadModel {
    READ_SECOND_TRACK, READ_THIRD_TRACK
}
