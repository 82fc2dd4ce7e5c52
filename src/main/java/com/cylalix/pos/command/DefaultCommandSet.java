/*
 * Holds device command templates in a map keyed by CommandSet names, and can restamp several of
 * them from one format value. applyCommandFormat reduces its argument to uppercase hex text. It
 * splices the first four hex pairs into the second byte of the swipe, PIN, encrypted-PIN, MAC and
 * main-key templates, then loads the last eight pairs into SessionKeys as bytes. Checks run in a
 * fixed order and stop at the first failure, so anything rewritten before that point stays
 * rewritten.
 */
package com.cylalix.pos.command;

import android.util.Log;

import com.cylalix.d.device.SessionKeys;
import com.cylalix.pos.util.HexUtil;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * @ClassName: DefaultCommandSet
 * @Description: 默认的指令集
 */
class DefaultCommandSet implements CommandSet {

    protected final Map<String, String> commands = new HashMap<String,String>();
    private String TAG = DefaultCommandSet.class.getSimpleName();

    @Override
    public String getCommand(String command) {
        return commands.get(command);
    }

    @Override
    public void putCommand(String command, String commandContent) {
        commands.put(command, commandContent);
    }

    @Override
    public boolean applyCommandFormat(Object formatObj) {
        try {
            if(formatObj == null) {
                Log.e(TAG,"设置失败：指令格式为空");
                return false;
            }
            String format = "";
            // A String passes when its trimmed length is 24. A byte[] must hold exactly 12 bytes
            // and is converted to hex text by HexUtil.bytesToHex.
            if(formatObj instanceof String){
                format = formatObj.toString();
                if (format.trim().length() != 24){
                    Log.e(TAG,"设置失败:传入的指令格式字符串长度不为24");
                    return false;
                }
            } else if(formatObj instanceof byte[]){
                byte[] formatArray = (byte[])formatObj;
                if (formatArray.length != 12){
                    Log.e(TAG,"设置失败:传入的指令格式字节数组长度不为12");
                    return false;
                }
                format = HexUtil.bytesToHex(formatArray);
            }else{
                Log.e(TAG,"设置失败：传入的指令格式不是String 或者byte[]类型");
                return false;
            }
            format = format.toUpperCase(Locale.getDefault());
            // All five templates are read before any is changed. Each must exist and be at least
            // ten characters long before its second byte is replaced.
            String swipeCommand = getCommand(SWIPE_CARD);
            String inputPin = getCommand(INPUT_PIN);
            String inputEncryptedPin = getCommand(GETPIN_WITHPINBLOCK);
            String calculateMac = getCommand(CALCULATEMAC);
            String updateMainKey = getCommand(UPDATE_MAINKEY);

            if (swipeCommand == null){
                Log.d(TAG,"刷卡指令不存在，无法设置指令格式");
                return false;
            }
            if (swipeCommand.trim().length() < 10){
                Log.d(TAG,"当前刷卡指令不正确，无法设置指令格式");
                return false;
            }
            // Keeps characters 0-1, swaps in format pair 0-1, and keeps the rest. For example,
            // "F0F000000E" with a format starting "AB" becomes "F0AB00000E".
            swipeCommand = swipeCommand.substring(0,2) + format.substring(0, 2) + swipeCommand.substring(4);
            putCommand(SWIPE_CARD,swipeCommand);

            if (inputPin == null){
                Log.d(TAG,"输密码指令不存在，无法设置指令格式");
                return false;
            }
            if (inputPin.trim().length() < 10){
                Log.d(TAG,"当前输密码指令不正确，无法设置指令格式");
                return false;
            }
            // INPUT_PIN here and GETPIN_WITHPINBLOCK below both take format pair 2-3, so after a
            // successful call the two PIN commands carry the same second byte.
            inputPin = inputPin.substring(0,2) + format.substring(2, 4) + inputPin.substring(4);
            putCommand(INPUT_PIN,inputPin);

            if (inputEncryptedPin == null){
                Log.d(TAG,"输密码指令不存在，无法设置指令格式");
                return false;
            }
            if (inputEncryptedPin.trim().length() < 10){
                Log.d(TAG,"当前输密码指令不正确，无法设置指令格式");
                return false;
            }
            inputEncryptedPin = inputEncryptedPin.substring(0,2) + format.substring(2, 4) + inputEncryptedPin.substring(4);
            putCommand(GETPIN_WITHPINBLOCK,inputEncryptedPin);

            if (calculateMac == null){
                Log.d(TAG,"计算mac指令不存在，无法设置指令格式");
                return false;
            }
            if (calculateMac.trim().length() < 10){
                Log.d(TAG,"当前计算mac指令不正确，无法设置指令格式");
                return false;
            }
            // CALCULATEMAC takes pair 4-5 and UPDATE_MAINKEY takes pair 6-7, which leaves pairs 8
            // through 23 for the eight session bytes.
            calculateMac = calculateMac.substring(0,2) + format.substring(4, 6) + calculateMac.substring(4);
            putCommand(CALCULATEMAC,calculateMac);

            if (updateMainKey == null){
                Log.d(TAG,"更新主秘钥指令不存在，无法设置指令格式");
                return false;
            }
            if (updateMainKey.trim().length() < 10){
                Log.d(TAG,"当前更新主秘钥指令不正确，无法设置指令格式");
                return false;
            }
            updateMainKey = updateMainKey.substring(0,2) + format.substring(6, 8) + updateMainKey.substring(4);
            putCommand(UPDATE_MAINKEY,updateMainKey);

            //sessionKey1~8
            SessionKeys.setSessionByte1((byte)Integer.valueOf(format.substring(8,10),16).intValue());
            // Like the line above, each pair is parsed as base 16 and narrowed to a byte, so pairs
            // 80 to FF become negative. For example, FF gives 255 and then -1. A non-hex pair
            // throws NumberFormatException after the commands have already been rewritten.
            SessionKeys.setSessionByte2((byte)Integer.valueOf(format.substring(10,12),16).intValue());
            SessionKeys.setSessionByte3((byte)Integer.valueOf(format.substring(12,14),16).intValue());
            SessionKeys.setSessionByte4((byte)Integer.valueOf(format.substring(14,16),16).intValue());
            SessionKeys.setSessionByte5((byte)Integer.valueOf(format.substring(16,18),16).intValue());
            SessionKeys.setSessionByte6((byte)Integer.valueOf(format.substring(18,20),16).intValue());
            SessionKeys.setSessionByte7((byte)Integer.valueOf(format.substring(20,22),16).intValue());
            SessionKeys.setSessionByte8((byte)Integer.valueOf(format.substring(22,24),16).intValue());

            return true;
        }catch (Exception e){
            e.printStackTrace();
            return false;
        }

    }
}
