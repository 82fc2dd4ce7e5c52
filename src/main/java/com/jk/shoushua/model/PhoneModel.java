package com.jk.shoushua.model;

/**
 * 话费充值面额
 */
public class PhoneModel {

    private String mPrice;
    private String mRealPrice;
    private boolean exist;
    private boolean select;

    public String getmPrice() {
        return mPrice;
    }

    public void setmPrice(String mPrice) {
        this.mPrice = mPrice;
    }

    public String getmRealPrice() {
        return mRealPrice;
    }

    public void setmRealPrice(String mRealPrice) {
        this.mRealPrice = mRealPrice;
    }

    public boolean isExist() {
        return exist;
    }

    public void setExist(boolean exist) {
        this.exist = exist;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
