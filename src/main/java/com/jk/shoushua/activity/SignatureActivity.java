/*
 * Captures the cardholder's signature for a card payment whose details SignaturePresenter callers
 * left in the application cache under "CardResult". initData shows the amount, converted from a
 * digit string in fen to yuan, and the masked card number. On confirm, the drawing is scaled,
 * cached, compressed, Base64-encoded and uploaded with the reader's serial number. A successful
 * upload attaches the returned signature UUID to a TradeDataModel, posts it on the EventBus and
 * closes the screen. The back key is disabled, so only the back image or a successful upload
 * closes it.
 */
package com.jk.shoushua.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jk.shoushua.R;
import com.jk.shoushua.WalletApplication;
import com.jk.shoushua.presenter.SignaturePresenter;
import com.jk.shoushua.contract.SignatureUploadPresenter;
import com.jk.shoushua.util.ActivityStack;
import com.jk.shoushua.util.BitmapUtils;
import com.jk.shoushua.util.DialogHelper;
import com.jk.shoushua.util.Logger;
import com.jk.shoushua.util.ResourceUtil;
import com.jk.shoushua.util.ToastUtil;
import com.jk.shoushua.model.ResponseModel;
import com.jk.shoushua.model.TradeDataModel;
import com.jk.shoushua.widget.signature.PaintView;
import com.torrofen.devicelibrary.model.CardInfo;

import org.greenrobot.eventbus.EventBus;

public class SignatureActivity extends BaseActivity implements View.OnClickListener {
    private static String TAG = "SignatureActivity";
    private static final String SAVE_PIC_PATH = "/wallet/savePic";
    private PaintView paintView;
    private ImageView backButton;
    private ImageView clearButton;
    private Button confirmButton;
    private TextView moneyText;
    private TextView bankCardText;
    private String amountDigits;
    private String amountText = "";
    private CardInfo cardResult;
    private SignatureUploadPresenter uploadPresenter;
    private ProgressDialog progressDialog;
    /**
     * Created in initData; it is filled and posted only in onUploadSuccess.
     */
    private TradeDataModel tradeData = null;

    SignatureUploadPresenter.SignatureUploadView uploadCallback = new SignatureUploadPresenter.SignatureUploadView() {
        @Override
        public void onUploadError(String errorHint) {
            DialogHelper.dismissDialog(progressDialog);
            ToastUtil.show(mContext, errorHint, Toast.LENGTH_SHORT);
        }

        @Override
        public void onUploadSuccess(ResponseModel.UploadSignature model) {
            DialogHelper.dismissDialog(progressDialog);
            // The same CardInfo read in initData is attached to the trade data and written back to
            // the application cache.
            tradeData.setCardResult(cardResult);
            tradeData.setSignatureUUID(model.getSignatureUUID());
            WalletApplication.getInstance().setValue("CardResult", cardResult);
            // 发送带签名编号的交易数据
            EventBus.getDefault().post(tradeData);
            // Listeners receive tradeData before the screen closes.
            finish();
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_signature;
    }

    @Override
    protected void initData() {
        tradeData = new TradeDataModel();
        uploadPresenter = new SignaturePresenter(uploadCallback);
        // May be null; the amount and card labels then stay unset, and an upload attempt later
        // shows the trade-data error dialog.
        cardResult = (CardInfo) WalletApplication.getInstance().getValue("CardResult");
        initViews();
        if (null != cardResult && !TextUtils.isEmpty(cardResult.getAmount())) {
            amountDigits = cardResult.getAmount();
            // 去掉前面的0
            for (int i = 0; i < 12; i++) {
                if (amountDigits.length() > 0 && amountDigits.substring(0, 1).equals("0")) {
                    amountDigits = amountDigits.substring(1);
                }
            }
            // 分转元
            if (Integer.parseInt(amountDigits) >= 100) {
                amountText = amountDigits.substring(0, amountDigits.length() - 2) + "." + amountDigits.substring(amountDigits.length() - 2);
            } else if (Integer.parseInt(amountDigits) >= 10 && Integer.parseInt(amountDigits) < 100) {
                amountText = "0." + amountDigits;
            } else if (Integer.parseInt(amountDigits) > 0 && Integer.parseInt(amountDigits) < 10) {
                amountText = "0.0" + amountDigits;
            }
            moneyText.setText(amountText);
            bankCardText.setText(ResourceUtil.maskCardNumber(cardResult.getCardNo()));
        }
    }

    private void initViews() {
        paintView = (PaintView) findViewById(R.id.auth_signature_canvas);
        backButton = (ImageView) findViewById(R.id.image_back);
        clearButton = (ImageView) findViewById(R.id.clear_iv);
        confirmButton = (Button) findViewById(R.id.confirm_btn);
        moneyText = (TextView) findViewById(R.id.money_tv);
        bankCardText = (TextView) findViewById(R.id.bank_card_tv);
    }

    @Override
    protected void initListeners() {
        backButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.image_back:
            finish();
            break;
        case R.id.clear_iv:
            paintView.clear();
            break;
        case R.id.confirm_btn:
            saveSignature();
            break;
        default:
            break;
        }

    }

