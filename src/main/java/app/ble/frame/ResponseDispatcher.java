/*
 * Turns each received response frame into a typed result object and posts it on the default
 * EventBus. onEvent matches the first two instruction bytes against FrameCodec command constants
 * and, for each match, builds a result from the payload bytes. The static apiLibrary flag, read
 * afresh in every branch, picks between the com.dorvovan.oaf.api entity types and the older card,
 * device, key and peripheral types. Some commands are decoded under only one setting, and others
 * ignore the flag. Card-info, battery, serial-number, IC-track and several device responses pass
 * through private handlers, while the rest are wrapped and posted directly.
 */
package app.ble.frame;

import com.dorvovan.common.ByteUtils;
import com.dorvovan.common.LogUtils;
import com.dorvovan.libpboc.EmvResult;
import com.dorvovan.oaf.api.common.APIResultEntity;
import com.dorvovan.oaf.api.display.DisplayMultiLineResult;
import com.dorvovan.oaf.api.emv.ICCardWriteResultEntity;
import com.dorvovan.oaf.api.emv.SetTlvResultEntity;
import com.dorvovan.oaf.api.iccard.ApduResultEntity;
import com.dorvovan.oaf.api.iccard.ICCardStateEntity;
import com.dorvovan.oaf.api.iccard.IcTrackInfoEntity;
import com.dorvovan.oaf.api.iccard.PowerOnResultEntity;
import com.dorvovan.oaf.api.pinpad.InputAmountEntity;
import com.dorvovan.oaf.api.pinpad.InputPinEntity;
import com.dorvovan.oaf.api.printer.PrinterResultEntity;
import com.dorvovan.oaf.api.searchcard.CardInfoEntity;
import com.dorvovan.oaf.api.secure.AuthInfoEntity;
import com.dorvovan.oaf.api.secure.CalculationMacEntity;
import com.dorvovan.oaf.api.storage.DeleteRecordEntity;
import com.dorvovan.oaf.api.storage.ResultRecordEntity;
import com.dorvovan.oaf.api.storage.WriteRecordEntity;
import com.dorvovan.oaf.api.terminal.BatteryInfoEntity;
import com.dorvovan.oaf.api.terminal.DateTimeEntity;
import com.dorvovan.oaf.api.terminal.ResultUpdateAppFirmwareEntity;
import com.dorvovan.oaf.api.terminal.ResultVarL0Entity;
import com.dorvovan.oaf.api.terminal.TerminalInfoEntity;
import com.dorvovan.oaf.card.ApduResult;
import com.dorvovan.oaf.card.CheckCardError;
import com.dorvovan.oaf.card.ICCardState;
import com.dorvovan.oaf.card.IcTrackInfo;
import com.dorvovan.oaf.card.MagCardInfo;
import com.dorvovan.oaf.card.PinResult;
import com.dorvovan.oaf.card.PowerOnICCardBean;
import com.dorvovan.oaf.card.Result0LLVar;
import com.dorvovan.oaf.card.ResultCalculationMAC;
import com.dorvovan.oaf.card.ResultVar;
import com.dorvovan.oaf.device.AuthInfo;
import com.dorvovan.oaf.device.BatteryInfo;
import com.dorvovan.oaf.device.BtOp;
import com.dorvovan.oaf.device.DateTime;
import com.dorvovan.oaf.device.DeviceInfo;
import com.dorvovan.oaf.device.EchoInfo;
import com.dorvovan.oaf.device.HWVer;
import com.dorvovan.oaf.device.ResultUpdateAppFirmware;
import com.dorvovan.oaf.device.ResultVarL0;
import com.dorvovan.oaf.device.Ryx_ResultVar;
import com.dorvovan.oaf.device.SetSNResult;
import com.dorvovan.oaf.device.ShowMultiLineResult;
import com.dorvovan.oaf.jf_card.EncryptIcDataResult;
import com.dorvovan.oaf.jf_card.ReadCardResult;
import com.dorvovan.oaf.jf_card.ReadTerminalResult;
import com.dorvovan.oaf.key.CheckKeyResult;
import com.dorvovan.oaf.key.Result1LLVar;
import com.dorvovan.oaf.peripheral.ResultInputAmount;
import com.dorvovan.oaf.peripheral.ResultInputPIN;
import de.greenrobot.event.EventBus;

