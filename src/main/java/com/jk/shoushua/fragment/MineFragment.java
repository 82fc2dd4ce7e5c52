/*
 * Shows the account screen: a grid of menu items under a header with balance, settlement-card
 * count and state, name and masked phone. Header values are first read from WalletApplication's
 * cached entries. A pull-to-refresh, or onStart when the network was up at view creation, asks the
 * account presenter for amount, profile and auth status and the POS presenter for the binding
 * state; each account answer is cached back and redrawn. Account replies are counted in
 * pendingRequests so the progress dialog and the refresh spinner close after the third. Menu and
 * header clicks check posStatus, authStatus and authMode, then open a screen or a prompt dialog.
 */
package com.jk.shoushua.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jk.shoushua.R;
import com.jk.shoushua.WalletApplication;
import com.jk.shoushua.activity.AuthConsumeCardActivity;
import com.jk.shoushua.activity.AuthenticationActivity;
import com.jk.shoushua.activity.BalanceDetialActivity;
import com.jk.shoushua.activity.BankCardListActivity;
import com.jk.shoushua.activity.BluetoothListActivity;
import com.jk.shoushua.activity.BrushOpenActivity;
import com.jk.shoushua.activity.CommonWebViewActivity;
import com.jk.shoushua.activity.DeviceManagerActivity;
import com.jk.shoushua.activity.FaceCompareActivity;
import com.jk.shoushua.activity.LoginActivity;
import com.jk.shoushua.activity.SettingActivity;
import com.jk.shoushua.adapter.MineListAdapter;
import com.jk.shoushua.contract.AccountView;
import com.jk.shoushua.contract.AlertPresenter;
import com.jk.shoushua.contract.AuthPresenter;
import com.jk.shoushua.contract.ReceiptPresenter;
import com.jk.shoushua.presenter.AccountPresenter;
import com.jk.shoushua.presenter.AuthFaceStatusController;
import com.jk.shoushua.presenter.AuthFlowPresenter;
import com.jk.shoushua.presenter.PosBindPresenter;
import com.jk.shoushua.util.ActivityStack;
import com.jk.shoushua.util.DialogHelper;
import com.jk.shoushua.util.Logger;
import com.jk.shoushua.util.NetworkUtil;
import com.jk.shoushua.util.ResourceUtil;
import com.jk.shoushua.util.ToastUtil;
import com.jk.shoushua.model.ItemModel;
import com.jk.shoushua.model.PosEvent;
import com.jk.shoushua.model.ResponseModel;
import com.jk.shoushua.widget.dialog.ConfirmDialog;
import com.jk.shoushua.widget.dialog.ConfirmDialog2;
import com.jk.shoushua.widget.gridview.GridViewWithHeaderAndFooter;
import com.torrofen.devicelibrary.manager.PosDevice;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 我的
 */
public class MineFragment extends Fragment implements View.OnClickListener  {

    /**
     * Used as the log tag for the profile lines in updateProfile.
     */
    private static String TAG = MineFragment.class.getSimpleName();

    private View rootView;
    Context context;
    LayoutInflater inflater;
    View headerView;
    TextView balanceText;
    TextView bankCardCountText;
    TextView accountStateText;
    TextView nameText;
    TextView phoneText;
    Button getMoneyButton;
    ImageView userImage;

    /**
     * Grid of menu items; bindHeaderViews adds the account header to it, so the header scrolls
     * with the items.
     */
    GridViewWithHeaderAndFooter gridView;
    /**
     * Filled by buildItemList from the more_text and more_drawable arrays; the index of each item
     * is what the ITEM_ constants compare against.
     */
    ArrayList<ItemModel> itemList;
    MineListAdapter adapter;

    //列表项的编号(对应more_text中的项目序号)
    final int ITEM_TRADE_LIST = 0;//交易记录
    final int ITEM_WITHDRAW_LIST = 1;//提现记录
    final int ITEM_AUTH = 2;//实名认证
    final int ITEM_FACE_AUTH = 3;//人脸认证
    final int ITEM_BANK_CARD = 4;//绑结算卡
    final int ITEM_DEVICE = 5;//认证消费卡
    final int ITEM_DEVICE_MANAGER = 6;//机具管理
    final int ITEM_BRUSH_OPEN = 7;//刷卡开通

    //请求任务计数
    int pendingRequests = 0;

    String pendingString = "";

