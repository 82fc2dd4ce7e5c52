/*
 * Reports a firmware upgrade outcome and turns its fields into a pass flag and a message.
 */
package com.mf.mpos.e.response;

import com.mf.mpos.codes.ProtocolCodes;

public class UpgradeResult extends BaseResponse {
	public ProtocolCodes.CommandStatus status;			// 升级状态
	public ProtocolCodes.UpgradeState endState;		// 结束原因
	public boolean verified;				// 校验结果
	public byte[] response;
	
	/**
	 * Passes only when the link had no error, status is SUCC, endState is END and verified is
	 * true.
	 */
	public boolean isSuccess() {
		if (errorCode != ProtocolCodes.DeviceErrorCode.NOERROR) return false;
		return (status == ProtocolCodes.CommandStatus.SUCC 
				&& endState == ProtocolCodes.UpgradeState.END 
				&& verified);
	}
	
	public String describe() {
		
		if (errorCode != ProtocolCodes.DeviceErrorCode.NOERROR) {
			
			return "通讯失败:" + errorCode.getMessage();
		} else  if (status == ProtocolCodes.CommandStatus.SUCC 
    			&& endState == ProtocolCodes.UpgradeState.END) {
			
			if (verified) return "升级成功";
			else return "校验错误";
		}else {
			
			// Reached when the link worked but status or endState differs; joins the status
			// message and endState description with a space.
			return status.getMessage() + " " + endState.getDescription();
		}
		
	}
}
