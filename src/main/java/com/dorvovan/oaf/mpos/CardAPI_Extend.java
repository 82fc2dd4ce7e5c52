/*
 * Turns card-reader requests into command events posted on the default EventBus. Each event
 * carries a command code and a payload built from the method's arguments. Replies come back as
 * events to a shared static dispatcher, which forwards them to the registered callback. PBOC
 * start, second authorization and terminal setup depend on the connected device model: for K200
 * and K100P they go to the reader as frames, while for K100 they run in the local EmvL2 kernel,
 * whose results go straight to the callback. During a kernel run, the kernel gets APDU exchanges
 * and track data through the inner fetcher, which posts a command and blocks until a result or
 * disconnect event arrives.
 */
package com.dorvovan.oaf.mpos;

import app.ble.MposSession;
import app.ble.frame.CommandEvent;
import app.ble.frame.FrameCodec;
import com.dorvovan.common.ByteUtils;
import com.dorvovan.common.LogUtils;
import com.dorvovan.libpboc.EmvL2;
import com.dorvovan.libpboc.callback.AppInfo;
import com.dorvovan.libpboc.callback.CerInfo;
import com.dorvovan.libpboc.callback.ConfirmCardNoInfo;
import com.dorvovan.libpboc.callback.InputPwdInfo;
import com.dorvovan.oaf.apiv2_extend.CallBackCardInterface_Extend;
import com.dorvovan.oaf.apiv2_extend.RequestCardInterface_Extend;
import com.dorvovan.oaf.card.ApduResult;
import com.dorvovan.oaf.card.ICCardInfo;
import com.dorvovan.oaf.card.IcTrackInfo;
import com.dorvovan.oaf.card.PbocQPBOCProcessAttribute;
import com.dorvovan.oaf.card.SecondAuthResult;
import com.dorvovan.oaf.card.StartPbocOptionAttribute;
import com.dorvovan.oaf.key.CalculationMAC;
import com.dorvovan.oaf.key.PbocAttribute;

import de.greenrobot.event.EventBus;
import org.ble.BleConstants.DeviceModel;
import org.ble.ConnectionManager;

import java.util.Arrays;
import java.util.concurrent.CountDownLatch;

public class CardAPI_Extend implements RequestCardInterface_Extend {
  
  /**
   * Static, so every instance shares one dispatcher, and it forwards to the callback of whichever
   * instance last called setCallback with a non-null value.
   */
  private static CardCallbackDispatcher callbackRouter;
  /**
   * Read only by the K100 kernel paths; it stays null until setCallback receives a non-null value,
   * and every use checks for null first.
   */
  private CallBackCardInterface_Extend callback;
  private EmvL2 emvL2;
  /**
   * Handed to startEmv as the kernel's data handler, so its methods run on the thread that called
   * requestPbocStartOption.
   */
  private ApduFetcher fetchHandler = new ApduFetcher();
  /**
   * Gives a fixed answer to every kernel prompt, so a K100 run needs no user input: an amount of
   * twelve zeros, application 1, electronic cash refused, card number confirmed and certificate
   * accepted.
   */
  private EmvL2.OnEmvProcessListener emvListener = new EmvL2.OnEmvProcessListener() {
    @Override
    public void onRequestAmount() {
      // 暂时不管，设置为000000000000
      emvL2.onSetRequestAmountResponse("000000000000");
    }

    @Override
    public void onSelApp(AppInfo appInfo) {
      // 暂时不管，直接返回1
      emvL2.onSetSelAppResponse(1);
    }

    @Override
    public void onConfirmEcSwitch() {
      // 电子现金直接选“否”
      emvL2.onSetConfirmEcSwitchResponse(false);
    }

    @Override
    public void onConfirmCardNo(ConfirmCardNoInfo confirmCardNoInfo) {
      // 默认点击“是”
      emvL2.onSetConfirmCardNoResponse(true);
    }

    @Override
    public void onCardHolderInputPin(InputPwdInfo inputPwdInfo) {
      // Passes true then false, the same argument order that onCardHolderInputPinResult uses for
      // isOnline and isOk.
      emvL2.onSetPinInputResponse(true, false);
    }

    @Override
    public void onCertVerify(CerInfo cerInfo) {
      emvL2.onSetCertVerifyResponse(true);
    }
  };

