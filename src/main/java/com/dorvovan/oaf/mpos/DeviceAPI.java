/*
 * Turns requests from an Android app into command frames for a connected payment terminal, and
 * turns the terminal's replies into callback calls. Commands go out as CommandEvent posts on the
 * default greenrobot EventBus. Replies come back as events delivered to the onEvent and
 * onEventMainThread methods, which forward results to the CallBackDeviceInterface given to
 * setCallback. Two chunked file transfers run as state machines driven by those replies: an
 * application or firmware update answered by ResultUpdateAppFirmware, and a file download answered
 * by ResultVarL0. Both use the packet counters, file description and progress object held in
 * fields, so starting one transfer before the other ends overwrites state the first relies on.
 */
package com.dorvovan.oaf.mpos;

import android.graphics.Bitmap;

import app.ble.MposSession;
import app.ble.frame.CommandEvent;
import app.ble.frame.CommandSender;
import app.ble.frame.FrameCodec;
import app.ble.frame.ProtocolTypes;

import com.dorvovan.common.ByteUtils;
import com.dorvovan.common.FileBean;
import com.dorvovan.common.FileOperation;
import com.dorvovan.common.LogUtils;
import com.dorvovan.oaf.apiv2.CallBackDeviceInterface;
import com.dorvovan.oaf.apiv2.RequestDeviceInterface;
import com.dorvovan.oaf.device.IProcess;
import com.dorvovan.oaf.device.MultiLineAttributes;
import com.dorvovan.oaf.device.MultiLineTransBytes;
import com.dorvovan.oaf.device.Param1Var;
import com.dorvovan.oaf.device.PrinterData;
import com.dorvovan.oaf.device.ResultUpdateAppFirmware;
import com.dorvovan.oaf.device.ResultVarL0;
import com.dorvovan.oaf.device.UpdateAppFirmwareBean;
import com.dorvovan.oaf.device.UpdateProgress;

import org.ble.BleConstants;
import org.ble.ConnectionManager;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.text.DecimalFormat;
import java.util.List;

public class DeviceAPI implements RequestDeviceInterface, IProcess
{
    /**
     * Static, so each new DeviceAPI replaces the dispatcher that unRegister and setCallback act on
     * for every instance.
     */
    private static DeviceCallbackDispatcher eventSubscriber;
    private CallBackDeviceInterface callback;
    /**
     * Reused for every progress report of the current transfer. It is created by
     * onUpdatePosAppAndFirmware and onDownloadFile, and the reply handlers use it without a null
     * check.
     */
    private UpdateProgress progress;
    private FileBean fileBean;
    private File file;
    private DecimalFormat decimalFormat;
    /**
     * Denominator of every progress percentage. It is set from packetCount once the file size is
     * known.
     */
    private double totalCount;
    /**
     * Receiver of progress reports. It is this instance, so the reports go through updateProgress
     * below.
     */
    private IProcess processor = this;
    /**
     * Number of 1024-byte packets in the current file, computed as length / 1024 + 1.
     */
    private int packetCount = 1;
    /**
     * Result code the firmware update reports: 1 until the reply to the last packet succeeds, then
     * 0.
     */
    private int state = 1;
    /**
     * Code reported through onReceiveUpdateCore when a download cannot start. This class never
     * reassigns it, so it stays -1.
     */
    private int errorCode = -1;
    /**
     * Bytes of file data per packet in both transfers.
     */
    private int packetSize = 1024;
    /**
     * 1-based number of the packet being sent or acknowledged; it also feeds the progress
     * percentage.
     */
    private int packetIndex = 1;
    /**
     * Step of the download state machine: 1 waits for the reply to the opening request, 2 sends
     * full packets, and 3 waits for the final status.
     */
    private int downloadStage = 1;

    public DeviceAPI()
    {
        // Registering this instance as well lets its onEvent and onEventMainThread methods receive
        // replies. The isRegistered checks avoid a second registration, which greenrobot EventBus
        // rejects with an exception.
        eventSubscriber = new DeviceCallbackDispatcher();
        if (!de.greenrobot.event.EventBus.getDefault().isRegistered(eventSubscriber))
        {
            de.greenrobot.event.EventBus.getDefault().register(eventSubscriber);
        }
        if (!EventBus.getDefault().isRegistered(this))
        {
            EventBus.getDefault().register(this);
        }
    }