/*
 * <p>
 * 收到响应，响应的分发类
 * </p>
 */
public class ResponseDispatcher {
    /**
     * Static, so one setting covers every dispatcher instance. True selects the com.dorvovan.oaf.api
     * entity types and false the older card and device types. It is read on each dispatch, so a
     * change applies from the next frame.
     */
    private static boolean apiLibrary = false;

    /**
     * Entry point for every response: greenrobot EventBus delivers posted ResponseFrame objects to
     * an onEvent method on a registered subscriber. Each command test below is a separate if, not
     * an else-if chain, so every test runs for every frame. If two FrameCodec constants shared the
     * same two leading bytes, one frame would post two events. Nothing is returned, and a frame
     * whose instruction matches no constant posts nothing.
     */
    public void onEvent(ResponseFrame responseFrame) {
        byte[] instruction = responseFrame.getInstruction();
        byte[] receiveData = responseFrame.getReceiveData();

        // Logging comes before any decoding. A frame that later throws in a handler that indexes
        // its payload therefore still shows up in the debug output, together with the flag value
        // in force.
        LogUtils.debug("get instruction:{}", ByteUtils.byteArray2HexStringWithSpace(instruction));
        LogUtils.debug("get receiveData:{}", ByteUtils.byteArray2HexStringWithSpace(receiveData));
        LogUtils.debug("is_api_library:{}", apiLibrary);
        // Every test indexes instruction[0] and instruction[1], so the instruction must hold at
        // least two bytes or this line throws ArrayIndexOutOfBoundsException. Bytes beyond the
        // second are never examined. Under the API setting this response goes through
        // handleCardInfo, otherwise through handleMagCard, and both switch on the first payload
        // byte.
        if (instruction[0] == FrameCodec.CMD_HANDSHAKE[0] && instruction[1] == FrameCodec.CMD_HANDSHAKE[1]) {
            if (apiLibrary) {
                handleCardInfo(receiveData);
            } else {
                handleMagCard(receiveData);
            }
        }

        if (instruction[0] == FrameCodec.CMD_SET_MODE[0] && instruction[1] == FrameCodec.CMD_SET_MODE[1]) {
            if (apiLibrary) {
                EventBus.getDefault().post(new ICCardStateEntity(receiveData));
            } else {
                handleIcCardState(receiveData);
            }
        }

        if (instruction[0] == FrameCodec.CMD_GET_MODE[0] && instruction[1] == FrameCodec.CMD_GET_MODE[1]) {
            if (apiLibrary) {
                EventBus.getDefault().post(new PowerOnResultEntity(receiveData));
            } else {
                handlePowerOn(receiveData);
            }
        }

        if (instruction[0] == FrameCodec.CMD_RESUME[0] && instruction[1] == FrameCodec.CMD_RESUME[1]) {
            if (apiLibrary) {
                EventBus.getDefault().post(new ApduResultEntity(receiveData));
            } else {
                handleApduResult(receiveData);
            }
        }

        // Decoded only under the legacy setting. With apiLibrary true this command posts nothing,
        // so a subscriber waiting on HWVer, or on any API counterpart, receives no event. The same
        // holds for the CMD_SEND_TEXT, CMD_SEND_DATA, CMD_SET_MAC and CMD_REQ_17 branches below.
        if (instruction[0] == FrameCodec.CMD_STATUS_REQUEST[0] && instruction[1] == FrameCodec.CMD_STATUS_REQUEST[1]) {
            if (!apiLibrary) {
                handleHwVer(receiveData);
            }
        }

        // Under both settings this response goes through a payload-length check rather than a
        // plain constructor; see handleBatteryInfo.
        if (instruction[0] == FrameCodec.CMD_HEARTBEAT[0] && instruction[1] == FrameCodec.CMD_HEARTBEAT[1]) {
            if (apiLibrary) {
                handleBatteryInfoEntity(receiveData);
            } else {
                handleBatteryInfo(receiveData);
            }
        }

        if (instruction[0] == FrameCodec.CMD_QUERY_STATUS[0] && instruction[1] == FrameCodec.CMD_QUERY_STATUS[1]) {
            if (apiLibrary) {
                EventBus.getDefault().post(new TerminalInfoEntity(receiveData));
            } else {
                handleDeviceInfo(receiveData);
            }
        }

        if (instruction[0] == FrameCodec.CMD_SEND_TEXT[0] && instruction[1] == FrameCodec.CMD_SEND_TEXT[1]) {
            if (!apiLibrary) {
                handleSetSn(receiveData);
            }
        }

        if (instruction[0] == FrameCodec.CMD_SEND_DATA[0] && instruction[1] == FrameCodec.CMD_SEND_DATA[1]) {
            if (!apiLibrary) {
                handleEchoInfo(receiveData);
            }
        }

        if (instruction[0] == FrameCodec.CMD_AUTH[0] && instruction[1] == FrameCodec.CMD_AUTH[1]) {
            if (apiLibrary) {
                EventBus.getDefault().post(new AuthInfoEntity(receiveData));
            } else {
                handleAuthInfo(receiveData);
            }
        }

        if (instruction[0] == FrameCodec.CMD_SET_MAC[0] && instruction[1] == FrameCodec.CMD_SET_MAC[1]) {
            if (!apiLibrary) {
                handleBtOp(receiveData);
            }
        }

        if (instruction[0] == FrameCodec.CMD_GET_VERSION[0] && instruction[1] == FrameCodec.CMD_GET_VERSION[1]) {
            if (apiLibrary) {
                EventBus.getDefault().post(new DateTimeEntity(receiveData));
            } else {
                handleDateTime(receiveData);
            }
        }

        // The payload is hex-encoded and then parsed by the track type. A parse failure is
        // reported as a card error instead of escaping from onEvent.
        if (instruction[0] == FrameCodec.CMD_REQ_16[0] && instruction[1] == FrameCodec.CMD_REQ_16[1]) {
            if (apiLibrary) {
                handleIcTrackEntity(receiveData);
            } else {
                handleIcTrack(receiveData);
            }
        }

        // The payload is not read here. Any response to this command, whatever its bytes, is
        // reported as a successful multi-line display result.
        if (instruction[0] == FrameCodec.CMD_REQ_55[0] && instruction[1] == FrameCodec.CMD_REQ_55[1]) {
            if (apiLibrary) {
                EventBus.getDefault().post(new DisplayMultiLineResult(true));
            } else {
                EventBus.getDefault().post(new ShowMultiLineResult(true));
            }
        }

        if (instruction[0] == FrameCodec.CMD_REQ_31[0] && instruction[1] == FrameCodec.CMD_REQ_31[1]) {
            if (apiLibrary) {
                EventBus.getDefault().post(new ResultUpdateAppFirmwareEntity(receiveData));
            } else {
                EventBus.getDefault().post(new ResultUpdateAppFirmware(receiveData));
            }
        }

        if (instruction[0] == FrameCodec.CMD_REQ_32[0] && instruction[1] == FrameCodec.CMD_REQ_32[1]) {
            if (apiLibrary) {
                EventBus.getDefault().post(new ResultVarL0Entity(receiveData));
            } else {
                EventBus.getDefault().post(new ResultVarL0(receiveData));
            }
        }

        // The key and parameter commands from here on pass the payload together with its length
        // and an instruction tag. One result class therefore carries several commands, and
        // subscribers tell them apart by the tag rather than by type.
        if (instruction[0] == FrameCodec.CMD_REQ_33[0] && instruction[1] == FrameCodec.CMD_REQ_33[1]) {
            if (apiLibrary) {
                EventBus.getDefault().post(new APIResultEntity(receiveData, receiveData.length, APIResultEntity.InstructionEmum.SET_PUBLIC_KEY));
            } else {
                EventBus.getDefault().post(new Result1LLVar(receiveData, receiveData.length, Result1LLVar.INSTRUCTION.SET_PUBLIC_KEY));
            }
        }
        if (instruction[0] == FrameCodec.CMD_REQ_34[0] && instruction[1] == FrameCodec.CMD_REQ_34[1]) {
            if (apiLibrary) {
                EventBus.getDefault().post(new APIResultEntity(receiveData, receiveData.length, APIResultEntity.InstructionEmum.SET_AID));
            } else {
                EventBus.getDefault().post(new Result1LLVar(receiveData, receiveData.length, Result1LLVar.INSTRUCTION.SET_AID));
            }
        }

        if (instruction[0] == FrameCodec.CMD_REQ_35[0] && instruction[1] == FrameCodec.CMD_REQ_35[1]) {
            if (apiLibrary) {
                EventBus.getDefault().post(new APIResultEntity(receiveData, receiveData.length, APIResultEntity.InstructionEmum.UPDATE_MASTER_KEY));
            } else {
                EventBus.getDefault().post(new Result1LLVar(receiveData, receiveData.length, Result1LLVar.INSTRUCTION.UPDATE_MASTER_KEY));
            }
        }

        if (instruction[0] == FrameCodec.CMD_REQ_36[0] && instruction[1] == FrameCodec.CMD_REQ_36[1]) {
            if (apiLibrary) {
                EventBus.getDefault().post(new APIResultEntity(receiveData, receiveData.length, APIResultEntity.InstructionEmum.UPDATE_ENC_MASTER_KEY));
            } else {
                EventBus.getDefault().post(new Result1LLVar(receiveData, receiveData.length, Result1LLVar.INSTRUCTION.UPDATE_ENC_MASTER_KEY));
            }
        }

        if (instruction[0] == FrameCodec.CMD_REQ_37[0] && instruction[1] == FrameCodec.CMD_REQ_37[1]) {
            if (apiLibrary) {
                EventBus.getDefault().post(new APIResultEntity(receiveData, receiveData.length, APIResultEntity.InstructionEmum.UPDATE_WORKING_KEY));
            } else {
                EventBus.getDefault().post(new Result1LLVar(receiveData, receiveData.length, Result1LLVar.INSTRUCTION.UPDATE_WORKING_KEY));
            }
        }
        // No flag check: this command and CMD_SET_PK_CERTIFICATE always post the legacy
        // Result1LLVar, even when apiLibrary selects the API types.
        if (instruction[0] == FrameCodec.CMD_REQ_38[0]
                && instruction[1] == FrameCodec.CMD_REQ_38[1]) {
            EventBus.getDefault().post(new Result1LLVar(receiveData, receiveData.length,
                    Result1LLVar.INSTRUCTION.DEVICE_CHECK_MAC));

        }

        if (instruction[0] == FrameCodec.CMD_SET_PK_CERTIFICATE[0] && instruction[1] == FrameCodec.CMD_SET_PK_CERTIFICATE[1]) {
            EventBus.getDefault().post(new Result1LLVar(receiveData, receiveData.length, Result1LLVar.INSTRUCTION.SET_PK_CERTIFICATE));
        }

        if (instruction[0] == FrameCodec.CMD_REQ_40[0] && instruction[1] == FrameCodec.CMD_REQ_40[1]) {
            if (apiLibrary) {
                EventBus.getDefault().post(new APIResultEntity(receiveData, receiveData.length, APIResultEntity.InstructionEmum.DEVICE_DESBYTMSKEY));
            } else {
                EventBus.getDefault().post(new Result1LLVar(receiveData, receiveData.length, Result1LLVar.INSTRUCTION.DEVICE_DESBYTMSKEY));
            }
        }

        // Under the API setting, both this command and CMD_REQ_47 yield EmvResult. They are told
        // apart only by the qpboc flag, which is false here and true there.
        if (instruction[0] == FrameCodec.CMD_REQ_44[0] && instruction[1] == FrameCodec.CMD_REQ_44[1]) {
            if (apiLibrary) {
                EmvResult entity = new EmvResult(receiveData);
                entity.setQpboc(false);
                EventBus.getDefault().post(entity);
            } else {
                EventBus.getDefault().post(new ResultVar(receiveData));
            }
        }

        if (instruction[0] == FrameCodec.CMD_REQ_45[0] && instruction[1] == FrameCodec.CMD_REQ_45[1]) {
            if (apiLibrary) {
                EventBus.getDefault().post(new ICCardWriteResultEntity(receiveData));
            } else {
                EventBus.getDefault().post(new Result0LLVar(receiveData));
            }
        }

        if (instruction[0] == FrameCodec.CMD_REQ_42[0] && instruction[1] == FrameCodec.CMD_REQ_42[1]) {
            if (apiLibrary) {
                EventBus.getDefault().post(new SetTlvResultEntity(receiveData));
            } else {
                EventBus.getDefault().post(new Result1LLVar(receiveData, receiveData.length, Result1LLVar.INSTRUCTION.TERMINAL_SET_ATTRIBUTE));
            }
        }

        if (instruction[0] == FrameCodec.CMD_REQ_43[0] && instruction[1] == FrameCodec.CMD_REQ_43[1]) {
            if (apiLibrary) {
                EventBus.getDefault().post(new APIResultEntity(receiveData, receiveData.length, APIResultEntity.InstructionEmum.GET_TERMINAL_ATTRIBUTE));
            } else {
                EventBus.getDefault().post(new APIResultEntity(receiveData, receiveData.length, APIResultEntity.InstructionEmum.GET_TERMINAL_ATTRIBUTE));
            }
        }

        if (instruction[0] == FrameCodec.CMD_REQ_53[0] && instruction[1] == FrameCodec.CMD_REQ_53[1]) {
            if (apiLibrary) {
                EventBus.getDefault().post(new CalculationMacEntity(receiveData));
            } else {
                EventBus.getDefault().post(new ResultCalculationMAC(receiveData));
            }
        }

        if (instruction[0] == FrameCodec.CMD_REQ_26[0] && instruction[1] == FrameCodec.CMD_REQ_26[1]) {
            if (apiLibrary) {
                EventBus.getDefault().post(new InputPinEntity(receiveData));
            } else {
                EventBus.getDefault().post(new ResultInputPIN(receiveData));
            }
        }

        if (instruction[0] == FrameCodec.CMD_REQ_27[0] && instruction[1] == FrameCodec.CMD_REQ_27[1]) {
            if (apiLibrary) {
                EventBus.getDefault().post(new InputAmountEntity(receiveData));
            } else {
                EventBus.getDefault().post(new ResultInputAmount(receiveData));
            }
        }

        if (instruction[0] == FrameCodec.CMD_REQ_17[0] && instruction[1] == FrameCodec.CMD_REQ_17[1]) {
            if (!apiLibrary) {
                EventBus.getDefault().post(new CheckKeyResult(receiveData));
            }
        }

        // Unlike CMD_REQ_44, this branch ignores apiLibrary, so an EmvResult with qpboc set to
        // true is posted under both settings.
        if (instruction[0] == FrameCodec.CMD_REQ_47[0] && instruction[1] == FrameCodec.CMD_REQ_47[1]) {
            EmvResult entity = new EmvResult(receiveData);
            entity.setQpboc(true);
            EventBus.getDefault().post(entity);
        }

        // FINISH and PACKET responses share Ryx_ResultVar and differ only in the instruction tag,
        // so subscribers must check the tag to tell them apart. These branches, and the ones
        // through CMD_REQ_24, post whatever the flag is.
        if (instruction[0] == FrameCodec.CMD_FINISH[0] && instruction[1] == FrameCodec.CMD_FINISH[1]) {
            EventBus.getDefault().post(new Ryx_ResultVar(receiveData, Ryx_ResultVar.INSTRUCTION.GET_PSAMNO));
        }

        if (instruction[0] == FrameCodec.CMD_PACKET[0] && instruction[1] == FrameCodec.CMD_PACKET[1]) {
            EventBus.getDefault().post(new Ryx_ResultVar(receiveData, Ryx_ResultVar.INSTRUCTION.GETMAC));
        }

        if (instruction[0] == FrameCodec.CMD_REQ_21[0] && instruction[1] == FrameCodec.CMD_REQ_21[1]) {
            EventBus.getDefault().post(new PinResult(receiveData));
        }

        if (instruction[0] == FrameCodec.CMD_REQ_22[0] && instruction[1] == FrameCodec.CMD_REQ_22[1]) {
            EventBus.getDefault().post(new EncryptIcDataResult(receiveData));
        }

        if (instruction[0] == FrameCodec.CMD_ERROR_INFO[0] && instruction[1] == FrameCodec.CMD_ERROR_INFO[1]) {
            EventBus.getDefault().post(new EncryptIcDataResult(receiveData));
        }

        if (instruction[0] == FrameCodec.CMD_REQ_23[0] && instruction[1] == FrameCodec.CMD_REQ_23[1]) {
            EventBus.getDefault().post(new ReadCardResult(receiveData));
        }

        if (instruction[0] == FrameCodec.CMD_REQ_24[0] && instruction[1] == FrameCodec.CMD_REQ_24[1]) {
            EventBus.getDefault().post(new ReadTerminalResult(receiveData));
        }

        if (instruction[0] == FrameCodec.CMD_REQ_41[0] && instruction[1] == FrameCodec.CMD_REQ_41[1]) {
            if (apiLibrary) {
                EventBus.getDefault().post(new APIResultEntity(receiveData, receiveData.length, APIResultEntity.InstructionEmum.DATA_ENCRY_AND_DECRYPT));
            } else {
                EventBus.getDefault().post(new Result1LLVar(receiveData, receiveData.length, Result1LLVar.INSTRUCTION.DATA_ENCRY_AND_DECRYPT));
            }
        }

        // The storage branches, and the printer branches after them, post the API entity types
        // whatever the flag is, so subscribers receive these types under the legacy setting too.
        if (instruction[0] == FrameCodec.CMD_REQ_57[0] && instruction[1] == FrameCodec.CMD_REQ_57[1]) {
            EventBus.getDefault().post(new ResultRecordEntity(receiveData));
        }

        if (instruction[0] == FrameCodec.CMD_REQ_58[0] && instruction[1] == FrameCodec.CMD_REQ_58[1]) {
            EventBus.getDefault().post(new WriteRecordEntity(receiveData));
        }

        if (instruction[0] == FrameCodec.CMD_REQ_59[0] && instruction[1] == FrameCodec.CMD_REQ_59[1]) {
            EventBus.getDefault().post(new DeleteRecordEntity(receiveData));
        }
        // All six printer commands share PrinterResultEntity. The instruction tag passed with the
        // payload and its length is what distinguishes, for example, an init reply from a state
        // query.
        if (instruction[0] == FrameCodec.CMD_REQ_60[0] && instruction[1] == FrameCodec.CMD_REQ_60[1]) {
            EventBus.getDefault().post(new PrinterResultEntity(receiveData, receiveData.length, PrinterResultEntity.INSTRUCTION.CMD_PRINT_INIT));
        }

        if (instruction[0] == FrameCodec.CMD_REQ_66[0] && instruction[1] == FrameCodec.CMD_REQ_66[1]) {
            EventBus.getDefault().post(new PrinterResultEntity(receiveData, receiveData.length, PrinterResultEntity.INSTRUCTION.CMD_PRINT_INFO));
        }

        if (instruction[0] == FrameCodec.CMD_REQ_61[0] && instruction[1] == FrameCodec.CMD_REQ_61[1]) {
            EventBus.getDefault().post(new PrinterResultEntity(receiveData, receiveData.length, PrinterResultEntity.INSTRUCTION.CMD_PRINT_GET_STATE));
        }

        if (instruction[0] == FrameCodec.CMD_REQ_63[0] && instruction[1] == FrameCodec.CMD_REQ_63[1]) {
            EventBus.getDefault().post(new PrinterResultEntity(receiveData, receiveData.length, PrinterResultEntity.INSTRUCTION.CMD_PRINT_WRITE_CONTENT));
        }

        if (instruction[0] == FrameCodec.CMD_REQ_64[0] && instruction[1] == FrameCodec.CMD_REQ_64[1]) {
            EventBus.getDefault().post(new PrinterResultEntity(receiveData, receiveData.length, PrinterResultEntity.INSTRUCTION.CMD_PRINT_SET_SPACE_LINE));
        }

        if (instruction[0] == FrameCodec.CMD_REQ_65[0] && instruction[1] == FrameCodec.CMD_REQ_65[1]) {
            EventBus.getDefault().post(new PrinterResultEntity(receiveData, receiveData.length, PrinterResultEntity.INSTRUCTION.CMD_PRINT_SET_CONCENTRATION));
        }
    }