  /**
   * Both the creation and the registration of the dispatcher are guarded, so building several
   * instances neither replaces the shared router nor registers it twice.
   */
  public CardAPI_Extend() {
    emvL2 = EmvL2.getInstance();
    if (callbackRouter == null) {
      callbackRouter = new CardCallbackDispatcher();
    }
    LogUtils.debug("connect to machine type: {}", ConnectionManager.getInstance().getDeviceModel());
    if (!EventBus.getDefault().isRegistered(callbackRouter)) {
      EventBus.getDefault().register(callbackRouter);
    }
  }

  /**
   * 解绑回调对象
   */
  public static void unRegister() {
    // After this, reader replies reach no callback until setCallback or a new instance registers
    // the dispatcher again.
    EventBus.getDefault().unregister(callbackRouter);
  }

  /**
   * 设置回调对象
   */
  public void setCallback(CallBackCardInterface_Extend callbackI) {
    // A null callback only unregisters; the previous callback stays in both the field and the
    // dispatcher.
    if (callbackI == null) {
      unRegister();
    } else {
      callback = callbackI;
      callbackRouter.setCallback(callbackI);
      if (!EventBus.getDefault().isRegistered(callbackRouter)) {
        EventBus.getDefault().register(callbackRouter);
      }
    }
  }

  /**
   * 发送请求指令
   * 
   * @param cmd
   * @param data
   */
  private void sendCommand(byte[] cmd, byte[] data) {
    // Returns at once without waiting; any reply arrives later as an event.
    EventBus.getDefault().post(new CommandEvent(cmd, data));
  }

  @Override
  public void requestIccState() {
    sendCommand(FrameCodec.CMD_SET_MODE, new byte[0]);
  }

  @Override
  public void requestPowerOnIcc(int slotNo, int voltage, int override) {
    byte[] cmd = FrameCodec.CMD_GET_MODE;
    // override is printed as a zero-padded decimal and then parsed as hex, giving four bytes. For
    // example, 5 becomes "00000005" (00 00 00 05), and 12 becomes 00 00 00 12.
    byte[] override1 = ByteUtils.hexString2ByteArray(String.format("000000%02d", override));
    // Layout: slot, voltage, then the four override bytes.
    byte[] data = new byte[6];
    data[0] = (byte)slotNo;
    data[1] = (byte)voltage;
    System.arraycopy(override1, 0, data, 2, 4);
    sendCommand(cmd, data);
  }

  @Override
  public void requestPowerOffIcc(int slotNo) {
    sendCommand(FrameCodec.CMD_STOP, new byte[] { (byte)slotNo });
  }

  @Override
  public void requestSendApdu(int slotNo, byte[] apduData, int apduDataLen) {
    byte[] cmd = FrameCodec.CMD_RESUME;
    // Layout: slot, the first two bytes of int2BCDByteArray(apduDataLen), then the APDU.
    // apduDataLen must not exceed apduData.length, or arraycopy throws.
    byte[] data = new byte[3 + apduDataLen];
    byte[] apduDataLen2 = ByteUtils.int2BCDByteArray(apduDataLen);
    data[0] = (byte)slotNo;
    data[1] = apduDataLen2[0];
    data[2] = apduDataLen2[1];
    System.arraycopy(apduData, 0, data, 3, apduDataLen);
    sendCommand(cmd, data);
  }

