/*
 * Shows and saves the user's choice between T0 and T1 card-payment settlement, kept in the boolean
 * preference ISBRUSH_TRADE, which is true for T0. initData reads the account profile, token and T0
 * permission from WalletApplication and derives cardStatus from the bank card count. It also asks
 * the BrushTypePresenter for the allowed time window, whose start and end arrive in brushCallback
 * and fill the two time labels. Taps on either image are passed through a short-lived thread to
 * messageHandler, which checks whether T0 is permitted and updates both images and the preference.
 */
package com.jk.shoushua.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jk.shoushua.R;
import com.jk.shoushua.WalletApplication;
import com.jk.shoushua.contract.BrushTypePresenter;
import com.jk.shoushua.model.ResponseModel;
import com.jk.shoushua.util.DialogHelper;
import com.jk.shoushua.util.Logger;
import com.jk.shoushua.util.PreferenceStore;
import com.jk.shoushua.util.ResourceUtil;
import com.jk.shoushua.widget.dialog.ConfirmDialog;

/**
 * 即刷即到界面
 */
public class BrushOpenActivity extends BaseActivity implements View.OnClickListener {

    private ImageView t0Image, t1Image;
    private TextView titleView;
    private ImageView backImageView;
    private TextView startTimeView, endTimeView, allowT0View;
    /**
     * Holds only the most recent tap thread; each thread just posts one message and ends.
     */
    private Thread workerThread;
    private BrushTypePresenter brushController;
    /**
     * Must be present in WalletApplication before launch; its bank card count decides cardStatus
     * and the T0 permission.
     */
    private ResponseModel.AccountProfile accountProfile;

    /**
     * Starts from whether the "ISBRUSH" value equals the instant text, then is overridden by the
     * stored ISBRUSH_TRADE preference when one exists.
     */
    private boolean brushAllowed = true;                            //刷卡到账标志
    private boolean t0Enabled = false;            //是否允许T0

    /**
     * Message codes that messageHandler switches on, one per image.
     */
    private final int MODE_T0 = 0;
    private final int MODE_T1 = 1;

    private String token = null;

    // 1: 未绑定银行卡, 0: 已绑定银行卡
    private int cardStatus = 0;

    @Override
    protected void initData() {
        accountProfile = (ResponseModel.AccountProfile) WalletApplication.getInstance().getValue("UPDATE_ACCOUNT_PROFILE");
        token = (String) WalletApplication.getInstance().getValue("TOKEN_ID");
        brushController = new com.jk.shoushua.presenter.BrushTypePresenter(this, brushCallback);
        brushController.loadBrushType(token);//加载当前设置的刷卡类型
        // With no bank card, T0 is disabled and cardStatus becomes 1 regardless of IS_BRUSH_T0.
        // Otherwise that value is unboxed from Boolean and must be present.
        if (accountProfile.getBNKCRDCOUNT() == 0) {
            t0Enabled = false;
            cardStatus = 1;
        } else {
            t0Enabled = (Boolean) WalletApplication.getInstance().getValue("IS_BRUSH_T0");
            cardStatus = 0;
        }
        Logger.debug("[BrushOpenActivity]isBrush: " + WalletApplication.getInstance().getValue("ISBRUSH"));
        if ("即刷即到".equals(WalletApplication.getInstance().getValue("ISBRUSH"))) {
            brushAllowed = true;
        } else {
            brushAllowed = false;
        }
        // A stored preference takes precedence; the "ISBRUSH" comparison only matters when nothing
        // has been stored yet.
        brushAllowed = PreferenceStore.getBoolean("ISBRUSH_TRADE", brushAllowed);
        Logger.debug("状态：" + t0Enabled + "  " + brushAllowed);
        initView();
    }

