/*
 * Shows the POS terminals bound to the current account and drives binding, rebinding and sign-in
 * for a Bluetooth terminal. On each resume the presenter is started, and bindCallback receives the
 * bound-device list as one string, which it parses into the list the adapter displays, or switches
 * to the not-bound panel. Terminal selection happens in BluetoothListActivity, and its result
 * comes back as a PosEvent on the EventBus that fills the next-bind panel and sets the shared pos
 * field. payCallback chains the terminal steps: a received work key is passed with pos to
 * bindTerminalKey, and on success the time is stored and the terminal is bound. All of these steps
 * share one progressDialog.
 */
package com.jk.shoushua.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jk.shoushua.R;
import com.jk.shoushua.WalletApplication;
import com.jk.shoushua.adapter.DeviceBindAdapter;
import com.jk.shoushua.contract.TerminalPresenter;
import com.jk.shoushua.presenter.PosSignInPresenter;
import com.jk.shoushua.model.PosEvent;
import com.jk.shoushua.model.ResponseModel;
import com.jk.shoushua.util.ActivityStack;
import com.jk.shoushua.util.DialogHelper;
import com.jk.shoushua.util.Logger;
import com.jk.shoushua.util.PreferenceStore;
import com.jk.shoushua.util.ResourceUtil;
import com.jk.shoushua.util.ToastUtil;
import com.torrofen.devicelibrary.manager.PosDevice;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 设备管理Activity
 */
public class DeviceManagerActivity extends BaseActivity implements View.OnClickListener {

    private ImageView backImage;
    private TextView titleText;
    private RelativeLayout gettingDeviceLayout;
    private RelativeLayout notBindLayout;
    private RelativeLayout nextBindLayout;
    private RelativeLayout hasBindLayout;
    private ListView deviceListView;
    private Button goBindButton;
    private Button changeBindButton;
    private Button nextBindButton;
    private Button signButton;
    private DeviceBindAdapter deviceAdapter;
    private ProgressDialog progressDialog;

    private TextView deviceModelText;
    private TextView deviceSnText;
    private TextView bindTypeText;
    private TextView typeText;

    /**
     * Read once in initData; the next-bind button only checks that it is non-null before binding.
     */
    private String tokenId;
    /**
     * Last terminal delivered by a PosEvent; it stays null until the first event arrives, and the
     * payCallback steps read its address from here rather than from their own arguments.
     */
    private PosDevice pos;
    private TerminalPresenter devicePresenter;

    /**
     * These are constant variables, because they are final and set from literals, so they can
     * serve as case labels in updateState.
     */
    private final int stateLoading  = 0;
    private final int stateNotBind = 1;
    private final int stateNextBind = 2;
    private final int stateHasBind = 3;

