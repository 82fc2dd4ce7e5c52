/*
 * Lists nearby Bluetooth POS readers and drives connecting to one, then binding, selecting,
 * swiping or signing in, depending on the OperateType passed in the launching Intent. onResume
 * either asks the ReaderPresenter for the bound-device list first or, when a list is already
 * stored and coarse location is granted, starts a scan. Scan results arrive through
 * bluetoothScanCallback and fill deviceList, which deviceAdapter displays. Tapping a row connects
 * through the presenter, and connectCallback hands the connected address back to it. When the
 * device type comes back through bindListCallback, handleSelectedDevice either posts posEvent on
 * EventBus and finishes, or requests a work key and loads it onto the reader. The shared fields
 * posEvent, connectedDevice and connectingFlag carry state between these asynchronous callbacks,
 * and scanTimer dismisses the progress dialog if a connection attempt is still pending after 60
 * seconds.
 */
package com.jk.shoushua.activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.jk.shoushua.R;
import com.jk.shoushua.WalletApplication;
import com.jk.shoushua.adapter.BluetoothDeviceAdapter;
import com.jk.shoushua.contract.ReaderPresenter;
import com.jk.shoushua.presenter.DeviceConnectPresenter;
import com.jk.shoushua.model.PosEvent;
import com.jk.shoushua.model.ResponseModel;
import com.jk.shoushua.util.ActivityStack;
import com.jk.shoushua.util.DialogHelper;
import com.jk.shoushua.util.DisplayUtil;
import com.jk.shoushua.util.Logger;
import com.jk.shoushua.util.PreferenceStore;
import com.jk.shoushua.util.ResourceUtil;
import com.jk.shoushua.util.ToastUtil;
import com.jk.shoushua.widget.ScanCountDownTimer;
import com.torrofen.devicelibrary.manager.PosDevice;
import com.torrofen.devicelibrary.utils.BluetoothHelper;

import org.greenrobot.eventbus.EventBus;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * 蓝牙设备列表界面
 */
