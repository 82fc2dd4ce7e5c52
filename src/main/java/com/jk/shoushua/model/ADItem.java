package com.jk.shoushua.model;

/**
 * 广告项
 */
public class ADItem {

    private String mAdTitle;
    private String mAdThumb;
    private String mAdUrl;

    public String getmAdTitle() {
        return mAdTitle;
    }

    public void setmAdTitle(String mAdTitle) {
        this.mAdTitle = mAdTitle;
    }

    public String getmAdThumb() {
        return mAdThumb;
    }

    public void setmAdThumb(String mAdThumb) {
        this.mAdThumb = mAdThumb;
    }

    public String getmAdUrl() {
        return mAdUrl;
    }

    public void setmAdUrl(String mAdUrl) {
        this.mAdUrl = mAdUrl;
    }
}
