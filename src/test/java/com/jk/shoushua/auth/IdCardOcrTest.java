package com.jk.shoushua.auth;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.baidu.ocr.ui.camera.CameraActivity;
import com.jk.shoushua.R;
import com.jk.shoushua.activity.UnionPayCardActivity;
import com.jk.shoushua.activity.UnionPayCardAddActivity;
import com.jk.shoushua.activity.UnionPayCardBindActivity;
import com.jk.shoushua.model.RequestModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;

/**
 * ID card and bank card photo recognition on the UnionPay card screen, which signs in to the OCR
 * service as it opens. Nothing opens the UnionPay card list: it is started as Android would.
 */
@RunWith(RobolectricTestRunner.class)
public class IdCardOcrTest extends AuthJobSupport {

    ActivityController<? extends Activity> addCard() {
        loggedIn();
        Activity cards = open(new Intent(main, UnionPayCardActivity.class)).get();
        cards.findViewById(R.id.image_union_pay_add_card).performClick();
        ActivityController<? extends Activity> add = open(started());
        assertEquals(UnionPayCardAddActivity.class, add.get().getClass());
        return add;
    }

    /** Takes the photo that the control's camera asks for and hands it back, as Android would. */
    private void photo(ActivityController<? extends Activity> add, int control, String text) {
        CameraActivity.presentPicture(text.getBytes(StandardCharsets.UTF_8));
        add.get().findViewById(control).performClick();
        Intent photo = started();
        add.pause().stop();
        Activity camera = open(photo).get();
        add.restart();
        shadowOf(add.get()).receiveResult(photo, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
        add.resume();
    }

    @Test
    public void theIdAndCardPhotosFillTheFieldsForTheBindingStep() {
        ActivityController<? extends Activity> add = addCard();
        type(add.get(), R.id.edit_name, "张三");
        photo(add, R.id.layout_add_id_card, "姓名 张三\n性别 男\n民族 汉\n出生 1990年3月7日\n住址 北京市东城区\n公民身份号码 " + ID_NUMBER);
        TextView idNumber = add.get().findViewById(R.id.edit_id_card);
        idleUntil(() -> idNumber.getText().length() > 0);
        assertEquals(ID_NUMBER, idNumber.getText().toString());
        assertEquals("张三", ((TextView) add.get().findViewById(R.id.edit_name)).getText().toString());

        photo(add, R.id.image_add_card, "VISA\n4111 1111 1111 1111\nVALID THRU 12/30");
        TextView cardNumber = add.get().findViewById(R.id.text_union_card_content);
        idleUntil(() -> cardNumber.getText().length() > 0);
        assertEquals("4111111111111111", cardNumber.getText().toString().replace(" ", ""));

        type(add.get(), R.id.text_union_card_cvv, "123");
        add.get().findViewById(R.id.button_union_pay_next).performClick();
        Intent bind = started();
        assertEquals(UnionPayCardBindActivity.class.getName(), bind.getComponent().getClassName());
        RequestModel.UnionPayBankCardBind card = bind.getExtras().getParcelable(UnionPayCardBindActivity.EXTRA_CARD_BIND);
        assertEquals("张三", card.getRealName());
        assertEquals(ID_NUMBER, card.getIdCardNum());
        assertEquals("4111111111111111", card.getBankCardNum());
        assertEquals("123", card.getBankCardCvv());
        open(bind);
    }

    @Test
    public void theNameComesBeforeThePhoto() {
        Activity add = addCard().get();
        add.findViewById(R.id.layout_add_id_card).performClick();
        assertEquals("请输入真实姓名", ShadowToast.getTextOfLatestToast());
    }
}
