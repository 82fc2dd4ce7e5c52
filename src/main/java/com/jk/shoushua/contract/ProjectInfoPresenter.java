/*
 * Loads project info with no arguments, answered by a ProjectCommonInfo response or an error
 * message.
 */
package com.jk.shoushua.contract;

import com.jk.shoushua.model.ResponseModel;

public interface ProjectInfoPresenter {
    void loadProjectInfo();

    interface ProjectInfoView {
        void onProjectInfo(ResponseModel.ProjectCommonInfo response);

        void onProjectInfoError(String message);
    }
}
