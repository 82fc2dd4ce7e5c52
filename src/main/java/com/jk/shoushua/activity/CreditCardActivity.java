/*
 * Shows the bank card list title and immediately pops a message dialog with the business_suspend
 * text. initData runs initViews, and the back image registered in initListeners only finishes the
 * activity.
 */
package com.jk.shoushua.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jk.shoushua.R;
import com.jk.shoushua.util.DialogHelper;
import com.jk.shoushua.util.ResourceUtil;

public class CreditCardActivity extends BaseActivity implements View.OnClickListener{

	private ImageView imageBack;
	private TextView titleView;

	@Override
	protected void initData() {
		initViews();
	}


	private void initViews(){
		imageBack = (ImageView) findViewById(R.id.image_back);
		titleView = (TextView) findViewById(R.id.text_title);
		titleView.setText(ResourceUtil.getString(mContext, R.string.bank_card_list_title));
		DialogHelper.showMessageDialog(mContext,ResourceUtil.getString(mContext, R.string.business_suspend), null);

	}
	@Override
	protected void initListeners() {
		imageBack.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		// The back image is the only handled view; any other id does nothing.
		switch (v.getId()) {
			case R.id.image_back:
				finish();
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_credit_card;
	}
}
