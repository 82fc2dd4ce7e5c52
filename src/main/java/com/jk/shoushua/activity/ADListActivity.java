/*
 * Screen listing promotions fetched through ProjectInfoPresenter. initData builds the views and
 * adapter first and then starts the load, so ListCallback can rely on the adapter existing. When
 * results arrive, the callback refills items from RETURNLIST, copying each title, image URL and
 * click URL, and refreshes the adapter. Tapping a row opens WebViewActivity with that row's title
 * and URL. Errors are shown as a toast, and the back image finishes the activity.
 */
package com.jk.shoushua.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jk.shoushua.R;
import com.jk.shoushua.adapter.AdAdapter;
import com.jk.shoushua.model.ADItem;
import com.jk.shoushua.model.ResponseModel;
import com.jk.shoushua.presenter.ProjectInfoPresenter;

import com.jk.shoushua.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 广告列表页
 */
public class ADListActivity extends BaseActivity implements View.OnClickListener {
    private ListView listView;
    private ImageView backButton;
    private TextView titleView;
    private AdAdapter adapter;
    private ProjectInfoPresenter presenter;
    /**
     * Shared by the adapter setup and the click handler, which looks rows up by position; it is
     * refilled in place and never reassigned.
     */
    private List<ADItem> items = new ArrayList<>();
    private final int flagZero;
    private final int flagOne;
    private final int flagTwo;
    private final int flagThree;

    public ADListActivity() {
        flagZero = 0;
        flagOne = 1;
        flagTwo = 2;
        flagThree = 3;
    }

    @Override
    protected void initData() {
        initViews();
        presenter = new ProjectInfoPresenter(mContext, new ListCallback());
        presenter.loadProjectInfo();
    }

    @Override
    protected void initListeners() {
        // Needs backButton, which initViews assigns; it is null until initData has run.
        backButton.setOnClickListener(this);
    }

    /**
     * 初始化界面控件
     */
    private void initViews() {
        listView = (ListView) findViewById(R.id.list_ad);
        backButton = (ImageView) findViewById(R.id.image_back);
        titleView = (TextView) findViewById(R.id.text_title);
        titleView.setText(R.string.home_new_recommend);
        adapter = new AdAdapter(this, items);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            ADItem item = items.get(position);
            if (item != null) {
                Intent intent = new Intent(mContext, WebViewActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString(WebViewActivity.KEY_WEBVIEW_TITLE, item.getmAdTitle());
                bundle.putString(WebViewActivity.KEY_HTML_URI, item.getmAdUrl());
                // The title and URL are nested in a Bundle under the extra Intent_bundle_name
                // rather than set as top-level extras.
                intent.putExtra("Intent_bundle_name", bundle);
                mContext.startActivity(intent);
            }
        });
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
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, so this call comes before
        // super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_ad_list;
    }

    private class ListCallback implements ProjectInfoPresenter.ProjectInfoView {
        @Override
        public void onProjectInfo(ResponseModel.ProjectCommonInfo body) {
            // Clearing first makes each response replace the list instead of appending to it; an
            // empty RETURNLIST leaves an empty list.
            items.clear();
            for (ResponseModel.ProjectCommonInfo.RETURNLISTBean o : body.getRETURNLIST()) {
                ADItem item = new ADItem();
                item.setmAdTitle(o.getPROMOTION_TITLE());
                item.setmAdThumb(o.getPROMOTION_IMGURL());
                item.setmAdUrl(o.getPROMOTION_CLICKURL());
                items.add(item);
            }
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onProjectInfoError(String errorMsg) {
            ToastUtil.show(mContext, errorMsg);
        }
    }
}