    /**
     * Only the first payload byte is used. An empty payload throws ArrayIndexOutOfBoundsException
     * out of onEvent, and the command tests after this one never run for that frame.
     */
    private void handleBtOp(byte[] receiveData) {
        BtOp btop = new BtOp(receiveData[0]);
        EventBus.getDefault().post(btop);
    }

    private void handleAuthInfo(byte[] receiveData) {
        AuthInfo authInfo = new AuthInfo(receiveData);
        EventBus.getDefault().post(authInfo);
    }

    private void handleEchoInfo(byte[] receiveData) {
        EchoInfo echoInfo = new EchoInfo(receiveData);
        EventBus.getDefault().post(echoInfo);
    }

    private void handleSetSn(byte[] receiveData) {
        SetSNResult result;
        // Success requires exactly one byte equal to 0x00. The payload {0x00} gives true, while
        // {0x00, 0x00}, {0x01} or an empty payload all give false, so an empty reply never throws
        // here.
        if (receiveData.length == 1 && receiveData[0] == 0x00) {
            result = new SetSNResult(true);
        } else {
            result = new SetSNResult(false);
        }
        EventBus.getDefault().post(result);
    }

    private void handleDeviceInfo(byte[] receiveData) {
        DeviceInfo deviceInfo = new DeviceInfo(receiveData);
        EventBus.getDefault().post(deviceInfo);
    }

