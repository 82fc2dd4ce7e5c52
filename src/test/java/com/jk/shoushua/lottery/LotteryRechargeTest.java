package com.jk.shoushua.lottery;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jk.shoushua.R;
import com.jk.shoushua.activity.LotteryActivity;
import com.jk.shoushua.activity.TradeSuccessActivity;
import com.renritec.jhlblueconn.a_2;
import com.torrofen.devicelibrary.manager.PosManager;
import com.torrofen.devicelibrary.utils.BluetoothHelper;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;

/** Recharging the lottery balance by card. */
@RunWith(RobolectricTestRunner.class)
public class LotteryRechargeTest extends LotteryTestSupport {

    static final String PAN = "6222021234567890";

    /**
     * The JHL reader stand-in (the PIN is keyed on it), bonded and on; the permissions the reader
     * list and the trade's location ask for, and a GPS fix.
     */
    @Before
    public void reader() {
        // The event bus and the device library's singletons belong to the program's start, as
        // each test is (the home screens of earlier tests would hand the reader on too).
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
        ReflectionHelpers.setStaticField(PosManager.class, "instance", null);
        ReflectionHelpers.setStaticField(BluetoothHelper.class, "instance", null);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        a_2.setUp(READER_SN, "M60");
        BluetoothDevice device = adapter.getRemoteDevice("00:11:22:33:44:55");
        shadowOf(device).setName("JHL-M60");
        shadowOf(device).setBondState(BluetoothDevice.BOND_BONDED);
        shadowOf(adapter).setBondedDevices(Collections.singleton(device));
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(39.9);
        fix.setLongitude(116.4);
        shadowOf((LocationManager) app.getSystemService(Application.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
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
        Activity list = next(amount);
        ListView readers = list.findViewById(R.id.bluetooth_listview);
        idleUntil(() -> {
            // Android reports the end of the discovery the list cancelled before scanning again.
            RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
            return readers.getAdapter().getCount() > 0;
        });
        a_2.insertCard(PAN, PAN + "=25121010000012345", null, "2512", null, null, "123456");
        readers.performItemClick(null, 0, 0);
        Activity trade = next(list);
        assertEquals("2.00元", ((TextView) trade.findViewById(R.id.amt_tv)).getText().toString());
        // one trade screen only (the home screen hands the chosen reader on); the card is read
        Activity signature = next(trade);
        View pad = signature.findViewById(R.id.auth_signature_canvas);
        pad.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        pad.onTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 90, 30, 0));
        signature.findViewById(R.id.confirm_btn).performClick();
        Activity confirm = next(trade);
        View ok = confirm.findViewById(R.id.confirm_btn);
        idleUntil(ok::isEnabled);
        ok.performClick();
        Activity success = next(confirm);
        assertEquals(TradeSuccessActivity.class, success.getClass());
        assertEquals("T006", server.getUser("13800001731").trades.get(1).get("code"));
        assertEquals(200, server.getUser("13800001731").lotteryBalance);
    }

    @Test
    public void anEmptiedOrderAmountIsRefused() throws Throwable {
        merchant("13800001733", PAY_PASSWORD, 0);
        LotteryActivity lottery = enterLottery("13800001733");
        orderFromPage(lottery, null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Activity amount = next(lottery);
        ((TextView) amount.findViewById(R.id.edit_lottery_recharge)).setText("");
        amount.findViewById(R.id.button_lottery_recharge).performClick();
        assertEquals("充值金额不能少于10元", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(amount).getNextStartedActivity());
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
