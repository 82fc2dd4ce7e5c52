/*
 * Handles EMV data held as hex strings, two characters per byte. GetTrackString rewrites a track-2
 * string. decodingTLV walks concatenated tag-length-value fields and returns the first field whose
 * tag matches, exactly as it appears in the input.
 */
package com.dorvovan.oaf.api.emv;

import android.text.TextUtils;

public class DecodingTlv {

    /**
     * 解析二磁道
     */
    public static String GetTrackString(String track){
        // 如果为空则返回空字符串
        if (TextUtils.isEmpty(track))
            return "";

        // 如果字母D返回替换为等号
        return track.toLowerCase().replace('d', '=');
    }


    /**
     * Radix-16 parse; non-hex text throws NumberFormatException, which decodingTLV wraps.
     */
    private static int parseInt(String hex) {

        return Integer.parseInt(hex, 16);
    }


    /**
     * 解析EMV格式数据,找到对应tag的value值,返回的tlv是 tag + length + value格式
     * @param tlv 包含多个tag + length + value字段,如果tlv中包含tag标签,则返回第一个该标签的tlv，如果不包含则返回空字符串
     * @param tag 目标tag
     */
    public static String decodingTLV(String tlv,String tag){

        // Fails before parsing, because every byte needs exactly two characters.
        if (tlv == null || tlv.length() % 2 != 0)
            throw new RuntimeException("Invalid tlv, null or odd length");

        int pos = 0;// tlv的解析位置

        String currentTag;

        int len;

        String result = "";

        while (pos < tlv.length()) {

            try {

                currentTag = tlv.substring(pos, pos + 2);//2字符表示一个16进制

                // When the low five bits of the first tag byte are all set, one more byte belongs
                // to the tag. 0x9F & 0x1F = 0x1F makes "9F02" a two-byte tag, while 0x9C & 0x1F =
                // 0x1C leaves "9C" single.
                if ((parseInt(currentTag) & 0x1f) == 0x1f) {

                    pos += 2;

                    currentTag += tlv.substring(pos, pos + 2);
                }

                pos += 2;

                String temp = tlv.substring(pos, pos + 2);// 2个字符表示1个byte

                len = parseInt(temp);

                // Above 0x80, the low bits count the length bytes that follow: "820100" gives 2
                // bytes, read as "0100" = 256. temp keeps every length byte, so the returned field
                // repeats them.
                if (len > 0x80) {//如果长度大于 128,则用后面的内容表示长度

                    len -= 0x80;

                    pos += 2;

                    temp += tlv.substring(pos, pos + len * 2);

                    pos += len * 2;

                    len = parseInt(temp.substring(2));
                } else {

                    pos += 2;
                }

                String value = tlv.substring(pos, pos + len * 2);// value 占用的字节数是 length * 2

                // The match ignores case and stops at the first hit; with no hit, the empty string
                // is returned.
                if(tag.equalsIgnoreCase(currentTag)) {//找到目标标签
                    result =  currentTag + temp + value;
                    break;
                }

                pos += len * 2;//会有多个tag + length + value字段，需要进行循环
            } catch (NumberFormatException nfe) {
                // Both parse failures, including lengths that run past the end of the string,
                // surface as RuntimeException.
                throw new RuntimeException("Error parsing number", nfe);
            } catch (IndexOutOfBoundsException pe) {
                throw new RuntimeException("Error processing field", pe);
            }
        }
        return result;
    }

}
