package com.jk.shoushua.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 居民身份证号码校验（GB 11643）
 */
public class IdCardUtils {

    /** Weights of the first 17 digits, 2^(17-i) mod 11. */
    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    /** Check character for each remainder of the weighted sum mod 11. */
    private static final char[] CHECK_CODES = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};

    /**
     * 18 characters: six digits of region, the birth date yyyyMMdd (a real day from 1900 up to
     * today), three digits of sequence, and the check character (a digit or X, x accepted).
     */
    public static boolean isValidIdCard(String idCardNo) {
        if (idCardNo == null || !idCardNo.matches("\\d{17}[0-9Xx]")) {
            return false;
        }
        if (!isValidBirthDate(idCardNo.substring(6, 14))) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (idCardNo.charAt(i) - '0') * WEIGHTS[i];
        }
        return Character.toUpperCase(idCardNo.charAt(17)) == CHECK_CODES[sum % 11];
    }

    private static boolean isValidBirthDate(String date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        format.setLenient(false);
        try {
            Date birth = format.parse(date);
            return !birth.before(format.parse("19000101")) && !birth.after(new Date());
        } catch (ParseException e) {
            return false;
        }
    }
}
