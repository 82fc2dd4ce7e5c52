/*
 * Builds an EMV field string by concatenating tag, length and value hex triples taken from a
 * tag-to-value map. The id selects which fixed tag order is emitted, and formatTlv computes each
 * length. Missing or empty values become empty strings, so their tags still appear, each with a
 * zero length.
 */
package com.d.a.a.emv;

import com.d.a.a.crypto.CodecUtil;
import com.d.a.a.crypto.TripleDesUtil;
import com.d.a.a.crypto.SdkUtils;

import java.util.Map;

/**
 * EMV TLV数据构造
 */
public class EmvDataBuilder {

    /**
     * 根据EMV参数组装TLV数据域
     * @param emvParam 标签与值的映射
     * @param id 数据类型，2、3、4以外返回空串
     * @return String 的TLV数据域字符串
     */
    public static String buildTlvData(Map<String, String> emvParam, int id) {
        // A null emvParam throws here; every listed tag is read whether or not the chosen id uses
        // it.
        String tag82 = nullToEmpty(emvParam.get("82")); // 应用交互特征 (AIP)
        String tag84 = nullToEmpty(emvParam.get("84")); // 专用文件名称
        String tag95 = nullToEmpty(emvParam.get("95")); // 终端验证结果
        String tag9A = nullToEmpty(emvParam.get("9A")); // 交易日期
        String tag9C = nullToEmpty(emvParam.get("9C")); // 交易类型
        String tag5F2A = nullToEmpty(emvParam.get("5F2A")); // 交易货币代码
        String tag9F02 = nullToEmpty(emvParam.get("9F02")); // 授权/消费金额
        String tag9F03 = nullToEmpty(emvParam.get("9F03")); // 其他金额
        String tag9F10 = nullToEmpty(emvParam.get("9F10")); // 发卡行应用数据
        String tag9F1A = nullToEmpty(emvParam.get("9F1A")); // 终端国家代码
        String tag9F26 = nullToEmpty(emvParam.get("9F26")); // 应用密文
        String tag9F27 = nullToEmpty(emvParam.get("9F27")); // 密文信息数据
        String tag9F33 = nullToEmpty(emvParam.get("9F33")); // 终端性能
        String tag9F34 = nullToEmpty(emvParam.get("9F34")); // CVM 结果
        String tag9F35 = nullToEmpty(emvParam.get("9F35")); // 终端类型
        String tag9F36 = nullToEmpty(emvParam.get("9F36")); // 应用交易计数器(ATC)
        String tag9F37 = nullToEmpty(emvParam.get("9F37")); // 不可预知数
        String tag9F41 = nullToEmpty(emvParam.get("9F41")); // 交易序列计数器
        String ret = "";
        // id 3 emits 17 tags ending with 9F74 and no suffix. ids 2 and 4 emit the same 18 tags
        // ending with 9F35 and 9F41, plus a fixed hex suffix. Any other id returns the empty
        // string.
        if (3 == id) {
            // Only null is mapped to empty here, not the empty check used for the other tags; an
            // empty value gives the same result either way.
            String tag9F74 = emvParam.get("9F74") == null ? "" : emvParam.get("9F74");

            ret += formatTlv("9F33", tag9F33);
            ret += formatTlv("95", tag95);
            ret += formatTlv("9F1A", tag9F1A);
            ret += formatTlv("9A", tag9A);
            ret += formatTlv("9F37", tag9F37);
            ret += formatTlv("82", tag82);
            ret += formatTlv("9F36", tag9F36);
            ret += formatTlv("9F26", tag9F26);
            ret += formatTlv("9F10", tag9F10);
            ret += formatTlv("9C", tag9C);
            ret += formatTlv("9F02", tag9F02);
            ret += formatTlv("5F2A", tag5F2A);
            ret += formatTlv("9F03", tag9F03);
            ret += formatTlv("9F34", tag9F34);
            ret += formatTlv("9F27", tag9F27);
            ret += formatTlv("84", tag84);
            ret += formatTlv("9F74", tag9F74);

        } else if (2 == id) {

        	// Left-pads 9F41 with zeros to 8 hex characters: "1234" becomes "00001234". A value
        	// longer than 8 characters makes the substring end negative and throws.
        	tag9F41 = "00000000".substring(0, 8 - tag9F41.length()) + tag9F41;
            ret += formatTlv("9F33", tag9F33);
            ret += formatTlv("95", tag95);
            ret += formatTlv("9F1A", tag9F1A);
            ret += formatTlv("9A", tag9A);
            ret += formatTlv("9F37", tag9F37);
            ret += formatTlv("82", tag82);
            ret += formatTlv("9F36", tag9F36);
            ret += formatTlv("9F26", tag9F26);
            ret += formatTlv("9F10", tag9F10);
            ret += formatTlv("9C", tag9C);
            ret += formatTlv("9F02", tag9F02);
            ret += formatTlv("5F2A", tag5F2A);
            ret += formatTlv("9F03", tag9F03);
            ret += formatTlv("9F34", tag9F34);
            ret += formatTlv("9F27", tag9F27);
            ret += formatTlv("84", tag84);
            ret += formatTlv("9F35", tag9F35);
            ret += formatTlv("9F41", tag9F41);
            // Fixed hex text appended as is, after the map-driven tags.
            ret += "9F090200019F1E083132333435363738";
        } else if (4 == id) {

        	tag9F41 = "00000000".substring(0, 8 - tag9F41.length()) + tag9F41;
            ret += formatTlv("9F33", tag9F33);
            ret += formatTlv("95", tag95);
            ret += formatTlv("9F1A", tag9F1A);
            ret += formatTlv("9A", tag9A);
            ret += formatTlv("9F37", tag9F37);
            ret += formatTlv("82", tag82);
            ret += formatTlv("9F36", tag9F36);
            ret += formatTlv("9F26", tag9F26);
            ret += formatTlv("9F10", tag9F10);
            ret += formatTlv("9C", tag9C);
            ret += formatTlv("9F02", tag9F02);
            ret += formatTlv("5F2A", tag5F2A);
            ret += formatTlv("9F03", tag9F03);
            ret += formatTlv("9F34", tag9F34);
            ret += formatTlv("9F27", tag9F27);
            ret += formatTlv("84", tag84);
            ret += formatTlv("9F35", tag9F35);
            ret += formatTlv("9F41", tag9F41);
            ret += "9F090200019F1E083132333435363738";
        }
        return ret;
    }

    /**
     * Turns values that SdkUtils.isNullOrEmpty flags into "", so formatTlv never gets null.
     */
    private static String nullToEmpty(String str) {
        return SdkUtils.isNullOrEmpty(str) ? "" : str;
    }

    private static String formatTlv(String tag, String value) {
        // The length is the number of value bytes, half the hex string's length, rounded down for
        // an odd length: ten hex characters give 5. It is passed as a char through
        // CodecUtil.stringToBytes and then to hex.
        String len = TripleDesUtil.bytesToHex(CodecUtil.stringToBytes(""+(char)(value.length()/2)));
        return tag + len + value;
    }
}
