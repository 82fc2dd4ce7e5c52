/*
 * Home screen fragment that shows a grid menu with a banner-and-notice header and an ad footer,
 * loads account, device and card-swipe data, and decides where each menu tap leads. Presenter
 * callbacks store their results in fields here and in the application's key/value store. A menu
 * tap reads those values later, falling back to the store when a field is still null. The order is
 * fixed: onCreateView builds the views and data, onActivityCreated creates the presenters, and
 * onStart calls refreshData. Completions of the three account loads are counted to close the
 * progress dialog. Lottery entry chains a switch check, a join request and then opening
 * LotteryActivity.
 */
package com.jk.shoushua.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.jk.shoushua.R;
import com.jk.shoushua.WalletApplication;
import com.jk.shoushua.activity.ADListActivity;
import com.jk.shoushua.activity.AuthenticationActivity;
import com.jk.shoushua.activity.CommonWebViewActivity;
import com.jk.shoushua.activity.CreditCardActivity;
import com.jk.shoushua.activity.DeviceManagerActivity;
import com.jk.shoushua.activity.LoginActivity;
import com.jk.shoushua.activity.LotteryActivity;
import com.jk.shoushua.activity.OrderPayActivity;
import com.jk.shoushua.activity.PhoneRechargeActivity;
import com.jk.shoushua.adapter.HomeGridAdapter;
import com.jk.shoushua.contract.AccountView;
import com.jk.shoushua.contract.AlertPresenter;
import com.jk.shoushua.contract.AuthPresenter;
import com.jk.shoushua.contract.BrushTypePresenter;
import com.jk.shoushua.contract.LotterySwitchPresenter;
import com.jk.shoushua.contract.LotterySystemPresenter;
import com.jk.shoushua.contract.ReceiptPresenter;
import com.jk.shoushua.presenter.AccountPresenter;
import com.jk.shoushua.presenter.AuthFaceStatusController;
import com.jk.shoushua.presenter.AuthFlowPresenter;
import com.jk.shoushua.presenter.LotteryAgreementPresenter;
import com.jk.shoushua.presenter.LotteryPresenter;
import com.jk.shoushua.presenter.PosBindPresenter;
import com.jk.shoushua.util.ActivityStack;
import com.jk.shoushua.util.BannerImageLoader;
import com.jk.shoushua.util.DialogHelper;
import com.jk.shoushua.util.Logger;
import com.jk.shoushua.util.NetworkUtil;
import com.jk.shoushua.util.ResourceUtil;
import com.jk.shoushua.util.ToastUtil;
import com.jk.shoushua.model.ItemModel;
import com.jk.shoushua.model.ResponseModel;
import com.jk.shoushua.widget.JKNoticeView;
import com.jk.shoushua.widget.dialog.ConfirmDialog;
import com.jk.shoushua.widget.dialog.ConfirmDialog2;
import com.jk.shoushua.widget.gridview.GridViewWithHeaderAndFooter;
import com.torrofen.devicelibrary.utils.AppUtils;
import com.youth.banner.Banner;

import java.util.ArrayList;
import java.util.List;

public class HomePageFragment extends Fragment {
    private static String TAG = HomePageFragment.class.getSimpleName();

    private TextView title_text;
    private ImageView back_img;
    private GridViewWithHeaderAndFooter mGridView;
    private LayoutInflater mLayoutInflater;
    private View mHeaderView;
    private View mFooterView;
    private HomeGridAdapter itemAdapter;
    private ArrayList<ItemModel> itemModels;
    private ImageView ad_img_hd, ad_img_a;

    private View view;

    /**
     * These match the positions switched on in itemClickListener; which entry sits at each
     * position follows the order of R.array.con_text used in buildMenuItems.
     */
    private static final int MENU_INDEX_0 = 0;
    private static final int MENU_INDEX_1 = 1;
    private static final int MENU_INDEX_2 = 2;
    private static final int MENU_INDEX_3 = 3;
    private static final int MENU_INDEX_4 = 4;
    private static final int MENU_INDEX_5 = 5;