    private void handleDateTime(byte[] receiveData) {
        DateTime dateTime = new DateTime(receiveData);
        EventBus.getDefault().post(dateTime);
    }

    private void handleBatteryInfo(byte[] receiveData) {
        BatteryInfo info = new BatteryInfo();
        // Only a three-byte payload is parsed: ByteUtils.byte2int combines the first two bytes
        // into the millivolt value, and the third byte is stored as the state. Any other length,
        // empty included, yields mV 0 and state 0x01 rather than an exception, so subscribers
        // always receive a battery event.
        if (receiveData.length == 3) {
            int v = ByteUtils.byte2int(receiveData[0], receiveData[1]);
            info.setmV(v);
            info.setState(receiveData[2]);
        } else {
            info.setmV(0);
            info.setState((byte) 0x01);
        }
        EventBus.getDefault().post(info);
    }

    /**
     * Applies the same three-byte rule and fallback as handleBatteryInfo but fills the API
     * BatteryInfoEntity. Both methods need the same change to keep the two settings consistent.
     */
    private void handleBatteryInfoEntity(byte[] receiveData) {
        BatteryInfoEntity info = new BatteryInfoEntity();
        if (receiveData.length == 3) {
            int v = ByteUtils.byte2int(receiveData[0], receiveData[1]);
            info.setmV(v);
            info.setState(receiveData[2]);
        } else {
            info.setmV(0);
            info.setState((byte) 0x01);
        }
        EventBus.getDefault().post(info);
    }

