/*
 * Common parent holding the device return code that the response subclasses inherit.
 */
package com.mf.mpos.e.response;

import com.mf.mpos.codes.ProtocolCodes;

/**
 * 响应的基础类型
 *
 */

public class BaseResponse {
	public ProtocolCodes.DeviceErrorCode errorCode; //设备返回码
}
