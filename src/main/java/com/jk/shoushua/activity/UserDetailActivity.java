/*
 * Shows account details taken from the application-wide value store: the auth status saved under
 * UPDATE_AUTH_STATUS and the login name under LOGIN_NAME. bindViews, called from initData, sets
 * the title and, when the auth status is "01", fills the name, a masked phone number and a masked
 * ID number. With any other status the name row and the ID text are hidden. The back image, wired
 * in initListeners, closes the screen.
 */
package com.jk.shoushua.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jk.shoushua.R;
import com.jk.shoushua.WalletApplication;
import com.jk.shoushua.model.ResponseModel;
import com.jk.shoushua.util.ResourceUtil;

public class UserDetailActivity extends BaseActivity implements View.OnClickListener {

    private TextView titleText;
    private ImageView backImage;
    private RelativeLayout nameLayout;
    private RelativeLayout phoneLayout;

    private TextView nameText;
    private TextView phoneText;
    private TextView businessText;
    private RelativeLayout idCardLayout;
    private String loginName;

    @Override
    protected void initData() {
        bindViews();
    }

    private void bindViews() {
        ResponseModel.AuthStatus authStatus = (ResponseModel.AuthStatus) WalletApplication.getInstance().getValue("UPDATE_AUTH_STATUS");
        titleText = (TextView) findViewById(R.id.text_title);
        titleText.setText(ResourceUtil.getString(mContext, R.string.account_info));
        backImage = (ImageView) findViewById(R.id.image_back);
        idCardLayout = (RelativeLayout) findViewById(R.id.layout_id_card);
        nameLayout = (RelativeLayout) findViewById(R.id.layout_name);
        phoneLayout = (RelativeLayout) findViewById(R.id.layout_phone);
        nameText = (TextView) findViewById(R.id.text_name_content);
        phoneText = (TextView) findViewById(R.id.text_phone_content);
        businessText = (TextView) findViewById(R.id.text_business_content);
        // With no stored status, only the title is set and the rows keep their layout defaults.
        if (authStatus != null) {
            // getAuthSts must be non-null here, or equals throws.
            if (authStatus.getAuthSts().equals("01")) {
                nameLayout.setVisibility(View.VISIBLE);
                businessText.setVisibility(View.VISIBLE);
                nameText.setText(authStatus.getName());
                if (!TextUtils.isEmpty((CharSequence) WalletApplication.getInstance().getValue("LOGIN_NAME"))) {
                    loginName = (String) WalletApplication.getInstance().getValue("LOGIN_NAME".replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2"));
                }
                if (loginName != null) {
                    // Masks the middle four digits of an 11-digit run, e.g. 13812345678 becomes
                    // 138****5678; a value without such a run is shown unchanged.
                    phoneText.setText(loginName.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2"));
                }
                businessText.setText(ResourceUtil.maskCardNumber(authStatus.getIdCardNo()));
            } else {
                // Only the name row and the ID text are hidden; the phone row keeps its layout
                // visibility.
                nameLayout.setVisibility(View.GONE);
                businessText.setVisibility(View.GONE);
                nameText.setText(authStatus.getName());
            }
        }
    }

    @Override
    protected void initListeners() {
        // backImage is assigned in bindViews, so this must run after initData.
        backImage.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.image_back:
                finish();
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_detail;
    }


}
