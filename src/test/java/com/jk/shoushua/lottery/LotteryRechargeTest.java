package com.jk.shoushua.lottery;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.widget.ListView;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.TextView;

import com.jk.shoushua.R;
import com.jk.shoushua.WalletApplication;
import com.jk.shoushua.activity.BluetoothListActivity;
import com.jk.shoushua.activity.LotteryActivity;
import com.jk.shoushua.activity.SignatureActivity;
import com.jk.shoushua.model.TradeType;
import com.torrofen.devicelibrary.manager.PosManager;
import com.torrofen.devicelibrary.model.CardInfo;
import com.torrofen.devicelibrary.utils.BluetoothHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Recharging the lottery balance by card. */
@RunWith(RobolectricTestRunner.class)
public class LotteryRechargeTest extends LotteryTestSupport {

    static final String PAN = "6222021234567890";

    /** The Itron reader stand-in, bonded and on, with the permissions the list asks for. */
    @Before
    public void reader() {
        // The device library's singletons belong to the program's start, as each test is.
        ReflectionHelpers.setStaticField(PosManager.class, "instance", null);
        ReflectionHelpers.setStaticField(BluetoothHelper.class, "instance", null);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        com.itron.c.a.c_2.setUp(READER_SN, "M7");
        BluetoothDevice device = adapter.getRemoteDevice("00:11:22:33:44:55");
        shadowOf(device).setName("ITRON-M7");
        shadowOf(device).setBondState(BluetoothDevice.BOND_BONDED);
        shadowOf(adapter).setBondedDevices(Collections.singleton(device));
    }

    @Test
    public void anOrderBeyondTheBalancesRechargesItsAmountByCard() throws Throwable {
        merchant("13800001731", PAY_PASSWORD, 0);
        LotteryActivity lottery = enterLottery("13800001731");
        orderFromPage(lottery, null);
        AlertDialog recharge = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("彩票余额不足", shadowOf(recharge).getMessage().toString());
        recharge.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Activity amount = next(lottery);
        assertEquals("2.00", ((TextView) amount.findViewById(R.id.edit_lottery_recharge)).getText().toString());

        amount.findViewById(R.id.button_lottery_recharge).performClick();
        Intent select = shadowOf(amount).getNextStartedActivity();
        assertEquals(BluetoothListActivity.class.getName(), select.getComponent().getClassName());
        assertEquals(BluetoothListActivity.OperateType.PosSelect, select.getSerializableExtra(BluetoothListActivity.operateTypeKey));
        assertEquals(TradeType.LOTTERY, WalletApplication.getInstance().getValue("swipe_trade_type"));
        assertEquals("000000000200", WalletApplication.getInstance().getValue("tradeAmount"));

        Activity list = start(select);
        ListView readers = list.findViewById(R.id.bluetooth_listview);
        idleUntil(() -> {
            // Android reports the end of the discovery the list cancelled before scanning again.
            RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
            return readers.getAdapter().getCount() > 0;
        });
        com.itron.c.a.c_2.insertCard(PAN, PAN + "D25121010000012345", null, "2512", null, null, null);
        readers.performItemClick(null, 0, 0);
        Activity trade = next(list);
        assertEquals("2.00元", ((TextView) trade.findViewById(R.id.amt_tv)).getText().toString());
        // One trade screen only (the home screen hands the chosen reader on), and the card read.
        assertEquals(SignatureActivity.class, next(trade).getClass());
        assertEquals("000000000200", ((CardInfo) WalletApplication.getInstance().getValue("CardResult")).getAmount());
    }

    @Test
    public void anAmountUnderTenIsRefused() {
        merchant("13800001732", null, 0);
        Activity detail = balanceDetail("13800001732");
        detail.findViewById(R.id.button_lottery_recharge).performClick();
        Activity amount = next(detail);
        ((TextView) amount.findViewById(R.id.edit_lottery_recharge)).setText("5");
        amount.findViewById(R.id.button_lottery_recharge).performClick();
        assertEquals("充值金额不能少于10元", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(amount).getNextStartedActivity());
    }
}
