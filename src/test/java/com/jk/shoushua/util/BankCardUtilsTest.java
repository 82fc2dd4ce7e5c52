package com.jk.shoushua.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class BankCardUtilsTest {

    @Test
    public void luhnCheckDigitOverSixteenToNineteenDigits() {
        assertTrue(BankCardUtils.isValidBankCard("6222021234567890128"));
        assertTrue(BankCardUtils.isValidBankCard("4111111111111111"));
        assertFalse(BankCardUtils.isValidBankCard("6222021234567890123"));
        // a doubled digit over 9 counts as the sum of its digits
        assertTrue(BankCardUtils.isValidBankCard("6217000000000000053"));
        assertFalse(BankCardUtils.isValidBankCard("6217000000000000055"));
        // right check digit, wrong length or text
        assertFalse(BankCardUtils.isValidBankCard("622202123456782"));
        assertFalse(BankCardUtils.isValidBankCard("6222 0212 3456 7890 128"));
    }
}
