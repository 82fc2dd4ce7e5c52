/*
 * Sends a local file to the POS as a chain of CMD_REQ_32 packets. A small state machine advances
 * on each ResultVarL0 reply delivered through EventBus. onDownloadFile sends a 30-byte header, and
 * the reply to it triggers either a single end packet (files of at most blockSize bytes) or the
 * first middle packet. Each later reply sends the next middle packet or the final remainder, and
 * the last reply's status byte goes to the callback. The progress fields are shared between the
 * header call and the event handler, and a new download resets them, so an instance tracks one
 * download at a time.
 */
package com.dorvovan.oaf.mpos;

import app.ble.frame.CommandEvent;
import app.ble.frame.FrameCodec;
import com.dorvovan.common.ByteUtils;
import com.dorvovan.common.FileBean;
import com.dorvovan.common.FileOperation;
import com.dorvovan.common.LogUtils;
import com.dorvovan.oaf.apiv2.CallBackOtherInterface;
import com.dorvovan.oaf.apiv2.RequestOtherInterface;
import com.dorvovan.oaf.device.ResultVarL0;
import com.dorvovan.oaf.other.GetRecord;
import com.dorvovan.oaf.other.WriteRecord;
import de.greenrobot.event.EventBus;

import java.io.File;

public class OtherAPI implements RequestOtherInterface {
    private CallBackOtherInterface callback;
    /**
     * Set when the header is accepted, as fileLength / blockSize + 1. A 2500-byte file gives 3
     * packets: 1024, 1024 and 452 bytes. A 2048-byte file also gives 3, and its last packet
     * carries 0 bytes.
     */
    private int packetCount = 1;
    /**
     * Reported for local failures (file size unreadable, name too long); device-side outcomes are
     * reported as 1 or as the device's status byte.
     */
    private int errorCode = -1;
    private int blockSize = 1024;
    /**
     * One-based number of the next packet to send, written into each packet as two bytes.
     */
    private int packetindex = 1;
    /**
     * 1 = header sent, awaiting its reply; 2 = middle packets in flight; 3 = end packet sent,
     * awaiting the final status.
     */
    private int state = 1; //记录当前下载的状态
    private FileBean fileBean;
    private File file;
    /**
     * Registered only through setCallback, which also gives it the callback; the constructor
     * registers just this.
     */
    private FileDownloadDispatcher eventSubscriber = new FileDownloadDispatcher();
    public static void unRegister() {
        EventBus.getDefault().unregister(OtherAPI.class);
    }

    public OtherAPI() {
        // Registration lets onEvent receive the device's ResultVarL0 replies.
        EventBus.getDefault().register(this);
    }

    private void sendToDevice(byte[] op, byte[] command) {
        EventBus.getDefault().post(new CommandEvent(op, command));
    }

    @Override
    public void requestDeleteRecord(int offset) {

    }

    @Override
    public void requestGetRecord(int offset, GetRecord record) {

    }

    @Override
    public void requestGetRecordCount() {

    }


    @Override
    public void requestWriteRecord(WriteRecord record) {

    }

