package com.jk.shoushua.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cloudwalk.libproject.Bulider;
import cn.cloudwalk.libproject.LiveResultActivity;
import cn.cloudwalk.libproject.LiveStartActivity;
import cn.cloudwalk.libproject.callback.FrontLiveCallback;
import cn.cloudwalk.libproject.callback.NoDoubleClickListener;
import cn.cloudwalk.libproject.callback.ResultCallBack;
import cn.cloudwalk.libproject.util.FileUtil;
import cn.cloudwalk.libproject.util.ImgUtil;
import cn.cloudwalk.libproject.util.NullUtils;

import com.jk.shoushua.R;
import com.jk.shoushua.WalletApplication;
import com.jk.shoushua.contract.TransferPresenter;
import com.jk.shoushua.presenter.AuthFaceSubmitController;
import com.jk.shoushua.util.BannerImageLoader;
import com.jk.shoushua.util.BitmapUtils;
import com.jk.shoushua.util.DialogHelper;
import com.jk.shoushua.util.Logger;
import com.jk.shoushua.util.PreferenceStore;
import com.jk.shoushua.util.ResourceUtil;
import com.jk.shoushua.util.ToastUtil;
import com.jk.shoushua.model.ResponseModel;
import com.jk.shoushua.widget.dialog.ConfirmDialog;
import com.youth.banner.Banner;
import com.youth.banner.d_2;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FaceCompareActivity extends BaseActivity {

    // 返回按钮
    private ImageView backButton;
    // 标题
    private TextView titleText;
    // 提交识别数据
    private Button submitButton;

    private TransferPresenter faceVerifier;

    private ProgressDialog progressDialog;
    /**
     * 存储目录地址
     */
    private String saveDir;

    private List bannerImages;
    /**
     * 认证状态
     */
    private ResponseModel.AuthStatus authStatus;

    /**
     * 上传获（刷）取的人脸数据
     */
    private String faceImageBase64;
    private String tokenId;
    private String mercId;
    private String userName;
    private String idCardNo;
    private String sessionId;

    private File bestFaceFile;
    private String bestFacePath;
    private int captureIndex;
    private final int requestCodeKaola = 1005;
    private static boolean livePassed;

    public static int liveCount = 3;
    public static int liveTime = 8;
    public static float faceThreshold = 0.7f;
    public static String serviceUrl = "https://service2.cloudwalk.cn/";
    public static String tenantName = "YOUR_CLOUDWALK_ACCOUNT";
    public static String cloudwalkPassword = "YOUR_CLOUDWALK_PASSWORD";
    public static int liveMode = 2;

    private static String licence = "YOUR_CLOUDWALK_LICENCE";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_face_compare;
    }

    @Override
    protected void initData() {
        saveDir = new StringBuilder(Environment.getExternalStorageDirectory().getAbsolutePath()).append(File.separator)
                .append("JkWallet").toString();
        FileUtil.mkDir(saveDir);
        // 实名认证
        faceVerifier = new AuthFaceSubmitController(mContext, verifyListener);

        authStatus = (ResponseModel.AuthStatus) WalletApplication.getInstance().getValue("UPDATE_AUTH_STATUS");
        initView();
    }

    private void initView() {

        backButton = (ImageView) findViewById(R.id.image_back);
        titleText = (TextView) findViewById(R.id.text_title);
        submitButton = (Button) findViewById(R.id.face_get_post);

        titleText.setText(ResourceUtil.getString(this, R.string.face_text_title));
        // 添加数据
        bannerImages = new ArrayList<>();
        bannerImages.add(R.drawable.image_face_1);
        bannerImages.add(R.drawable.image_face_2);
        bannerImages.add(R.drawable.image_face_3);
        // 人脸识别引导页面
        Banner banner = (Banner) findViewById(R.id.banner);
        banner.d(4);
        banner.a(new BannerImageLoader());
        banner.b(bannerImages);
        banner.a(d_2.g);
        banner.a(false);
        banner.a(1500);
        banner.b(6);
        banner.a();

        backButton.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                FaceCompareActivity.this.finish();
            }
        });
        submitButton.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                startFaceVerify();
            }
        });

    }

    private void startFaceVerify() {
        // 清理存储的活体检测数据
        ResourceUtil.deleteDir(saveDir, true);
        // 判断使用哪通道活体检测
        faceImageBase64 = null;
        ResponseModel.TradeSwitch ts = (ResponseModel.TradeSwitch) WalletApplication.getInstance()
                .getValue("UPDATE_TRADE_TYPE_SWITCH_INFO");
        if (ts == null) {
            return;
        }

        String faceAuth = ts.getFaceAuth();
        if (!TextUtils.isEmpty(faceAuth)) {
            if ("YUNCONG".equals(faceAuth)) {
                // 采用云从活体
                startYunCongLive();
            } else if ("KAOLA".equals(faceAuth)) {
                // 采用考拉活体
                startKaolaVerify();
            }
        } else {
            ToastUtil.show(mContext, "活体检测通道不可用");
        }

    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        bestFacePath = saveDir + "/" + captureIndex + "bestface.jpg";
        bestFaceFile = new File(bestFacePath);
        Logger.debug("File存在状态：" + bestFaceFile.exists());
        if (bestFaceFile.exists()) {
            progressDialog = ProgressDialog.show(this, "提示", "正在上传验证数据...");

            faceImageBase64 = BitmapUtils.encodeToBase64(bestFacePath);
            faceImageBase64 = ResourceUtil.encodeForUpload(faceImageBase64);

            if (authStatus != null) {
                // 已实名
                tokenId = (String) WalletApplication.getInstance().getValue("TOKEN_ID");
                mercId = (String) WalletApplication.getInstance().getValue("MERC_ID");
                userName = authStatus.getName();
                idCardNo = authStatus.getIdCardNo();
                Logger.debug("上传数据：" + mercId + "\n" + userName + "\n" + idCardNo + "\n" + faceImageBase64);
                faceVerifier.submitFaceAuth(tokenId, mercId, userName, idCardNo, faceImageBase64);
            }
        } else {
            if (faceImageBase64 != null) {
                faceImageBase64 = ResourceUtil.encodeForUpload(faceImageBase64);
                if (authStatus != null && livePassed) {
                    // 已实名
                    progressDialog = ProgressDialog.show(this, "提示", "正在上传验证数据...");
                    tokenId = PreferenceStore.getEncryptedStringOrDefault("TOKEN_ID", "");
                    mercId = PreferenceStore.getEncryptedStringOrDefault("MERC_ID", "");
                    userName = authStatus.getName();
                    idCardNo = authStatus.getIdCardNo();
                    Logger.debug("上传数据：" + mercId + "\n" + userName + "\n" + idCardNo + "\n" + faceImageBase64);
                    faceVerifier.submitFaceAuth(tokenId, mercId, userName, idCardNo, faceImageBase64);
                    livePassed = false;
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        faceImageBase64 = null;
        ResourceUtil.deleteDir(saveDir, true);
        DialogHelper.dismissProgressDialog();
    }

    private void startYunCongLive() {
        ArrayList<Integer> lives = new ArrayList<>();
        lives.add(1005);
        lives.add(1000);
        lives.add(1001);
        lives.add(1004);
        Bulider builder = new Bulider();
        builder.setLicence(licence)
                .setFrontLiveFace(new FrontLiveCallback() {

                    @Override
                    public void onFrontLivessFinished(byte[] bestFaceData, String bestMessge, byte[] nextBestFaceData,
                            String nextFaceMsg, byte[] clipedBestFaceData, boolean passedLiveness) {
                        if (bestFaceData != null && bestMessge != null && !TextUtils.isEmpty(bestMessge) && nextBestFaceData != null
                                && nextFaceMsg != null && !TextUtils.isEmpty(nextFaceMsg)) {
                            if (passedLiveness) {
                                builder.setFaceResult(FaceCompareActivity.this, 5, 0.0, "", "");
                            } else {
                                builder.setFaceResult(FaceCompareActivity.this, 9, 0.0, "", "");
                            }
                            // 每次检测使用新的文件序号
                            captureIndex++;
                            if (bestFaceData != null && bestFaceData.length > 0) {
                                String bestPath = captureIndex + "bestface.jpg";
                                ImgUtil.saveJpegToGallery(FaceCompareActivity.this.getApplicationContext(), bestFaceData,
                                        saveDir + File.separator + bestPath);
                            }
                            if (clipedBestFaceData != null && clipedBestFaceData.length > 0) {
                                String bestPath = captureIndex + "clipedbestface.jpg";
                                ImgUtil.saveJpegToGallery(FaceCompareActivity.this.getApplicationContext(), clipedBestFaceData,
                                        saveDir + File.separator + bestPath);
                            }
                            if (nextBestFaceData != null && nextBestFaceData.length > 0) {
                                String bestPath = captureIndex + "nextface.jpg";
                                ImgUtil.saveJpegToGallery(FaceCompareActivity.this.getApplicationContext(), nextBestFaceData,
                                        saveDir + File.separator + bestPath);
                            }
                        } else {
                            builder.setFaceResult(FaceCompareActivity.this, 5, 0.0, "", "");
                        }
                    }
                })
                .isServerLive(false).isFrontHack(true).isResultPage(true) // 是否显示结果页面
                .setPublicFilePath(saveDir).setLives(lives, liveCount, true, false, liveMode).setLiveTime(liveTime)
                .startActivity(this, LiveStartActivity.class);

    }

    private void startKaolaVerify() {

        startActivityForResult(new Intent(mContext, com.kaola.sdk.MainActivity.class), requestCodeKaola);
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == requestCodeKaola && resultCode == RESULT_OK) {
            if (data != null) {
                Bundle mBundle = data.getBundleExtra("result");
                if (mBundle != null) {
                    boolean isLivePassed = mBundle.getBoolean("isLivePassed");
                    if (isLivePassed) {
                        byte[] spree = mBundle.getByteArray("spree");
                        if (spree != null && spree.length > 0) {
                            livePassed = true;
                            faceImageBase64 = Base64.encodeToString(spree, Base64.DEFAULT);
                            Logger.debug("通过，考拉大礼包大小为：" + spree.length + "Kb");

                            startResultPage(true, isLivePassed, 0.0, "", 618, "");
                        }
                    } else {
                        Logger.debug("失败，未获得考拉大礼包");
                        startResultPage(false, false, 0.0, "", 6, "");
                    }
                }
            }
        }

    }

    /**
     * @param verifyPassed 是否核验通过
     * @param isLivePassed 是否活体通过
     * @param faceScore    人脸比对分数
     * @param sessionId    会话id
     * @param resultType   标识返回值
     * @param resultMsg    返回值描述
     */
    private void startResultPage(boolean verifyPassed, boolean isLivePassed, double faceScore, String sessionId, int resultType,
            String resultMsg) {
        Intent intent = new Intent(this, LiveResultActivity.class);
        intent.putExtra("facedect_result_type", resultType);
        if (NullUtils.isNotEmpty(resultMsg)) {
            intent.putExtra("facedect_result_msg", resultMsg);
        }
        intent.putExtra("islivepass", isLivePassed);
        intent.putExtra("isverfypass", verifyPassed);
        intent.putExtra("facescore", faceScore);
        intent.putExtra("sessionid", sessionId);
        intent.putExtra("channel_name", "KAOLA");
        startActivity(intent);
    }

    ResultCallBack resultCallback = new ResultCallBack() {
        // 结果回调接口（返回人脸结果、人脸图片数据、人脸验证相关信息）
        @Override
        public void result(boolean faceSuccess, boolean livenessSuccess, String livenessMessge, double score, int errorcode,
                byte[] bestFaceData, byte[] nextFaceData, HashMap<Integer, byte[]> map) {

            if (bestFaceData != null && bestFaceData.length > 0) {

                FileUtil.writeByteArrayToFile(bestFaceData, saveDir + "/bestface.jpg");
            }

            if (map != null && map.size() > 0) {
                for (Map.Entry<Integer, byte[]> entry : map.entrySet()) {
                    int key = entry.getKey();
                    byte[] value = entry.getValue();

                    String photoName = null;
                    switch (key) {

                        case 602:
                            photoName = "/headup.jpg";
                            break;

                        case 603:
                            photoName = "/headdown.jpg";
                            break;

                        case 604:
                            photoName = "/headleft.jpg";
                            break;

                        case 605:
                            photoName = "/headright.jpg";
                            break;

                        case 601:
                            photoName = "/eye.jpg";
                            break;

                        case 600:
                            photoName = "/mouth.jpg";
                            break;
                        default:
                            break;
                    }

                    FileUtil.writeByteArrayToFile(value, saveDir + photoName);
                }
            }

        }

    };

    // 验证人脸
    TransferPresenter.TransferView verifyListener = new TransferPresenter.TransferView() {


        @Override
        public void onFaceAuthSubmitted(String sessionId) {
            FaceCompareActivity.this.sessionId = sessionId;
            DialogHelper.dismissDialog(progressDialog);
            DialogHelper.showMessageDialog(mContext, ResourceUtil.getString(mContext, R.string.face_success), new DialogHelper.PositiveCallback() {
                @Override
                public void onClick(DialogInterface dialog) {
                    FaceCompareActivity.this.finish();
                }
            });

        }

        @Override
        public void onFaceAuthSubmitError(String sessionId, String message) {
            FaceCompareActivity.this.sessionId = sessionId;
            DialogHelper.dismissDialog(progressDialog);
            Logger.debug(sessionId + "  " + message);
            DialogHelper.showCustomDialog(mContext, ResourceUtil.getString(mContext, R.string.face_warn),
                    ResourceUtil.getString(mContext, R.string.face_fail), ResourceUtil.getString(mContext, R.string.face_fail_continue),
                    ResourceUtil.getString(mContext, R.string.face_fail_cancel), true, true, new DialogHelper.CancelCallback() {
                        @Override
                        public void onClick(ConfirmDialog dialog) {
                            // 继续验证，重新启动人脸识别活体检测
                            // 清除存储的活体检测数据
                            ResourceUtil.deleteDir(saveDir, true);
                            startFaceVerify();
                        }
                    }, new DialogHelper.ConfirmCallback() {
                        @Override
                        public void onClick(ConfirmDialog dialog) {
                            FaceCompareActivity.this.finish();
                        }
                    });
        }
    };

}
