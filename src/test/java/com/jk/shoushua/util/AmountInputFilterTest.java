package com.jk.shoushua.util;

import static org.junit.Assert.assertEquals;

import android.text.InputFilter;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AmountInputFilterTest {

    /** Types the keys one at a time into a field set up as WithDrawActivity does. */
    private static String type(String keys) {
        EditText amountEt = new EditText(RuntimeEnvironment.getApplication());
        amountEt.setFilters(new InputFilter[]{new AmountInputFilter()});
        for (char key : keys.toCharArray()) {
            amountEt.getText().insert(amountEt.getText().length(), String.valueOf(key));
        }
        return amountEt.getText().toString();
    }

    @Test
    public void keepsAParseableAmountWithTwoDecimals() {
        assertEquals("12.34", type("12.345"));
        assertEquals("1.23", type("1.2.3"));
        assertEquals("15", type("1a5-"));
        assertEquals("0.5", type(".5"));
    }

    @Test
    public void pastedTextIsFilteredWhole() {
        EditText amountEt = new EditText(RuntimeEnvironment.getApplication());
        amountEt.setFilters(new InputFilter[]{new AmountInputFilter()});
        amountEt.setText("100.50");
        amountEt.getText().replace(0, 6, "3.999");
        assertEquals("100.50", amountEt.getText().toString());
    }
}
