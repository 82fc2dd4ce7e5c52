package com.dorvovan.oaf.api.searchcard;

/**
 * Results arrive only through the listener, since both methods return nothing.
 */
public interface SearchCard {
    /**
     * 开始寻卡
     * @param searchCardEntity 寻卡参数{@see SearchCardEntity}
     * @param lsner 寻卡回调 {@see OnSearchCardListener}
     */
    void startSearch(SearchCardEntity searchCardEntity, OnSearchCardListener lsner);

    /**
     * 停止寻卡
     */
    void stopSearch();
}
