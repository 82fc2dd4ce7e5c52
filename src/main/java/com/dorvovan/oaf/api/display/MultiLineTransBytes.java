/*
 * Serializes a DisPlayContentList into the multi-line display frame. Byte 0 is the entry count and
 * byte 1 the timeout. Each line follows as a line-number byte, a byte with the alignment in the
 * high nibble and the mode in bit 0, a length byte and its GB2312 text. A first pass builds the
 * per-line chunks and sums their sizes; a second pass copies them behind the header.
 */
package com.dorvovan.oaf.api.display;

import com.dorvovan.common.ByteUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class MultiLineTransBytes {

    /**
     * Static and never reset, so a mode or alignment the switches do not list keeps the value left
     * by the previous entry, even from an earlier call.
     */
    private static int displayMode = 1;//反显和正显不能同时存在

    private static int displayDirect = 2;//居中显示

    public static byte[] toBytes(DisPlayContentList contentList) {

        List<byte[]> valueList = new ArrayList<byte[]>();

        // Only its length of 2 is used, to reserve the header; the two header bytes are written
        // straight into retArray.
        byte[] title = new byte[2];//总共显示的项目数和超时设置

        int length = title.length;

        for (DisplayContentEntity displayContentEntity : contentList.getAttributes()) {

            byte[] contentText = null;

            try {

                contentText = displayContentEntity.getContent().getBytes("GB2312");
            } catch (UnsupportedEncodingException e) {

                e.printStackTrace();
                // Leaves the loop, so later entries are not encoded, while byte 0 below still
                // counts every entry in the list.
                break;
            }

            // Switching on a null enum throws NullPointerException.
            switch (displayContentEntity.getDisplayModeEnum()) {

                case POSITIVE_DISPLAY:

                    displayMode = 1;
                    break;
                case REVERSED_DISPLAY:

                    displayMode = 0;
                    break;
            }

            switch (displayContentEntity.getDisplayDirectEnum()) {

                case ALIGN_LEFT_DISPLAY:

                    displayDirect = 1;
                    break;
                case ALIGN_CENTER_DISPLAY:

                    displayDirect = 2;
                    break;
                case ALIGN_RIGHT_DISPLAY:

                    displayDirect = 3;
                    break;
            }

            // Only the second byte of the two-byte result goes into the frame.
            byte[] lengthByte = ByteUtils.short2BcdByteArray((short) contentText.length);

            byte[] temp = new byte[3 + contentText.length];

            temp[0] = (byte) displayContentEntity.getLineNumber();//第几行

            // Centered reversed text gives (2 << 4) | 0 = 0x20; left-aligned positive text gives
            // 0x11.
            temp[1] = (byte) ((displayDirect << 4) | (displayMode & 0x01));//显示方式

            temp[2] = lengthByte[1];//内容长度

            System.arraycopy(contentText, 0, temp, 3, contentText.length);

            // Two entries with 4- and 6-byte texts make the total 2 + 7 + 9 = 18.
            length += temp.length;

            valueList.add(temp);
        }

        byte[] retArray = new byte[length];

        int index = 0;

        // Both header values keep only their low 8 bits; a timeout of 300 is sent as 44.
        retArray[index++] = (byte) contentList.getAttributes().size();

        retArray[index++] = (byte) contentList.getTimeout();

        for (byte[] temp : valueList) {

            System.arraycopy(temp, 0, retArray, index, temp.length);

            index += temp.length;
        }

        return retArray;
    }

}