    private SwipeRefreshLayout refreshLayout;
    boolean refreshing = false;
    /**
     * Written only by onAuthStatus. While it is still -1, the bank card, consume card and
     * card-open items do nothing once they get past the device check and the "99" check.
     */
    private int authMode = -1;//0 刷卡认证，1 非刷卡认证，-1 未获取
    private LinearLayout balanceLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Inflates the layout and reads the merchant id and token from the application value store. It
     * then binds views, builds the list and attaches listeners in that order, because initList and
     * bindListeners use views bound by initViews. Only the POS binding presenter is created here;
     * the other presenters are created in onActivityCreated.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_mine, container, false);
        this.inflater = inflater;
        context = getContext();
        // Read once per view. A view created offline does not auto-refresh in onStart even if the
        // network comes back later; only pull-to-refresh reloads it.
        refreshOnStart = NetworkUtil.isNetworkAvailable(context);
        mercId = (String) WalletApplication.getInstance().getValue("MERC_ID");
        tokenId = (String) WalletApplication.getInstance().getValue("TOKEN_ID");
        initViews();
        initList();
        bindListeners();
        alertPresenter = new PosBindPresenter(getContext(), posListCallback);
        Logger.debug("[M]调试。。。。");
        return rootView;
    }

    private int pendingState = 0;

    /**
     * bindListViews must run first: refreshLayout and gridView are null until it does, and
     * bindHeaderViews adds its header to gridView.
     */
    private void initViews() {
        //列表
        bindListViews();

        refreshLayout.setColorSchemeResources(R.color.price_yes);
        //标题
        bindHeaderViews();
    }

    private void initList() {
        itemList = new ArrayList<>();
        // The adapter is given this same list, so the item order here decides which position each
        // click reports.
        itemList = buildItemList();
        adapter = new MineListAdapter(context, itemList);
        gridView.setAdapter(adapter);
    }

    /**
     * Cached values are painted before any presenter exists. The presenters are created here,
     * ahead of onStart, which calls refreshData and startAuth on them.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Paired with unregister in onDestroyView so each view holds one registration; greenrobot
        // EventBus throws if an already registered subscriber registers again.
        EventBus.getDefault().register(this);
        refreshAllFromCache();
        accountLoader = new AccountPresenter(context, accountCallback);
        cardAuthPresenter = new AuthFlowPresenter(context, cardAuthCallback);
        faceAuthPresenter = new AuthFaceStatusController(context, faceStatusCallback);
    }

    private boolean refreshOnStart;

    /**
     * Passing null tells each update method to load from the application cache. pendingRequests is
     * 0 at this point, so their dismissLoadingIfDone calls do nothing.
     */
    private void refreshAllFromCache() {
        updateAmount(null);
        updateProfile(null);
        updateAuthStatus(null);
    }

    private void updateAmount(ResponseModel.AccountAmount amount) {
        dismissLoadingIfDone();
        //金额
        if(amount==null){
            // Reads the entry that onAccountAmount caches, so a recreated view shows the last
            // fetched amount straight away.
            accountAmount = (ResponseModel.AccountAmount) WalletApplication.getInstance().getValue("UPDATE_ACCOUNT_AMOUNT");
        }else{
            accountAmount = amount;
        }
        if(accountAmount !=null){
            // Shows the balance string exactly as the server sent it, with no formatting.
            balanceText.setText(accountAmount.getCASHACCOUNTBAL());
            // Both strings must be non-null before either is parsed. For example, "12.50" and "0"
            // give cashBalance 12.5 and lotteryBalance 0.0. A non-numeric string makes
            // Double.valueOf throw NumberFormatException. Both fields stay 0.0 until this runs,
            // and showDrawMoneyDialog reads them.
            if (accountAmount.getCASHACCOUNTBAL()!= null && accountAmount.getLotteryBalance() != null) {
                lotteryBalance = Double.valueOf(accountAmount.getLotteryBalance());
                cashBalance = Double.valueOf(accountAmount.getCASHACCOUNTBAL());
                Logger.debug("账户余额: " + cashBalance + "\n");
                Logger.debug("彩票余额: " + lotteryBalance + "\n");
            }
        }
    }

    /**
     * Same pattern as updateAmount: a null argument means use the cached profile; otherwise the
     * given profile is stored and drawn.
     */
    private void updateProfile(ResponseModel.AccountProfile profile) {
        dismissLoadingIfDone();
        if(profile==null){
            accountProfile = (ResponseModel.AccountProfile) WalletApplication.getInstance().getValue("UPDATE_ACCOUNT_PROFILE");
        }else{
            accountProfile = profile;
        }
        if(accountProfile !=null){
            bankCardCountText.setText(String.valueOf(accountProfile.getBNKCRDCOUNT()));
            Logger.infoWithTag(TAG, "MoreNewActivity 银行卡数目: "+accountProfile.getBNKCRDCOUNT()+ "\n");
            Logger.infoWithTag(TAG, "MoreNewActivity 结算卡状态: "+accountProfile.getACCOUNTTYP()+"\n");
            // Only ACCOUNTTYP "01" shows the normal text. Any other value, including null, shows
            // the frozen text.
            if ("01".equals(accountProfile.getACCOUNTTYP())) {
                Logger.infoWithTag(TAG, "银行卡正常");
                accountStateText.setText(ResourceUtil.getString(context,R.string.normal));
            } else{
                Logger.infoWithTag(TAG, "结算卡冻结");
                accountStateText.setText(ResourceUtil.getString(context,R.string.frozen));
            }
        }
    }

    private void updateAuthStatus(ResponseModel.AuthStatus result) {
        dismissLoadingIfDone();
        if(result==null){
            authStatus = (ResponseModel.AuthStatus) WalletApplication.getInstance().getValue("UPDATE_AUTH_STATUS");
        }else{
            authStatus = result;
        }
        if(authStatus !=null){
            // The return skips the name and phone update, and finish closes the host activity
            // behind the login screen.
            if ("03".equals(authStatus.getAuthSts())) {//要求重新登陆
                startActivity(new Intent(context, LoginActivity.class));
                getActivity().finish();
                return;
            }
            // For "99" the name text is set only when the name is empty, and then the phone line
            // is hidden. A non-empty name under "99" leaves nameText unchanged. Every other status
            // shows the name directly.
            if ("99".equals(authStatus.getAuthSts())) {
                if(TextUtils.isEmpty(authStatus.getName())){
                    nameText.setText(ResourceUtil.getString(context,R.string.mine_name_empty));
                    phoneText.setVisibility(View.GONE);
                }
            } else {
                nameText.setText(authStatus.getName());
            }
            if(!TextUtils.isEmpty((CharSequence) WalletApplication.getInstance().getValue("LOGIN_NAME"))){
                loginName = (String) WalletApplication.getInstance().getValue("LOGIN_NAME".replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2"));
            }
            // Masks the middle four of eleven consecutive digits: "12345678901" becomes
            // "123****8901". A string without such a run is shown unchanged.
            phoneText.setText(loginName.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2"));
        }
    }

    /**
     * Closes the loading UI only when exactly three account replies have been counted. For
     * example, after refreshData sets the count to 0, the amount reply makes it 1, the profile
     * reply 2 and the auth status reply 3; then the dialog and spinner close and the count resets.
     * onError also counts, so two successes and one error close it too. onAuthStatus calls this
     * twice, and the second call sees 0.
     */
    private void dismissLoadingIfDone() {
        if (pendingRequests == 3) {
            DialogHelper.dismissProgressDialog();
            if (refreshLayout.isRefreshing()) refreshLayout.setRefreshing(false);
            pendingRequests = 0;
        }
    }

    /**
     * 构建列表的每一条内容
     */
    private ArrayList<ItemModel> buildItemList() {
        List<ItemModel> moreArrayList=new ArrayList<>();

        String[] more_text = getResources().getStringArray(R.array.more_text);
        // Each label at index i is paired with the drawable at index i; icon_trade_list is the
        // fallback when that entry has no resource id.
        TypedArray more_drawable = getResources().obtainTypedArray(R.array.more_drawable);
        for (int i=0;i<more_text.length;i++){
            ItemModel mMoreInfo=new ItemModel();
            String item=more_text[i];
            mMoreInfo.setmImage(more_drawable.getResourceId(i,R.drawable.icon_trade_list));
            mMoreInfo.setmText(item);
            moreArrayList.add(mMoreInfo);
        }
        return (ArrayList<ItemModel>)moreArrayList;
    }

    private void bindListViews() {
        gridView = (GridViewWithHeaderAndFooter) rootView.findViewById(R.id.list_more);
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.refresh_layout);
    }

    private TextView settingText;

    /**
     * The header is inflated without a parent and then added to the grid. Every header field is
     * bound here, so bindListeners must run after this.
     */
    private void bindHeaderViews() {
        headerView = inflater.inflate(R.layout.activity_more_heder, null);
        balanceText= (TextView) headerView.findViewById(R.id.account_amount_tv);
        bankCardCountText = (TextView) headerView.findViewById(R.id.bank_card_num_tv);
        accountStateText= (TextView) headerView.findViewById(R.id.home_acc_sett_state);
        nameText = (TextView) headerView.findViewById(R.id.text_name);
        phoneText = (TextView) headerView.findViewById(R.id.text_count);
        getMoneyButton = (Button) headerView.findViewById(R.id.get_money_button);
        userImage = (ImageView) headerView.findViewById(R.id.image_user);
        balanceLayout = (LinearLayout) headerView.findViewById(R.id.balance_ll);
        settingText = (TextView) headerView.findViewById(R.id.text_setting);

        // Requires bindListViews to have run, or gridView is still null.
        gridView.addHeaderView(headerView);
    }

    /**
     * Pull-to-refresh goes to refreshData, grid taps go to the switch below, and header controls
     * share this fragment's onClick.
     */
    protected void bindListeners() {
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshData();
            }
        });
        getMoneyButton.setOnClickListener(this);

        //我的中设置
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                // pos is matched against the ITEM_ constants; any other position falls through
                // with no action.
                switch (pos) {
                    case ITEM_TRADE_LIST:
                        Intent intent0 = new Intent(context, CommonWebViewActivity.class);
                        intent0.putExtra(CommonWebViewActivity.EXTRA_TYPE, CommonWebViewActivity.TYPE_CUSTOM_URL);
                        intent0.putExtra(CommonWebViewActivity.EXTRA_WEBVIEW_TITLE, context.getResources().getString(R.string.trade_list));
                        intent0.putExtra(CommonWebViewActivity.EXTRA_HTML_URI, getTradeListUrl());
                        startActivity(intent0);
                        break;
                    case ITEM_WITHDRAW_LIST:
                        Intent intent1 = new Intent(context, CommonWebViewActivity.class);
                        intent1.putExtra(CommonWebViewActivity.EXTRA_TYPE, CommonWebViewActivity.TYPE_CUSTOM_URL);
                        intent1.putExtra(CommonWebViewActivity.EXTRA_WEBVIEW_TITLE, getString(R.string.withdraw_list));
                        intent1.putExtra(CommonWebViewActivity.EXTRA_HTML_URI, getWithdrawListUrl());
                        startActivity(intent1);
                        break;
                    case ITEM_AUTH:
                        // "00010" is the value onAlertDismissed sets. While posStatus is still
                        // null, before any POS reply, the check passes and the auth screen opens.
                        if ("00010".equals(posStatus)) {
                            showUnbindDeviceDialog();
                        } else {
                            startActivity(new Intent(context, AuthenticationActivity.class));
                        }
                        break;
                    case ITEM_FACE_AUTH:
                        // Face comparison opens only when the status is "01" and authMode is 0;
                        // otherwise the auth prompt is shown.
                        if (authStatus != null && "01".equals(authStatus.getAuthSts()) && authMode==0) {
                            // A null or empty faceStatus, or "0001", opens FaceCompareActivity.
                            // Any other value, including an error message stored by
                            // onFaceAuthStatusError, shows the reverify dialog.
                            if(!TextUtils.isEmpty(faceStatus)&&!faceStatus.equals("0001")){
                                showFaceReverifyDialog();
                            }else{
                                Intent intent = new Intent(context, FaceCompareActivity.class);
                                startActivity(intent);
                            }
                        } else {
                            showAuthDialog();
                        }
                        break;
                    case ITEM_BANK_CARD://绑结算卡
                        // Falls back to the cached status so a tap made before the refresh returns
                        // can still proceed.
                        if (authStatus == null) authStatus = (ResponseModel.AuthStatus)  WalletApplication.getInstance().getValue("UPDATE_AUTH_STATUS");

                        Logger.debug("设备： " + posStatus);
                        if("00010".equals(posStatus)){
                            showUnbindDeviceDialog();
                            break;
                        }

                        // With no status in memory or in the cache, the tap is ignored.
                        if (authStatus == null) break;
                        Logger.debug("AuthSta: " + authStatus.getAuthSts());
                        if ("99".equals(authStatus.getAuthSts())) {
                            showAuthDialog();
                        } else {
                            // Mode 1 prompts for re-authentication, mode 0 opens the card list
                            // with the "more" extra, and -1 does nothing.
                            if(authMode!=-1){
                                if(authMode==1){
                                    showReauthDialog();
                                }else if(authMode==0){
                                    Intent intent = new Intent(context, BankCardListActivity.class);
                                    intent.putExtra("biaozhi","more");
                                    startActivity(intent);
                                }
                            }
                        }
                        break;
                    case ITEM_DEVICE://认证消费卡
                        if (authStatus == null) authStatus = (ResponseModel.AuthStatus)  WalletApplication.getInstance().getValue("UPDATE_AUTH_STATUS");

                        Logger.debug("设备： " + posStatus);
                        if("00010".equals(posStatus)){
                            showUnbindDeviceDialog();
                            break;
                        }

                        if (authStatus == null) break;
                        if ("99".equals(authStatus.getAuthSts())) {
                            showAuthDialog();
                        } else {
                            if(authMode!=-1){
                                if(authMode==1){
                                    showReauthDialog();
                                }else if(authMode==0){
                                    // The AuthOtherCard flag is put in the application store
                                    // before AuthConsumeCardActivity is started through
                                    // ActivityStack.
                                    WalletApplication.getInstance().setValue("AuthOtherCard", true);
                                    ActivityStack.getInstance().start(AuthConsumeCardActivity.class);
                                }
                            }
                        }
                        break;
                    case ITEM_DEVICE_MANAGER://设备管理
                        // Device management opens with no status checks.
                        startActivity(new Intent(context, DeviceManagerActivity.class));
                        break;
                    case ITEM_BRUSH_OPEN://刷卡开通
                        if (authStatus == null) authStatus = (ResponseModel.AuthStatus)  WalletApplication.getInstance().getValue("UPDATE_AUTH_STATUS");

                        Logger.debug("设备： " + posStatus);
                        if("00010".equals(posStatus)){
                            showUnbindDeviceDialog();
                            break;
                        }

                        if (authStatus == null) break;
                        if ("99".equals(authStatus.getAuthSts())) {
                            showAuthDialog();
                        } else {
                            // Same authMode ladder as the bank card item, ending in
                            // BrushOpenActivity for mode 0.
                            if(authMode!=-1){
                                if(authMode==1){
                                    showReauthDialog();
                                }else if(authMode==0){
                                    startActivity(new Intent(context, BrushOpenActivity.class));
                                }
                            }
                        }
                        break;
                }
            }
        });

        // These header controls, and the draw-money row in showDrawMoneyDialog, all share the id
        // switch in onClick.
        balanceLayout.setOnClickListener(this);
        userImage.setOnClickListener(this);
        settingText.setOnClickListener(this);
    }

    /**
     * Routes clicks by view id for the header controls and the draw-money dialog row.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.balance_ll:
                ActivityStack.getInstance().start(BalanceDetialActivity.class);
                break;
            case R.id.get_money_button:
                // Nothing happens until an auth status has been loaded from a reply or the cache.
                if (authStatus == null) break;
                Logger.debug("实名认证状态： " + authStatus.getAuthSts());
                // For status "99", an unbound device is prompted first and then authentication;
                // the device check does not apply to the other statuses here.
                if ("99".equals(authStatus.getAuthSts())) {
                    Logger.debug("设备： " + posStatus);
                    if("00010".equals(posStatus)){
                        showUnbindDeviceDialog();
                        break;
                    }
                    showAuthDialog();
                } else {
                    // Only mode 1 shows the reauth prompt; modes 0 and -1 go on to the bank card
                    // check.
                    if(authMode!=-1&&authMode==1){
                        showReauthDialog();
                        break;
                    }

                    //判断是否已绑定银行卡
                    if (accountProfile == null) break;
                    // With zero cards the bind-card prompt appears; otherwise the card list opens
                    // with the "tikuan" extra instead of the "more" extra used by the menu.
                    if(accountProfile.getBNKCRDCOUNT()==0){//银行卡数为0
                        showUnbindCardDialog();
                    }else{//已有银行卡
                        intent = new Intent(context, BankCardListActivity.class);
                        intent.putExtra("biaozhi","tikuan");
                        context.startActivity(intent);
                    }
                }
                break;
            case R.id.image_user:
                if("00010".equals(posStatus)){
                    showUnbindDeviceDialog();
                }else{
                    startActivity(new Intent(context, AuthenticationActivity.class));
                }
                break;
            // This row is clickable only when showDrawMoneyDialog found cashBalance above 0. The
            // shared dialog is dismissed before the card list opens.
            case R.id.layout_draw_money:
                drawMoneyDialog.dismiss();
                intent = new Intent(context, BankCardListActivity.class);
                intent.putExtra("biaozhi","tikuan");
                context.startActivity(intent);
                break;
            case R.id.text_setting:
                startActivity(new Intent(context,SettingActivity.class));
                break;
        }
    }


    //更新UI
    private void refreshData() {
        // Shows the progress dialog that dismissLoadingIfDone closes after the third account
        // reply.
        refreshing = true;
        DialogHelper.showProgressDialog(context, getResources().getString(R.string.loading));
        // Resets the counter so counts left over from an earlier round cannot close the new
        // round's dialog early.
        pendingRequests = 0;
        accountLoader.loadAccountAmount();
        accountLoader.loadAccountProfile();
        accountLoader.loadAuthStatus();
        // The POS binding reply only updates posStatus and is not counted toward the three
        // replies.
        alertPresenter.loadPosBindList(false);
    }

    /**
     * Runs each time the fragment starts. It refreshes only when the network was available at view
     * creation, but it always restarts the card-auth flow.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (refreshOnStart) refreshData();
        cardAuthPresenter.startAuth();
    }

    /**
     * posDevice is stored even when null. The chosen reader's trade screen is opened by
     * MainActivity, this fragment's host.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPosOperateEvent(PosEvent posEvent) {
        posDevice = posEvent.getPos();
    }

    /**
     * Unregisters so the next onActivityCreated can register again without EventBus throwing.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Builds the trade-record page address with trade code M535 and the token read from the
     * application store on each call, not from the tokenId field. A null token is appended as the
     * text "null" by StringBuffer.
     */
    public static String getTradeListUrl() {
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("https://wallet.example/app_admin/phoneclient/notify.htm?TRDE_CODE=").append("M535").append("&TOKEN_ID=").append((String) WalletApplication.getInstance().getValue("TOKEN_ID"));//交易记录
        return stringBuffer.toString();
    }

    /**
     * Same as getTradeListUrl but with trade code M536 for withdrawal records.
     */
    public static String getWithdrawListUrl() {
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("https://wallet.example/app_admin/phoneclient/notify.htm?TRDE_CODE=").append("M536").append("&TOKEN_ID=").append((String) WalletApplication.getInstance().getValue("TOKEN_ID"));//提现记录
        return stringBuffer.toString();
    }

    /*
     * 账户服务
     */
    private AccountView accountLoader;
    /**
     * Created in onActivityCreated; onStart calls startAuth on it and onAuthDone calls finishAuth.
     */
    private AuthPresenter cardAuthPresenter;
    /**
     * Created in onCreateView; refreshData asks it for the POS binding list.
     */
    private AlertPresenter alertPresenter;
    private ReceiptPresenter faceAuthPresenter;
    private PosDevice posDevice;
    /**
     * Null until the first POS reply, then "00011" or "00010" as set by posListCallback.
     */
    private String posStatus;
    /**
     * Both stay 0.0 until updateAmount parses a reply whose two balance strings are non-null.
     */
    private double lotteryBalance,cashBalance;
    private String tokenId, mercId, loginName;
    private Dialog drawMoneyDialog;
    private ResponseModel.AccountAmount accountAmount;
    private ResponseModel.AccountProfile accountProfile;
    /**
     * Latest auth status from a reply or the cache; the click handlers reload it from the cache
     * when it is null.
     */
    private ResponseModel.AuthStatus authStatus;
    private String cachedKeyA = null, cachedKeyB = null;
    private String faceStatus;
    /**
     * Each of the three account results increments pendingRequests, caches its value in the
     * application store and redraws its part of the header.
     */
    AccountView.AccountCallback accountCallback = new AccountView.AccountCallback() {
        @Override
        public void onAccountAmount(ResponseModel.AccountAmount amount) {
            pendingRequests++;
            //缓存
            WalletApplication.getInstance().setValue("UPDATE_ACCOUNT_AMOUNT",amount);
            updateAmount(amount);
        }

        @Override
        public void onAccountProfile(ResponseModel.AccountProfile profile) {
            pendingRequests++;
            //缓存
            WalletApplication.getInstance().setValue("UPDATE_ACCOUNT_PROFILE",profile);
            updateProfile(profile);
        }

        @Override
        public void onAuthStatus(ResponseModel.AuthStatus result) {
            pendingRequests++;
            Logger.debug("GetSwingCard: " + result.getIsSwingCard());
            // An isSwingCard value of "01" sets mode 0; any other value, including null, sets mode
            // 1.
            if ("01".equals(result.getIsSwingCard())) {//刷卡认证
                authMode = 0;
            } else {
                authMode = 1;
            }
            // This call can close the dialog on the third reply; the later call inside
            // updateAuthStatus then sees 0 and does nothing.
            dismissLoadingIfDone();
            //缓存
            WalletApplication.getInstance().setValue("UPDATE_AUTH_STATUS",result);
            updateAuthStatus(result);
            Logger.infoWithTag("AuthStatus", "AuthStatus: " + result.getAuthSts());
            // The face status is queried only for status "01", using the name and id card from
            // this result and the token and merchant id from the store.
            if (result.getAuthSts().equals("01")) {

                //查询人脸认证状态
                String name = result.getName();
                String idcard = result.getIdCardNo();
                String tokenId = (String) WalletApplication.getInstance().getValue("TOKEN_ID");
                String mercId = (String) WalletApplication.getInstance().getValue("MERC_ID");
                faceAuthPresenter.queryFaceAuthStatus(name,idcard,tokenId,mercId);
            }
        }

        @Override
        public void onTradeSwitch(ResponseModel.TradeSwitch tradeSwitch) {

        }

        @Override
        public void onError(String message) {
            // An error still counts as a reply, so a failed request cannot leave the progress
            // dialog open.
            pendingRequests++;
            ToastUtil.show(context, message, Toast.LENGTH_SHORT);
            dismissLoadingIfDone();
        }

        @Override
        public void onMessage(String msg) {
            Logger.debug("用户账户错误码：[MineFragment]" + msg);
            if ("1004".equals(msg)) {//提示客户端在其他设备登录
                // Closes the progress dialog directly without touching the counter. The dialog's
                // only button opens the login screen and finishes the host activity.
                DialogHelper.dismissProgressDialog();
                DialogHelper.showSingleButtonDialog(getContext(), ResourceUtil.getString(context, R.string.dialog_title_text), ResourceUtil.getString(context, R.string.user_client_login), ResourceUtil.getString(context,R.string.dialog_button_confirm), true, false, new DialogHelper.SingleButtonCallback() {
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
     * Driven by startAuth, which onStart calls.
     */
    AuthPresenter.AuthView cardAuthCallback = new AuthPresenter.AuthView() {
        @Override
        public void onAuthStart() {
            // Starting authentication sends the user to the login screen and closes the host
            // activity.
            Intent intent = new Intent(context, LoginActivity.class);
            startActivity(intent);
            getActivity().finish();
        }
        @Override
        public void onAuthError(String message) {
            ToastUtil.show(context, message, Toast.LENGTH_SHORT);
        }

        @Override
        public void onAuthDone() {
            // Records the completed card auth in the application store before telling the
            // presenter to finish.
            WalletApplication.getInstance().setValue("Is_Auth_SwiperCard",true);
            cardAuthPresenter.finishAuth();
        }

        @Override
        public void onAuthReset() {
            // The PosSelect type set here is what MainActivity's onPosOperateEvent checks before
            // opening TradeActivity.
            Intent intent = new Intent(context, BluetoothListActivity.class);
            intent.putExtra(BluetoothListActivity.operateTypeKey, BluetoothListActivity.OperateType.PosSelect);
            startActivity(intent);
        }
    };

    /**
     * Maps POS binding results onto posStatus, which the click handlers compare with "00010".
     */
    AlertPresenter.AlertView posListCallback = new AlertPresenter.AlertView() {
        @Override
        public void onAlertShown(String result) {
            Logger.debug("PosList【MineFragment】: " + result);
            // A null result leaves posStatus unchanged.
            if (result != null) {
                posStatus = "00011";
            }
        }

        @Override
        public void onAlertDismissed(String result) {
            // Every dismissal sets "00010", whatever the result string is.
            posStatus = "00010";
        }

        @Override
        public void onAlertError(String result) {
            Logger.debug("DeviceListResult: " + result);
            ToastUtil.show(context, result, Toast.LENGTH_SHORT);
        }
    };

    ReceiptPresenter.ReceiptView faceStatusCallback = new ReceiptPresenter.ReceiptView(){
        @Override
        public void onFaceAuthStatus(String faceStatus) {
            // The qualified name is needed because the parameter has the same name as the field.
            MineFragment.this.faceStatus = faceStatus;
            WalletApplication.getInstance().setValue("Auth_face_status",faceStatus);
        }

        @Override
        public void onFaceAuthStatusError(String errorMessage) {
            // There is no parameter named faceStatus here, so the error message is written into
            // the field and cached like a real status.
            faceStatus = errorMessage;
            WalletApplication.getInstance().setValue("Auth_face_status",faceStatus);
        }
    };

    /**
     * The CancelCallback argument is the one that opens DeviceManagerActivity; the ConfirmCallback
     * only dismisses the dialog.
     */
    private void showUnbindDeviceDialog() {
        DialogHelper.showCustomDialog(
                context,
                ResourceUtil.getString(context, R.string.prompt),
                ResourceUtil.getString(context, R.string.device_unbind),
                ResourceUtil.getString(context, R.string.confirm),
                ResourceUtil.getString(context, R.string.later),
                true, true,
                new DialogHelper.CancelCallback() {
                    @Override
                    public void onClick(ConfirmDialog dialog) {
                        Intent intent = new Intent(context, DeviceManagerActivity.class);
                        startActivity(intent);
                        dialog.dismiss();
                    }
                },
                new DialogHelper.ConfirmCallback() {
                    @Override
                    public void onClick(ConfirmDialog dialog) {
                        dialog.dismiss();
                    }
                }
        );
    }

    /**
     * The CancelCallback opens AuthenticationActivity; the ConfirmCallback only dismisses the
     * dialog.
     */
    private void showAuthDialog() {
        DialogHelper.showCustomDialog(
                context,
                ResourceUtil.getString(context, R.string.prompt),
                ResourceUtil.getString(context, R.string.auth_profile_verify),
                ResourceUtil.getString(context, R.string.auth),
                ResourceUtil.getString(context, R.string.cancel),
                true,true,
                new DialogHelper.CancelCallback() {
                    @Override
                    public void onClick(ConfirmDialog dialog) {
                        Intent intent = new Intent(context,AuthenticationActivity.class);
                        startActivity(intent);
                        dialog.dismiss();
                    }
                },
                new DialogHelper.ConfirmCallback() {
                    @Override
                    public void onClick(ConfirmDialog dialog) {
                        dialog.dismiss();
                    }
                }
        );
    }

    /**
     * Same as showAuthDialog apart from the re-authentication message string.
     */
    private void showReauthDialog() {
        DialogHelper.showCustomDialog(
                context,
                ResourceUtil.getString(context, R.string.prompt),
                ResourceUtil.getString(context, R.string.auth_profile_verify_re),
                ResourceUtil.getString(context, R.string.auth),
                ResourceUtil.getString(context, R.string.cancel),
                true,true,
                new DialogHelper.CancelCallback() {
                    @Override
                    public void onClick(ConfirmDialog dialog) {
                        Intent intent = new Intent(context,AuthenticationActivity.class);
                        startActivity(intent);
                        dialog.dismiss();
                    }
                },
                new DialogHelper.ConfirmCallback() {
                    @Override
                    public void onClick(ConfirmDialog dialog) {
                        dialog.dismiss();
                    }
                }
        );
    }

    /**
     * The single button only dismisses the dialog; no screen is opened.
     */
    private void showFaceReverifyDialog() {
        DialogHelper.showSingleButtonDialog(
                context,
                ResourceUtil.getString(context, R.string.prompt),
                ResourceUtil.getString(context, R.string.reauth_face_verify),
                ResourceUtil.getString(context,R.string.dialog_button_confirm),
                true, true,
                new DialogHelper.SingleButtonCallback() {
                    @Override
                    public void onClick(ConfirmDialog2 dialog) {
                        dialog.dismiss();
                    }
                }
        );
    }

    /**
     * The positive callback opens FaceCompareActivity; the negative callback only dismisses the
     * dialog.
     */
    private void showFaceAuthDialog() {
        DialogHelper.showTwoButtonDialog(
                context,
                ResourceUtil.getString(context, R.string.prompt),
                ResourceUtil.getString(context, R.string.auth_face_verify),
                ResourceUtil.getString(context, R.string.auth),
                ResourceUtil.getString(context, R.string.cancel),
                new DialogHelper.PositiveCallback() {
                    @Override
                    public void onClick(DialogInterface dialog) {
                        Intent intent = new Intent(context,FaceCompareActivity.class);
                        startActivity(intent);
                        dialog.dismiss();
                    }
                },
                new DialogHelper.NegativeCallback() {
                    @Override
                    public void onClick(DialogInterface dialog) {
                        dialog.dismiss();
                    }
                }
        );
    }

    /**
     * The CancelCallback opens the card list with the "more" extra, the same target as the bank
     * card menu item.
     */
    private void showUnbindCardDialog() {
        DialogHelper.showCustomDialog(
                context,
                ResourceUtil.getString(context, R.string.prompt),
                ResourceUtil.getString(context, R.string.unbind_consumer_card),
                ResourceUtil.getString(context, R.string.confirm),
                ResourceUtil.getString(context, R.string.later),
                true, true,
                new DialogHelper.CancelCallback() {
                    @Override
                    public void onClick(ConfirmDialog dialog) {
                        Intent intent = new Intent(context,BankCardListActivity.class);
                        intent.putExtra("biaozhi","more");
                        startActivity(intent);
                        dialog.dismiss();
                    }
                },
                new DialogHelper.ConfirmCallback() {
                    @Override
                    public void onClick(ConfirmDialog dialog) {
                        dialog.dismiss();
                    }
                }
        );
    }

    /**
     * Built once and then reused, so the clickable state of each row is fixed by the balances at
     * the first call. For example, if cashBalance is 0.0 then, the draw row shows the
     * empty-balance text in grey, hides its icon and stays disabled even after a later refresh
     * raises the balance.
     */
    private void showDrawMoneyDialog() {
        if (drawMoneyDialog == null) {
            View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_draw_money, null, false);
            RelativeLayout layoutDrawMoney = (RelativeLayout) view.findViewById(R.id.layout_draw_money);
            RelativeLayout layoutLottery = (RelativeLayout) view.findViewById(R.id.layout_lottery);
            TextView textDraw = (TextView) view.findViewById(R.id.text_draw);
            TextView textLottery = (TextView) view.findViewById(R.id.text_lottery);
            ImageView imageDraw = (ImageView) view.findViewById(R.id.image_draw);
            ImageView imageLottery = (ImageView) view.findViewById(R.id.image_lottery);
            drawMoneyDialog = new Dialog(context, R.style.Custom_Dialog_Theme);
            drawMoneyDialog.setCanceledOnTouchOutside(true);
            // Only a strictly positive balance makes the row clickable; its click reaches
            // onClick's layout_draw_money case.
            if (0 < cashBalance) {
                layoutDrawMoney.setOnClickListener(this);
            } else {
                textDraw.setText(ResourceUtil.getString(context, R.string.dialog_draw_money_balance_empty));
                textDraw.setTextColor(getResources().getColor(R.color.pay_mode_not));
                imageDraw.setVisibility(View.GONE);
                layoutDrawMoney.setClickable(false);
            }
            // Same rule for the lottery row, using lotteryBalance.
            if (0 < lotteryBalance) {
                layoutLottery.setOnClickListener(this);
            } else {
                textLottery.setText(ResourceUtil.getString(context, R.string.dialog_draw_money_lottery_empty));
                textLottery.setTextColor(getResources().getColor(R.color.pay_mode_not));
                imageLottery.setVisibility(View.GONE);
                layoutLottery.setClickable(false);
            }
            drawMoneyDialog.setContentView(view);
        }
        drawMoneyDialog.show();
    }


}
