/*
 * Shows the user's real-name authentication record. initData creates a StatusSearchController and
 * runs one status search at once. The answer comes back on searchCallback, which fills the name, a
 * formatted ID number and the status text mapped by convertAuthStatus, or shows a toast on error.
 * The back button only closes the screen.
 */
package com.jk.shoushua.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jk.shoushua.R;
import com.jk.shoushua.contract.StatusSearchPresenter;
import com.jk.shoushua.presenter.StatusSearchController;
import com.jk.shoushua.model.ResponseModel;
import com.jk.shoushua.util.ResourceUtil;
import com.jk.shoushua.util.ToastUtil;

/**
 * 实名认证结果查询
 */
public class AuthResultSearchActivity extends BaseActivity implements View.OnClickListener {

    private ImageView backImage;
    private TextView titleText, nameText, idCardText, authStatusText;
    private StatusSearchPresenter searchPresenter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_auth_result_search;
    }

    @Override
    protected void initData() {
        initViews();

        searchPresenter = new StatusSearchController(mContext, searchCallback);
        searchPresenter.searchStatus();
    }

    private void initViews() {
        backImage = (ImageView) findViewById(R.id.image_back);
        titleText = (TextView) findViewById(R.id.text_title);
        titleText.setText(ResourceUtil.getString(mContext, R.string.real_name));

        nameText = (TextView) findViewById(R.id.name_tv);
        idCardText = (TextView) findViewById(R.id.id_card_tv);
        authStatusText = (TextView) findViewById(R.id.auth_status_tv);
    }

    @Override
    protected void initListeners() {
        backImage.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_back:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * 转换认证状态
     */
    public String convertAuthStatus(String authSts) {
        // Codes not listed fall through and return this empty string. A null code would throw
        // NullPointerException, since Java switches on strings through hashCode.
        String convertStatus = "";
        switch (authSts) {
            case "00":
                convertStatus = "审核中";
                break;
            case "01":
                convertStatus = "审核通过";
                break;
            case "02":
                convertStatus = "未认证";
                break;
            case "03":
                convertStatus = "未提交实名认证";
                break;
            // "99" maps to the same text as "03".
            case "99":
                convertStatus = "未提交实名认证";
                break;
        }
        return convertStatus;
    }

    /**
     * The search runs only once per creation, so these handlers fill the views once or show a
     * single error toast.
     */
    StatusSearchPresenter.StatusSearchView searchCallback = new StatusSearchPresenter.StatusSearchView() {
        @Override
        public void onStatusResult(ResponseModel.StatusSearch mStatusSearch) {
            nameText.setText(mStatusSearch.getName());
            // The raw ID number is passed through ResourceUtil.formatIdCardNo before it is shown.
            idCardText.setText(ResourceUtil.formatIdCardNo(mStatusSearch.getIdCardNo()));
            authStatusText.setText(convertAuthStatus(mStatusSearch.getAuthSts()));
        }

        @Override
        public void onStatusError(String message) {
            ToastUtil.show(mContext, message, Toast.LENGTH_SHORT);
        }
    };
}
