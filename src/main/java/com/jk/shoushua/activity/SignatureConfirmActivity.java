/*
 * Shows the signature image kept in the application's value store under "sign_pic.jpg" and carries
 * the TradeDataModel from the "tradeData" intent extra through the trade. initData builds a
 * location presenter that answers through locationCallback and a trade presenter that answers
 * through signatureCallback. A usable location leads to submitTrade, which hands the data to
 * detachSignatureTrade. In signatureCallback an upload result stores the signature UUID and calls
 * attachSignatureTrade, and onSignatureTrade, logged as the end of the mac step, submits the data
 * it receives. Several callbacks and the pause and destroy steps call cancelTimer, and onResume
 * and onPause call clearSignature and openSignature on the trade presenter.
 */
package com.jk.shoushua.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.cloudwalk.libproject.callback.NoDoubleClickListener;

import com.amap.api.location.AMapLocation;
import com.baidu.location.BDLocation;
import com.jk.shoushua.R;
import com.jk.shoushua.WalletApplication;
import com.jk.shoushua.contract.LocationPresenter;
import com.jk.shoushua.contract.SignaturePresenter;
import com.jk.shoushua.presenter.TradePresenter;
import com.jk.shoushua.util.DialogHelper;
import com.jk.shoushua.util.Logger;
import com.jk.shoushua.util.PreferenceStore;
import com.jk.shoushua.util.ActivityStack;
import com.jk.shoushua.util.ResourceUtil;
import com.jk.shoushua.util.ToastUtil;
import com.jk.shoushua.model.ResponseModel;
import com.jk.shoushua.model.TradeDataModel;
import com.torrofen.devicelibrary.model.CardInfo;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Confirmation screen for a drawn signature. Location starts on entry. Only when a location
 * arrives is the trade submitted and a 90 s timeout armed that opens PayTimeOutActivity. The
 * single timer field runs the countdown and then also the timeout, so cancelTimer stops
 * both.
 */
public class SignatureConfirmActivity extends BaseActivity implements View.OnClickListener {
    private static String TAG = "SignatureConfirmActivity";

    private TextView titleView;
    private ImageView backImage;
    private Button confirmButton;
    private ImageView signImage;
    private Button reSignButton;

    private CardInfo deviceHelper;
    private String pendingText;
    private boolean pendingFlag;

    private Bitmap signBitmap;
    private TradeDataModel tradeData;

    /**
     * Holds every task this screen schedules; cancelTimer cancels it and sets it to null, so null
     * means no countdown or timeout is pending.
     */
    private Timer timer;
    public static final int TIMEOUT_MS = 90000;


    @Override
    protected void initData() {
        findViews();

        // Read from the application's value store; when no entry is there, signImage is left as
        // the layout gives it.
        signBitmap = (Bitmap) WalletApplication.getInstance().getValue("sign_pic.jpg");
        if (null != signBitmap){
           signImage.setImageBitmap(signBitmap);
        }
        // Used later by TimeOutTask for the card number and amount, and by onSignatureUploaded to
        // carry the signature UUID.
        tradeData = (TradeDataModel) getIntent().getSerializableExtra("tradeData");
        timer = new Timer();
        // First tick after 1 s and then every 1 s, so with countdownSeconds at 2 the confirm
        // button unlocks about 2 s after entry.
        timer.schedule(new CountdownTask(), 1000, 1000);  //开启倒计时任务，

        // Both presenters exist before startLocation, because a location result calls submitTrade,
        // which needs signatureService.
        signatureService= new TradePresenter(mContext,signatureCallback);
        locationService = new com.jk.shoushua.presenter.LocationPresenter(mContext,locationCallback);
        locationService.startLocation(); //开始定位



    }

    /**
     * Ticks left before confirm unlocks. Example: from 2, the first tick shows "确认（1秒）". The
     * second tick reaches 0, cancels this task and enables the button. A start of 0 or below skips
     * the cancel, and the task keeps running.
     */
    private int countdownSeconds = 2;

    class CountdownTask extends TimerTask {

        @Override
        public void run() {
            // TimerTask.run executes on the timer's own thread, so the counter change and button
            // updates are posted to the UI thread.
            runOnUiThread(new Runnable(){
                @Override
                public void run() {
                    countdownSeconds --;
                    // Only this task is cancelled, so a timeout scheduled on the same timer
                    // keeps running.
                    if (countdownSeconds == 0){
                        //取消定时器
                        CountdownTask.this.cancel();
                    }
                    if (countdownSeconds > 0){
                        confirmButton.setText("确认（"+ countdownSeconds+"秒）");
                    }
                    else{
                        confirmButton.setEnabled(true);  //恢复按钮可用
                        confirmButton.setText("确认");
                    }
                }
            });
        }
    }