    public static void unRegister()
    {
        de.greenrobot.event.EventBus.getDefault().unregister(eventSubscriber);
        EventBus.getDefault().unregister(DeviceAPI.class);
    }

    public void setCallback(CallBackDeviceInterface callback)
    {
        // A null callback unregisters the shared subscriber and this instance but keeps the
        // previously stored callback.
        if (null == callback)
        {
            unRegister();
            EventBus.getDefault().unregister(this);
        }
        else
        {
            // The callback is stored here for the transfer handlers and also handed to the
            // dispatcher. Registration is repeated in case an earlier null call unregistered both.
            this.callback = callback;
            eventSubscriber.setDeviceCallback(callback);
            if (!de.greenrobot.event.EventBus.getDefault().isRegistered(eventSubscriber))
            {
                de.greenrobot.event.EventBus.getDefault().register(eventSubscriber);
            }
            if (!EventBus.getDefault().isRegistered(this))
            {
                EventBus.getDefault().register(this);
            }
        }
    }

    /**
     * Every outgoing command passes through here as a CommandEvent holding the frame command and
     * its payload. The method returns without waiting for any reply.
     */
    private void sendCommand(byte[] cmd, byte[] data)
    {
        de.greenrobot.event.EventBus.getDefault().post(new CommandEvent(cmd, data));
    }

    @Override
    public void requestDeviceInfo()
    {
        sendCommand(FrameCodec.CMD_QUERY_STATUS, new byte[0]);
    }

    @Override
    public void onRequestStartPrint(List<PrinterData> printerDataList)
    {

    }

    @Override
    public void onRequestPrintWriteContent(byte[] content, int i)
    {

    }

    @Override
    public void onRequestSetWriteBitmapContent(List<PrinterData> printerDataList, Bitmap bitmap, int i)
    {

    }

    @Override
    public void onRequestSetWriteTextContent(List<PrinterData> printerDataList, String s, int i, int j, boolean firstFlag,
                                             boolean secondFlag)
    {

    }

    @Override
    public void onRequestPrintMovingPaper(int i, int j)
    {

    }

    @Override
    public void onRequestSetSpacingOfLine(int i)
    {

    }

    @Override
    public void onRequestInitPrinter()
    {

    }

    @Override
    public void onRequestPrintState()
    {

    }

    @Override
    public void onRequestSetDefaultDisplay(String s)
    {

    }

    @Override
    public void requestResetMPos()
    {
        // Unlike the other requests, the reset frame is handed straight to the session's
        // onReceiveData rather than posted on the bus.
        byte resetCommand[] = FrameCodec.CMD_REQ_30;
        MposSession.getInstance().onReceiveData(resetCommand);
    }

    @Override
    public void onRequestDownloadFile(int i, String s)
    {
    }

    @Override
    public void requestCleanScreen()
    {
    }

    @Override
    public void onShowMultiLine(MultiLineAttributes attributes)
    {
        // MultiLineTransBytes serializes the attributes, and they are sent as the payload of one
        // frame.
        sendCommand(FrameCodec.CMD_REQ_55, MultiLineTransBytes.toBytes(attributes));
    }

    @Override
    public void onUpdatePosAppAndFirmware(String s)
    {
        LogUtils.debug("onUpdatePosAppAndFirmware path：{},type:{}", s, ConnectionManager.getInstance().getDeviceModel());
        // The progress object is created before the model check, so onEventMainThread has an
        // object to fill for any model.
        progress = new UpdateProgress();
        // The model decides the path: K200 and K100P use the packet transfer below, K100 hands the
        // path to CommandSender.dispatchLog, and any other model gets no request and no callback.
        if (ConnectionManager.getInstance().getDeviceModel() == BleConstants.DeviceModel.K200 || ConnectionManager.getInstance().getDeviceModel() == BleConstants.DeviceModel.K100P)
        {
            // Restarts the packet counter for this transfer.
            packetIndex = 1;
            doUpdatePosAppAndFirmware(s);
        }
        else if (ConnectionManager.getInstance().getDeviceModel() == BleConstants.DeviceModel.K100)
        {
            CommandSender.getInstance().dispatchLog(s);
        }
    }

