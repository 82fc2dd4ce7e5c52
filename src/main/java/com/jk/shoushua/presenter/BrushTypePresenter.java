/*
 * Fetches the brush type settings for a token through ApiClient and hands the typed result to the
 * view.
 */
package com.jk.shoushua.presenter;

import android.content.Context;

import com.jk.shoushua.contract.BrushTypePresenter.BrushTypeView;
import com.jk.shoushua.model.RequestModel;
import com.jk.shoushua.model.ResponseModel;
import com.jk.shoushua.util.ApiClient;
import com.jk.shoushua.util.Logger;

public class BrushTypePresenter implements com.jk.shoushua.contract.BrushTypePresenter {
    private Context context;
    private BrushTypeView callback;

    public BrushTypePresenter(Context context, BrushTypeView callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void loadBrushType(String tokenId) {
        RequestModel.GetBrushType brushType = new RequestModel.GetBrushType();
        // The request carries only the token passed in; nothing from the application store is
        // added.
        brushType.setTOKEN_ID(tokenId);
        ApiClient.getInstance().send(brushType, new ApiClient.ResponseCallback<ResponseModel>() {
            @Override
            public void onSuccess(ResponseModel responseModel) {
                Logger.debug("BrushType" + responseModel);
                // A null response makes no callback. Otherwise the result is cast to GetBrushType,
                // logged field by field, and passed to three view callbacks in a fixed order:
                // onBrushType, then onBrushTypeChanged, then onBrushTypeSaved, each with the same
                // object.
                if (responseModel != null) {
                    ResponseModel.GetBrushType brushTypeResult = (ResponseModel.GetBrushType) responseModel;
                    Logger.debug("brushType: " + brushTypeResult.getIsEffective() +
                            "\nstartTime: " + brushTypeResult.getBrushStartTime() +
                            "\nendTime: " + brushTypeResult.getBrushEndTime() +
                            "\ntradeFlag: " + brushTypeResult.getTradeFlag());
                    callback.onBrushType(brushTypeResult);
                    callback.onBrushTypeChanged(brushTypeResult);
                    callback.onBrushTypeSaved(brushTypeResult);
                }
            }

            @Override
            public void onError(String errCode, String errMsg) {

            }
        });
    }

}
