package com.jk.shoushua.util;

import android.text.TextUtils;

/**
 * 收款限制：只有已绑定的刷卡器可以收款
 *
 * The bind list (PreferenceStore.getPosBindList, from the server's bind list) names the readers
 * bound to this merchant; a reader that is not in it may only be bound, as in the Bluetooth list.
 */
public class TradeLimitChecker {

    public enum Result {
        CanReceiveMoney,
        CantReceiveMoney
    }

    private static final TradeLimitChecker instance = new TradeLimitChecker();

    public static TradeLimitChecker getInstance() {
        return instance;
    }

    /**
     * @param address the reader's address (its serial number, as the bind list holds it)
     */
    public Result check(String address) {
        String posBindList = PreferenceStore.getPosBindList();
        if (TextUtils.isEmpty(address) || posBindList.indexOf(address) == -1) {
            return Result.CantReceiveMoney;
        }
        return Result.CanReceiveMoney;
    }
}