public class BluetoothListActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private ProgressBar scanProgressBar;
    private ListView deviceListView;
    private ImageView backImageView;
    private TextView titleView,customTextView, settingView;
    private LinearLayout settingLayout;
    private TextView scanStatusView;
    private ProgressDialog progressDialog;
    
    private ReaderPresenter bluetoothController;
    private BluetoothDeviceAdapter deviceAdapter;
    private ScanCountDownTimer scanTimer;
    /**
     * Device last reported as connected or chosen; it is restored from the application-wide
     * "selectPos" value and written back there once the device type arrives.
     */
    public PosDevice connectedDevice;
    /**
     * Single event object posted to EventBus before finishing; it accumulates the operate type,
     * the chosen device and its device type across several callbacks.
     */
    private PosEvent posEvent;
    private OperateType operateType;
    /**
     * Bound device addresses held as one string, taken from PreferenceStore or from the presenter;
     * empty means the list still has to be fetched.
     */
    private String posBindList = "";
    private List<PosDevice> deviceList = new ArrayList<PosDevice>();
    /**
     * True while a deliberate disconnect is in progress, so onReaderDisconnected skips the
     * connect-failure dialog; it is cleared before each connectReader call.
     */
    private boolean connectingFlag = false;
    /**
     * Set when a scan is requested while discovery is still running; the scan-end callback sees it
     * and runs the pending scan.
     */
    private boolean waitingForScan;
    /**
     * 定位权限请求码
     */
    private static final int REQUEST_LOCATION_PERMISSION = 613;
    /**
     * Intent extra under which the caller must put an OperateType; initData reads it with
     * getSerializableExtra and onResume switches on it.
     */
    public static String operateTypeKey = "pos_operate_type";

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Only the location request is handled: a single granted result starts the scan that
        // checkLocationPermission held back when it had to ask.
        switch (requestCode) {
            case REQUEST_LOCATION_PERMISSION: {
                if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startScan();
                } else {
                    Toast.makeText(this,"",Toast.LENGTH_LONG).show();
                }
                return;
            }
        }
    }
    

    @Override
    protected void initData() {
        operateType = (OperateType) getIntent().getSerializableExtra(operateTypeKey);
        connectedDevice = (PosDevice) WalletApplication.getInstance().getValue("selectPos");
        posBindList = PreferenceStore.getPosBindList();
        Logger.debug("POSBindList = " + posBindList);
        Logger.debug("ConnectedPos = " + connectedDevice);
        posEvent = new PosEvent();
        posEvent.setPosOperateType(operateType);
        // The three callback objects are instance field initializers, so they are already set when
        // initData runs after construction.
        bluetoothController = new DeviceConnectPresenter(mContext, bluetoothScanCallback, bindListCallback, connectCallback);
        // Views are looked up before any presenter callback can touch deviceAdapter, the progress
        // bar or the status text.
        initView();
        //初始化连接倒计时
        scanTimer = new ScanCountDownTimer(60 * 1000, 1 * 1000);
        scanTimer.setTimerListener(scanTimerCallback);
    }

    private void initView() {
        backImageView = (ImageView) findViewById(R.id.image_back);
        titleView = (TextView) findViewById(R.id.text_title);
        titleView.setText(""+getResources().getString(R.string.bluetoothlist));
        customTextView = (TextView) findViewById(R.id.cus_text);
        customTextView.setVisibility(View.VISIBLE);
        // The refresh icon is found by name at runtime; setBounds is required because
        // setCompoundDrawables, unlike the WithIntrinsicBounds variant, draws nothing for a
        // drawable without bounds.
        int update_id=getResources().getIdentifier("icon_update","drawable",getPackageName());
         Drawable update= getResources().getDrawable(update_id);
        update.setBounds( 0,0,update.getMinimumWidth(),update.getMinimumHeight());
        customTextView.setCompoundDrawables(update,null,null,null);
        settingLayout = (LinearLayout) findViewById(R.id.bluethhto_setting_ll);
        settingView = (TextView) findViewById(R.id.bluethhto_setting);
        deviceListView = (ListView) findViewById(R.id.bluetooth_listview);
        // The adapter is backed by this same deviceList, so later edits to the list only need
        // notifyDataSetChanged, and row positions index it directly.
        deviceAdapter = new BluetoothDeviceAdapter(mContext, deviceList);
        deviceListView.setAdapter(deviceAdapter);
        scanProgressBar = (ProgressBar) findViewById(R.id.scanning_ProgressBar);
        scanStatusView = (TextView) findViewById(R.id.scanning_status);


    }

    @Override
    protected void initListeners() {
        backImageView.setOnClickListener(this);
        customTextView.setOnClickListener(this);
        deviceListView.setOnItemClickListener(this);
        settingView.setOnClickListener(this);
    }

    /**
     * Keeps a single dialog: the first call only creates it through DialogHelper, and later calls
     * replace the message and show it again if it was dismissed. Callers assign the result back to
     * progressDialog.
     */
    private ProgressDialog showProgressDialog(String message) {
        if (progressDialog == null) {
            progressDialog = DialogHelper.createProgressDialog(mContext, message);
        } else {
            progressDialog.setMessage(message);
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
        }
        return progressDialog;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with stopReader in onPause, so the presenter is restarted on every return to the
        // screen.
        bluetoothController.startReader();
        //根据不同的操作类型做不同的设备操作
        switch (operateType) {
            case PosSignIn:
                //操作类型为签到时,获取绑定列表
                bluetoothController.resetReader();
                break;
            case PosBind:
                // A false result means the permission dialog is open; the scan then starts from
                // onRequestPermissionsResult.
                boolean flag = checkLocationPermission();                               //检查定位权限
                if (flag) {
                    startScan();
                }
                break;
            case PosSwipeCard:
                //在创建的时候操作类型为扫码(刷卡)时
                //如果绑定的POS为空,则获取绑定列表
                if (TextUtils.isEmpty(posBindList)) {
                    bluetoothController.resetReader();  //获取绑定列表
                } else {
                    boolean flag1 = checkLocationPermission();                        //检查定位权限
                    if (flag1) {
                        startScan();
                    }
                }
                break;
            case PosSelect:
                //在创建的时候,操作类型为选择时
                //如果绑定的POS为空,则获取绑定列表
                if (TextUtils.isEmpty(posBindList)) {
                    bluetoothController.resetReader();  //获取绑定列表
                } else {
                    //检测定位权限
                    boolean flag2 = checkLocationPermission();
                    if (flag2) {
                        startScan();
                    }
                }
                break;
            default:
                // Any other type also refetches, and additionally disconnects a reader that is
                // still connected. connectingFlag keeps that intentional disconnect from showing
                // the failure dialog.
                bluetoothController.resetReader();             //获取绑定列表
                connectedDevice = (PosDevice) WalletApplication.getInstance().getValue("selectPos");
                if (connectedDevice != null && connectedDevice.isConnected()) {
                    connectingFlag = true;
                    bluetoothController.disconnectReader(connectedDevice);        //断开连接
                }
                break;
        }


    }

    /**
     * 执行蓝牙扫描
     */
    private void startScan() {
        // The list is emptied before each scan so stale rows never remain; onSettingsDevice
        // removes duplicates within a single scan.
        deviceList.clear();
        deviceAdapter.notifyDataSetChanged();
        //设置扫描状态
        scanProgressBar.setVisibility(View.VISIBLE);
        scanStatusView.setText(ResourceUtil.getString(mContext, R.string.BluetoothScaning));
        settingLayout.setVisibility(View.INVISIBLE);
        BluetoothHelper utils = BluetoothHelper.getInstance(this);

        //正在扫描时先取消,扫描结束后重新扫描
        if (utils.isDiscovering()) {
            waitingForScan = true;
            utils.cancelDiscovery();
        } else {
            //开始扫描
            bluetoothController.openReaderSettings();
        }
    }

    /**
     * 检查定位权限
     ** @return 已授权返回true
     */
    private boolean checkLocationPermission() {
        // Only ACCESS_COARSE_LOCATION is checked. Callers must not scan on a false return, because
        // the permission result will start the scan instead.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION},
                    REQUEST_LOCATION_PERMISSION);
            return false;
        } else {
            return true;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        bluetoothController.stopReader();
        DialogHelper.dismissDialog(progressDialog);
        // Cancelling here stops the countdown from dismissing dialogs on a paused screen.
        scanTimer.cancel();
    }

    @Override
    protected void onDestroy() {
        // Closes the reader settings that openReaderSettings opened for scanning, before the
        // activity is torn down.
        bluetoothController.closeReaderSettings();
        super.onDestroy();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bluetooth_list;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cus_text:
                // Refresh rescans only when the permission is already held; otherwise the
                // permission result performs the scan.
                if (checkLocationPermission()) {
                    startScan();
                }
                break;
            case R.id.image_back:
                finish();
                break;

            case R.id.bluethhto_setting:              //设置界面跳转
                startActivity(new Intent(android.provider.Settings.ACTION_BLUETOOTH_SETTINGS));
                break;
        }
    }

    /**
     * 清除蓝牙配对( 暂时不用 )
     */
    private void removeBonds() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        Set<BluetoothDevice> bluetoothDevices = adapter.getBondedDevices();
        for (BluetoothDevice bonded : bluetoothDevices) {
            try {
                Method removeBonding = bonded.getClass().getMethod("removeBond");
                removeBonding.invoke(bonded);
            } catch (Exception e) {
                Logger.error(e.getMessage().toString());
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // position maps straight into deviceList because the adapter is backed by the same list.
        final PosDevice device = deviceList.get(position);
        if (device != null && device.isConnected()) {                //选择的设备为已经连接
            // Tapped device is connected but a device with another name is current: the tapped
            // device is disconnected, then reconnected 1000 ms later on the main-thread Handler.
            // connectingFlag stays true in between, so the disconnect raises no failure dialog.
            if ((connectedDevice != null && !connectedDevice.getDeviceName().equals(device.getDeviceName()))) {
                progressDialog = showProgressDialog(ResourceUtil.getString(mContext, R.string.DeviceConnection));   //显示连接进度条
                connectingFlag = true;                                                                  //设置当前蓝牙连接标识
                bluetoothController.closeReaderSettings();
                bluetoothController.disconnectReader(device);                                           //断开所选蓝牙设备
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        connectingFlag = false;
                        bluetoothController.connectReader(device);                                       //断开1秒后重新连接
                    }
                }, 1000);
            } else {                                                                        //当前无设备或为同一设备
                progressDialog = showProgressDialog(ResourceUtil.getString(mContext, R.string.DeviceConnection));
                // No current device, or the same one: without an address it simply connects. With
                // an address it is adopted directly and its address handed to the presenter, the
                // same step onReaderConnected takes, so no new connection is made.
                if (TextUtils.isEmpty(device.getAddress())) {
                    connectingFlag = false;
                    bluetoothController.connectReader(device);
                } else {
                    connectedDevice = device;
                    posEvent.setPos(device);
                    bluetoothController.onReaderError(device.getAddress());
                }
            }

        } else {                                                                    //选择的设备为没有连接
            connectingFlag = false;
            progressDialog = showProgressDialog(ResourceUtil.getString(mContext, R.string.DeviceConnection));
            bluetoothController.connectReader(device);						//开始连接
        }
        // Runs for every tap; a connect or disconnect callback cancels it, otherwise the dialog
        // closes after 60 s.
        scanTimer.start();														//开启连接倒计时
    }

    /**
     * POS连接成功,处理选择或刷卡
     * @param selectedDevice    选择的设备
     */
    private void handleSelectedDevice(PosDevice selectedDevice) {
        // A device counts as bound when its address occurs anywhere in the stored bind-list
        // string. Bound with PosSelect either posts or requests a work key, bound with
        // PosSwipeCard posts, bound with PosSignIn requests a work key, and unbound with PosBind
        // posts. Any other pairing, such as a bound device during PosBind, shows both addresses in
        // a dialog.
        boolean isAllowed = (posBindList.indexOf(selectedDevice.getAddress()) != -1);

        //已绑设备已被选择,且操作为选择时
        if (isAllowed && OperateType.PosSelect.equals(operateType)) {

            //POS已签到
            if (!"000001".equals(PreferenceStore.getEncryptedStringOrDefault("batNo", "000001"))) {
                EventBus.getDefault().post(posEvent);						//更新数据
                finish();
            } else {
                //POS未签到
                progressDialog = showProgressDialog(ResourceUtil.getString(mContext, R.string.getWorkKey));
                // The work key comes back through bindListCallback.onReaderWorkKey.
                bluetoothController.onReaderMessage(selectedDevice.getAddress());				//获取工作密钥
            }
        }
        //已绑设备已被选择,且操作为刷卡
        else if (isAllowed && OperateType.PosSwipeCard.equals(operateType)) {
            EventBus.getDefault().post(posEvent);							//更新数据
            finish();
        }
        //已绑设备已被选择,且操作为签到时
        else if (isAllowed && OperateType.PosSignIn.equals(operateType)) {
            progressDialog.setMessage(ResourceUtil.getString(mContext, R.string.getWorkKey));
            bluetoothController.onReaderMessage(selectedDevice.getAddress());					//获取工作密钥
        }
        //未绑定设备已被选择,且操作为绑定时
        else if (!isAllowed && OperateType.PosBind.equals(operateType)) {
            EventBus.getDefault().post(posEvent);							//更新数据
            finish();
        } else {
            // Mismatch between binding and operation: the progress dialog is closed and the user
            // sees the bound list next to the tapped address.
            DialogHelper.dismissDialog(progressDialog);
            String msgTitle = ResourceUtil.getString((Context) this, R.string.device_use_now);
            String msgContent = "已绑设备：" + posBindList +
                    "\n当前设备：" + selectedDevice.getAddress();
            DialogHelper.showTitledDialog(mContext,msgTitle,msgContent,null);
        }
    }

    /**
     * POS扫描回调接口（onSettingsStart：结束）
     */
    ReaderPresenter.ReaderSettingsView bluetoothScanCallback = new ReaderPresenter.ReaderSettingsView() {
        // Only the STATE_ON value reacts, starting a scan once Bluetooth has been turned on; other
        // states are ignored.
        @Override
        public void onSettingsValue(int value) {
            switch (value) {
                case BluetoothAdapter.STATE_ON:
                    bluetoothController.openReaderSettings();           //蓝牙已打开,扫描
                    break;
            }

        }

        @Override
        public void onSettingsToggle(boolean enabled) {
           ToastUtil.show(mContext, ResourceUtil.getString(mContext,R.string.BluetoothOpen), Toast.LENGTH_LONG);                            //提示打开蓝牙
        }

        @Override
        public void onSettingsSaved(boolean changed) {
            ToastUtil.show(mContext, ResourceUtil.getString(mContext,R.string.BluetoothClosed), Toast.LENGTH_LONG);                       //蓝牙已关闭
        }

        @Override
        public void onSettingsDevice(final PosDevice device) {
                //添加扫描到的设备
                Logger.debug("发现新设备" + device.getDeviceName() + "");
                // A device already in the list, as judged by contains, is not added twice.
                if (!deviceList.contains(device))
                    deviceList.add(device);
                deviceAdapter.notifyDataSetChanged();
        }

        @Override
        public void onSettingsStart() {
            // Runs when a scan ends: the spinner hides, the finished text shows, and the
            // Bluetooth-settings link is centred.
            Logger.debug("蓝牙扫描结束");
            scanProgressBar.setVisibility(View.GONE);
            scanStatusView.setText(ResourceUtil.getString(mContext, R.string.BluetoothScaningFinish));
            // Example: a 1080 px screen and a 400 px layout give (1080 - 400) / 2 = 340 px margins
            // on each side.
            int width = (DisplayUtil.getScreenWidth(mContext) - settingLayout.getWidth()) / 2;        //显示设置界面(屏幕宽度-控件宽度 = 剩余宽度 /2 (剩余宽度两边填充))
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) settingLayout.getLayoutParams();
            params.setMargins(width, 0, width, 0);
            settingLayout.setLayoutParams(params);
            settingLayout.setVisibility(View.VISIBLE);
            //处理请求
            if (waitingForScan) {
                waitingForScan = false;
                startScan();		//执行扫描请求
            }
        }
    };

    /**
     * POS绑定回调接口
     */
    ReaderPresenter.ReaderView bindListCallback = new ReaderPresenter.ReaderView() {
        @Override
        public void onReaderFailure(String busMessage) {                    //获取绑定设备列表成功
            DialogHelper.dismissDialog(progressDialog);
            // Kept both in the field and in PreferenceStore, so later PosSwipeCard or PosSelect
            // resumes scan without refetching.
            posBindList = busMessage;

            //将绑定列表保存到本地
            PreferenceStore.setPosBindList(posBindList);
            Logger.debug("onGetBindListSuccess = " + busMessage);
            //检测权限
            boolean flag = checkLocationPermission();
            if (flag) {
                startScan();	//绑定查询成功执行扫描
            }

        }



        @Override
        public void onReaderWarning(String responseMsg) {
            DialogHelper.dismissDialog(progressDialog);
            Logger.debug("onPosBindListFail = " + responseMsg);

            scanProgressBar.setVisibility(View.GONE);
            scanStatusView.setText("");
            DialogHelper.showTwoButtonDialog(mContext, ResourceUtil.getString(mContext, R.string.getPosBindListFail),
                    "重新"+ResourceUtil.getString(mContext, R.string.getPosBindList)+"？", "重新获取", "取消", new DialogHelper.PositiveCallback() {
                @Override
                public void onClick(DialogInterface di) {
                    di.dismiss();
                    bluetoothController.resetReader();

                }
            }, new DialogHelper.NegativeCallback() {
                @Override
                public void onClick(DialogInterface di) {
                    di.dismiss();
                    finish();
                }
            });
        }

        @Override
        public void onReaderDeviceType(ResponseModel.GetDeviceType responseData) {
            // The device type is stored application-wide and in posEvent, and connectedDevice is
            // saved as "selectPos" before handleSelectedDevice decides the next step; nothing
            // further happens when no device has been chosen.
            WalletApplication.getInstance().setValue("device_type", responseData);
            posEvent.setDeviceType(responseData);
            if (connectedDevice != null) {
                WalletApplication.getInstance().setValue("selectPos", connectedDevice);
                handleSelectedDevice(connectedDevice);
            }
        }

        @Override
        public void onReaderInfo(String errMessage) {
            DialogHelper.dismissDialog(progressDialog);
            ToastUtil.show(mContext, errMessage, Toast.LENGTH_LONG);
        }

        @Override
        public void onReaderWorkKey(ResponseModel.WorkKey responseData) {
            progressDialog = showProgressDialog(ResourceUtil.getString(mContext, R.string.updateWorkKey));
            // Loads the received key onto the connected reader. The code then shows the work-key
            // success text in onReaderConnectStart or the failure text in onReaderConnectStop.
            bluetoothController.readWithKey(connectedDevice, responseData);//下载工作密钥
        }

        @Override
        public void onReaderNotice(String message) {
            DialogHelper.dismissDialog(progressDialog);
            ToastUtil.show(mContext, message, Toast.LENGTH_LONG);

        }
    };

    /**
     * POS业务处理回调
     */
    ReaderPresenter.ReaderConnectView connectCallback = new ReaderPresenter.ReaderConnectView() {

        @Override
        public void onReaderConnected(PosDevice device) {
            // Connection established: the countdown stops, and the device becomes the current one
            // in both the field and posEvent before its address goes to the presenter.
            scanTimer.cancel();                                 //取消定时服务
            Logger.debug("current connected posSn = " + device.getAddress());
            connectedDevice = device;                           //设置当前连接的蓝牙设备
            posEvent.setPos(device);
            bluetoothController.onReaderError(device.getAddress());
        }

        @Override
        public void onReaderDisconnected(PosDevice device) {
            scanTimer.cancel();                                 //取消定时服务
            DialogHelper.dismissDialog(progressDialog);
            // Failure dialog only for disconnects that were not started on purpose by this screen.
            if (!connectingFlag) {
                DialogHelper.showMessageDialog(mContext, ResourceUtil.getString(mContext, R.string.ConnectFail),
                        new DialogHelper.PositiveCallback() {
                            @Override
                            public void onClick(DialogInterface di) {
                                DialogHelper.dismissDialog(progressDialog);
                            }
                        });
            }
        }

        @Override
        public void onReaderConnectStart() {
            // Saves the current time in milliseconds under "UpdateWorkKey_Time".
            PreferenceStore.putLong("UpdateWorkKey_Time", System.currentTimeMillis());
            progressDialog = showProgressDialog(ResourceUtil.getString(mContext, R.string.updateWorkKeySuccess));
            //如果操作类型为当前签到
            //发送当前需要的数据
            //关闭当前的蓝牙界面
            if (OperateType.PosSignIn.equals(operateType)) {
                EventBus.getDefault().post(posEvent);
                ToastUtil.show(mContext, ResourceUtil.getString(mContext, R.string.updateWorkKeySuccess), Toast.LENGTH_SHORT);
                finish();
            } else if (OperateType.PosSelect.equals(operateType)) {
                //如果操作类型为选择POS
                //发送当前需要的数据
                //关闭当前的蓝牙界面
                EventBus.getDefault().post(posEvent);
                finish();
            } else if (OperateType.PosSwipeCard.equals(operateType)) {
                finish();
            }
        }

        @Override
        public void onReaderConnectStop() {
            DialogHelper.dismissDialog(progressDialog);
            //下载失败
            DialogHelper.showMessageDialog(mContext, ResourceUtil.getString(mContext, R.string.updateWorkKeyFail),
                    new DialogHelper.PositiveCallback() { // 结束回调

                        @Override
                        public void onClick(DialogInterface arg0) {
                            // Confirming the failure dialog navigates to MainActivity through
                            // ActivityStack.
                            ActivityStack.getInstance().start(MainActivity.class);// 退回到主页面
                        }
                    });
        }
    };

    /**
     * 连接超时计时器
     */
    ScanCountDownTimer.ScanTimerListener scanTimerCallback = new ScanCountDownTimer.ScanTimerListener() {
        @Override
        public void onTimerTick(int millisUntilFinished) {
            Logger.debug("ACME======设备连接中" + millisUntilFinished + "秒)");
        }

        @Override
        public void onTimerFinish() {

            // Timeout only closes the dialog; the connection attempt itself is not cancelled here.
            DialogHelper.dismissDialog(progressDialog);

        }
    };

    /**
     * 状态枚举类型
     */
    public enum OperateType {
        /**
         * 刷卡
         */
        PosSwipeCard,
        /**
         * 选择POS
         */
        PosSelect,
        /**
         * 签到
         */
        PosSignIn,
        /**
         * 绑定POS
         */
        PosBind
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

}
