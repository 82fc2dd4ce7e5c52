/*
 * Shows a screen whose header text comes from the "title" intent extra and whose back button
 * closes it.
 */
package com.jk.shoushua.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jk.shoushua.R;

public class OrderPayActivity extends BaseActivity implements View.OnClickListener
{
    private ImageView backButton;
    private TextView titleView;

    @Override
    protected int getLayoutId()
    {
        return R.layout.activity_order_pay;
    }

    @Override
    protected void initData()
    {
        // Despite the variable's name, the value is only used as the header title.
        String orderBeanJson = getIntent().getStringExtra("title");
        backButton = (ImageView) findViewById(R.id.image_back);
        titleView = (TextView) findViewById(R.id.text_title);
        titleView.setText(orderBeanJson);
    }

    @Override
    protected void initListeners()
    {
        backButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            // Back is the only click handled; it simply finishes the activity.
            case R.id.image_back:
                finish();
                break;

            default:
                break;
        }
    }
}
