package com.jk.shoushua.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class IdCardUtilsTest {

    @Test
    public void checkDigitFollowsGb11643() {
        assertTrue(IdCardUtils.isValidIdCard("110101199003077774"));
        assertTrue(IdCardUtils.isValidIdCard("11010519491231002X"));
        assertTrue(IdCardUtils.isValidIdCard("11010519491231002x"));
        assertFalse(IdCardUtils.isValidIdCard("110101199003077775"));
        assertFalse(IdCardUtils.isValidIdCard("110105194912310021"));
    }

    @Test
    public void birthDateMustBeARealPastDay() {
        assertTrue(IdCardUtils.isValidIdCard("440304200002291236"));
        // each with its right check digit
        assertFalse(IdCardUtils.isValidIdCard("440304199902291236"));
        assertFalse(IdCardUtils.isValidIdCard("110101199002301236"));
        assertFalse(IdCardUtils.isValidIdCard("110101209901011239"));
    }

    @Test
    public void onlyEighteenCharacters() {
        assertFalse(IdCardUtils.isValidIdCard("11010519491231002"));
        assertFalse(IdCardUtils.isValidIdCard("1101051949123100X2"));
        assertFalse(IdCardUtils.isValidIdCard(null));
    }
}
