package com.jk.shoushua.model;

import com.jk.shoushua.activity.BluetoothListActivity;
import com.torrofen.devicelibrary.manager.PosDevice;

/**
 * 读卡器选择事件（EventBus）
 */
public class PosEvent {

    private PosDevice pos;
    private BluetoothListActivity.OperateType posOperateType;
    private ResponseModel.GetDeviceType deviceType;

    public PosDevice getPos() {
        return pos;
    }

    public void setPos(PosDevice pos) {
        this.pos = pos;
    }

    public BluetoothListActivity.OperateType getPosOperateType() {
        return posOperateType;
    }

    public void setPosOperateType(BluetoothListActivity.OperateType posOperateType) {
        this.posOperateType = posOperateType;
    }

    public ResponseModel.GetDeviceType getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(ResponseModel.GetDeviceType deviceType) {
        this.deviceType = deviceType;
    }
}
