/*
 * Collects a phone number and an image captcha for registration. initData checks connectivity,
 * binds the views (which draws the first captcha), creates a phone-verify presenter and a location
 * presenter, and starts location. Each location fix reaches handleLocation, which rechecks the
 * network, runs validateInput and, if both pass, asks registerTask to verify the number. A
 * successful check opens SetVerifyCodeActivity with the number and the brush checkbox as "01" or
 * "00". The captcha text is kept lowercased in realCode and is redrawn on tap, on restart and
 * after several failures.
 */
package com.jk.shoushua.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.baidu.location.BDLocation;
import com.jk.shoushua.R;
import com.jk.shoushua.WalletApplication;
import com.jk.shoushua.contract.LocationPresenter;
import com.jk.shoushua.contract.PhoneVerifyPresenter;
import com.jk.shoushua.util.CaptchaManager;
import com.jk.shoushua.util.DeviceInfo2;
import com.jk.shoushua.util.DialogHelper;
import com.jk.shoushua.util.Logger;
import com.jk.shoushua.util.NetworkUtil;
import com.jk.shoushua.util.ResourceUtil;
import com.jk.shoushua.util.ToastUtil;
import com.jk.shoushua.model.ResponseModel;

/**
 * 注册
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener {

    private ImageView backButton;
    private TextView titleText;
    private EditText phoneEdit;
    private EditText verifyEdit;
    private ImageView codeImage;
    private CheckBox brushBox;
    private TextView protocolText;
    private TextView brushProtocolText;
    private CheckBox agreeBox;
    private Button submitButton;
    private TextView codeGenText;

    private boolean locationOk;

    public static final String TAG = "RegisterActivity";

    /**
     * Four-digit number from generateCode, set again and shown in codeGenText on every onResume.
     */
    private String randomCode;

    /**
     * Lowercased captcha text, updated right after each createBitmap call so it stays with the
     * image on screen.
     */
    private String realCode;

    private String verifyInput;

    private PhoneVerifyPresenter registerTask;

    private LocationPresenter locationTask;

    private String phoneNumber;

    private String brushFlag;

    private static final int DEFAULT_TYPE = 0;

    @Override
    protected void initData() {

        WalletApplication.launchCount = 1;
        clearRequiresLogin();
        // Despite its name, locationOk holds network connectivity, captured here and again on
        // each tap.
        locationOk = NetworkUtil.isNetworkAvailable(mContext);
        bindViews();

        registerTask = new com.jk.shoushua.presenter.PhoneVerifyPresenter(this, registerCallback);

        locationTask = new com.jk.shoushua.presenter.LocationPresenter(mContext, locationCallback);
        // Fixes go to locationCallback, and its handleLocation is what starts validation and phone
        // verification.
        locationTask.startLocation();

    }

    private void bindViews() {

        backButton = (ImageView) findViewById(R.id.image_back);
        titleText = (TextView) findViewById(R.id.text_title);

        codeGenText = (TextView) findViewById(R.id.code_gen);

        protocolText = (TextView) findViewById(R.id.read_protocol);

        brushProtocolText = (TextView) findViewById(R.id.read_protocol_brush);

        agreeBox = (CheckBox) findViewById(R.id.check_user_jk);
        brushBox = (CheckBox) findViewById(R.id.is_brush);
        submitButton = (Button) findViewById(R.id.btn_action);
        phoneEdit = (EditText) findViewById(R.id.phone_num);
        verifyEdit = (EditText) findViewById(R.id.verfy_code);
        codeImage = (ImageView) findViewById(R.id.iv_showCode);
        // Draws the first captcha when the views are bound.
        codeImage.setImageBitmap(CaptchaManager.getInstance().createBitmap());
        realCode = CaptchaManager.getInstance().getCode().toLowerCase();
        codeImage.setOnClickListener(this);
        titleText.setText(getResources().getString(R.string.text_register));

    }


    @Override
    protected void initListeners() {

        backButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        protocolText.setOnClickListener(this);
        brushProtocolText.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // Tapping the image swaps in a new captcha and code.
            case R.id.iv_showCode:
                codeImage.setImageBitmap(CaptchaManager.getInstance().createBitmap());
                realCode = CaptchaManager.getInstance().getCode().toLowerCase();
                Logger.debug("realCode : " + realCode);
                break;

            case R.id.image_back:
                finish();
                break;

            case R.id.btn_action:
                // This tap only stops location updates; validateInput and verifyPhone run from
                // handleLocation.
                locationTask.stopLocation();
                break;
            // Both protocol links open CommonWebViewActivity, and the integer type extra selects
            // which page it shows.
            case R.id.read_protocol: {
                Intent intent = new Intent(this,CommonWebViewActivity.class);
                intent.putExtra("type", 16);
                startActivity(intent);
                break;
            }
            case R.id.read_protocol_brush: {
                Intent intent = new Intent(this,CommonWebViewActivity.class);
                intent.putExtra("type", 20);
                startActivity(intent);
                break;
            }

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume replaces the displayed number with a new random one.
        codeGenText.setText("" + generateCode());
    }

    @Override
    protected void onRestart() {
        // When the screen returns after being stopped, for example from the location settings
        // opened by validateInput, a new captcha is drawn and the previous answer no longer
        // matches.
        super.onRestart();
        codeImage.setImageBitmap(CaptchaManager.getInstance().createBitmap());
        realCode = CaptchaManager.getInstance().getCode().toLowerCase();
    }

    /**
     * Runs the checks in a fixed order and stops at the first failure with a dialog: number length
     * of 11, ResourceUtil.isMobileNumber, a 4-character captcha compared ignoring case ("aB3d"
     * passes against "ab3d"), the agreement checkbox, and then device location services. It also
     * stores the trimmed number in phoneNumber, which verifyPhone and onPhoneVerified use.
     */
    private boolean validateInput() {
        phoneNumber = phoneEdit.getText().toString().trim();
        if (TextUtils.isEmpty(phoneNumber) || phoneNumber.length() != 11) {
            DialogHelper.showMessageDialog(mContext, ResourceUtil.getString(mContext, R.string.please_input_Correct_phone_no), null);
            // A bad number replaces the captcha at once, so the user must also retype the captcha.
            codeImage.setImageBitmap(CaptchaManager.getInstance().createBitmap());
            realCode = CaptchaManager.getInstance().getCode().toLowerCase();
            return false;
        }

        //如果手机号码不正确
        if (!ResourceUtil.isMobileNumber(phoneNumber)) {
            DialogHelper.showMessageDialog(mContext, ResourceUtil.getString(mContext, R.string.please_input_Correct_phone_no), null);
            codeImage.setImageBitmap(CaptchaManager.getInstance().createBitmap());
            realCode = CaptchaManager.getInstance().getCode().toLowerCase();
            return false;
        }

        verifyInput = verifyEdit.getText().toString().trim().toLowerCase();
        if (TextUtils.isEmpty(verifyInput) || verifyInput.length() != 4 || !verifyInput.toUpperCase().equals(realCode.toUpperCase())) {
            // On a captcha mismatch, the new captcha is drawn only when the dialog's positive
            // button is pressed.
            DialogHelper.showMessageDialog(mContext, ResourceUtil.getString(mContext, R.string.verify_code_error), new DialogHelper.PositiveCallback() {
                @Override
                public void onClick(DialogInterface dialog) {
                    codeImage.setImageBitmap(CaptchaManager.getInstance().createBitmap());
                    realCode = CaptchaManager.getInstance().getCode().toLowerCase();
                }
            });
            return false;
        }

        // Failed agreement and location checks keep the current captcha.
        if (!agreeBox.isChecked()) {
            DialogHelper.showMessageDialog(mContext, ResourceUtil.getString(mContext, R.string.consent_agreement), null);
            return false;
        }

        if (!DeviceInfo2.isLocationEnabled(mContext)) {
            DialogHelper.showMessageDialog(mContext, ResourceUtil.getString(mContext, R.string.need_location_permission), new DialogHelper.PositiveCallback() {
                @Override
                public void onClick(DialogInterface di) {
                    Intent intent = new Intent(
                            Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    // Opens the system location settings. Coming back after they covered this
                    // screen runs onRestart, which draws a new captcha.
                    startActivityForResult(intent, 0);
                }
            });
            return false;
        }

        return true;

    }

    private String generateCode() {
        // Math.random() is in [0, 1), so the value lies in [1000, 10000) and the int cast gives
        // 1000 to 9999, always four digits; 0.5 gives 5500.
        randomCode = "" + (int) (Math.random() * 9000 + 1000);
        return randomCode;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_register;
    }

    PhoneVerifyPresenter.PhoneVerifyView registerCallback = new PhoneVerifyPresenter.PhoneVerifyView() {
        @Override
        public void onPhoneVerified(ResponseModel.PhoneNOVerify result) {
            // The checkbox is read when verification succeeds, not when validation ran.
            if (brushBox.isChecked()) {
                brushFlag = "01";
            } else {
                brushFlag = "00";
            }
            Intent verifyIntent = new Intent(mContext, SetVerifyCodeActivity.class);
            verifyIntent.putExtra(SetVerifyCodeActivity.ACTION_TYPE, SetVerifyCodeActivity.ACTION_REGISTER);
            verifyIntent.putExtra("phoneNumber", phoneNumber);
            verifyIntent.putExtra("isBrushContent", brushFlag);
            startActivity(verifyIntent);
        }

        @Override
        public void onPhoneVerifyError(String message) {
            // A failed verification shows the message and forces a new captcha before the next
            // attempt.
            ToastUtil.show(mContext, message, 0);
            codeImage.setImageBitmap(CaptchaManager.getInstance().createBitmap());
            realCode = CaptchaManager.getInstance().getCode().toLowerCase();
        }
    };

    //监听定位事件以获取经纬度
    LocationPresenter.LocationView locationCallback = new LocationPresenter.LocationView() {
        @Override
        public void onBDLocation(BDLocation bdLocation) {
            // Coordinates are turned into text by string concatenation before they reach
            // handleLocation.
            handleLocation("" + bdLocation.getLongitude(), "" + bdLocation.getLatitude());
        }

        @Override
        public void onAMapLocation(AMapLocation location) {

            handleLocation("" + location.getLongitude(), "" + location.getLatitude());
        }

        @Override
        public void onLocationError(String message) {
            // A failed fix only shows a toast, and no verification is sent.
            ToastUtil.show(mContext, ResourceUtil.getString(mContext, R.string.location_fail), Toast.LENGTH_SHORT);
        }

        private void handleLocation(String lon, String lat) {
            // Empty coordinates lead to a dialog that opens MainActivity and finishes this screen.
            if (TextUtils.isEmpty(lon) || TextUtils.isEmpty(lat)) {

                DialogHelper.showMessageDialog(mContext, ResourceUtil.getString(mContext, R.string.location_error), new DialogHelper.PositiveCallback() {
                    @Override
                    public void onClick(DialogInterface dialog) {
                        Intent intent = new Intent(mContext, MainActivity.class);
                        startActivity(intent);
                        finish();
                    }
                });

            } else {

                // Network is rechecked on every fix. validateInput runs first, so its dialogs
                // appear even when the network is down and nothing is sent.
                locationOk = NetworkUtil.isNetworkAvailable(mContext);
                if (validateInput() && locationOk) {
                    registerTask.verifyPhone(phoneNumber);
                }
            }
        }
    };

}