    /**
     * 检查是否已签名，将签名缩放为640x320后缓存并上传
     */
    private void saveSignature() {
        // Without a drawn signature, only a dismissable dialog is shown.
        if (paintView.hasSignature()) {
            // 缩放签名图片
            Bitmap bitmap = BitmapUtils.scaleBitmap(paintView.getCanvasBitmap(), 640, 320, false);
            Logger.infoWithTag(TAG, "bitMap:" + bitmap.getByteCount() + "\n");
            // The limit is 500 × 1024 × 1024 = 524,288,000 bytes. A 640×320 bitmap at 4 bytes per
            // pixel is 819,200 bytes, far below it.
            boolean isSaved = bitmap.getByteCount() < (500 * 1024 * 1024);
            if (isSaved) { // 将bitmap放到缓存中
                // The scaled bitmap is cached under "sign_pic.jpg" before the upload starts, and
                // it stays there even if the upload fails.
                WalletApplication.getInstance().setValue("sign_pic.jpg", bitmap);
                uploadSignature(bitmap);
            } else {
                ToastUtil.show(mContext, ResourceUtil.getString(mContext, R.string.signatrue_err), Toast.LENGTH_SHORT);
                paintView.clear();
            }
        } else {
            DialogHelper.showMessageDialog(mContext, ResourceUtil.getString(mContext, R.string.signatrue_not_null), new DialogHelper.PositiveCallback() {
                @Override
                public void onClick(DialogInterface which) {
                    which.dismiss();
                }
            });
        }

    }

    /**
     * Keeps one progress dialog. The first call builds it through DialogHelper; later calls update
     * its message and show it again if it is hidden. Both upload callbacks dismiss it.
     */
    private ProgressDialog showProgressDialog(String message) {
        if (null == progressDialog) {
            progressDialog = DialogHelper.createProgressDialog(mContext, message);
        } else {
            progressDialog.setMessage(message);
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
        }
        return progressDialog;
    }

    private void uploadSignature(Bitmap bitmap) {
        // Compressed with factor 0.47 and turned into text. The upload needs a non-empty result
        // and the reader's serial number; otherwise the user is sent back to MainActivity.
        byte[] bitmapByte = BitmapUtils.bitmapToBytes(BitmapUtils.compressBitmap(bitmap, 0.47f));
        // The Base64 bytes are turned into a String with the platform default charset.
        String signData = new String(org.apache.commons.codec.binary.Base64.encodeBase64(bitmapByte));
        if (!TextUtils.isEmpty(signData) && cardResult != null && null != cardResult.getTerminalSn()) {
            progressDialog = showProgressDialog(ResourceUtil.getString(mContext, R.string.operation_ing));
            // The result arrives in uploadCallback.
            uploadPresenter.uploadSignatureFile(signData, cardResult.getTerminalSn());
        } else {
            DialogHelper.showMessageDialog(mContext, ResourceUtil.getString(mContext, R.string.tradeData_error), new DialogHelper.PositiveCallback() {
                @Override
                public void onClick(DialogInterface which) {
                    // MainActivity is started, but this screen is not finished here.
                    ActivityStack.getInstance().start(MainActivity.class);
                }
            });
        }
    }

    /**
     * Left empty, so the system back key does nothing on this screen.
     */
    @Override
    public void onBackPressed() {
        // 屏蔽返回键
    }
}