  /**
   * 查卡
   */
  @Override
  public void requestCheckCard(int channel, int timeout, int cardTypes, int tries) {
    byte[] cmd = FrameCodec.CMD_CHECK_CARD;
    // The timeout is cast to short, so values above 32767 wrap before being split into two bytes.
    byte[] timeout3 = ByteUtils.short2ByteArrayHigh((short)timeout);
    // Five bytes: channel, the two timeout bytes, card types and tries.
    byte[] data = new byte[] { (byte)channel, timeout3[0], timeout3[1], (byte)cardTypes, (byte)tries };
    CardAPI_Extend.this.sendCommand(cmd, data);
  }

  @Override
  public void requestCheckCard(int channel, int timeout, int mode, int tries, byte[] currency) {
    int data3Len = 6 + currency.length;
    byte[] cmd = FrameCodec.CMD_CHECK_CARD;
    byte[] timeout1 = ByteUtils.short2ByteArrayHigh((short)timeout);
    byte[] data = new byte[data3Len];
    data[0] = (byte)channel;
    data[1] = timeout1[0];
    data[2] = timeout1[1];
    data[3] = (byte)mode;
    data[4] = (byte)tries;
    // currency must be non-null; its bytes start at offset 5, right after tries.
    System.arraycopy(currency, 0, data, 5, currency.length);
    CardAPI_Extend.this.sendCommand(cmd, data);
  }

  /**
   * 结束寻卡
   * 
   * @param cardTypes
   */
  @Override
  public void requestCloseCheckCard(int cardTypes) {
    // Only the low byte of cardTypes is sent.
    sendCommand(FrameCodec.CMD_HANDSHAKE_ACK, new byte[]{(byte) cardTypes});
  }


  /**
   * pboc 第一授权交易
   * 
   * @param startPbocOptionAttribute
   */
  @Override
  public void requestPbocStartOption(StartPbocOptionAttribute startPbocOptionAttribute) {
    // The model is read on each call; any model other than K200, K100P or K100 matches no branch,
    // so nothing is sent and no callback fires.
    if (ConnectionManager.getInstance().getDeviceModel() == DeviceModel.K200 || ConnectionManager.getInstance().getDeviceModel() == DeviceModel.K100P) {
      byte[] cmd = FrameCodec.CMD_REQ_44;
      byte[] tlvData = startPbocOptionAttribute.getTlv();
      // The frame payload is two length bytes from int2BCDByteArray followed by the TLV; the reply
      // comes back later through the dispatcher.
      byte[] data = new byte[2 + tlvData.length];
      byte[] len = ByteUtils.int2BCDByteArray(tlvData.length);
      data[0] = len[0];
      data[1] = len[1];
      System.arraycopy(tlvData, 0, data, 2, tlvData.length);
      sendCommand(cmd, data);
    } else if (ConnectionManager.getInstance().getDeviceModel() == DeviceModel.K100) {
      // The K100 path is synchronous. startEmv blocks this thread until the kernel finishes, and
      // each card exchange the kernel needs goes out through fetchHandler and waits for the
      // reader's reply.
      emvL2.setAppId("k100");
      byte[] emvResult = emvL2.startEmv(startPbocOptionAttribute.getTlv(), startPbocOptionAttribute.getTlv().length, startPbocOptionAttribute.isRf(), 
          startPbocOptionAttribute.getTEK2_TEXT(), fetchHandler, emvListener);
      // With no callback set, the kernel's result is dropped.
      if (callback != null) {
        callback.onReceivePbocStartOption(new ICCardInfo(emvResult));
      }
    }
  }

