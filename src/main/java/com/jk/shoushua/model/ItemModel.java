package com.jk.shoushua.model;

/**
 * 菜单项：图标与文字
 */
public class ItemModel {

    private int mImage;
    private String mText;

    public int getmImage() {
        return mImage;
    }

    public void setmImage(int mImage) {
        this.mImage = mImage;
    }

    public String getmText() {
        return mText;
    }

    public void setmText(String mText) {
        this.mText = mText;
    }
}