    @Override
    public void onUpdateCore(String s, int i)
    {
        // Mode 1 starts the chunked download with 208 as the last request byte, mode 2 hands the
        // path to dispatchLog, and any other value does nothing.
        if (i == 1)
        {
            onDownloadFile(208, s);
        }
        else if (i == 2)
        {
            CommandSender.getInstance().dispatchLog(s);
        }
    }

    @Override
    public void onRequestBatteryState()
    {
        sendCommand(FrameCodec.CMD_HEARTBEAT, new byte[0]);
    }

    @Override
    public void onRequestSetSn(String firstValue, String secondValue)
    {
        byte command[] = FrameCodec.CMD_REQ_18;
        // String.getBytes uses the platform default charset, so byte counts rather than character
        // counts go into the length bytes.
        byte firstBytes[] = firstValue.getBytes();
        int firstLength = firstBytes.length;
        byte secondBytes[] = secondValue.getBytes();
        int secondLength = secondBytes.length;
        // Layout: [first length][first bytes][second length][second bytes]
        byte data[] = new byte[firstLength + (secondLength + 1) + 1];
        // Each length takes one byte, so only its low 8 bits survive. For "SN1" and "AB" the
        // payload is 7 bytes: 3, 'S', 'N', '1', 2, 'A', 'B'.
        data[0] = (byte) firstLength;
        System.arraycopy(firstBytes, 0, data, 1, firstLength);
        data[firstLength + 1] = (byte) secondLength;
        System.arraycopy(secondBytes, 0, data, firstLength + 2, secondLength);
        sendCommand(command, data);
    }

    @Override
    public void onRequestGetSn()
    {
        sendCommand(FrameCodec.CMD_FINISH, new byte[0]);
    }

    /**
     * Checks the file and sends its first packet; the remaining packets go out from
     * onEvent(ResultUpdateAppFirmware) as replies arrive. It reads from packetIndex as it stands,
     * so a direct call depends on the counter already being 1, as onUpdatePosAppAndFirmware
     * arranges.
     */
    public void doUpdatePosAppAndFirmware(String s)
    {
        // Without a callback no result could be reported, so the update is not started at all.
        if (null == callback)
        {
            return;
        }
        state = 1;
        file = new File(s);
        fileBean = new FileBean();
        try
        {
            fileBean.setFilePath(s);
            fileBean.setFileName(file.getName());
            fileBean.setFileLength(FileOperation.getFileSizes(file));
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
            // A file whose size cannot be read is reported as result 1.
            callback.onReceiveUpdatePosAppAndFirmware(state);
            return;
        }
        // For example, 10240 bytes gives 11 packets and 9300 bytes gives 10. An exact multiple of
        // 1024 still adds one.
        packetCount = fileBean.getFileLength() / 1024 + 1;
        LogUtils.debug("总包数 {}", Integer.valueOf(packetCount));
        totalCount = packetCount;
        // Fewer than 10 packets means a file under 9216 bytes. Such files are refused and reported
        // with state 1.
        if (packetCount < 10)
        {
            callback.onReceiveUpdatePosAppAndFirmware(state);
            return;
        }
        if (!fileBean.getFileName().endsWith(".bin"))
        {
            callback.onReceiveUpdatePosAppAndFirmware(1);
            return;
        }
        // Percentages are formatted to two decimals and parsed back, so 5 of 12 packets gives
        // 41.666..., which becomes "41.67" and then 41.67.
        decimalFormat = new DecimalFormat("00.00");
        // The first packet goes out with request state 1. readFileByRandomAccess receives
        // packetIndex, with packetSize as both of its size arguments.
        updatePosAppAndFirmware(1, FileOperation.readFileByRandomAccess(fileBean, packetIndex, packetSize, packetSize));
    }