  /**
   * 进行第二次授权
   * 
   * @param secondAuthData
   */
  @Override
  public void requestPbocSecondAuthorize(byte[] secondAuthData) {
    if (ConnectionManager.getInstance().getDeviceModel() == DeviceModel.K200 || ConnectionManager.getInstance().getDeviceModel() == DeviceModel.K100P) {
      byte[] cmd = FrameCodec.CMD_REQ_45;
      // The raw bytes are wrapped in PbocAttribute, and its TLV is what gets length-prefixed.
      PbocAttribute pba = new PbocAttribute(secondAuthData);
      byte[] tlvData = pba.getTlv();
      byte[] data = new byte[2 + tlvData.length];
      byte[] len = ByteUtils.int2BCDByteArray(tlvData.length);
      data[0] = len[0];
      data[1] = len[1];
      System.arraycopy(tlvData, 0, data, 2, tlvData.length);
      sendCommand(cmd, data);
    } else if (ConnectionManager.getInstance().getDeviceModel() == DeviceModel.K100) {
      // Builds the same length-prefixed buffer as the frame branch but hands it to the kernel,
      // whose answer returns to the callback directly.
      PbocAttribute pba = new PbocAttribute(secondAuthData);
      byte[] tlvData = pba.getTlv();
      byte[] data = new byte[2 + tlvData.length];
      byte[] len = ByteUtils.int2BCDByteArray(tlvData.length);
      data[0] = len[0];
      data[1] = len[1];
      System.arraycopy(tlvData, 0, data, 2, tlvData.length);
      byte[] authData = emvL2.secondAuthorize(data, data.length);
      LogUtils.debug("secondAuthData: {}", ByteUtils.byteArray2HexString(authData));
      if (callback != null) {
        LogUtils.debug("send secondAuthData to Caller by CallBack!");
        callback.onReceivePbocSecondAuthorize(new SecondAuthResult(authData));
      }
    }
  }

  /**
   * 结束交易
   */
  @Override
  public void requestPbocEndOption(int status) {
    // Only K200 sends anything; K100P and K100 calls do nothing.
    if (ConnectionManager.getInstance().getDeviceModel() == DeviceModel.K200) {
      byte[] cmd = FrameCodec.CMD_REQ_46;
      sendCommand(cmd, new byte[]{(byte) status});
    }
  }

  /**
   * PBOC 启动 qPBOC 交易
   * 
   * @param qpbocAttribute
   */
  @Override
  public void requestPbocStartQPBOCOption(PbocQPBOCProcessAttribute qpbocAttribute) {
    // Only K200 sends anything; other models do nothing and get no reply.
    if (ConnectionManager.getInstance().getDeviceModel() == DeviceModel.K200) {
      byte[] cmd = FrameCodec.CMD_REQ_47;
      byte[] tlvData = qpbocAttribute.getTlv();
      byte[] data = new byte[2 + tlvData.length];
      byte[] len = ByteUtils.int2BCDByteArray(tlvData.length);
      data[0] = len[0];
      data[1] = len[1];
      System.arraycopy(tlvData, 0, data, 2, tlvData.length);
      sendCommand(cmd, data);
    }
  }

  /**
   * 设置参数
   * 
   * @param tlvData
   */
  @Override
  public void requestPbocSetPosTerminal(byte[] tlvData) {
    byte[] cmd = FrameCodec.CMD_REQ_42;
    // The buffer is built before branching, so the frame path and the kernel path receive
    // identical length-prefixed TLV.
    PbocAttribute pba = new PbocAttribute(tlvData);
    byte[] fullData = pba.getTlv();
    byte[] data = new byte[2 + fullData.length];
    byte[] len = ByteUtils.int2BCDByteArray(fullData.length);
    data[0] = len[0];
    data[1] = len[1];
    System.arraycopy(fullData, 0, data, 2, fullData.length);
    if (ConnectionManager.getInstance().getDeviceModel() == DeviceModel.K200 || ConnectionManager.getInstance().getDeviceModel() == DeviceModel.K100P) {
      sendCommand(cmd, data);
    } else if (ConnectionManager.getInstance().getDeviceModel() == DeviceModel.K100) {
      // The kernel's int result is passed to the callback unchanged.
      int result = emvL2.setTerminalAttribute(data, data.length);
      LogUtils.debug("K100 requestPbocSetPosTerminal() result：{}", result);
      if (callback != null) {
        callback.onReceiveSetPosTerminal(result);
      }
    }
  }