    private void initView() {
        t0Image = (ImageView) findViewById(R.id.image_t0);
        t1Image = (ImageView) findViewById(R.id.image_t1);
        titleView = (TextView) findViewById(R.id.text_title);
        backImageView = (ImageView) findViewById(R.id.image_back);
        startTimeView = (TextView) findViewById(R.id.text_time_start);
        endTimeView = (TextView) findViewById(R.id.text_time_end);
        allowT0View = (TextView) findViewById(R.id.text_allow_t0);
        titleView.setText(ResourceUtil.getString(mContext, R.string.brush_title));
        Logger.debug("IsCardStart: " + cardStatus);
        // T0 not permitted: T1 is shown selected, the hint appears and the preference is forced to
        // false. The T0 image stays clickable so a tap reaches the handler, which explains why T0
        // cannot be chosen.
        if (!t0Enabled) {  //不允许T0时选择T1
            t1Image.setImageResource(R.drawable.icon_choose);
            t0Image.setImageResource(R.drawable.icon_not_choose);
            t0Image.setClickable(true);
            allowT0View.setVisibility(View.VISIBLE);
            PreferenceStore.putBoolean("ISBRUSH_TRADE", false);
        } else {
            // T0 permitted: the image selection follows brushAllowed, and the hint stays hidden.
            if (brushAllowed) {
                t0Image.setImageResource(R.drawable.icon_choose);
                t1Image.setImageResource(R.drawable.icon_not_choose);
                t0Image.setClickable(true);
                allowT0View.setVisibility(View.GONE);
            } else {
                t1Image.setImageResource(R.drawable.icon_choose);
                t0Image.setImageResource(R.drawable.icon_not_choose);
                t0Image.setClickable(true);
                allowT0View.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void initListeners() {
        t0Image.setOnClickListener(this);
        t1Image.setOnClickListener(this);
        backImageView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_t0:
                // The thread does no work of its own; the message is handled on the main thread by
                // messageHandler.
                workerThread = new Thread(
                        new Runnable() {
                            public void run() {
                                final Message msg = new Message();
                                msg.what = MODE_T0;
                                messageHandler.sendMessage(msg);
                            }
                        });
                workerThread.start();
                break;
            case R.id.image_t1:
                workerThread = new Thread(
                        new Runnable() {
                            public void run() {
                                final Message msg = new Message();
                                msg.what = MODE_T1;
                                messageHandler.sendMessage(msg);
                            }
                        });
                workerThread.start();
                break;
            case R.id.image_back:
                finish();
                break;
        }
    }

    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, so these
     * UI updates run on the main thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            switch (message.what) {
                case MODE_T0:
                    Logger.debug("IsCard: " + cardStatus);
                    // T0 refused with cards on file (cardStatus 0): an information dialog appears.
                    // T0 refused without cards (cardStatus 1): the user is offered
                    // BankCardListActivity, opened with "biaozhi" set to "more", and this screen
                    // finishes. Both paths reset the selection to T1 and return before T0 is
                    // saved.
                    if (!t0Enabled && cardStatus == 0) {  //不允许T0,保持T1
                        DialogHelper.showMessageDialog(mContext, ResourceUtil.getString(mContext, R.string.brush_is_not_allow), new DialogHelper.PositiveCallback() {
                            @Override
                            public void onClick(DialogInterface arg0) {
                                arg0.dismiss();
                            }
                        });
                        t1Image.setImageResource(R.drawable.icon_choose);
                        t0Image.setImageResource(R.drawable.icon_not_choose);
                        PreferenceStore.putBoolean("ISBRUSH_TRADE", false);
                        return;
                    } else if (!t0Enabled && cardStatus == 1) {// 未绑定银行卡时提示添加银行卡,保持T1

                        // The first callback opens the bank card list and closes this screen; the
                        // second only dismisses the dialog.
                        DialogHelper.showCustomDialog(mContext, ResourceUtil.getString(mContext, R.string.prompt),
                                ResourceUtil.getString(mContext, R.string.brush_is_not_by_card), ResourceUtil.getString(mContext, R.string.brush_yes), ResourceUtil.getString(mContext, R.string.brush_not), true, true, new DialogHelper.CancelCallback() {
                                    @Override
                                    public void onClick(ConfirmDialog dialog) {
                                        Intent intent = new Intent(mContext, BankCardListActivity.class);
                                        intent.putExtra("biaozhi", "more");
                                        startActivity(intent);
                                        dialog.dismiss();
                                        finish();
                                    }
                                }, new DialogHelper.ConfirmCallback() {
                                    @Override
                                    public void onClick(ConfirmDialog dialog) {
                                        dialog.dismiss();
                                    }
                                });
                        t1Image.setImageResource(R.drawable.icon_choose);
                        t0Image.setImageResource(R.drawable.icon_not_choose);
                        PreferenceStore.putBoolean("ISBRUSH_TRADE", false);
                        return;
                    }
                    // Reached only when T0 is permitted.
                    PreferenceStore.putBoolean("ISBRUSH_TRADE", true);
                    t0Image.setImageResource(R.drawable.icon_choose);
                    t1Image.setImageResource(R.drawable.icon_not_choose);
                    break;
                case MODE_T1:
                    // T1 can always be chosen and needs no checks.
                    PreferenceStore.putBoolean("ISBRUSH_TRADE", false);
                    t1Image.setImageResource(R.drawable.icon_choose);
                    t0Image.setImageResource(R.drawable.icon_not_choose);
                    break;
            }
        }
    };

    BrushTypePresenter.BrushTypeView brushCallback = new BrushTypePresenter.BrushTypeView() {
        @Override
        public void onBrushTypeStart() {

        }

        @Override
        public void onBrushType(ResponseModel.GetBrushType brushType) {

        }

        @Override
        public void onBrushTypeChanged(ResponseModel.GetBrushType brushType) {
            Logger.debug("BrushStartTime: " + brushType.getBrushStartTime());
            String time = brushType.getBrushStartTime();
            // The start time arrives as four characters; for example "0930" becomes "09:30". Null
            // or any other length leaves the label unchanged.
            if (time != null && time.length() == 4) {
                startTimeView.setText(time.substring(0, 2) + ":" + time.substring(2, 4));
            }
        }

        @Override
        public void onBrushTypeSaved(ResponseModel.GetBrushType brushType) {
            Logger.debug("BrushEndTime: " + brushType.getBrushEndTime());
            String time = brushType.getBrushEndTime();
            // Same formatting for the end time; for example "2300" becomes "23:00".
            if (time != null && time.length() == 4) {
                endTimeView.setText(time.substring(0, 2) + ":" + time.substring(2, 4));
            }
        }

        @Override
        public void onBrushTypeError(String msg) {

        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_brush;
    }
}