    /**
     * The adapter holds this same list object, so it is cleared and refilled in place and then
     * notifyDataSetChanged is called; assigning a new list here would leave the adapter showing
     * stale data.
     */
    private List<ResponseModel.DeviceBean> deviceList = new ArrayList<>();
    /**
     * Starts true and is set true again by onTerminalError, so the next onResume disables the
     * terminal before starting it; a PosEvent sets it false.
     */
    private boolean needRefresh = true;
    /**
     * Set just before bindTerminal in onTerminalStart; once true, a later device change no longer
     * shows the connect-failed dialog.
     */
    private boolean workKeyUpdated = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_device_manager;
    }

    @Override
    protected void initData() {
        // Registration makes onPosOperateEvent receive PosEvents; it is paired with unregister in
        // onDestroy.
        EventBus.getDefault().register(this);

        tokenId = (String) WalletApplication.getInstance().getValue("TOKEN_ID");
        // The presenter must exist before onResume, which calls it unconditionally; it reports
        // list results to bindCallback and terminal steps to payCallback.
        devicePresenter = new PosSignInPresenter(mContext, bindCallback, payCallback);

        //设置控件
        initViews();

    }

    /**
     * 获取控件
     */
    private void initViews() {

        backImage = (ImageView)findViewById(R.id.image_back);
        titleText = (TextView)findViewById(R.id.text_title);
        titleText.setText(ResourceUtil.getString(mContext, R.string.pos_bind));

        gettingDeviceLayout = (RelativeLayout)findViewById(R.id.getting_device_list);
        notBindLayout = (RelativeLayout)findViewById(R.id.not_bind_device);
        nextBindLayout = (RelativeLayout)findViewById(R.id.next_bind_device);
        hasBindLayout = (RelativeLayout)findViewById(R.id.has_bind_device);
        goBindButton = (Button)findViewById(R.id.button_go_bind_device);
        changeBindButton = (Button)findViewById(R.id.button_change_bind_device);
        nextBindButton = (Button)findViewById(R.id.button_next_bind_device);
        signButton = (Button)findViewById(R.id.button_right_sign);

        deviceModelText = (TextView)findViewById(R.id.device_model_tv);
        deviceSnText = (TextView)findViewById(R.id.device_sn_tv);
        bindTypeText = (TextView)findViewById(R.id.device_bind_type_tv);
        typeText = (TextView)findViewById(R.id.type_text);

        deviceListView = (ListView)findViewById(R.id.device_list);
        // The adapter keeps a reference to deviceList, which bindCallback later refills.
        deviceAdapter = new DeviceBindAdapter(mContext, deviceList);
        deviceListView.setAdapter(deviceAdapter);
    }

    @Override
    protected void initListeners() {

        backImage.setOnClickListener(this);

        goBindButton.setOnClickListener(this);
        changeBindButton.setOnClickListener(this);
        nextBindButton.setOnClickListener(this);
        signButton.setOnClickListener(this);

    }

    @Override
    protected void onResume() {
        super.onResume();

        // While a refresh is pending, the terminal is switched off before startTerminal, so the
        // start begins from a disabled state.
        if (needRefresh){
            devicePresenter.setTerminalEnabled(false);
        }
        devicePresenter.startTerminal();

    }

    //连接设备事件
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPosOperateEvent(PosEvent event) {
        // Clearing the flag means the onResume that follows the return from BluetoothListActivity
        // skips the disable step.
        needRefresh = false;
        pos = event.getPos();

        if (pos != null){

            // A PosBind result fills the model and address fields, then shows the next-bind panel.
            if (BluetoothListActivity.OperateType.PosBind.equals(event.getPosOperateType())){

                deviceModelText.setText(pos.getPosModel().toString());
                deviceSnText.setText(pos.getAddress());

                ResponseModel.GetDeviceType deviceType = event.getDeviceType();
                // With no device type, the texts above are set but the panel is not switched.
                if (deviceType != null){
                    // Only the values "2" and "1" pick a label; any other value blanks the field.
                    if ("2".equals(deviceType.getDeviceType())) {
                        bindTypeText.setText("押金设备");
                    }else if ("1".equals(deviceType.getDeviceType())){
                        bindTypeText.setText("返机设备");
                    }else {
                        bindTypeText.setText("");
                    }
                    if (deviceType.getMessage() != null){
                        typeText.setText(deviceType.getMessage());
                    }else {
                        typeText.setText("");
                    }
                    updateState(stateNextBind);
                }
            }else if (BluetoothListActivity.OperateType.PosSignIn.equals(event.getPosOperateType())){
                // When nothing is stored the default "000001" comes back, which counts as not
                // signed; any other value, such as "000002", shows the signed icon.
                String batchNum = PreferenceStore.getEncryptedStringOrDefault("batNo","000001");
                if (!"000001".equals(batchNum)){
                    signButton.setBackgroundResource(R.drawable.icon_signed);
                }else {
                    signButton.setBackgroundResource(R.drawable.icon_sign);
                }

            }

        }


    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with startTerminal in onResume, so the terminal runs only while this screen is in
        // the foreground.
        devicePresenter.stopTerminal();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Closes any progress dialog still open so it does not outlive the activity.
        DialogHelper.dismissDialog(progressDialog);
    }

    //业务相关
    TerminalPresenter.TerminalLogView bindCallback = new TerminalPresenter.TerminalLogView() {
        // The result string lists entries separated by commas with fields separated by '|'; an
        // empty string, or one without '|', leaves the panels as they are.
        @Override
        public void onLogAdded(String s) {
            Logger.debug("PosList: " + s);

            if (!TextUtils.isEmpty(s)){
                if (s.contains("|")) {
                    updateState(stateHasBind);
                    deviceList.clear();
                    // For example, "S1|M1|T1|B1,S2|M2|T2|B2|U2" gives two beans, and only the
                    // second has an unbindTime.
                    String[] devices = s.split(",");
                    String[] device;
                    for (String string : devices) {
                        // The bar is escaped because split takes a regular expression, in which a
                        // bare '|' is alternation and would split between every character.
                        device = string.split("\\|");
                        Logger.debug("DeviceList的长度： " +device.length);
                        // Entries with fewer than four fields are skipped, and a fifth field, when
                        // present, becomes the unbind time.
                        if (device.length > 3) {
                            ResponseModel.DeviceBean deviceBean = new ResponseModel.DeviceBean();
                            deviceBean.serialNumber = device[0];
                            deviceBean.posModel = device[1];
                            deviceBean.bindTime = device[2];
                            deviceBean.bindStyle = device[3];
                            Logger.debug("BindStyle: " +device[3]);
                            if (device.length > 4 && device[4] != null){
                                deviceBean.unbindTime = device[4];
                            }
                            deviceList.add(deviceBean);
                        }

                    }
                    // 已绑定pos列表
                    PreferenceStore.setPosBindList(s);
                    // Called after the whole string has been parsed, so the list redraws once.
                    deviceAdapter.notifyDataSetChanged();
                }
            }

        }

        @Override
        public void onLogCleared(String s) {
            Logger.debug("DeviceListResult: " + s);
            if (s.equals("0002")){
                PreferenceStore.clearPosBindList();
                WalletApplication.getInstance().setValue("selectPos", null);
            }
            updateState(stateNotBind);
        }

        @Override
        public void onLogError(String s) {
            Logger.debug("DeviceListResult: " + s);
            ToastUtil.show(mContext, s, 0);
            updateState(stateNotBind);
        }
    };


    //支付相关
    TerminalPresenter.TerminalView payCallback = new TerminalPresenter.TerminalView() {
        @Override
        public void onTerminalWorkKey(ResponseModel.WorkKey workKeyResponse) {

            progressDialog = showProgressDialog(ResourceUtil.getString(mContext, R.string.updateWorkKey));
            devicePresenter.bindTerminalKey(pos, workKeyResponse);

        }

        @Override
        public void onTerminalInfo(String message) {
            DialogHelper.dismissDialog(progressDialog);
            ToastUtil.show(mContext, message, 0);
        }

        @Override
        public void onTerminalDevice(PosDevice device) {
            progressDialog = showProgressDialog(ResourceUtil.getString(mContext, R.string.ConnectSuccess));

            devicePresenter.onTerminalMessage(pos.getAddress());
        }

        @Override
        public void onTerminalDeviceChanged(PosDevice device) {
            // The failure dialog is shown only before a work key has been applied; after that, a
            // change of device only closes the progress dialog.
            DialogHelper.dismissDialog(progressDialog);

            if (!workKeyUpdated){
                DialogHelper.showMessageDialog(mContext, ResourceUtil.getString(mContext, R.string.ConnectFail), new DialogHelper.PositiveCallback() {
                    @Override
                    public void onClick(DialogInterface dialog) {

                    }
                });
            }
        }

        @Override
        public void onTerminalWarning(String error) {
            DialogHelper.dismissDialog(progressDialog);
            ToastUtil.show(mContext, error, 1);
        }

        @Override
        public void onTerminalError(String error) {
            needRefresh = true;
            devicePresenter.setTerminalEnabled(false);

            progressDialog = showProgressDialog(ResourceUtil.getString(mContext, R.string.getWorkKey));
            devicePresenter.onTerminalMessage(pos.getAddress());

        }

        @Override
        public void onTerminalStart() {
            DialogHelper.dismissDialog(progressDialog);
            ToastUtil.show(mContext, ResourceUtil.getString(mContext, R.string.updateWorkKeySuccess), 0);

            PreferenceStore.putLong("UpdateWorkKey_Time", System.currentTimeMillis());
            signButton.setBackgroundResource(R.drawable.icon_signed);

            if (pos != null && pos.isConnected()){
                workKeyUpdated = true;
                devicePresenter.bindTerminal(pos);
            }


        }

        @Override
        public void onTerminalStop() {
            DialogHelper.dismissDialog(progressDialog);

            DialogHelper.showMessageDialog(mContext, ResourceUtil.getString(mContext, R.string.updateWorkKeyFail), new DialogHelper.PositiveCallback() {
                @Override
                public void onClick(DialogInterface dialog) {
                    ActivityStack.getInstance().finishAllExcept(MainActivity.class);
                }
            });
        }
    };

    /**
     * 更新页面样式状态
     */
    private void updateState(int state) {

        // Each state shows exactly one of the four panels; unknown values change nothing.
        switch (state) {

            case stateLoading:
                gettingDeviceLayout.setVisibility(View.VISIBLE);
                notBindLayout.setVisibility(View.GONE);
                nextBindLayout.setVisibility(View.GONE);
                hasBindLayout.setVisibility(View.GONE);

                signButton.setVisibility(View.GONE);
                break;

            case stateNotBind:
                gettingDeviceLayout.setVisibility(View.GONE);
                notBindLayout.setVisibility(View.VISIBLE);
                nextBindLayout.setVisibility(View.GONE);
                hasBindLayout.setVisibility(View.GONE);

                signButton.setVisibility(View.GONE);
                break;

            case stateNextBind:
                gettingDeviceLayout.setVisibility(View.GONE);
                notBindLayout.setVisibility(View.GONE);
                nextBindLayout.setVisibility(View.VISIBLE);
                hasBindLayout.setVisibility(View.GONE);

                signButton.setVisibility(View.GONE);
                break;

            // This is the only state that shows the sign button; its icon follows the stored batch
            // number, as in onPosOperateEvent.
            case stateHasBind:
                gettingDeviceLayout.setVisibility(View.GONE);
                notBindLayout.setVisibility(View.GONE);
                nextBindLayout.setVisibility(View.GONE);
                hasBindLayout.setVisibility(View.VISIBLE);
                signButton.setVisibility(View.VISIBLE);
                String batchNum = PreferenceStore.getEncryptedStringOrDefault("batNo","000001");
                if (!"000001".equals(batchNum)){
                    signButton.setBackgroundResource(R.drawable.icon_signed);
                }else {
                    signButton.setBackgroundResource(R.drawable.icon_sign);
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){

            case R.id.image_back:
                finish();
                break;

            case R.id.button_go_bind_device:
                // The flag is put in the application store before BluetoothListActivity opens, so
                // it is there when that screen starts.
                WalletApplication.getInstance().setValue("only_connect_device", true);
                Intent bindIntent = new Intent(this, BluetoothListActivity.class);
                bindIntent.putExtra(BluetoothListActivity.operateTypeKey, BluetoothListActivity.OperateType.PosBind);
                startActivity(bindIntent);
                break;

            // Rebinding takes the same path as a first binding.
            case R.id.button_change_bind_device:
                WalletApplication.getInstance().setValue("only_connect_device", true);
                Intent bindIntent2 = new Intent(this, BluetoothListActivity.class);
                bindIntent2.putExtra(BluetoothListActivity.operateTypeKey, BluetoothListActivity.OperateType.PosBind);
                startActivity(bindIntent2);
                break;

            case R.id.button_next_bind_device:
                // If any of these is missing, the click does nothing and gives no feedback.
                if (pos != null && pos.getAddress() != null && tokenId != null){
                    devicePresenter.bindTerminalName(pos, pos.getAddress());
                }

                break;

            case R.id.button_right_sign:

                String batchNum = PreferenceStore.getEncryptedStringOrDefault("batNo","000001");

                // With the default batch number, sign-in opens directly; otherwise the user must
                // confirm first, and the cancel callback does nothing.
                if ("000001".equals(batchNum)) {
                    Intent signInIntent = new Intent(mContext, BluetoothListActivity.class);
                    signInIntent.putExtra(BluetoothListActivity.operateTypeKey, BluetoothListActivity.OperateType.PosSignIn);
                    startActivity(signInIntent);
                }else {
                    DialogHelper.showTwoButtonDialog(mContext, ResourceUtil.getString(mContext, R.string.prompt),
                            ResourceUtil.getString(mContext, R.string.sign_comfirm),
                            ResourceUtil.getString(mContext, R.string.confirm),
                            ResourceUtil.getString(mContext, R.string.cancel),
                            new DialogHelper.PositiveCallback() {
                                @Override
                                public void onClick(DialogInterface dialog) {
                                    Intent signInIntent = new Intent(mContext, BluetoothListActivity.class);
                                    signInIntent.putExtra(BluetoothListActivity.operateTypeKey, BluetoothListActivity.OperateType.PosSignIn);
                                    startActivity(signInIntent);
                                }
                            }, new DialogHelper.NegativeCallback() {
                        @Override
                        public void onClick(DialogInterface dialog) {
                        }
                    });
                }

                break;
        }
    }

    /**
     * A single dialog is created on first use; later calls reuse it, replace its message and show
     * it again if it was hidden, so each step's callback can dismiss the same instance.
     */
    private ProgressDialog showProgressDialog(String text){

        if (progressDialog == null){
            progressDialog = DialogHelper.createProgressDialog(mContext, text);
        }else {
            progressDialog.setMessage(text);
            if (!progressDialog.isShowing()){
                progressDialog.show();
            }
        }
        return progressDialog;

    }
}