  /**
   * 运算 MAC 值
   * 
   * @param keyOwner
   * @param macType
   * @param macReserve
   * @param text
   */
  @Override
  public void requestCalculationMAC(int keyOwner, int macType, int macReserve, byte[] text) {
    byte[] cmd = FrameCodec.CMD_REQ_53;
    CalculationMAC calculationMac = new CalculationMAC(keyOwner, macType, macReserve, text);
    // Layout: key owner, MAC type, certificate format, two length bytes, then the text, so 5 +
    // text length bytes in all.
    byte[] data = new byte[3 + calculationMac.getText().length + 2];
    data[0] = (byte)calculationMac.getKeyOwner();
    data[1] = (byte)calculationMac.getMacType();
    // The third byte comes from getCertificateFormat(), the value the CalculationMAC built from
    // the four arguments reports.
    data[2] = (byte)calculationMac.getCertificateFormat();
    byte[] len = ByteUtils.int2BCDByteArray(calculationMac.getText().length);
    data[3] = len[0];
    data[4] = len[1];
    System.arraycopy(calculationMac.getText(), 0, data, 5, calculationMac.getText().length);
    sendCommand(cmd, data);
  }

  /**
   * 重启设备
   */
  @Override
  public void requestReset() {
    byte[] cmd = FrameCodec.CMD_REQ_30;
    // Unlike the other requests, this one skips the EventBus and hands the command code directly
    // to MposSession.onReceiveData.
    MposSession.getInstance().onReceiveData(cmd);
  }

  /**
   * 确认卡号响应
   * 
   * @param isOk
   */
  @Override
  public void onSetConfirmCardNoResponse(boolean isOk) {
    // Forwards straight to the kernel with no device-model check.
    emvL2.onSetConfirmCardNoResponse(isOk);
  }

  /**
   * 确认应用选择响应
   * 
   * @param appIndex
   */
  @Override
  public void onSetSelAppResponse(int appIndex) {
    emvL2.onSetSelAppResponse(appIndex);
  }

  /**
   * 输密结果
   * 
   * @param isOk
   */
  @Override
  public void onCardHolderInputPinResult(boolean isOnline, boolean isOk) {
    emvL2.onSetPinInputResponse(isOnline, isOk);
  }

  /**
   * 客户证书验证响应
   * 
   * @param isOk
   */
  @Override
  public void onSetCertVerifyResponse(boolean isOk) {
    emvL2.onSetCertVerifyResponse(isOk);
  }

  /**
   * 取 IC 磁条信息
   */
  public void requestIcTrack() {
    // The reader's reply arrives as an IcTrackInfo event, which ApduFetcher consumes while it
    // waits in fetchIcTrackInfo.
    sendCommand(FrameCodec.CMD_REQ_16, new byte[0]);
  }

  /**
   * 以 EMV 扩展模式发送 APDU 报文
   * 
   * @param slotNo
   * @param sendApduData
   * @param sendApduDataLen
   * @param currentApduCmd
   * @param currentApduCmdLen
   */
  public void requestSendApduEx(int slotNo, byte[] sendApduData, int sendApduDataLen, byte[] currentApduCmd,
      int currentApduCmdLen) {
    byte[] cmd = FrameCodec.CMD_RESUME;
    int seek = 0;
    // Layout: slot, two length bytes, the data, two length bytes, then the command. With the
    // fetcher's split of a 5-byte APDU (2 command bytes, 3 data bytes), this gives 3 + 3 + 2 + 2 =
    // 10 bytes.
    byte[] data = new byte[3 + sendApduDataLen + 2 + currentApduCmdLen];
    data[seek++] = (byte)slotNo;
    byte[] sendApduDataLen2 = ByteUtils.int2BCDByteArray(sendApduDataLen);
    data[seek++] = sendApduDataLen2[0];
    data[seek++] = sendApduDataLen2[1];
    System.arraycopy(sendApduData, 0, data, seek, sendApduDataLen);
    seek += sendApduDataLen;

    byte[] currentApduCmdLen2 = ByteUtils.int2BCDByteArray(currentApduCmdLen);
    data[seek++] = currentApduCmdLen2[0];
    data[seek++] = currentApduCmdLen2[1];
    System.arraycopy(currentApduCmd, 0, data, seek, currentApduCmdLen);
    sendCommand(cmd, data);
  }