    private void handleHwVer(byte[] receiveData) {
        HWVer hwVer = new HWVer(receiveData);
        EventBus.getDefault().post(hwVer);
    }

    private void handleApduResult(byte[] receiveData) {
        ApduResult resumeResult = new ApduResult(receiveData);
        EventBus.getDefault().post(resumeResult);
    }

    private void handlePowerOn(byte[] receiveData) {
        PowerOnICCardBean receiveBean = new PowerOnICCardBean(receiveData);
        EventBus.getDefault().post(receiveBean);
    }

    private void handleIcCardState(byte[] receiveData) {
        ICCardState receiveState = new ICCardState(receiveData);
        EventBus.getDefault().post(receiveState);
    }

    /**
     * Reports the card-info response in the legacy types by switching on the first payload byte.
     * The MagCardInfo is built from the whole payload before any check. The switch then decides
     * whether it is posted as is, posted with its card type overwritten, or replaced by a
     * CheckCardError.
     */
    private void handleMagCard(byte[] receiveData) {
        MagCardInfo magCardInfo = new MagCardInfo(receiveData);
        // An empty payload has no leading byte to switch on, so it is reported as CheckCardError
        // with code 0x31. That is the same object a payload starting with 0x31 produces.
        if (receiveData.length == 0) {
            EventBus.getDefault().post(new CheckCardError((byte) 0x31));
        } else {
            byte firstData = receiveData[0];
            switch (firstData) {
                case 0x01:
                    EventBus.getDefault().post(magCardInfo);
                    break;
                // For 0x02 and 0x04, the card type is forced to the leading byte before posting.
                // For 0x01 and 0x21, the object is posted as the constructor left it.
                case 0x02:
                    magCardInfo.setCardType((byte) 0x02);
                    EventBus.getDefault().post(magCardInfo);
                    break;
                case 0x21:
                    EventBus.getDefault().post(magCardInfo);
                    break;
                // These four leading bytes become a CheckCardError carrying the byte itself, and
                // no MagCardInfo is posted. For example, a payload starting with 0x10 yields
                // CheckCardError(0x10).
                case 0x00:
                case 0x10:
                case 0x11:
                case 0x31:
                    EventBus.getDefault().post(new CheckCardError(firstData));
                    break;
                case 0x41:
                    EventBus.getDefault().post(new MagCardInfo(receiveData));
                    break;
                case 0x04:
                    magCardInfo.setCardType((byte) 0x04);
                    EventBus.getDefault().post(magCardInfo);
                    break;
                // Any other leading byte posts nothing, so a subscriber waiting on this command
                // gets no event.
                default:
            }
        }

    }