    private Context mContext;
    private boolean isLoading = false;
    /**
     * Counts finished account callbacks (amount, profile, auth status, or onError) since the last
     * refreshData; hideLoadingIfDone acts when it reaches 3 and then resets it to 0.
     */
    private int loadCount = 0;

    /**
     * Set once in initData from network availability; onStart runs refreshData only while it is
     * true, and nothing in this class sets it again.
     */
    private boolean needRest;           //是否刷新
    /**
     * banner_images holds drawable resource ids handed to the header banner in initHeader.
     */
    private List banner_images, pendingList;      //轮播图片资源

    private AuthPresenter authListenerPresenter;          //登录监听器
    private BrushTypePresenter brushTypeView;             //业务刷卡类型监听器

    private ReceiptPresenter faceAuthStatusPresenter;     //实名认证签购单监听器
    private AlertPresenter posBindPresenter;              //终端监听器
    private LotterySystemPresenter lotteryAgreementPresenter; //彩票开通监听器
    private LotterySwitchPresenter lotterySwitcherView;   //彩票业务开关监听器

    private AccountView accountView;
    private ResponseModel.AccountAmount accountAmount;
    private ResponseModel.AccountProfile accountProfile;
    /**
     * Filled by onAuthStatus, or on a menu tap from the store key "UPDATE_AUTH_STATUS" when no
     * callback has reached this instance yet.
     */
    private ResponseModel.AuthStatus authStatus;
    /**
     * deviceStatus is written only by deviceListener and compared with "00010" on a tap of item 0;
     * faceStatus mirrors the last face-auth callback.
     */
    private String deviceStatus, faceStatus;
    /**
     * Stays -1 until an auth status arrives; then 0 when getIsSwingCard is "01", otherwise 1.
     * While it is -1, taps on items 0 and 1 that pass the earlier checks do nothing.
     */
    private int swipe_status = -1;

    /**
     * Callbacks for the auth flow presenter created in onActivityCreated; a start sends the user
     * to login, and completion records a flag before ending the flow.
     */
    AuthPresenter.AuthView walletListener = new AuthPresenter.AuthView() {

        @Override
        public void onAuthStart() {
            Intent intent = new Intent(mContext, LoginActivity.class);
            startActivity(intent);
            // The host activity is finished so the user cannot go back from login into the home
            // screen.
            getActivity().finish();
        }

        @Override
        public void onAuthDone() {
            // The flag is stored before finishAuth so it is already set when the presenter
            // finishes the flow.
            WalletApplication.getInstance().setValue("Is_Auth_SwiperCard", true);
            authListenerPresenter.finishAuth();

        }

        @Override
        public void onAuthError(String message) {

        }

        @Override
        public void onAuthReset() {

        }
    };

    /**
     * Receives the result of posBindPresenter.loadPosBindList issued in refreshData and turns it
     * into the deviceStatus code.
     */
    AlertPresenter.AlertView deviceListener = new AlertPresenter.AlertView() {
        @Override
        public void onAlertShown(String sn) {
            Logger.debug("PosList: " + sn);
            // A null serial number leaves deviceStatus as it was, so an earlier value survives
            // this callback.
            if (sn != null) {
                deviceStatus = "00011";
            }
        }

        @Override
        public void onAlertDismissed(String sn) {
            // This value makes a tap on item 0 show the device binding prompt before any auth
            // checks.
            deviceStatus = "00010";
        }

        @Override
        public void onAlertError(String message) {
            Logger.debug("DeviceListResult: " + message);
            ToastUtil.show(mContext, message, 0);
        }
    };

