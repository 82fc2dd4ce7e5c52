/*
 * Shows the history of phone number changes in a list. initData builds an empty adapter, attaches
 * it in initViews, then calls startRegister on AccountPresenter2. ModifyRecordCallback handles the
 * reply by filling the adapter or showing the error, and the back button closes the screen.
 */
package com.jk.shoushua.activity;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jk.shoushua.R;
import com.jk.shoushua.adapter.ModifyRecordAdapter;
import com.jk.shoushua.contract.RegisterPresenter;
import com.jk.shoushua.presenter.AccountPresenter2;
import com.jk.shoushua.model.ResponseModel;
import com.jk.shoushua.util.ToastUtil;

/**
 *变更记录
 */
public class ModifyRecordActivity extends BaseActivity implements View.OnClickListener
{
    private ModifyRecordAdapter recordAdapter;
    private RegisterPresenter modifyRecordApi;

    @Override
    protected void initData()
    {
        // Created with no records; rows appear only after onModifyRecord calls setRecords.
        recordAdapter = new ModifyRecordAdapter(this, null);

        modifyRecordApi = new AccountPresenter2(this, new ModifyRecordCallback());

        initViews();

        // Sent after initViews, so the list already has its adapter when data arrives.
        modifyRecordApi.startRegister();

    }

    @Override
    protected void initListeners()
    {
        findViewById(R.id.image_back).setOnClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.image_back:
                finish();
                break;
        }
    }

    private void initViews()
    {
        TextView textviewTile = findViewById(R.id.text_title);
        textviewTile.setText("变更记录");
        ListView lvModifyRecord = findViewById(R.id.lv_modify_record);
        lvModifyRecord.setAdapter( recordAdapter );
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_modify_record;
    }

    /**
     * Only onRegisterError and onModifyRecord act; the other callbacks are empty.
     */
    private class ModifyRecordCallback implements RegisterPresenter.RegisterView
    {
        @Override
        public void onRegisterError(String message) {
            ToastUtil.show(mContext, message);
        }

        @Override
        public void onRegisterResult(ResponseModel.DoRegister doRegister) {}

        @Override
        public void onModifyPhoneResult(ResponseModel.ModifyPhone modifyPhone) {}

        @Override
        public void onModifyRecord(boolean success, String errorMessage, ResponseModel.ModifyRecord modifyRecord)
        {
            if (success)
            {
                // An empty list still replaces the adapter's records, and a toast then says there
                // are no records.
                recordAdapter.setRecords( modifyRecord.getRESULTLIST() );
                if(modifyRecord.getRESULTLIST().size() == 0)
                {
                    Toast.makeText( ModifyRecordActivity.this,"没有更改记录",Toast.LENGTH_SHORT ).show();
                }
                return ;
            }
            Toast.makeText( ModifyRecordActivity.this, errorMessage, Toast.LENGTH_SHORT ).show();
        }
    }
}
