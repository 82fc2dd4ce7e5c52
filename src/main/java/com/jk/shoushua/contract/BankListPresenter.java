/*
 * Loads bank, sub-bank and province–city lists, and each load has its own result and error
 * callback on BankListView.
 */
package com.jk.shoushua.contract;

import com.jk.shoushua.model.ResponseModel;

public interface BankListPresenter {
    void loadBankList(String cityCode);

    void loadSubBankList(String cityName, String bankCode, String province, boolean isHead);

    /**
     * Takes the same four parameters as loadSubBankList, but province comes first; all but the
     * flag are Strings, so a reordering compiles.
     */
    void loadProvinceCity(String province, String cityName, String bankCode, boolean isHead);

    interface BankListView {
        void onBankList(ResponseModel.LoadBankList response);

        void onSubBankList(ResponseModel.LoadSubBankList response);

        void onProvinceCityList(ResponseModel.ProvinceCityList response);

        void onBankListError(String message);

        void onSubBankListError(String message);

        void onProvinceCityError(String message);
    }
}