    /**
     * Each "00" reply moves the update one step. A reply to the first or a middle packet reports
     * progress, advances packetIndex and sends the next packet, marked 3 if it is the last and 2
     * otherwise. A reply to the last packet sets state 0.
     */
    public void onEvent(ResultUpdateAppFirmware result)
    {
        if (result == null)
        {
            // A null reply ends the update with result 1, after a progress report at the current
            // index.
            progress.setState(1);
            progress.setProgress(Double.parseDouble(decimalFormat.format((double) packetIndex / totalCount * 100.0)));
            processor.updateProgress(progress);
            callback.onReceiveUpdatePosAppAndFirmware(1);
            return;
        }
        LogUtils.debug("第 i 包, 响应状态, 响应码 {} {} {}", Integer.valueOf(packetIndex), result.getRespondState(), result.getRespondCode());
        if (result.getRespondState() == 1)
        {
            if (result.getRespondCode().equals("00"))
            {
                progress.setState(0);
                // Progress counts the acknowledged packet: with 20 packets, the reply to packet 5
                // reports 25.00.
                progress.setProgress(Double.parseDouble(decimalFormat.format((double) packetIndex / totalCount * 100.0)));
                processor.updateProgress(progress);
                packetIndex = 1 + packetIndex;
                updatePosAppAndFirmware(2, FileOperation.readFileByRandomAccess(fileBean, packetIndex, packetSize, packetSize));
            }
        }
        else if (result.getRespondState() == 2)
        {
            if (result.getRespondCode().equals("00"))
            {
                progress.setState(0);
                progress.setProgress(Double.parseDouble(decimalFormat.format((double) packetIndex / totalCount * 100.0)));
                processor.updateProgress(progress);
                packetIndex = 1 + packetIndex;
                // With 11 packets, the replies to packets 1 to 9 send packets 2 to 10 marked 2,
                // and the reply to packet 10 sends packet 11 marked 3.
                if (packetIndex == packetCount)
                {
                    updatePosAppAndFirmware(3, FileOperation.readFileByRandomAccess(fileBean, packetIndex, packetSize, packetSize));
                }
                else
                {
                    updatePosAppAndFirmware(2, FileOperation.readFileByRandomAccess(fileBean, packetIndex, packetSize, packetSize));
                    return;
                }
            }
        }
        else if (result.getRespondState() == 3)
        {
            if (result.getRespondCode().equals("00"))
            {
                // At this point packetIndex equals packetCount, so the progress is 100 and
                // updateProgress also fires onReceiveUpdatePosAppAndFirmware(0).
                state = 0;
                progress.setState(state);
                progress.setProgress(Double.parseDouble(decimalFormat.format((double) packetIndex / totalCount * 100.0)));
                processor.updateProgress(progress);
            }
        }
        else
        {
            // Any other respond state ends the update with the current state, which is 1 unless
            // the last packet had already succeeded.
            progress.setState(state);
            progress.setProgress(Double.parseDouble(decimalFormat.format((double) packetIndex / totalCount * 100.0)));
            processor.updateProgress(progress);
            callback.onReceiveUpdatePosAppAndFirmware(state);
            return;
        }
    }

    public void updatePosAppAndFirmware(int i, byte packet[])
    {
        byte command[] = FrameCodec.CMD_REQ_31;
        // The bean content gets a two-byte length prefix from ByteUtils.int2BCDByteArray.
        // Param1Var pairs it with the bean's request state before the CMD_REQ_31 frame is posted.
        UpdateAppFirmwareBean bean = new UpdateAppFirmwareBean(i, packet);
        byte content[] = bean.getContent();
        byte data[] = new byte[2 + content.length];
        byte lengthBcd[] = ByteUtils.int2BCDByteArray(content.length);
        data[0] = lengthBcd[0];
        data[1] = lengthBcd[1];
        System.arraycopy(content, 0, data, 2, content.length);
        sendCommand(command, (new Param1Var((byte) bean.getRequestState(), data)).toBytes());
    }

    @Override
    public void updateProgress(UpdateProgress currentProgress)
    {
        // Every report reaches onReceiveProcess. The update success callback fires only when the
        // whole part of the progress is 100, so 99.99 does not trigger it but 100.00 does.
        LogUtils.debug("update Progress result {} ", (new StringBuilder()).append(currentProgress.getProgress()).append("%").toString());
        callback.onReceiveProcess(currentProgress);
        if (100 == (int) currentProgress.getProgress())
        {
            callback.onReceiveUpdatePosAppAndFirmware(0);
            return;
        }
    }

