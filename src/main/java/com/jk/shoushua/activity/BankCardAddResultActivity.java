/*
 * Result page after a card is submitted; both the back icon and the action button go to
 * BankCardListActivity through ActivityStack. resultFlag is set from network availability when the
 * page opens.
 */
package com.jk.shoushua.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.jk.shoushua.R;
import com.jk.shoushua.util.ActivityStack;
import com.jk.shoushua.util.NetworkUtil;
import com.jk.shoushua.util.ResourceUtil;

public class BankCardAddResultActivity extends BaseActivity implements View.OnClickListener {

    private ImageView backImage;
    private TextView titleText;

    private Button actionButton;

    private boolean resultFlag;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bank_card_add_result;
    }

    @Override
    protected void initData() {
        resultFlag = NetworkUtil.isNetworkAvailable(mContext);
        initViews();
    }

    private void initViews() {
        backImage = (ImageView) findViewById(R.id.image_back);
        titleText = (TextView) findViewById(R.id.text_title);
        titleText.setText(ResourceUtil.getString(mContext, R.string.bank_card_add));

        actionButton = (Button) findViewById(R.id.btn_action);
    }

    @Override
    protected void initListeners() {
        backImage.setOnClickListener(this);
        actionButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.image_back:
                // The back icon goes to the card list instead of calling finish, so the user does
                // not land back on the confirm screen.
                ActivityStack.getInstance().start(BankCardListActivity.class);
                break;
            case R.id.btn_action:
                ActivityStack.getInstance().start(BankCardListActivity.class);
                break;
            default:
                break;
        }
    }
}
