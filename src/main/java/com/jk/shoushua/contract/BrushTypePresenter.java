package com.jk.shoushua.contract;

import com.jk.shoushua.model.ResponseModel;

public interface BrushTypePresenter {
    /**
     * tokenId is the only argument. The loaded, changed and saved results all reuse GetBrushType.
     */
    void loadBrushType(String tokenId);

    interface BrushTypeView {
        void onBrushTypeStart();

        void onBrushType(ResponseModel.GetBrushType response);

        void onBrushTypeError(String message);

        void onBrushTypeChanged(ResponseModel.GetBrushType response);

        void onBrushTypeSaved(ResponseModel.GetBrushType response);
    }
}
