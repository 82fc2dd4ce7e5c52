package com.jk.shoushua.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.jk.shoushua.R;
import com.jk.shoushua.WalletApplication;
import com.jk.shoushua.activity.BrushOpenActivity;
import com.jk.shoushua.util.PreferenceStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Choose T0 or T1 settlement (the mine tab's entry); the choice is kept for the next trades. */
@RunWith(RobolectricTestRunner.class)
public class SettlementChoiceTest extends ReaderJobSupport {

    @Test
    public void choosesT1ThenT0() {
        Activity choice = brushScreen(true);
        choice.findViewById(R.id.image_t1).performClick();
        idleUntil(() -> PreferenceStore.getBoolean("ISBRUSH_TRADE", true) == false);
        assertFalse(PreferenceStore.getBoolean("ISBRUSH_TRADE", true));
        choice.findViewById(R.id.image_t0).performClick();
        idleUntil(() -> PreferenceStore.getBoolean("ISBRUSH_TRADE", false));
        assertTrue(PreferenceStore.getBoolean("ISBRUSH_TRADE", false));
    }

    @Test
    public void t0IsRefusedWhereTheCompanyHasNotOpenedIt() {
        Activity choice = brushScreen(false);
        choice.findViewById(R.id.image_t0).performClick();
        idleUntil(() -> "暂未开通T0实时到账".equals(shownMessage()));
        assertEquals("暂未开通T0实时到账", shownMessage());
        assertFalse(PreferenceStore.getBoolean("ISBRUSH_TRADE", true));
    }

    Activity brushScreen(boolean t0Open) {
        merchant(true, null);
        server.getUser(PHONE).t0Open = t0Open;
        logIn();
        idleUntil(() -> WalletApplication.getInstance().getValue("IS_BRUSH_T0") != null);
        return open(new Intent(main, BrushOpenActivity.class)).get();
    }
}