    /**
     * Builds and sends the 30-byte opening request; later packets go out from onEvent(ResultVarL0)
     * as replies arrive. Index, stage, progress and format are reset, so a new download does not
     * inherit the previous one. totalCount is set only once the reply shows the file is over 1024
     * bytes.
     */
    public void onDownloadFile(int i, String s)
    {
        file = new File(s);
        progress = new UpdateProgress();
        decimalFormat = new DecimalFormat("00.00");
        packetIndex = 1;
        downloadStage = 1;
        fileBean = new FileBean();
        try
        {
            fileBean.setFilePath(s);
            fileBean.setFileName(file.getName());
            fileBean.setFileLength(FileOperation.getFileSizes(file));
            LogUtils.debug("文件大小: {}", FileOperation.getFileSizes(file));
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
            // A file whose size cannot be read is reported with errorCode.
            callback.onReceiveUpdateCore(errorCode);
            return;
        }
        // Request layout: bytes 0 to 4 hold the fixed header 1, 0, 0, 0, 37; bytes 5 to 24 the
        // ASCII name padded with zeros; bytes 25 to 28 the file length; byte 29 the value i.
        byte request[] = new byte[30];
        byte nameField[] = new byte[20];
        byte nameBytes[] = ByteUtils.string2ASCIIByteArray(fileBean.getFileName());
        byte lengthBytes[] = ByteUtils.int2ByteArray(fileBean.getFileLength());
        // Names longer than the 20-byte field are refused, not truncated.
        if (nameBytes.length > 20)
        {
            LogUtils.debug("下载的文件名称过长");
            callback.onReceiveUpdateCore(errorCode);
            return;
        }
        System.arraycopy(nameBytes, 0, nameField, 0, nameBytes.length);
        request[0] = 1;
        request[1] = 0;
        request[2] = 0;
        request[3] = 0;
        request[4] = 37;
        int l = 0;
        int k = 5;
        // All 20 bytes are copied, so a short name is followed by the zeros of the fresh nameField
        // array.
        while (l < 20) 
        {
            request[k] = nameField[l];
            l++;
            k++;
        }
        // Exactly four bytes of the encoded length are taken.
        for (int j = 0; j < 4; j++)
        {
            request[k] = lengthBytes[j];
            k++;
        }

        // Only the low 8 bits of i are kept. onUpdateCore passes 208.
        request[k] = (byte) i;
        LogUtils.debug("downfile : {}", ByteUtils.byteArray2HexStringWithSpace(request));
        onDownloadFileToPOS(request);
    }

