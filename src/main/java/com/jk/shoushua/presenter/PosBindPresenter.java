/*
 * Loads the POS bind list through a DevicePresenterImpl and turns its answer into alert-view
 * calls. The constructor hands bindListCallback to the device presenter, and loadPosBindList only
 * forwards to it. Answers come back through that callback: an empty list leads to onAlertDismissed
 * with the code "0002", a non-empty one to onAlertShown, and an error to a fixed resource message.
 * All other device events are ignored.
 */
package com.jk.shoushua.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.jk.shoushua.R;
import com.jk.shoushua.contract.AlertPresenter;
import com.jk.shoushua.contract.DevicePresenter;
import com.jk.shoushua.model.ResponseModel;
import com.jk.shoushua.util.DialogHelper;
import com.jk.shoushua.util.ResourceUtil;

public final class PosBindPresenter implements AlertPresenter {
    private Context context;
    private AlertPresenter.AlertView view;

    /**
     * As a field initializer this is assigned before the constructor body runs, so it is already
     * non-null when passed to DevicePresenterImpl below.
     */
    DevicePresenter.DeviceView bindListCallback = new DevicePresenter.DeviceView() {
        @Override
        public void onDeviceStatus(String bindList) {
            DialogHelper.dismissProgressDialog();
            // Both null and empty strings take this branch.
            if (TextUtils.isEmpty(bindList)) {
                view.onAlertDismissed("0002");
            } else {
                view.onAlertShown(bindList);
            }
        }

        @Override
        public void onDeviceError(String errorMsg) {
            // errorMsg is not passed on; the view gets the fixed getPosBindListFail text.
            view.onAlertError(ResourceUtil.getString(context, R.string.getPosBindListFail));
        }

        // This and the three methods after it are empty: work-key, warning, info and failure
        // events are dropped.
        @Override
        public void onWorkKey(ResponseModel.WorkKey workKeyJson) {

        }

        @Override
        public void onDeviceWarning(String warn) {

        }

        @Override
        public void onDeviceInfo(String msg) {

        }

        @Override
        public void onDeviceFailure(String errString) {

        }
    };

    private DevicePresenter keyManager;

    public PosBindPresenter(Context context, AlertPresenter.AlertView view) {
        this.context = context;
        this.view = view;

        // The device presenter reports back only through bindListCallback.
        keyManager = new DevicePresenterImpl(context, bindListCallback);
    }

    @Override
    public void loadPosBindList(boolean showProgress) {
        // showProgress is forwarded unchanged; the matching dismiss happens in onDeviceStatus
        // above.
        keyManager.loadPosBindList(showProgress);
    }

}