    /**
     * Receives the three loads that refreshData starts through accountView; each result is kept in
     * a field and also saved in the application store.
     */
    AccountView.AccountCallback accountListener = new AccountView.AccountCallback() {
        @Override
        public void onAccountAmount(ResponseModel.AccountAmount amount) {
            // Every completion, including onError, bumps the counter before hideLoadingIfDone, so
            // the dialog closes after the third callback of any kind. Example: amount gives 1,
            // profile gives 2, an error gives 3, and the dialog closes.
            loadCount++;
            accountAmount = amount;
            hideLoadingIfDone();
            //存入新的值
            WalletApplication.getInstance().setValue("UPDATE_ACCOUNT_AMOUNT", accountAmount);
        }

        @Override
        public void onTradeSwitch(ResponseModel.TradeSwitch tradeSwitch) {

        }

        @Override
        public void onAccountProfile(ResponseModel.AccountProfile profile) {
            loadCount++;
            accountProfile = profile;
            hideLoadingIfDone();
            //存入新的值
            WalletApplication.getInstance().setValue("UPDATE_ACCOUNT_PROFILE", accountProfile);
        }

        @Override
        public void onAuthStatus(ResponseModel.AuthStatus status) {
            loadCount++;
            authStatus = status;
            // Example: "01" gives swipe_status 0, which lets the tap continue to the GPS check;
            // "00" or null gives 1, which shows the re-auth prompt.
            if ("01".equals(status.getIsSwingCard())) {
                swipe_status = 0;
            } else {
                swipe_status = 1;
            }
            hideLoadingIfDone();
            // Saved so that menu taps can recover the status from the store when the authStatus
            // field is null.
            WalletApplication.getInstance().setValue("UPDATE_AUTH_STATUS", status);

            // The face-auth query runs only for auth status "01". It uses the name and ID card
            // number from this status plus the stored token and merchant ids, and the result
            // arrives in faceView.
            if (status.getAuthSts().equals("01")) {
                String name = authStatus.getName();
                String idCardNo = authStatus.getIdCardNo();
                String tokenId = (String) WalletApplication.getInstance().getValue
                        ("TOKEN_ID");
                String mercId = (String) WalletApplication.getInstance().getValue(
                        "MERC_ID");
                faceAuthStatusPresenter.queryFaceAuthStatus(name, idCardNo, tokenId, mercId);
            }
        }

        @Override
        public void onError(String message) {
            // An error also counts as a completed load so that the progress dialog is not left
            // open.
            loadCount++;
            ToastUtil.show(mContext, message, 0);
            hideLoadingIfDone();
        }

        @Override
        public void onMessage(String message) {
            Logger.debug("用户账户错误码：[MineFragment]" + message);
            // For message "1004" the loading dialog is closed and a single-button dialog is shown;
            // its button opens login and finishes the host activity. Other messages are only
            // logged.
            if ("1004".equals(message)) {
                DialogHelper.dismissProgressDialog();
                DialogHelper.showSingleButtonDialog(getContext(),
                        ResourceUtil.getString(mContext, R.string.dialog_title_text),
                        ResourceUtil.getString(mContext, R.string.user_client_login),
                        ResourceUtil.getString(mContext, R.string.dialog_button_confirm),
                        true,
                        false, new DialogHelper.SingleButtonCallback() {
                            @Override
                            public void onClick(ConfirmDialog2 dialog) {
                                Intent intent = new Intent(getContext(), LoginActivity.class);
                                startActivity(intent);
                                dialog.cancel();
                                getActivity().finish();
                            }
                        });
            }
        }
    };

    /**
     * Maps the trade flag to the stored boolean "IS_BRUSH_T0": "00" stores true and "01" stores
     * false. Any other flag leaves the stored value unchanged.
     */
    BrushTypePresenter.BrushTypeView brushListener = new BrushTypePresenter.BrushTypeView() {
        @Override
        public void onBrushType(ResponseModel.GetBrushType model) {
            Logger.infoWithTag("IsBrush", "Main: " + model.getTradeFlag());
            if ("00".equals(model.getTradeFlag())) {
                WalletApplication.getInstance().setValue("IS_BRUSH_T0", true);
            } else if ("01".equals(model.getTradeFlag())) {
                WalletApplication.getInstance().setValue("IS_BRUSH_T0", false);
            }
        }

        @Override
        public void onBrushTypeStart() {

        }

        @Override
        public void onBrushTypeError(String message) {

        }

        @Override
        public void onBrushTypeChanged(ResponseModel.GetBrushType model) {

        }

        @Override
        public void onBrushTypeSaved(ResponseModel.GetBrushType model) {

        }
    };

