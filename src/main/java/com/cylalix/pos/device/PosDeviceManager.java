/*
 * Wraps a PinpadDevice so callers can connect to, query and drive a card terminal without handling
 * command sets themselves. The constructor builds the TY_71142 command set, hands that instance to
 * the PinpadDevice, and keeps it so applyCommandFormat can rewrite its templates later. Most other
 * methods make a single gateway call, sometimes picking one entry from a returned map or
 * converting the result to text.
 */
package com.cylalix.pos.device;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;

import com.cylalix.d.device.DeviceType;
import com.cylalix.d.device.PinpadDevice;
import com.cylalix.pos.command.CommandFactory;
import com.cylalix.pos.command.CommandSet;
import com.cylalix.pos.command.DeviceModel;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * @ClassName: PosDeviceManager
 * @Description: POS设备的统一调度
 */
public class PosDeviceManager {


    private PinpadDevice gateway;
    private CommandSet commandSet;
    private Context context;

    public PosDeviceManager(Context ctx) {
        this.context = ctx;
        commandSet = CommandFactory.create(DeviceModel.TY_71142);
        // Puts SWIPE_CARD again with the template TY_71142 already holds, before the gateway
        // receives the set.
        commandSet.putCommand(CommandSet.SWIPE_CARD, "F0F000000E");
        gateway = new PinpadDevice(commandSet, context);
    }

    /**
     * @return String
     * @Description: 获取设备相关版本信息
     */
    public String getDeviceInfo() {
        return gateway.getSdkVersion();
    }

    /**
     * @return String
     * @Description: 请求计算mac
     */
    public String calculateMac(Object bytes, byte isCheck) {
        // Returns the "resultMac" entry of the gateway's map, or null when that key is absent.
        return gateway.calculateMac(bytes, isCheck).get("resultMac");
    }

    /**
     * @Description: 搜索蓝牙设备，未指定超时时默认5000
     */
    public ArrayList<BluetoothDevice> scanDevices(Integer... timeOut) {
        // Only the first timeout argument is used; any further ones are ignored.
        int second = timeOut.length > 0 ? timeOut[0] : 5000;
        return gateway.scanDevices(second);
    }

    /**
     * @Description: 指令发送
     */
    public HashMap<String, String> sendCommand(String sendCmd, String slotType, byte operation) {
        // The last argument passed to readCardInfo is fixed at 100 on every call.
        return gateway.readCardInfo(sendCmd, slotType, operation, (byte) 100);
    }

    public boolean sendRequest(DeviceType type) {
        return gateway.initDevice(type);
    }

    public boolean applyCommandFormat(Object format) {
        // Rewrites the set that was handed to the gateway. A false result can still leave some
        // templates changed, because DefaultCommandSet stops at its first failing check.
        return commandSet.applyCommandFormat(format);
    }

    /**
     * @Description: 根据蓝牙设备地址连接设备
     */
    public boolean connect(String deviceAddress) {
        return gateway.connect(deviceAddress, true);
    }

    public boolean[] verifyStatus(String PIKCipherStr, String PIKKcvStr, String ipAddress) {
        return gateway.updateWorkKeys(PIKCipherStr, PIKKcvStr, ipAddress);
    }

    /**
     * 判断设备是否连接上
     */
    public  boolean isReady(){
       return gateway.isDeviceConnected();
    }
    /**
     * 设备是否配对
     */
    public boolean isPaired(String address){
        // Paired when the phone's adapter has the device bonded.
        return BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address).getBondState() == BluetoothDevice.BOND_BONDED;
    }

    /**
     * 获取密钥更新状态
     */
    public boolean[] getStatusFlags(){
        return  gateway.queryWorkKeysUpdated();
    }

    /**
     * 主密钥更新
     * @return boolean
     */
    public boolean isInitialized() {
        return gateway.queryMainKeyUpdated();
    }


    /**
    *  终端Id
     * @return String
    */
    public String getTerminalNo(){
        return gateway.getDeviceSn();
    }

    /**
     * 获取版本号
     * @return String
    */
    public String getVersion(){
        return gateway.getDeviceVersion();
    }

    /***
     * 获取终端参数
     * @return HashMap<String, String>
     */
    public HashMap<String, String> getCardInfo(){
        return gateway.getMerchantTerminalNum();
    }

    public boolean disconnect() {
        return gateway.disconnect();
    }

    /**
     * @return String
     * @Description: 请求获取pin加密数据
     */
    public String getEncryptedPinBlock() {
        Object object = null;
        // Calls getPinBlock with a null first argument and a zero byte, then returns the
        // "encPinblock" entry of the result.
        return  gateway.getPinBlock((String) object, (byte) 0x00).get("encPinblock");
    }

    /**
    * 确认事务
     * @return Boolean
    */
    public Boolean getUpdateResult(){
        // Returns the result of confirmTransaction.
        return  gateway.confirmTransaction();
    }
    /**
    * 获取剩余电量
     * @return String
    */
    public String getPowerLeft() {
        // String.valueOf turns whatever queryPower returns into text.
        return String.valueOf(gateway.queryPower());
    }
}
