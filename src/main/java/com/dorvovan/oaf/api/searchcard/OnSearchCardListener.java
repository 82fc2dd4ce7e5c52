package com.dorvovan.oaf.api.searchcard;

/**
 * Success delivers a CardInfoEntity; a failure reports a SearchFailEnum reason instead.
 */
public interface OnSearchCardListener {
    /**
     * 寻卡失败时候的回调
     *
     * @param searchFailEnum
     */
    void onSearchFail(SearchFailEnum searchFailEnum);

    /**
     * 寻卡成功时候的回调
     *
     * @param cardInfoEntity
     */
    void onSearchResult(CardInfoEntity cardInfoEntity);
}
