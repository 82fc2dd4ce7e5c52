package com.jk.shoushua.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cylalix.device.connector.CardReaderStandIn;
import com.jk.shoushua.R;
import com.jk.shoushua.activity.BluetoothListActivity;
import com.jk.shoushua.activity.DeviceManagerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** Bind a reader, sign it in and ask to unbind it, from the device manager (the mine tab's entry). */
@RunWith(RobolectricTestRunner.class)
public class ReaderBindTest extends ReaderJobSupport {
    static final String SN = "0123456789ABCDEF";

    @Test
    public void bindsSignsInAndAsksToUnbindACylalixReader() {
        loggedIn(false, null);
        CardReaderStandIn.install(ADDRESS, SN, "P20071241", MASTER_KEY);
        server.setMasterKey(SN, MASTER_KEY);
        bond("TY-MPOS");
        ActivityController<? extends Activity> manager = open(new Intent(main, DeviceManagerActivity.class));
        Activity screen = manager.get();
        idleUntil(() -> screen.findViewById(R.id.not_bind_device).getVisibility() == View.VISIBLE);

        // bind: scan, pick the reader, its SN shows; bind, and the work keys go into it
        screen.findViewById(R.id.button_go_bind_device).performClick();
        ActivityController<? extends Activity> list = follow(manager);
        pickReader(list.get());
        idleUntil(() -> list.get().isFinishing());
        back(list, manager);
        assertEquals(SN, ((TextView) screen.findViewById(R.id.device_sn_tv)).getText().toString());
        screen.findViewById(R.id.button_next_bind_device).performClick();
        idleUntil(() -> "更新工作密钥成功".equals(ShadowToast.getTextOfLatestToast()));
        ListView bound = screen.findViewById(R.id.device_list);
        idleUntil(() -> bound.getAdapter().getCount() == 1);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.has_bind_device).getVisibility());

        // sign in again with the sign button
        ShadowToast.reset();
        screen.findViewById(R.id.button_right_sign).performClick();
        ActivityController<? extends Activity> signIn = follow(manager);
        pickReader(signIn.get());
        idleUntil(() -> signIn.get().isFinishing());
        assertEquals("更新工作密钥成功", ShadowToast.getTextOfLatestToast());
        back(signIn, manager);

        // ask to unbind: a reason under 5 characters is refused, then one is sent
        View row = bound.getAdapter().getView(0, null, bound);
        row.findViewById(R.id.button_bind).performClick();
        ActivityController<? extends Activity> detail = follow(manager);
        EditText reason = detail.get().findViewById(R.id.edit_info);
        reason.setText("丢失");
        detail.get().findViewById(R.id.button_right).performClick();
        assertEquals("解绑原因需5到100字", ShadowToast.getTextOfLatestToast());
        reason.setText("读卡器已经丢失了");
        detail.get().findViewById(R.id.button_right).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idleUntil(() -> "解绑申请已提交".equals(ShadowToast.getTextOfLatestToast()));
        Map<String, String> reader = server.getUser(PHONE).readers.get(0);
        assertEquals(SN, reader.get("serial"));
        assertEquals("读卡器已经丢失了", reader.get("unbindReason"));
        assertTrue(detail.get().isFinishing());
    }

    @Test
    public void theSignInListDropsItsLoadingDialogOnceTheBoundReadersAreIn() {
        loggedIn(false, SN);
        int before = ShadowDialog.getShownDialogs().size();
        Intent intent = new Intent(main, BluetoothListActivity.class);
        intent.putExtra(BluetoothListActivity.operateTypeKey, BluetoothListActivity.OperateType.PosSignIn);
        Activity list = open(intent).get();
        TextView status = list.findViewById(R.id.scanning_status);
        idleUntil(() -> status.getText().length() > 0);
        Dialog loading = ShadowDialog.getShownDialogs().get(before);
        assertFalse(loading.isShowing());
    }
}