    /**
     * Dismisses any progress dialog, such as the one shown for the mac step, then opens
     * PayTimeOutActivity with the card number and amount from tradeData's card result and finishes
     * this screen.
     */
    class TimeOutTask extends TimerTask{

        @Override
        public void run() {
            Logger.infoWithTag(TAG, "TimeOutTimerTask do 跳转到超时界面");

            DialogHelper.dismissProgressDialog();
            //跳转到超时界面
            Intent intent = new Intent(mContext,PayTimeOutActivity.class);
            intent.putExtra("tradePan",tradeData.getCardResult().getCardNo()); //卡号
            intent.putExtra("tradeAmount",tradeData.getCardResult().getAmount()); //交易金额
            mContext.startActivity(intent);
            finish();
        }
    }

    //定位服务回调
    LocationPresenter.LocationView locationCallback = new LocationPresenter.LocationView() {
        @Override
        public void onAMapLocation(AMapLocation location) {
            // Both providers feed handleLocation the same way; longitude and latitude become
            // strings by concatenation with an empty string.
            handleLocation("" + location.getLongitude(), "" + location.getLatitude(), location.getProvince(), location.getCity(), location.getDistrict());
        }

        @Override
        public void onBDLocation(BDLocation location) {
            handleLocation("" + location.getLongitude(), "" + location.getLatitude(), location.getProvince(), location.getCity(), location.getDistrict());
        }

        @Override
        public void onLocationError(String errorString ) {

            //定位失败，提示并停止计时
            ToastUtil.show(mContext,errorString, Toast.LENGTH_SHORT);
            // Cancelling the shared timer also drops the countdown, so an error within its first 2
            // s leaves the confirm button disabled.
            cancelTimer();

        }

        private void handleLocation(String localLng, String localLat, String province, String city, String district) {
            if ((!TextUtils.isEmpty(localLng)) && (!TextUtils.isEmpty(localLat))) {
                // When any of province, city or district is empty, a stored encrypted
                // "tradeAddress" value is copied into the application store under the same key if
                // it is non-empty; the trade is submitted either way.
                if (TextUtils.isEmpty(province) || TextUtils.isEmpty(city) || TextUtils.isEmpty(district)) {
                    String tradeAddr = PreferenceStore.getEncryptedStringOrDefault("tradeAddress", "");
                    if (!TextUtils.isEmpty(tradeAddr)) {
                        WalletApplication.getInstance().setValue("tradeAddress", tradeAddr);
                    }
                }
                //如果定位符合条件，进行交易操作
                submitTrade(tradeData);
                //设定定时器，达到超时时间，执行超时任务，跳转到超时页面
                if (timer == null) {
                    // cancelTimer may have set the field to null, and a cancelled Timer accepts no
                    // new tasks, so a fresh one is made here.
                    timer = new Timer();
                }
                // The timeout shares the timer in the field, so later cancelTimer calls stop
                // this timeout. TIMEOUT_MS 90000 is 90 s.
                timer.schedule(new TimeOutTask(),TIMEOUT_MS);

            } else {
                // Without coordinates the user sees the location error and is sent back to
                // MainActivity once they confirm.
                DialogHelper.showMessageDialog(mContext,ResourceUtil.getString(mContext,R.string.location_error),
                        new DialogHelper.PositiveCallback() {
                            @Override
                            public void onClick(DialogInterface dialog) {
                                //返回到起始界面
                              Intent intent = new Intent(mContext,MainActivity.class);
                              startActivity(intent);
                              finish();

                            }
                        });
            }
        }
    };

