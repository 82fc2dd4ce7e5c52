package com.dorvovan.libpboc.callback;

import java.util.List;

/**
 * Applications on the card offered for selection.
 */
public class AppInfo {
    private boolean firstSelect;
    private List<String> appNameList;
    private List<CandidateAppInfo> appInfoList;

    public void setIsFirstSelect(boolean firstSelect) {
        this.firstSelect = firstSelect;
    }

    public boolean isFirstSelect() {
        return firstSelect;
    }

    public void setAppNameList(List<String> appNameList) {
        this.appNameList = appNameList;
    }

    public List<String> getAppNameList() {
        return appNameList;
    }

    public void setAppInfoList(List<CandidateAppInfo> appInfoList) {
        this.appInfoList = appInfoList;
    }
}
