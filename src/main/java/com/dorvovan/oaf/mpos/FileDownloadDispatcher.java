/*
 * Streams a file to the device in reply to a 24-byte ResultVarL0 and relays the device's download
 * status back. A reply whose bytes 0 and 2 are 1 makes the handler send the whole file held in
 * fileBean as CMD_REQ_32 command events on the default EventBus. A reply whose byte 0 is 0x03
 * passes its byte 3 to otherCallback.
 */
package com.dorvovan.oaf.mpos;

import android.util.Log;

import app.ble.frame.CommandEvent;
import app.ble.frame.FrameCodec;

import com.dorvovan.common.ByteUtils;
import com.dorvovan.common.FileBean;
import com.dorvovan.common.FileOperation;
import com.dorvovan.oaf.apiv2.CallBackOtherInterface;
import com.dorvovan.oaf.device.ResultVarL0;

import de.greenrobot.event.EventBus;

public class FileDownloadDispatcher {
	private CallBackOtherInterface otherCallback;
	private FileBean fileBean;
	/**
	 * Each payload is wrapped with its command code into a CommandEvent and posted, so whichever
	 * subscriber handles that event builds and sends the frame.
	 */
	private void sendFileData(byte[] cmdCode, byte[] payloadData) {
		EventBus.getDefault().post(new CommandEvent(cmdCode, payloadData));
	}

	public void setOtherCallback(CallBackOtherInterface otherCallback) {
		this.otherCallback = otherCallback;
	}

	public void onEventMainThread(final ResultVarL0 resultVarL0) {
		Log.i("UpdateCore result:", "" + resultVarL0.getVar());
		if (resultVarL0 != null) {
			byte[] resultData = resultVarL0.getVar();
			// Replies of any other length are ignored entirely, including the status check further
			// down.
			if (resultData.length != 24) {
				return;
			}
			// A file of at most 1024 bytes goes in one frame: control byte 0x03, packet index
			// 0x0001, a two-byte BCD length, then the data.
			if(fileBean.getFileLength()<=1024){
				if(resultData[0]==1&&resultData[2]==1){
					byte[] sendBaoWen = new byte[fileBean.getFileLength()+5];
					byte[] fileLen = ByteUtils.int2BCDByteArray(fileBean.getFileLength());
					byte[] fileData = FileOperation.readFileByByte(fileBean);
					sendBaoWen[0] = 0x03;//升级控制字
					sendBaoWen[1] = 0x00;//数据分包序号:0x0000-0xFFFF
					sendBaoWen[2] = 0x01;
					sendBaoWen[3] = fileLen[0];//不压缩对应实际长度
					sendBaoWen[4] = fileLen[1];
					System.arraycopy(fileData,0,sendBaoWen,5,fileBean.getFileLength());
					fileBean.getFileLength();
					sendFileData(FrameCodec.CMD_REQ_32, sendBaoWen);
				}
			}else{
				// Larger files are split into 1024-byte packets numbered from 1. For example, 2500
				// bytes gives 2500/1024+1 = 3 packets: the first two carry 1024 bytes with control
				// byte 0x02, and the third carries 2500-2048 = 452 bytes with control byte 0x03,
				// which marks it as the last.
				int paketNum = (fileBean.getFileLength() /1024) + 1;//文件数据包数
				if (resultData[0] == 0x01&&resultData[2]==0x01) {
					// All packets are posted in one loop, without waiting for a reply to each
					// packet.
					for (int i = 1; i <= paketNum; i++) {
						if (i == paketNum) {
							int l = fileBean.getFileLength() - (1024 * (paketNum - 1));
							byte[] sendBaoWen = new byte[l+5];
							byte[] fileLen = ByteUtils.int2BCDByteArray(l);
							byte[] fileData = FileOperation.readFileByRandomAccess(fileBean,i,l);
							// The packet index is written high byte first into bytes 1 and 2 of
							// the frame.
							byte[] packetIndex = ByteUtils.short2ByteArrayHigh((short)i);
							sendBaoWen[0] = 0x03;//升级控制字
							sendBaoWen[1] = packetIndex[0];//数据分包序号:0x0000-0xFFFF
							sendBaoWen[2] = packetIndex[1];
							sendBaoWen[3] = fileLen[0];//不压缩对应实际长度
							sendBaoWen[4] = fileLen[1];
							System.arraycopy(fileData,0,sendBaoWen,5,l);
							sendFileData(FrameCodec.CMD_REQ_32, sendBaoWen);
						} else {
							byte[] sendBaoWen = new byte[1024 + 5];
							byte[] fileLen = ByteUtils.int2BCDByteArray(1024);
							byte[] fileData = FileOperation.readFileByRandomAccess(fileBean,i,1024);
							byte[] packetIndex = ByteUtils.short2ByteArrayHigh((short)i);
							sendBaoWen[0] = 0x02;//升级控制字
							sendBaoWen[1] = packetIndex[0];//数据分包序号:0x0000-0xFFFF
							sendBaoWen[2] = packetIndex[1];
							sendBaoWen[3] = fileLen[0];//不压缩对应实际长度
							sendBaoWen[4] = fileLen[1];
							System.arraycopy(fileData,0,sendBaoWen,5,1024);
							sendFileData(FrameCodec.CMD_REQ_32, sendBaoWen);
						}
					}
				}
			}
			// A reply with byte 0 equal to 0x03 carries the device's download result in byte 3,
			// which is forwarded unchanged.
			if(resultData[0]==0x03){
                if (resultData[3] == (byte)0x00 || resultData[3] == (byte)0x01 || resultData[3] == (byte)0x02 || resultData[3] == (byte)0x03){

                } else {
                    byte b1 = resultData[3];
                }
                otherCallback.onReceiveDownloadFile(resultData[3]);
			}
		}else{
			otherCallback.onReceiveDownloadFile((byte)0x01);
		}
	}
}