    public void setCallback(CallBackOtherInterface callback) {
        // A null callback unregisters both subscribers but keeps the old callback field.
        if (callback == null) {
            unRegister();
            if (EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this);
            }
            if (EventBus.getDefault().isRegistered(eventSubscriber)) {
                EventBus.getDefault().unregister(eventSubscriber);
            }
        } else {
            this.callback = callback;
            eventSubscriber.setOtherCallback(callback);
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
            if (!EventBus.getDefault().isRegistered(eventSubscriber)) {
                EventBus.getDefault().register(eventSubscriber);
            }
        }

    }

    @Override
    public void requestDownloadFile(int fileType, String fileName) {
        onDownloadFile(fileType, fileName);
    }

    // 向POS发送文件头信息
    public void onDownloadFile(int fileType, String fileName) {


        // Resetting before any work drops a previous download's progress, so the next reply is
        // read as a header acknowledgment.
        state = 1;
        packetindex = 1;
        file = new File(fileName);
        fileBean = new FileBean();
        try {
            fileBean.setFilePath(fileName);
            fileBean.setFileName(file.getName());
            fileBean.setFileLength(FileOperation.getFileSizes(file));
            LogUtils.debug("文件大小: {}",FileOperation.getFileSizes(file));
        } catch (Exception e) {
            e.printStackTrace();
            callback.onReceiveDownloadFile(errorCode);
            return;
        }

        //将文件头信息封装到data
        byte[] data = new byte[30];
        byte[] value = new byte[20];
        byte[] byteFileName = ByteUtils.string2ASCIIByteArray(fileBean.getFileName());
        byte[] byteFileLength = ByteUtils.int2ByteArray(fileBean.getFileLength());

        // Names over 20 ASCII bytes are rejected with errorCode before sending. Shorter names are
        // zero-padded because value is a fresh 20-byte array.
        if (byteFileName.length > 20) {
            LogUtils.debug("下载的文件名称过长");
            callback.onReceiveDownloadFile(errorCode);
            return;
        }
        System.arraycopy(byteFileName, 0, value, 0, byteFileName.length);

        // Header: five fixed bytes, the 20-byte name, the 4-byte length from int2ByteArray, then
        // the file type: 5 + 20 + 4 + 1 = 30 bytes.
        int i = 0;
        data[i++] = 0x01;
        data[i++] = 0x00;
        data[i++] = 0x00;
        data[i++] = 0x00;
        data[i++] = 0x25;


        for (int m = 0; m < 20; m++) {
            data[i++] = value[m];
        }


        for (int m = 0; m < 4; m++) {
            data[i++] = byteFileLength[m];
        }

        data[i++] = (byte) fileType;
        LogUtils.debug("downfile : {}", ByteUtils.byteArray2HexStringWithSpace(data));
        onDownloadFileToPOS(data);
    }

    public void onEvent(ResultVarL0 result) {
        if(state==1) { //下载开始

            if (result == null) {
                callback.onReceiveDownloadFile(1);
                return;
            }
            LogUtils.debug("下载开始...............");
            byte[] resultByte = result.getVar();
            LogUtils.debug("download file result {} ", ByteUtils.byteArray2HexStringWithSpace(resultByte));

            // 第一次组装数据
            if (resultByte.length == 24) {
                // Single-packet case: an 800-byte file becomes one 805-byte end packet (type 0x03,
                // number 0x00 0x01, two length bytes, contents), and state jumps straight to 3.
                if (fileBean.getFileLength() <= blockSize) {
                    if (resultByte[0] == 0x01 && resultByte[2] == 0x01) {
                        byte[] data = new byte[fileBean.getFileLength() + 5];
                        byte[] len = ByteUtils.int2BCDByteArray(fileBean.getFileLength());

                        byte[] readfile = FileOperation.readFileByByte(fileBean);
                        int i = 0;
                        data[i++] = 0x03;// 该包是结束包
                        data[i++] = 0x00;// 序号
                        data[i++] = 0x01;// 序号
                        data[i++] = len[0];// 长度
                        data[i++] = len[1];// 长度

                        System.arraycopy(readfile, 0, data, i, fileBean.getFileLength());

                        int totalByte = fileBean.getFileLength();
                        LogUtils.debug("downfile {}", ByteUtils.byteArray2HexStringWithSpace(data));

                        onDownloadFileToPOS(data);

                        state = 3;
                        LogUtils.debug("下载结束");
                    }
                } else {
                    packetCount = fileBean.getFileLength() / blockSize + 1 ;
                    if (resultByte[0] == 0x01 && resultByte[2] == 0x01) {

                        LogUtils.debug("下载中...............");
                        byte[] data = new byte[blockSize + 5];
                        byte[] len = ByteUtils.int2BCDByteArray(blockSize);

                        byte[] readfile = FileOperation.readFileByRandomAccess(fileBean, packetindex, blockSize);
                        byte[] index = ByteUtils.short2ByteArrayHigh((short) packetindex);
                        int i = 0;
                        data[i++] = 0x02;// 该包是中间包
                        data[i++] = index[0];// 序号
                        data[i++] = index[1];// 序号
                        data[i++] = len[0];// 长度
                        data[i++] = len[1];// 长度

                        System.arraycopy(readfile, 0, data, i, blockSize);

                        int totalByte = blockSize;
                        LogUtils.debug("downfile {}", ByteUtils.byteArray2HexStringWithSpace(data));
                        onDownloadFileToPOS(data);
                       // Advancing here makes the next reply send packet 2.
                       packetindex++;

                       state = 2;
                    }
                }
            }
            // A header the reply did not accept leaves state at 1; that is reported as 1, like a
            // missing reply.
            if (state == 1) {
                callback.onReceiveDownloadFile(1);
            }
        }else if(state==2){ //下载中


            // The reply is not inspected in this state, so any reply, null included, advances the
            // transfer by one packet.
            if (packetindex < packetCount) { // 中间包
                LogUtils.debug("下载中...............");
                byte[] data = new byte[blockSize + 5];
                byte[] len = ByteUtils.int2BCDByteArray(blockSize);

                byte[] readfile = FileOperation.readFileByRandomAccess(fileBean, packetindex, blockSize, blockSize);
                byte[] index = ByteUtils.short2ByteArrayHigh((short) packetindex);
                int i = 0;
                data[i++] = 0x02;// 该包是中间包
                data[i++] = index[0];// 序号
                data[i++] = index[1];// 序号
                data[i++] = len[0];// 长度
                data[i++] = len[1];// 长度

                System.arraycopy(readfile, 0, data, i, blockSize);

                int totalByte = blockSize;
                LogUtils.debug("downfile {}", ByteUtils.byteArray2HexStringWithSpace(data));
                onDownloadFileToPOS(data);
                packetindex++;
                state = 2;

            }else if (packetindex == packetCount) {
                LogUtils.debug("下载结束...............");
                // Remainder after the full blocks already sent: with 2500 bytes and packetindex 3,
                // this is 2500 - 2 * 1024 = 452, giving a 457-byte end packet.
                int residualLength = fileBean.getFileLength() - (packetindex - 1) * blockSize;
                LogUtils.debug("最后剩余的长度为：{}", residualLength);
                byte[] data = new byte[residualLength + 5];
                byte[] len = ByteUtils.int2BCDByteArray(residualLength);

                byte[] readfile = FileOperation.readFileByRandomAccess(fileBean, packetindex, residualLength);
                byte[] index = ByteUtils.short2ByteArrayHigh((short) packetindex);
                int i = 0;
                data[i++] = 0x03;// 该包是结束包
                data[i++] = index[0];// 序号
                data[i++] = index[1];// 序号
                data[i++] = len[0];// 长度
                data[i++] = len[1];// 长度

                System.arraycopy(readfile, 0, data, i, residualLength);

                LogUtils.debug("downfile {}", ByteUtils.byteArray2HexStringWithSpace(data));
                onDownloadFileToPOS(data);
                state = 3;
            }

        } else if(state==3){ //下载完成
            if (result == null) {
                callback.onReceiveDownloadFile(1);
                return;
            }
           byte[] resultByte = result.getVar();
            LogUtils.debug("download file result {} ", ByteUtils.byteArray2HexStringWithSpace(resultByte));

            // Only a reply whose first byte is 0x03 ends the download. Byte 3 is passed unchanged,
            // with 0 meaning success and 1 to 4 the errors logged above. Any other first byte
            // reports nothing and leaves state at 3.
            if (resultByte[0] == 0x03) {
                if (resultByte[3] == 0x00) {
                    LogUtils.debug("下载成功");
                } else if (resultByte[3] == 0x01) {
                    LogUtils.debug("参数错误");
                } else if (resultByte[3] == 0x02) {
                    LogUtils.debug("命令失败");
                } else if (resultByte[3] == 0x03) {
                    LogUtils.debug("空间不足");
                } else if (resultByte[3] == 0x04) {
                    LogUtils.debug("非法命令序列");
                }
                callback.onReceiveDownloadFile(resultByte[3]);
                return;
            }


        }
    }

    // 向POS发送文件信息包
    public void onDownloadFileToPOS(byte[] data) {
        // Every packet, the header included, goes out under the same command code.
        byte[] cmd = FrameCodec.CMD_REQ_32;
        sendToDevice(cmd, data);
    }
}