    //服务对象
    private SignaturePresenter signatureService;
    private LocationPresenter locationService;
    //交易回调
    SignaturePresenter.SignatureView signatureCallback= new SignaturePresenter.SignatureView() {
        @Override
        public void onSignatureError(String errorMsg) {
            // Only a toast; the timer keeps running, so the timeout can still open
            // PayTimeOutActivity.
            ToastUtil.show(mContext,errorMsg, Toast.LENGTH_SHORT);
        }

        @Override
        public void onSignatureTrade(TradeDataModel tradeData) {
            // The parameter hides the tradeData field, so the data passed in by the presenter is
            // what gets submitted.
            Logger.infoWithTag(TAG,"计算mac完成，可以发起交易了");
            //收到TradeData后立即发起交易请求
            submitTrade(tradeData);

        }
        @Override
        public void onSignatureCleared() {

            ToastUtil.show(mContext,ResourceUtil.getString(mContext,R.string.trade_success),Toast.LENGTH_SHORT);
            cancelTimer();
        }

        @Override
        public void onSignatureSaved(String currentPic) {
            ToastUtil.show(mContext,currentPic, Toast.LENGTH_SHORT);
            cancelTimer();
        }

        @Override
        public void onSignatureWarning(String warningMsg) {
            // The warning text itself is what saveSignature receives.
            signatureService.saveSignature(warningMsg);
        }

        @Override
        public void onSignatureOpened() {
            // The timer is cancelled before the dialog so the timeout cannot replace it;
            // confirming sets "Is_Auth_SwiperCard" to false in the application store and moves to
            // MainActivity through ActivityStack.
            cancelTimer();
            DialogHelper.showTwoButtonDialog(mContext,
                    null,
                    ResourceUtil.getString(mContext,R.string.id_card_verify_success),
                    ResourceUtil.getString(mContext,R.string.confirm),null, new DialogHelper.PositiveCallback() {
                        @Override
                        public void onClick(DialogInterface dialog) {
                            WalletApplication.getInstance().setValue("Is_Auth_SwiperCard",false);
                            ActivityStack.getInstance().start(MainActivity.class);
                            ActivityStack.getInstance().finishCurrent();
                        }
                    },null);

        }

        @Override
        public void onSignatureUploaded(ResponseModel.UploadSignature signInfo) {
            // The UUID is written into the field before attachSignatureTrade receives it; within
            // this class the progress dialog shown next is dismissed by TimeOutTask and onDestroy.
            tradeData.setSignatureUUID(signInfo.getSignatureUUID());
            Logger.infoWithTag(TAG, "上传签名图完成，准备计算mac!");
            DialogHelper.showProgressDialog(mContext, mContext.getResources().getString(R.string.calc_mac));
            //计算mac
            signatureService.attachSignatureTrade(tradeData);
        }

        @Override
        public void onSignatureFailure(String errorCode) {
            cancelTimer();
            DialogHelper.showTwoButtonDialog(mContext,
                    ResourceUtil.getString(mContext, R.string.id_card_verify_error),
                    errorCode,
                    ResourceUtil.getString(mContext,R.string.confirm),
                    null,
                    new DialogHelper.PositiveCallback() {
                        @Override
                        public void onClick(DialogInterface dialog) {
                            // Confirming opens MainActivity without finishing this screen.
                            Intent intent = new Intent(mContext, MainActivity.class);
                            mContext.startActivity(intent);
                        }
                    },
                    null);

        }
    };



    //通过tradeData发起交易
    private void submitTrade(TradeDataModel tradeData) {
        // The single place detachSignatureTrade is called; handleLocation passes the field, while
        // onSignatureTrade passes the presenter's own data.
        signatureService.detachSignatureTrade(tradeData);

    }

    /**
     * 查找控件
     */
    private void findViews() {
        titleView = (TextView) findViewById(R.id.text_title);
        backImage = (ImageView) findViewById(R.id.image_back);
        confirmButton = (Button) findViewById(R.id.confirm_btn);
        titleView.setText(R.string.confirm_signature);
        signImage = (ImageView) findViewById(R.id.sign_confirm_iv);
        reSignButton = (Button) findViewById(R.id.reSign_btn);

    }

    @Override
    protected void initListeners() {
        backImage.setOnClickListener(this);
        reSignButton.setOnClickListener(this);
        confirmButton.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                try{
                    // Confirm only stops location; a thrown exception is logged by its message and
                    // the screen stays open.
                    locationService.stopLocation();
                } catch (Exception e) {
                    Log.e(TAG, e.getMessage());
                }
            }
        });
        // Stays disabled until the final CountdownTask tick enables it.
        confirmButton.setEnabled(false);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_signature_confirm;
    }

    /**
     * Empty body ignores the system back key; in this class the screen closes through re-sign, the
     * timeout, the location error dialog or the opened-signature dialog.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        switch (viewId) {
            // The back image is wired to this listener, but its case does nothing.
            case R.id.image_back:
                break;
            case R.id.confirm_btn:
                try{
                    locationService.stopLocation();
                } catch (Exception e){
                    Log.e(TAG, e.getMessage());
                }
                break;

            case R.id.reSign_btn:
                // Goes back to SignatureActivity for a new signature and finishes this screen.
                ActivityStack.getInstance().start(SignatureActivity.class);
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * activity生命周期
     */
    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    protected void onResume() {
        super.onResume();
        signatureService.clearSignature();

    }

    @Override
    protected void onPause() {
        super.onPause();
        signatureService.openSignature();
        // Leaving the foreground stops both countdown and timeout; onResume schedules neither
        // again, though a later location result makes a new timer with a new timeout.
        cancelTimer();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logger.debug("onDestroy");
        // Cancels a pending timeout so TimeOutTask cannot start PayTimeOutActivity after this
        // screen is destroyed, and dismisses any open progress dialog.
        cancelTimer();
        DialogHelper.dismissProgressDialog();

    }

    /**
     * Timer.cancel discards every task on the timer; nulling the field lets handleLocation build a
     * new one, and calls after the first do nothing.
     */
    private void cancelTimer(){
        Logger.debug("timerClean");
        if (timer!=null){
            timer.cancel();
            timer = null;
        }
    }
}