    /**
     * API counterpart of handleMagCard. Every recognised leading byte, error codes included, is
     * written into the entity's card type. API subscribers thus receive one CardInfoEntity type
     * for success and failure alike and read the outcome from the card type.
     */
    private void handleCardInfo(byte[] receiveData) {
        CardInfoEntity cardInfoEntity = new CardInfoEntity(receiveData);
        // Even under the API setting, an empty payload posts the legacy CheckCardError, not a
        // CardInfoEntity. API subscribers must also handle that type to see this case.
        if (receiveData.length == 0) {
            EventBus.getDefault().post(new CheckCardError((byte) 0x31));
        } else {
            byte firstData = receiveData[0];
            switch (firstData) {
                case 0x01:
                    cardInfoEntity.setCardType((byte) 0x01);
                    EventBus.getDefault().post(cardInfoEntity);
                    break;
                case 0x02:
                    cardInfoEntity.setCardType((byte) 0x02);
                    EventBus.getDefault().post(cardInfoEntity);
                    break;
                case 0x21:
                    cardInfoEntity.setCardType((byte) 0x21);
                    EventBus.getDefault().post(cardInfoEntity);
                    break;
                // Where handleMagCard posts CheckCardError for these codes, here the code itself
                // becomes the card type. A payload starting with 0x11 posts a CardInfoEntity with
                // card type 0x11.
                case 0x00:
                case 0x10:
                case 0x11:
                case 0x31:
                    cardInfoEntity.setCardType(firstData);
                    EventBus.getDefault().post(cardInfoEntity);
                    break;
                case 0x41:
                    cardInfoEntity.setCardType((byte) 0x41);
                    EventBus.getDefault().post(cardInfoEntity);
                    break;
                case 0x04:
                    cardInfoEntity.setCardType((byte) 0x04);
                    EventBus.getDefault().post(cardInfoEntity);
                    break;
                // Unlisted leading bytes post nothing, as in handleMagCard.
                default:
            }
        }

    }