  /**
   * Bridges the kernel's blocking data requests to the event-driven reader. It is registered on
   * the bus only while a request waits, and latch doubles as the "someone is waiting" flag, so its
   * handlers do nothing when latch is null.
   */
  public class ApduFetcher implements EmvL2.EmvFetchDataHandler {

    /**
     * Non-null only between sending a request and receiving its answer; only one request can wait
     * at a time.
     */
    private CountDownLatch latch;
    /**
     * Shared by both request kinds and returned to the kernel as the answer.
     */
    private byte[] result = null;

    @Override
    public byte[] sendApdu(byte[] apdu) {
      // The first two bytes become the command and the rest become the data; for example, 00 A4 04
      // 00 splits into 00 A4 and 04 00. An APDU shorter than two bytes makes copyOfRange throw.
      byte[] cmd = Arrays.copyOf(apdu, 2);
      byte[] data = Arrays.copyOfRange(apdu, 2, apdu.length);
      // Registration and the latch are both in place before the request goes out, so even a fast
      // reply is caught.
      EventBus.getDefault().register(this);
      latch = new CountDownLatch(1);
      CardAPI_Extend.this.requestSendApduEx(0, data, data.length, cmd, cmd.length);
      try {
        // Blocks the kernel's calling thread with no time limit until a result event, or a
        // disconnect, counts the latch down. An interrupt is only logged, and whatever result
        // then holds is returned.
        latch.await();
      } catch (InterruptedException ie) {
        ie.printStackTrace();
      }
      // Cleared before unregistering, so an event already being delivered sees null and is
      // ignored.
      latch = null;
      EventBus.getDefault().unregister(this);
      return result;
    }

    @Override
    public byte[] fetchIcTrackInfo() {
      EventBus.getDefault().register(this);
      // Reset first, so an unsuccessful read returns null instead of earlier data.
      result = null;
      latch = new CountDownLatch(1);
      CardAPI_Extend.this.requestIcTrack();
      try {
        latch.await();
      } catch (InterruptedException ie) {
        ie.printStackTrace();
      }
      latch = null;
      EventBus.getDefault().unregister(this);
      return result;
    }

    /**
     * Delivered on an EventBus background thread, which differs from the thread blocked in await,
     * so counting down wakes that thread.
     */
    public void onEventBackgroundThread(ApduResult apduResult) {
      LogUtils.debug("mController:{}", latch);
      if (latch == null) {
        return;
      }
      result = apduResult.getRespondData();
      latch.countDown();
    }

    public void onEventBackgroundThread(IcTrackInfo icTrackInfo) {
      LogUtils.debug("mController:{}", latch);
      if (latch == null) {
        return;
      }
      // result is replaced only for a successful track that is not "0000". Otherwise the latch is
      // still released, and result stays null.
      if (icTrackInfo.hasSuccess() && !icTrackInfo.getTrack().equals("0000")) {
        // The track's hex string is converted to raw bytes for the kernel.
        result = ByteUtils.hexString2ByteArray(icTrackInfo.getTrack());
      }
      latch.countDown();
    }

    // The reader dropped the link: the waiting call ends with no response instead of blocking the
    // kernel for ever.
    public void onEventBackgroundThread(org.ble.BleConstants.DisconnectEvent event) {
      // A disconnect while nothing waits is ignored.
      if (latch == null) {
        return;
      }
      result = null;
      latch.countDown();
    }

  }
}