    /**
     * Success and error both write to the same field and store key, so the value there is either a
     * result string or an error message.
     */
    ReceiptPresenter.ReceiptView faceView = new ReceiptPresenter.ReceiptView() {
        @Override
        public void onFaceAuthStatus(String result) {
            faceStatus = result;
            WalletApplication.getInstance().setValue("Auth_face_status", faceStatus);
        }

        @Override
        public void onFaceAuthStatusError(String message) {
            faceStatus = message;
            WalletApplication.getInstance().setValue("Auth_face_status", faceStatus);
        }
    };

    /**
     * Used by the LotteryAgreementPresenter created when the lottery switch reports "01". An error
     * shows its errorCode as the dialog text, and a non-null join result opens LotteryActivity.
     */
    private final LotterySystemPresenter.LotterySystemView lotteryListener = new LotterySystemPresenter.LotterySystemView() {
        @Override
        public void onLotterySystemError(String errorCode, String message) {
            DialogHelper.showSingleButtonDialog(mContext,
                    ResourceUtil.getString(mContext, R.string.dialog_title_text),
                    errorCode,
                    ResourceUtil.getString(mContext, R.string.dialog_button_confirm),
                    true,
                    true,
                    new DialogHelper.SingleButtonCallback() {
                        @Override
                        public void onClick(ConfirmDialog2 dialog) {
                            dialog.dismiss();
                        }
                    });
        }

        @Override
        public void onLotterySystemJoined(ResponseModel.InLotterySystem profile) {
            if (profile != null) {
                ActivityStack.getInstance().start(LotteryActivity.class);
            }
        }
    };

    /**
     * Handles the switch list fetched when item 1 is tapped with GPS on; it decides between a
     * "closed" notice and joining the lottery system.
     */
    private final LotterySwitchPresenter.LotterySwitchView lotterySwitcherViewListener = new LotterySwitchPresenter.LotterySwitchView() {

        @Override
        public void onLotteryError(String errorCode, String message) {
            Logger.debug("彩票业务开关[Error]： " + errorCode);
            DialogHelper.showSingleButtonDialog(mContext,
                    ResourceUtil.getString(mContext, R.string.dialog_title_text),
                    errorCode,
                    ResourceUtil.getString(mContext, R.string.dialog_button_confirm),
                    true,
                    true,
                    new DialogHelper.SingleButtonCallback() {
                        @Override
                        public void onClick(ConfirmDialog2 dialog) {
                            dialog.dismiss();
                        }
                    });
        }

        @Override
        public void onLotterySwitch(ResponseModel.GetLotterySwitch sts) {
            List<ResponseModel.FunctionSwitch> lotterystswitcherlist = sts.getFunctionSwitch();
            Logger.debug("彩票业务开关[Success]： " + lotterystswitcherlist.size());
            // Every entry is logged. Only entries whose codeType is "APP_LOTTERY_BUSINESS_STATUS"
            // and whose value is non-empty act: "00" shows the closed notice and "01" starts the
            // join. Other values are ignored, and each matching entry acts in turn.
            if (lotterystswitcherlist.size() > 0) {
                for (int i = 0; i < lotterystswitcherlist.size(); i++) {
                    String codeType = lotterystswitcherlist.get(i).getCodeType();
                    String codeValue = lotterystswitcherlist.get(i).getCodeValue();
                    String result = "Switch [" + i + "]: CodeType --> " + codeType + ", CodeValue --> " + codeValue + "\n";
                    Logger.debug(result);
                    if ("APP_LOTTERY_BUSINESS_STATUS".equals(codeType) && !codeValue.isEmpty()) {
                        if ("00".equals(codeValue)) {
                            DialogHelper.showSingleButtonDialog(mContext,
                                    ResourceUtil.getString(mContext, R.string.dialog_title_text),
                                    ResourceUtil.getString(mContext, R.string.lottery_switcher_close),
                                    ResourceUtil.getString(mContext, R.string.dialog_button_confirm),
                                    true,
                                    true,
                                    new DialogHelper.SingleButtonCallback() {
                                        @Override
                                        public void onClick(ConfirmDialog2 dialog) {
                                            dialog.dismiss();
                                        }
                                    });
                        } else if ("01".equals(codeValue)) {
                            //开通彩票业务后，进入彩票
                            lotteryAgreementPresenter = new LotteryAgreementPresenter(mContext, lotteryListener);
                            // Passes the stored token id, the merchant id and the literal "0" as
                            // the third argument.
                            lotteryAgreementPresenter.joinLotterySystem(
                                    (String) WalletApplication.getInstance()
                                            .getValue("TOKEN_ID"),
                                    (String) WalletApplication.getInstance()
                                            .getValue("MERC_ID"), "0");
                        }
                    }
                }
            }
        }
    };

