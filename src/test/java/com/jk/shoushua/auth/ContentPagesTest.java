package com.jk.shoushua.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.jk.shoushua.R;
import com.jk.shoushua.activity.AboutUSDialogActivity;
import com.jk.shoushua.activity.CommonWebViewActivity;
import com.jk.shoushua.activity.UserDetailActivity;
import com.jk.shoushua.util.DeviceInfo2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

/** The ads, web and content pages, each from the control that opens it. */
@RunWith(RobolectricTestRunner.class)
public class ContentPagesTest extends AuthJobSupport {

    static String title(Activity page) {
        return ((TextView) page.findViewById(R.id.text_title)).getText().toString();
    }

    static String loaded(Activity page, int webView) {
        return shadowOf((WebView) page.findViewById(webView)).getLastLoadedUrl();
    }

    /** Taps the control and opens the screen it starts. */
    static Activity tap(View control) {
        control.performClick();
        return open(started()).get();
    }

    static Activity tapItem(AdapterView<?> list, int position, int headerRows) {
        int columns = headerRows == 0 ? 0 : (int) ReflectionHelpers.getField(list, "columns");
        list.performItemClick(null, position + headerRows * columns, position);
        return open(started()).get();
    }

    @Test
    public void eachPageShowsItsContent() {
        register(PHONE, "abc12345");
        server.getUser(PHONE).name = "张三";
        server.getUser(PHONE).idCardNo = ID_NUMBER;
        server.getUser(PHONE).authSts = "01";
        main = login(PHONE, "abc12345");
        Activity ads = tap(main.findViewById(R.id.ad_img));
        ListView adList = ads.findViewById(R.id.list_ad);
        idleUntil(() -> adList.getAdapter().getCount() == 2);
        Activity ad = tapItem(adList, 0, 0);
        assertEquals("活动1", title(ad));
        assertEquals(server.getAddress() + "/ad/1.html", loaded(ad, R.id.webView));

        Activity recommend = tap(main.findViewById(R.id.ad_img_a));
        assertEquals(main.getString(R.string.recommend_e), title(recommend));
        assertEquals("https://ecentre.spdbccc.com.cn/creditcard/loanYoung.htm?rate=HlVVstUSeF4=&channel=NCQXDJR",
                loaded(recommend, R.id.notice));

        AdapterView<?> menu = main.findViewById(R.id.grid_view);
        tapItem(menu, 3, 1);
        assertEquals(main.getString(R.string.business_suspend),
                String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
        assertEquals("订单支付", title(tapItem(menu, 5, 1)));

        tapMine(0);
        assertEquals(main.getString(R.string.trade_list), title(open(started()).get()));
        Activity settings = tap(main.findViewById(R.id.text_setting));
        ListView settingList = settings.findViewById(R.id.list_set);
        assertEquals("file:///android_asset/question.html", loaded(tapItem(settingList, 3, 0), R.id.web_question));
        Activity about = tapItem(settingList, 4, 0);
        assertEquals("V" + DeviceInfo2.getAppVersion(), ((TextView) about.findViewById(R.id.text_version_content)).getText().toString());

        // Nothing in the app opens the account detail or the contact dialog: they are started as Android would.
        Activity detail = open(new Intent(main, UserDetailActivity.class)).get();
        assertEquals("张三", ((TextView) detail.findViewById(R.id.text_name_content)).getText().toString());
        assertEquals("138****0018", ((TextView) detail.findViewById(R.id.text_phone_content)).getText().toString());
        assertEquals("1101**********1233", ((TextView) detail.findViewById(R.id.text_business_content)).getText().toString());
        Activity wechat = open(new Intent(main, AboutUSDialogActivity.class).putExtra(AboutUSDialogActivity.EXTRA_TYPE, AboutUSDialogActivity.TYPE_WECHAT)).get();
        assertEquals("微信号 shiligongsi", ((TextView) wechat.findViewById(R.id.content)).getText().toString());
        assertEquals(View.GONE, wechat.findViewById(R.id.confirm).getVisibility());
    }

    @Test
    public void withoutANetworkNoPageIsLoaded() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        Activity protocol = open(new Intent(RuntimeEnvironment.getApplication(), CommonWebViewActivity.class)
                .putExtra(CommonWebViewActivity.EXTRA_TYPE, CommonWebViewActivity.TYPE_AUTH_PROTOCOL)).get();
        assertEquals(protocol.getString(R.string.notice_auth_title), title(protocol));
        assertNull(loaded(protocol, R.id.notice));
    }
}
