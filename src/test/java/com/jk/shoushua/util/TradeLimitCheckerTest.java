package com.jk.shoushua.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TradeLimitCheckerTest {

    @Test
    public void onlyABoundReaderReceivesMoney() {
        assertEquals(TradeLimitChecker.Result.CantReceiveMoney, TradeLimitChecker.getInstance().check("SN0002"));
        // the bind list as BluetoothListActivity stores it
        PreferenceStore.setPosBindList("SN0001|M60|20240101|01,SN0002|M60|20240102|01");
        assertEquals(TradeLimitChecker.Result.CanReceiveMoney, TradeLimitChecker.getInstance().check("SN0002"));
        assertEquals(TradeLimitChecker.Result.CantReceiveMoney, TradeLimitChecker.getInstance().check("SN0003"));
    }
}
