/*
 * Supplies the one TyDevice that DeviceFacade uses, built on a command set created for one device
 * model. It adds saveObject, which hands an object to that command set's applyCommandFormat.
 */
package com.cylalix.device;

import android.content.Context;

import com.cylalix.pos.command.CommandFactory;
import com.cylalix.pos.command.CommandSet;
import com.cylalix.pos.command.DeviceModel;
import com.cylalix.d.device.PinpadDevice;

public class TyDevice extends PinpadDevice {

	private static TyDevice instance;
	// 持有实际实现指令的类实例
	private static CommandSet sdk;

	public TyDevice(CommandSet sdk, Context context) {
		super(sdk, context);
	}

	/**
	 * @param context
	 * @return 静态工厂方法生成类对象（单例）
	 */
	public static TyDevice getInstance(Context context) {
		// The command set and the instance are each created on the first call and then reused;
		// contexts passed later are not applied.
		if (sdk == null) {
			sdk = CommandFactory.create(DeviceModel.TY_71142);
		}
		if (instance == null) {
			instance = new TyDevice(sdk, context);
		}
		return instance;
	}

	public boolean saveObject(Object object) {
		return sdk.applyCommandFormat(object);
	}
	
}