    /**
     * Handles each reply according to downloadStage. A handled reply sends at most one packet and
     * sets the next stage.
     */
    public void onEvent(ResultVarL0 result)
    {
        if (downloadStage == 1)
        {
            if (result == null)
            {
                progress.setState(1);
                progress.setProgress(Double.parseDouble(decimalFormat.format((double) packetIndex / totalCount * 100.0)));
                processor.updateProgress(progress);
                callback.onReceiveUpdateCore(1);
                return;
            }
            LogUtils.debug("下载开始...............");
            byte response[] = result.getVar();
            LogUtils.debug("download file result {} ", ByteUtils.byteArray2HexStringWithSpace(response));
            // The reply is acted on only if it is 24 bytes long and bytes 0 and 2 are both 1.
            // Otherwise the stage stays 1 and nothing is sent.
            if (response.length == 24)
            {
                // A file of at most 1024 bytes goes out as one final packet of type 3. It carries
                // 0 and 1 where larger files put the packet index, then two length bytes and the
                // data, and the machine jumps to stage 3.
                if (fileBean.getFileLength() <= 1024)
                {
                    if (response[0] == 1 && response[2] == 1)
                    {
                        byte packet[] = new byte[5 + fileBean.getFileLength()];
                        byte lengthBcd[] = ByteUtils.int2BCDByteArray(fileBean.getFileLength());
                        byte fileData[] = FileOperation.readFileByByte(fileBean);
                        packet[0] = 3;
                        packet[1] = 0;
                        packet[2] = 1;
                        packet[3] = lengthBcd[0];
                        packet[4] = lengthBcd[1];
                        System.arraycopy(fileData, 0, packet, 5, fileBean.getFileLength());
                        fileBean.getFileLength();
                        LogUtils.debug("downfile {}", ByteUtils.byteArray2HexStringWithSpace(packet));
                        onDownloadFileToPOS(packet);
                        downloadStage = 3;
                        LogUtils.debug("下载结束");
                        return;
                    }
                }
                else
                {
                    // Counts are set only for larger files; for example, 2500 bytes gives 3
                    // packets.
                    packetCount = fileBean.getFileLength() / 1024 + 1;
                    totalCount = packetCount;
                    progress.setState(0);
                    // First packet: type 2, two index bytes for packetIndex 1, two length bytes
                    // for 1024, then 1024 bytes read at index 1.
                    if (response[0] == 1 && response[2] == 1)
                    {
                        LogUtils.debug("下载中...............");
                        byte packet[] = new byte[packetSize + 5];
                        byte lengthBcd[] = ByteUtils.int2BCDByteArray(packetSize);
                        byte fileData[] = FileOperation.readFileByRandomAccess(fileBean, packetIndex, packetSize);
                        byte indexBytes[] = ByteUtils.short2ByteArrayHigh((short) packetIndex);
                        packet[0] = 2;
                        packet[1] = indexBytes[0];
                        packet[2] = indexBytes[1];
                        packet[3] = lengthBcd[0];
                        packet[4] = lengthBcd[1];
                        System.arraycopy(fileData, 0, packet, 5, packetSize);
                        int length = packetSize;
                        LogUtils.debug("downfile {}", ByteUtils.byteArray2HexStringWithSpace(packet));
                        progress.setProgress(Double.parseDouble(decimalFormat.format((double) packetIndex / totalCount * 100.0)));
                        processor.updateProgress(progress);
                        onDownloadFileToPOS(packet);
                        // The index advances after sending, so during stage 2 it names the next
                        // packet to send.
                        packetIndex = 1 + packetIndex;
                        downloadStage = 2;
                        return;
                    }
                }
            }
        }
        else if (downloadStage == 2)
        {
            // Stage 2 does not read the reply, so every arrival, null included, sends the next
            // full packet while packetIndex is below packetCount.
            if (packetIndex < packetCount)
            {
                LogUtils.debug("下载中...............");
                byte packet[] = new byte[packetSize + 5];
                byte lengthBcd[] = ByteUtils.int2BCDByteArray(packetSize);
                byte fileData[] = FileOperation.readFileByRandomAccess(fileBean, packetIndex, packetSize);
                byte indexBytes[] = ByteUtils.short2ByteArrayHigh((short) packetIndex);
                packet[0] = 2;
                packet[1] = indexBytes[0];
                packet[2] = indexBytes[1];
                packet[3] = lengthBcd[0];
                packet[4] = lengthBcd[1];
                System.arraycopy(fileData, 0, packet, 5, packetSize);
                int length = packetSize;
                LogUtils.debug("downfile {}", ByteUtils.byteArray2HexStringWithSpace(packet));
                progress.setProgress(Double.parseDouble(decimalFormat.format((double) packetIndex / totalCount * 100.0)));
                processor.updateProgress(progress);
                onDownloadFileToPOS(packet);
                packetIndex = 1 + packetIndex;
                downloadStage = 2;
                return;
            }
            // With 2500 bytes and 3 packets, packets 1 and 2 carry 1024 bytes each and packet 3
            // carries 2500 - 2 * 1024 = 452. With 2048 bytes the count is still 3, so the last
            // packet carries 0 data bytes.
            if (packetIndex == packetCount)
            {
                LogUtils.debug("下载结束...............");
                int i = fileBean.getFileLength() - (packetIndex - 1) * packetSize;
                LogUtils.debug("最后剩余的长度为：{}", Integer.valueOf(i));
                byte packet[] = new byte[5 + i];
                byte lengthBcd[] = ByteUtils.int2BCDByteArray(i);
                byte fileData[] = FileOperation.readFileByRandomAccess(fileBean, packetIndex, i);
                byte indexBytes[] = ByteUtils.short2ByteArrayHigh((short) packetIndex);
                packet[0] = 3;
                packet[1] = indexBytes[0];
                packet[2] = indexBytes[1];
                packet[3] = lengthBcd[0];
                packet[4] = lengthBcd[1];
                System.arraycopy(fileData, 0, packet, 5, i);
                LogUtils.debug("downfile {}", ByteUtils.byteArray2HexStringWithSpace(packet));
                progress.setProgress(Double.parseDouble(decimalFormat.format((double) packetIndex / totalCount * 100.0)));
                // The report goes straight to the callback rather than through updateProgress.
                // Here the progress is 100, and updateProgress would also fire the firmware update
                // success callback.
                callback.onReceiveProcess(progress);
                onDownloadFileToPOS(packet);
                downloadStage = 3;
                return;
            }
        }
        else if (downloadStage == 3)
        {
            if (result == null)
            {
                progress.setState(1);
                progress.setProgress(Double.parseDouble(decimalFormat.format((double) packetIndex / totalCount * 100.0)));
                processor.updateProgress(progress);
                callback.onReceiveUpdateCore(1);
                return;
            }
            byte response[] = result.getVar();
            LogUtils.debug("download file result {} ", ByteUtils.byteArray2HexStringWithSpace(response));
            // Only a reply whose byte 0 is 3 is taken as the final status. Byte 3 holds the
            // result, and any value outside 0 to 4 leaves the progress state unchanged. The raw
            // byte goes to onReceiveUpdateCore either way, and the stage stays 3 until the next
            // onDownloadFile.
            if (response[0] == 3)
            {
                if (response[3] == 0)
                {
                    progress.setState(0);
                    LogUtils.debug("下载成功");
                }
                else if (response[3] == 1)
                {
                    progress.setState(1);
                    LogUtils.debug("参数错误");
                }
                else if (response[3] == 2)
                {
                    progress.setState(1);
                    LogUtils.debug("命令失败");
                }
                else if (response[3] == 3)
                {
                    progress.setState(1);
                    LogUtils.debug("空间不足");
                }
                else if (response[3] == 4)
                {
                    progress.setState(1);
                    LogUtils.debug("非法命令序列");
                }
                callback.onReceiveProcess(progress);
                callback.onReceiveUpdateCore(response[3]);
                return;
            }
        }
    }