    /**
     * The payload is converted to a hex string before parsing. Any exception from the conversion
     * or the IcTrackInfo constructor is caught and reported as CheckCardError 0x11. In that case
     * icTrackInfo stays null, so only one of the two events is posted.
     */
    private void handleIcTrack(byte[] receiveData) {
        IcTrackInfo icTrackInfo = null;
        try {
            icTrackInfo = new IcTrackInfo(ByteUtils.byteArray2HexString(receiveData));
        } catch (Exception e) {
            EventBus.getDefault().post(new CheckCardError((byte) 0x11));
        }
        if (icTrackInfo != null) {
            EventBus.getDefault().post(icTrackInfo);
        }
    }

    /**
     * Mirrors handleIcTrack for the API types. On failure it reports through a CardInfoEntity with
     * card type 0x11, the same shape handleCardInfo posts for a payload starting with 0x11.
     */
    private void handleIcTrackEntity(byte[] receiveData) {
        IcTrackInfoEntity icTrackInfo = null;
        try {
            icTrackInfo = new IcTrackInfoEntity(ByteUtils.byteArray2HexString(receiveData));
        } catch (Exception e) {
            CardInfoEntity cardInfoEntity = new CardInfoEntity();
            cardInfoEntity.setCardType((byte) 0x11);
            EventBus.getDefault().post(cardInfoEntity);
        }
        if (icTrackInfo != null) {
            EventBus.getDefault().post(icTrackInfo);
        }
    }

    /**
     * Because the field is static, this switches the decoding family for every dispatcher at once.
     * onEvent reads the flag separately in each branch, not once per frame.
     */
    public static void setApiLibrary(boolean apiLibrary) {
        ResponseDispatcher.apiLibrary = apiLibrary;
    }
}
