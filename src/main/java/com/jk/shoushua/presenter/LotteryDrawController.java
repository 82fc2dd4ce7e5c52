/*
 * Queries lottery-draw data for a merchant and passes the whole QueryLotteryDraw response, or the
 * error, to a LotteryDrawView. Each call sends one request through the shared ApiClient.
 */
package com.jk.shoushua.presenter;

import android.content.Context;

import com.jk.shoushua.model.RequestModel;
import com.jk.shoushua.model.ResponseModel;
import com.jk.shoushua.util.ApiClient;
import com.jk.shoushua.contract.LotteryDrawPresenter;

public class LotteryDrawController  implements LotteryDrawPresenter {
   private Context context;
   private LotteryDrawPresenter.LotteryDrawView listener;
    public LotteryDrawController(Context context, LotteryDrawPresenter.LotteryDrawView listener) {
        this.listener = listener;
        this.context = context;
    }
    @Override
    public  void queryLotteryDraw(String mercId,String tokenId){
        final RequestModel.QueryLotteryDraw request = new RequestModel.QueryLotteryDraw();
        request.setMercId(mercId);
        request.setTOKEN_ID(tokenId);
        ApiClient.getInstance().send(request, new ApiClient.ResponseCallback<ResponseModel>() {
            @Override
            public void onSuccess(ResponseModel response) {
                // A null success response produces no callback; a non-null one is cast to
                // QueryLotteryDraw and passed on whole.
                if(response != null){
                    ResponseModel.QueryLotteryDraw data = (ResponseModel.QueryLotteryDraw)response;
                    listener.onLotteryDraw(data);
                }
            }

            @Override
            public void onError(String errorCode, String message) {
                // The message is passed before the error code.
                listener.onLotteryDrawError(message, errorCode);
            }
        });
    }
}