    public void onDownloadFileToPOS(byte data[])
    {
        // Every download packet, the opening request included, goes out as a CMD_REQ_32 frame.
        sendCommand(FrameCodec.CMD_REQ_32, data);
    }

    public void onEventMainThread(ProtocolTypes.UpdateReport report)
    {
        // Delivered on the main thread, as greenrobot EventBus does for onEventMainThread
        // handlers. It maps report results to update result codes: 0 success, 2 OTA not supported,
        // 3 other error, 4 file missing, 5 not connected.
        switch (report.getResult()) {
            case ERR_FILE_NOT_EXIST:
                LogUtils.info("ERR_FILE_NOT_EXIST");
                callback.onReceiveUpdatePosAppAndFirmware(4);
                return;
            case ERR_NOT_CONNECT:
                LogUtils.info("ERR_NOT_CONNECT");
                callback.onReceiveUpdatePosAppAndFirmware(5);
                return;
            case ERR_NOT_SUPPORT_OTA:
                LogUtils.info("ERR_NOT_SUPPORT_OTA");
                callback.onReceiveUpdatePosAppAndFirmware(2);
                return;
            case ERR_OTHER:
                LogUtils.info("ERR_OTHER");
                callback.onReceiveUpdatePosAppAndFirmware(3);
                return;
            case RESULT_SUCCESS:
                LogUtils.info("RESULT_SUCCESS");
                callback.onReceiveUpdatePosAppAndFirmware(0);
                return;
            case RESULT_UPDATING:
                LogUtils.info("RESULT_UPDATING");
                // While the update runs, the version fields carry progress: major is the
                // percentage, minor the speed and patch the time. A report without version info,
                // or with any result not listed, produces no callback.
                ProtocolTypes.VersionInfo info = report.getVersion();
                if (info != null)
                {
                    progress.setProgress(info.getMajor());
                    progress.setSpeed(info.getMinor());
                    progress.setTime(info.getPatch());
                    callback.onReceiveProcess(progress);
                    LogUtils.info((new StringBuilder()).append("info.getPersent()--->").append(info.getMajor()).append("\t info.getSpeed()").append(info.getMinor()).append("\t").append("info.getTime()").append(info.getPatch()).toString());
                    return;
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void requestPosDataAndTime()
    {
    }

    @Override
    public void printSetConcentration(int i)
    {
    }
}
