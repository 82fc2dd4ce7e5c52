/*
 * Static helpers for PIN handling: building a PIN block from a card number and a PIN, and
 * producing random hex strings through a lazily created singleton. getPinBlockData pads the PIN
 * with getPinPadding so that the PIN half and the PAN half are both 16 hex digits before
 * ByteUtils.xor8 combines them.
 */
package com.dorvovan.oaf.util;

import com.dorvovan.common.ByteUtils;
import com.dorvovan.common.LogUtils;

import java.util.Random;

public class PublicMethodUtil {

    private static PublicMethodUtil ourInstance=null;
    public static String encryptKey = "";

    private PublicMethodUtil() {

    }

    public static PublicMethodUtil getOurInstance() {
        if (ourInstance == null) {
            ourInstance = new PublicMethodUtil();
        }
        return ourInstance;
    }
    /**
     * 获取PinBlock
     */
    public static byte[] getPinBlockData(String cardNumber,String pinStr){
        // Stays null, and is returned as null, when the card number has fewer than 13 characters.
        byte[] pinBlock = null;
        if(cardNumber.length() >= 13){
            // Takes the 12 digits before the last one. For example, card 4000001234567899 gives
            // 000123456789, prefixed to 0000000123456789.
            String subPanString = cardNumber.substring(cardNumber.length() - 13, cardNumber.length() - 1);
            LogUtils.debug("subPanString length:" + subPanString.length());
            byte[] panData = ByteUtils.hexString2ByteArray( "0000" + subPanString);
            String pinString;
            int pinLenth = pinStr.length();
            // The PIN field is the two-digit length, the PIN, and F padding up to 16 hex digits;
            // for example, PIN 1234 gives 041234FFFFFFFFFF.
            if(pinLenth < 10){
                pinString = "0" + pinLenth + pinStr + getPinPadding(pinLenth);
            }else{
                pinString = pinLenth + pinStr + getPinPadding(pinLenth);
            }
            LogUtils.debug("pinString length:" + pinString.length());
            byte[] pinData = ByteUtils.hexString2ByteArray(pinString);
            pinBlock = ByteUtils.xor8(panData, pinData);
        }
        return pinBlock;
    }

    /**
     * Instance entry point that logs each call and delegates to randomHexString.
     */
    public String getRandom(int length){
        String hexString;
        LogUtils.info("call getRandom()");
        hexString = randomHexString(length);
        return hexString;
    }


    /**
     * Returns len lowercase hex characters drawn from java.util.Random; a length of zero or less
     * gives an empty string.
     */
    private static String randomHexString(int len){
        StringBuffer result = new StringBuffer();
        //产生len个0-f之间的随机字符
        String hexString = "0123456789abcdef";
        Random random = new Random();
        for(int i=0;i<len;i++)
        {
            result.append(hexString.charAt(random.nextInt(hexString.length())));
        }
        return result.toString();
    }

    //PIN填充
    private static String getPinPadding(int pinLength){
        // For lengths 0 to 12 the padding is 14 minus the length F characters, which keeps length
        // prefix plus PIN plus padding at 16. Any other length gets no padding.
        String pinPadding = "";
        switch (pinLength)
        {
            case 12:
                pinPadding = "FF";
                break;
            case 11:
                pinPadding = "FFF";
                break;
            case 10:
                pinPadding = "FFFF";
                break;
            case 9:
                pinPadding = "FFFFF";
                break;
            case 8:
                pinPadding = "FFFFFF";
                break;
            case 7:
                pinPadding = "FFFFFFF";
                break;
            case 6:
                pinPadding = "FFFFFFFF";
                break;
            case 5:
                pinPadding = "FFFFFFFFF";
                break;
            case 4:
                pinPadding = "FFFFFFFFFF";
                break;
            case 3:
                pinPadding = "FFFFFFFFFFF";
                break;
            case 2:
                pinPadding = "FFFFFFFFFFFF";
                break;
            case 1:
                pinPadding = "FFFFFFFFFFFFF";
                break;
            case 0:
                pinPadding = "FFFFFFFFFFFFFF";
                break;
            default:
                break;
        }

        return pinPadding;
    }

}
