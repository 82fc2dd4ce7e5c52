/*
 * Manages the merchant's settlement cards over ApiClient: listing them, marking one as default,
 * and deleting one. Each call builds its request from the argument plus the token kept in the
 * WalletApplication store, then reports to BankCardBindView. Only the list call shows a progress
 * dialog. The default and delete calls show a one-button result dialog in each callback and notify
 * the view at once, without waiting for that dialog to close.
 */
package com.jk.shoushua.presenter;

import android.content.Context;

import com.jk.shoushua.R;
import com.jk.shoushua.WalletApplication;
import com.jk.shoushua.contract.BankCardBindPresenter;
import com.jk.shoushua.contract.BankCardBindPresenter.BankCardBindView;
import com.jk.shoushua.model.RequestModel;
import com.jk.shoushua.model.ResponseModel;
import com.jk.shoushua.util.ApiClient;
import com.jk.shoushua.util.DialogHelper;
import com.jk.shoushua.util.Logger;
import com.jk.shoushua.util.ResourceUtil;
import com.jk.shoushua.widget.dialog.ConfirmDialog2;

/**
 * View callbacks map as follows: list loaded to onBankCardList, list failed to onBindCardError,
 * default set to onBindCardStart, default failed to onBindCardWarning, delete succeeded to
 * onBindCardDone, delete failed to onBindCardInfo.
 */
public final class BankCardManagePresenter implements BankCardBindPresenter {
    private BankCardBindView view;
    private Context context;

    public BankCardManagePresenter(Context context, BankCardBindView view) {
        this.context = context;
        this.view = view;
    }

    @Override
    public void startBindCard() {
        // The list request uses DAT_TYP "0" and the stored MERC_ID and TOKEN_ID; the progress
        // dialog shown below is closed in both callbacks.
        RequestModel.BankCardList request = new RequestModel.BankCardList();
        request.setDAT_TYP("0");
        request.setMERC_ID((String) WalletApplication.getInstance().getValue("MERC_ID"));
        request.setTOKEN_ID((String) WalletApplication.getInstance().getValue("TOKEN_ID"));
        DialogHelper.showProgressDialog(context, context.getResources().getString(R.string.operation_ing));
        ApiClient.getInstance().send(request, new ApiClient.ResponseCallback<ResponseModel.AppServerResponseModel>() {
            @Override
            public void onSuccess(ResponseModel.AppServerResponseModel responseModel) {
                DialogHelper.dismissProgressDialog();
                // The success response is cast to BankCardList, so this request expects that
                // response subtype.
                ResponseModel.BankCardList bankCardList = (ResponseModel.BankCardList) responseModel;
                view.onBankCardList(bankCardList);
            }

            @Override
            public void onError(String errCode, String errMsg) {
                DialogHelper.dismissProgressDialog();
                view.onBindCardError(errMsg);
            }
        });
    }

    @Override
    public void bindBankCard(ResponseModel.BindBankCard bindBankCard) {
        // The merchant number comes from INMNO in the store, not from MERC_ID as in startBindCard;
        // the card is identified by its CARDID and account number.
        RequestModel.SetDefaultCard request = new RequestModel.SetDefaultCard();
        request.setTOKEN_ID((String) WalletApplication.getInstance().getValue("TOKEN_ID"));
        request.setMno((String) WalletApplication.getInstance().getValue("INMNO"));
        request.setUuid(bindBankCard.getCARDID());
        request.setActNo(bindBankCard.getACCOUNTNO());
        ApiClient.getInstance().send(request, new ApiClient.ResponseCallback<ResponseModel.AppServerResponseModel>() {
            @Override
            public void onSuccess(ResponseModel.AppServerResponseModel appServerResponseModel) {
                Logger.debug("设置默认结算卡成功！");
                // The dialog is shown and onBindCardStart is called right away, so the view reacts
                // while the dialog is still open; the dialog's button only dismisses it.
                DialogHelper.showSingleButtonDialog(context, ResourceUtil.getString(context, R.string.dialog_title_text), ResourceUtil.getString(context, R.string.card_default_set_success), ResourceUtil.getString(context, R.string.dialog_button_confirm), true, true, new DialogHelper.SingleButtonCallback() {
                    @Override
                    public void onClick(ConfirmDialog2 dialog) {
                        dialog.dismiss();
                    }
                });
                view.onBindCardStart();
            }

            @Override
            public void onError(String errCode, String errMsg) {
                Logger.debug("设置默认结算卡失败！");
                DialogHelper.showSingleButtonDialog(context, ResourceUtil.getString(context, R.string.dialog_title_text), ResourceUtil.getString(context, R.string.card_default_set_fail), ResourceUtil.getString(context, R.string.dialog_button_confirm), true, true, new DialogHelper.SingleButtonCallback() {
                            @Override
                            public void onClick(ConfirmDialog2 dialog) {
                                dialog.dismiss();
                            }
                        }
                );
                // Failure reaches the view as onBindCardWarning with the server message, after the
                // fail dialog is shown.
                view.onBindCardWarning(errMsg);
            }
        });
    }

    @Override
    public void unbindBankCard(ResponseModel.BindBankCard bindBankCard) {
        // Deletion uses OperType "1" and identifies the card by the account number, account name
        // and bank type taken from the list item.
        RequestModel.DeleteBankCardInfo deleteBankCardInfo = new RequestModel.DeleteBankCardInfo();
        deleteBankCardInfo.setTOKEN_ID((String) WalletApplication.getInstance().getValue("TOKEN_ID"));
        deleteBankCardInfo.setOperType("1");
        deleteBankCardInfo.setCardNo(bindBankCard.getACCOUNTNO());
        deleteBankCardInfo.setCardNm(bindBankCard.getACCOUNTNAME());
        deleteBankCardInfo.setBankNo(bindBankCard.getBNK_TYP());
        ApiClient.getInstance().send(deleteBankCardInfo, new ApiClient.ResponseCallback<ResponseModel.AppServerResponseModel>() {
            @Override
            public void onSuccess(ResponseModel.AppServerResponseModel appServerResponseModel) {
                DialogHelper.showSingleButtonDialog(context, ResourceUtil.getString(context, R.string.dialog_title_text), ResourceUtil.getString(context, R.string.card_default_delete_success), ResourceUtil.getString(context, R.string.dialog_button_confirm), true, true, new DialogHelper.SingleButtonCallback() {
                    @Override
                    public void onClick(ConfirmDialog2 dialog) {
                        dialog.dismiss();
                    }
                });
                // As in bindBankCard, the view is notified right after the dialog appears, not
                // when it is dismissed.
                view.onBindCardDone();
            }

            @Override
            public void onError(String errCode, String errMsg) {
                DialogHelper.showSingleButtonDialog(context, ResourceUtil.getString(context, R.string.dialog_title_text), ResourceUtil.getString(context, R.string.card_default_delete_fail), ResourceUtil.getString(context, R.string.dialog_button_confirm), true, true, new DialogHelper.SingleButtonCallback() {
                    @Override
                    public void onClick(ConfirmDialog2 dialog) {
                        dialog.dismiss();
                    }
                });
                view.onBindCardInfo(errMsg);
            }
        });
    }

}
