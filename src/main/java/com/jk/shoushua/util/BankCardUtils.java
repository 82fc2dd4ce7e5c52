package com.jk.shoushua.util;

/**
 * 银行卡号校验
 */
public class BankCardUtils {

    /**
     * A bank card number is 16 to 19 digits whose last digit is the Luhn check digit of the
     * others.
     */
    public static boolean isValidBankCard(String cardNo) {
        if (cardNo == null || !cardNo.matches("\\d{16,19}")) {
            return false;
        }
        int sum = 0;
        // From the rightmost digit (the check digit) leftwards, every second digit is doubled,
        // and a doubled value over 9 counts as the sum of its digits.
        for (int i = 0; i < cardNo.length(); i++) {
            int digit = cardNo.charAt(cardNo.length() - 1 - i) - '0';
            if (i % 2 == 1) {
                digit *= 2;
                if (digit > 9) {
                    digit -= 9;
                }
            }
            sum += digit;
        }
        return sum % 10 == 0;
    }
}
