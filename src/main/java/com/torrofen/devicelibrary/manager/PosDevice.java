/*
 * Base class that each POS type extends. It holds the model, vendor, channel, name, address,
 * config, context and the InnerJKPOSListener that receives device events, and declares the
 * abstract operations PosManager drives. PosManager gives every discovered device a context and an
 * inner listener before storing it. It runs every operation except connect only after isConnected
 * returns true. toString lists public fields through reflection.
 */
package com.torrofen.devicelibrary.manager;

import android.content.Context;

import com.torrofen.devicelibrary.listener.InnerJKPOSListener;
import com.torrofen.devicelibrary.model.ConnectType;
import com.torrofen.devicelibrary.model.DeviceConfig;
import com.torrofen.devicelibrary.model.PosModel;
import com.torrofen.devicelibrary.model.PosVendor;

import java.io.Serializable;
import java.lang.reflect.Field;

/**
 * <p>
 * 各个POS需要继承此类和实现基本功能
 * </p>
 */
public abstract class PosDevice implements Serializable {
    protected PosModel posModel;
    protected PosVendor posType;
    protected ConnectType channel;
    protected String defaultFlag = "0";
    /**
     * Same value as PosManager.defaultCode.
     */
    protected String defaultCode = "30";
    protected String deviceName;
    protected DeviceConfig config;
    /**
     * Public, so toString prints it; innerListener below is public too.
     */
    public String address;
    public InnerJKPOSListener innerListener;
    protected Context context;

    public PosModel getPosModel() {
        return posModel;
    }

    public PosVendor getPosType() {
        return posType;
    }

    public ConnectType getChannel() {
        return channel;
    }

    public String getAddress() {
        return address;
    }

    public void setPosModel(PosModel posModel) {
        this.posModel = posModel;
    }

    public void setChannel(ConnectType channel) {
        this.channel = channel;
    }

    protected void setPosType(PosVendor posType) {
        this.posType = posType;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    /**
     * @param innerListener
     *            the innerListener to set
     */
    public void setInnerListener(InnerJKPOSListener innerListener) {
        this.innerListener = innerListener;
    }

    /**
     * @return the innerListener
     */
    public InnerJKPOSListener getInnerListener() {
        return innerListener;
    }

    public DeviceConfig getConfig() {
        return config;
    }

    protected void setConfig(DeviceConfig config) {
        this.config = config;
    }

    public String getDeviceName() {
        return deviceName;
    }

    protected void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public Context getContext() {
        return context;
    }

    protected void setContext(Context context) {
        this.context = context;
    }

    /**
     * PosManager calls each of these from its method of the same name, except that calcPinDes runs
     * calcPinBlock, disconnectPos runs closeLink and getDeviceInfo runs readDeviceInfo.
     */
    protected abstract void readCardNumber();

    protected abstract void closeLink();

    protected abstract void calcMac(String macData);

    protected abstract void signIn(String batchNo, String workKeys);

    protected abstract void startTransaction(String amount, String timeout);

    protected abstract void calcPinBlock(String pin, String cardNo);

    protected abstract void connect();

    protected abstract void readDeviceInfo();

    protected abstract void initPos();

    /**
     * PosManager checks this before every operation except connectPos and does nothing when it
     * returns false.
     */
    public abstract boolean isConnected();

    public abstract String getModel();

	@Override
	public String toString() {
		// getFields returns only public fields, including inherited ones, so here only address and
		// innerListener appear, plus any public fields a subclass adds.
		Field[] fields = this.getClass().getFields();
		StringBuffer buf = new StringBuffer();
		for (int i = 0; i < fields.length; i++) {
			try {
				fields[i].setAccessible(true);
				// A field that cannot be read is skipped after its stack trace is printed.
				buf.append("**" + fields[i].getName() + "-->" + fields[i].get(this));
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
		}
		return buf.toString();
	}
}