    private String lastValue;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) {

        accountView = new AccountPresenter(mContext, accountListener);
        posBindPresenter = new PosBindPresenter(mContext, deviceListener);

        // attachToRoot is false because the fragment returns the view and the framework attaches
        // it to the container.
        view = inflater.inflate(R.layout.fragment_home_page, container, false);

        mLayoutInflater = inflater;
        // mContext is assigned here and used by initViews, initData and every later callback.
        mContext = getContext();

        // Order matters: initViews finds mGridView and adds the header and footer, initData then
        // sets the adapter, and itemClickListener attaches the tap handler to the same grid.
        initViews();
        initData();
        itemClickListener();
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        accountView = new AccountPresenter(mContext, accountListener);
        authListenerPresenter = new AuthFlowPresenter(mContext, walletListener);
        posBindPresenter = new PosBindPresenter(mContext, deviceListener);
        brushTypeView = new com.jk.shoushua.presenter.BrushTypePresenter(mContext, brushListener);
        faceAuthStatusPresenter = new AuthFaceStatusController(mContext, faceView);
    }

    @Override
    public void onStart() {
        super.onStart();
        // With no network at view creation, nothing is loaded, so taps rely on values already in
        // the application store.
        if (needRest) {
            refreshData();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == IntentIntegrator.REQUEST_CODE) {
            String resultData = "";
            if (resultCode == Activity.RESULT_OK) {
                IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
                if (scanResult != null) {
                    if (scanResult.getContents() != null) {
                        resultData = scanResult.getContents();
                        Logger.debug("二维码扫描结果：" + resultData);
                    }
                }
            }
            AppUtils.handleScanResult(resultData);
        }
    }

    /**
     * 初始化组件
     */
    private void initViews() {
        title_text = (TextView) view.findViewById(R.id.text_title);
        back_img = (ImageView) view.findViewById(R.id.image_back);
        // The back arrow is hidden because this screen has no back navigation in its title bar.
        back_img.setVisibility(View.GONE);

        mGridView = (GridViewWithHeaderAndFooter) view.findViewById(R.id.grid_view);
        // Replaces the inflater from onCreateView with one built from mContext; initHeader and
        // initFooter use this one.
        mLayoutInflater = LayoutInflater.from(mContext);

        // The header and footer are added here, before initData sets the grid adapter.
        initHeader();
        initFooter();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        title_text.setText(getResources().getString(R.string.app_name));
        needRest = NetworkUtil.isNetworkAvailable(mContext);
        itemModels = new ArrayList<>();
        // The list from the previous line is discarded; the adapter gets the one built from
        // resources.
        itemModels = buildMenuItems();
        itemAdapter = new HomeGridAdapter(mContext, itemModels);
        mGridView.setAdapter(itemAdapter);
    }

    /**
     * 条目点击事件
     */
    protected void itemClickListener() {
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position,
                                    long id) {
                switch (position) {
                    case MENU_INDEX_0:
                        // Falls back to the stored auth status when onAuthStatus has not yet run
                        // on this fragment instance.
                        if (authStatus == null) {
                            authStatus = (ResponseModel.AuthStatus) WalletApplication.getInstance()
                                    .getValue("UPDATE_AUTH_STATUS");
                        }
                        Logger.debug("设备： " + deviceStatus);
                        // Checks run in a fixed order: device code "00010", then auth status "99",
                        // then swipe_status. Example: with device "00010" and auth "99", only the
                        // binding prompt appears.
                        if ("00010".equals(deviceStatus)) {
                            //解绑 绑定
                            showUnbindPrompt();
                        } else if (authStatus != null && "99".equals(authStatus.getAuthSts())) {
                            //实名认证提示
                            showAuthPrompt();
                        } else if (swipe_status != -1) {
                            if (swipe_status == 1) {
                                //swipe_status为1，需重新认证
                                showReAuthPrompt();
                            } else {
                                // With GPS off the location settings screen opens instead; the
                                // user has to tap again afterwards, since onActivityResult does
                                // not handle request code 0.
                                if (!isGpsEnabled()) {
                                    //GPS未开启，跳转到定位设置
                                    Intent jumpIntent = new Intent(Settings
                                            .ACTION_LOCATION_SOURCE_SETTINGS);
                                    startActivityForResult(jumpIntent, 0);
                                } else {
                                    ActivityStack.getInstance().start(PhoneRechargeActivity.class);
                                }
                            }
                        }
                        break;
                    case MENU_INDEX_1:
                        if (authStatus == null) {
                            authStatus = (ResponseModel.AuthStatus) WalletApplication.getInstance()
                                    .getValue("UPDATE_AUTH_STATUS");
                        }
                        Logger.debug("设备： " + deviceStatus);
                        // Same as item 0 but without the device check, and it ends in the lottery
                        // switch check instead of recharge.
                        if (authStatus != null && "99".equals(authStatus.getAuthSts())) {
                            //实名认证提示
                            showAuthPrompt();
                        } else if (swipe_status != -1) {
                            if (swipe_status == 1) {
                                //swipe_status为1，需重新认证
                                showReAuthPrompt();
                            } else {
                                if (!isGpsEnabled()) {
                                    //GPS未开启，跳转到定位设置
                                    Intent jumpIntent = new Intent(Settings
                                            .ACTION_LOCATION_SOURCE_SETTINGS);
                                    startActivityForResult(jumpIntent, 0);
                                } else {
                                    //检查彩票业务开关
                                    lotterySwitcherView = new LotteryPresenter(mContext, lotterySwitcherViewListener);
                                    lotterySwitcherView.loadLotterySwitch((String) WalletApplication.getInstance().getValue("TOKEN_ID"));
                                }
                            }
                        }
                        break;
                    case MENU_INDEX_2:
                        // Items 2, 4 and 5 open the same OrderPayActivity and differ only in the
                        // "title" extra.
                        Intent intent = new Intent(mContext, OrderPayActivity.class);
                        intent.putExtra("title", "理财");
                        startActivity(intent);
                        break;
                    case MENU_INDEX_3:
                        intent = new Intent(mContext, CreditCardActivity.class);
                        startActivity(intent);
                        break;
                    case MENU_INDEX_4:
                        intent = new Intent(mContext, OrderPayActivity.class);
                        intent.putExtra("title", "水电煤缴费");
                        startActivity(intent);
                        break;
                    case MENU_INDEX_5:
                        intent = new Intent(mContext, OrderPayActivity.class);
                        intent.putExtra("title", "订单支付");
                        startActivity(intent);
                        break;
                    default:
                        break;
                }
            }
        });

    }

    /*
     * 添加表头View
     */
    private void initHeader() {
        // Inflated without a parent because the grid attaches it as a header view.
        mHeaderView = mLayoutInflater.inflate(R.layout.activity_home_header, null);
        banner_images = new ArrayList<>();
        // The banner shows these two drawables in this order.
        banner_images.add(R.drawable.ban1);
        banner_images.add(R.drawable.ban2);
        //设置banner样式
        Banner banner = (Banner) mHeaderView.findViewById(R.id.banner);
        banner.d(4);
        banner.a(new BannerImageLoader());
        // 传入图片
        banner.b(banner_images);
        // 设置banner动画效果
        banner.a(com.youth.banner.d_2.g);
        banner.a(true);
        banner.a(2500);
        banner.b(6);
        banner.a();

        //-------------   公告栏-文字广告  -------------------
        JKNoticeView flipperView = (JKNoticeView) mHeaderView.findViewById(R.id.text_ad);
        // Three notice strings are shown in turn by the flipper in the header.
        List<String> contents = new ArrayList<>();
        contents.add(ResourceUtil.getString(mContext, R.string.notice_a));
        contents.add(ResourceUtil.getString(mContext, R.string.notice_b));
        contents.add(ResourceUtil.getString(mContext, R.string.notice_c));
        flipperView.setNoticeList(contents);
        flipperView.startFlipping();
        mGridView.addHeaderView(mHeaderView);
    }

    /**
     * 添加表底View
     */
    private void initFooter() {
        mFooterView = mLayoutInflater.inflate(R.layout.activity_home_footer, null);
        ad_img_hd = (ImageView) mFooterView.findViewById(R.id.ad_img);
        ad_img_a = (ImageView) mFooterView.findViewById(R.id.ad_img_a);
        ad_img_hd.setClickable(true);
        ad_img_a.setClickable(true);
        // One listener serves both footer images and picks the target by view id; other ids do
        // nothing.
        View.OnClickListener ad_list = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = null;
                switch (v.getId()) {
                    case R.id.ad_img:
                        intent = new Intent(mContext, ADListActivity.class);
                        startActivity(intent);
                        break;
                    case R.id.ad_img_a:
                        intent = new Intent(mContext, CommonWebViewActivity.class);
                        // The extra tells CommonWebViewActivity which page type to load.
                        intent.putExtra(CommonWebViewActivity.EXTRA_TYPE, CommonWebViewActivity.TYPE_RECOMMEND_E);
                        startActivity(intent);
                        break;
                }
            }
        };
        ad_img_hd.setOnClickListener(ad_list);
        ad_img_a.setOnClickListener(ad_list);
        mGridView.addFooterView(mFooterView);
    }

    /**
     * 组装菜单条目
     */
    private ArrayList<ItemModel> buildMenuItems() {
        // Builds one ItemModel per string in R.array.con_text, pairing it with the icon at the
        // same index in R.array.con_drawable.
        List<ItemModel> itemModels = new ArrayList<ItemModel>();
        String[] conText = getResources().getStringArray(R.array.con_text);
        TypedArray iconArry = getResources().obtainTypedArray(R.array.con_drawable);
        // The menu length follows con_text only. Example: 6 texts and 5 icons give 6 items, and
        // the sixth uses icon_phone.
        for (int i = 0; i < conText.length; i++) {
            ItemModel itemModel = new ItemModel();
            String category = conText[i];
            //从TypedArray中取得资源的索引对应的值，如果指定索引的值不存在，使用默认图标
            itemModel.setmImage(iconArry.getResourceId(i, R.drawable.icon_phone));
            itemModel.setmText(category);
            itemModels.add(itemModel);
        }
        return (ArrayList) itemModels;
    }

    private int refreshCount = 0;

    /**
     * Starts every load in one pass: three account loads that are counted toward closing the
     * dialog, plus device and card-swipe type loads whose callbacks do not touch the counter.
     */
    private void refreshData() {
        Logger.infoWithTag("devuser——home", ": " + refreshCount++);
        isLoading = true;
        DialogHelper.showProgressDialog(mContext, getResources().getString(R.string.loading));
        // Reset before firing so that callbacks left over from earlier rounds do not close this
        // round's dialog early.
        loadCount = 0;
        accountView.loadAccountAmount();
        accountView.loadAccountProfile();
        accountView.loadAuthStatus();

        //刷新设备
        posBindPresenter.loadPosBindList(false);

        //刷卡业务类型
        brushTypeView.loadBrushType((String) WalletApplication.getInstance().getValue("TOKEN_ID"));
    }

    /**
     * Closes the progress dialog only when exactly three counted callbacks have arrived; at any
     * other count it does nothing.
     */
    private void hideLoadingIfDone() {
        if (loadCount == 3) {
            DialogHelper.dismissProgressDialog();
            isLoading = false;
            loadCount = 0;
        }
    }


    //判断GPS是否开启
    public boolean isGpsEnabled() {
        LocationManager lm = (LocationManager) getActivity()
                .getSystemService(Context.LOCATION_SERVICE);
        boolean gps = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        if (gps) {
            return true;
        }
        return false;
    }

    /**
     * 进行认证
     */
    private void showAuthPrompt() {
        // The CancelCallback slot takes the "auth" button, which opens AuthenticationActivity, and
        // the ConfirmCallback slot takes "cancel", which only dismisses the dialog.
        DialogHelper.showCustomDialog(
                mContext,
                ResourceUtil.getString(mContext, R.string.prompt),
                ResourceUtil.getString(mContext, R.string.auth_profile_verify),
                ResourceUtil.getString(mContext, R.string.auth),
                ResourceUtil.getString(mContext, R.string.cancel),
                true,
                true,
                new DialogHelper.CancelCallback() {
                    @Override
                    public void onClick(ConfirmDialog dialog) {
                        Intent intent = new Intent(mContext, AuthenticationActivity
                                .class);
                        HomePageFragment.this.startActivity(intent);
                        dialog.dismiss();
                    }
                }, new DialogHelper.ConfirmCallback() {
                    @Override
                    public void onClick(ConfirmDialog dialog) {
                        dialog.dismiss();
                    }
                });
    }

    /**
     * 重新认证提示
     */
    private void showReAuthPrompt() {
        // Same dialog layout as showAuthPrompt with the re-verification text; it is used when
        // swipe_status is 1.
        DialogHelper.showCustomDialog(
                mContext,
                ResourceUtil.getString(mContext, R.string.prompt),
                ResourceUtil.getString(mContext, R.string.auth_profile_verify_re),
                ResourceUtil.getString(mContext, R.string.auth),
                ResourceUtil.getString(mContext, R.string.cancel),
                true,
                true,
                new DialogHelper.CancelCallback() {
                    @Override
                    public void onClick(ConfirmDialog dialog) {
                        Intent intent = new Intent(mContext, AuthenticationActivity
                                .class);
                        HomePageFragment.this.startActivity(intent);
                        dialog.dismiss();
                    }
                }, new DialogHelper.ConfirmCallback() {
                    @Override
                    public void onClick(ConfirmDialog dialog) {
                        dialog.dismiss();
                    }
                });
    }

    /**
     * 绑定设备提示
     */
    protected void showUnbindPrompt() {
        // Shown when deviceStatus is "00010"; "confirm" opens DeviceManagerActivity and "later"
        // only dismisses the dialog.
        DialogHelper.showCustomDialog(
                mContext,
                ResourceUtil.getString(mContext, R.string.prompt),
                ResourceUtil.getString(mContext, R.string.device_unbind),
                ResourceUtil.getString(mContext, R.string.confirm),
                ResourceUtil.getString(mContext, R.string.later),
                true,
                true,
                new DialogHelper.CancelCallback() {
                    @Override
                    public void onClick(ConfirmDialog dialog) {
                        Intent intent = new Intent(mContext, DeviceManagerActivity.class);
                        HomePageFragment.this.startActivity(intent);
                        dialog.dismiss();
                    }
                }, new DialogHelper.ConfirmCallback() {
                    @Override
                    public void onClick(ConfirmDialog dialog) {
                        dialog.dismiss();
                    }
                });
    }

}
