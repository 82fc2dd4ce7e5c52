/*
 * Lets the user choose one province, city, bank or branch and hands the choice back to the calling
 * screen. initData reads the integer "type" extra, two codes and an auth flag, sets the title and
 * starts at most one BankListPresenter load, and the presenter answers through bankListCallback.
 * Every received entry goes into both nameCodeList, which the list shows, and allBranchList, the
 * full set that searches narrow from. A row tap sets RESULT_OK with the NameCodePair under
 * "select_data" and the AccountType ordinal under "type", then finishes.
 */
package com.jk.shoushua.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jk.shoushua.R;
import com.jk.shoushua.adapter.BankCardIconAdapter;
import com.jk.shoushua.contract.BankListPresenter;
import com.jk.shoushua.presenter.BankQueryPresenter;
import com.jk.shoushua.util.Logger;
import com.jk.shoushua.util.NetworkUtil;
import com.jk.shoushua.util.ResourceUtil;
import com.jk.shoushua.util.ToastUtil;
import com.jk.shoushua.model.NameCodePair;
import com.jk.shoushua.model.ResponseModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SimpleListActivity extends BaseActivity implements View.OnClickListener, TextView.OnEditorActionListener {

    public static final String TAG = "SimpleListActivity";
    /**
     * Read as the integer list type on entry and written back on selection as the AccountType
     * ordinal.
     */
    public static String KEY_TYPE = "type";
    public static String KEY_PARA_CODE = "para_code";
    public static String KEY_PARA_CODE_2 = "para_code_2";
    public static String KEY_AUTH_BANK = "AuthBank";
    public static String KEY_SELECT_DATA = "select_data";


    /**
     * Ordinals line up with the incoming type: NONE 0, ACCOUNT_PROVINCE 1, ACCOUNT_CITY 2,
     * ACCOUNT_BANK 3, ACCOUNT_SUBBANK 4, so choosing from a type 2 list returns 2, and any type
     * outside 1 to 4 returns 0.
     */
    public static enum AccountType {
        NONE, ACCOUNT_PROVINCE, ACCOUNT_CITY, ACCOUNT_BANK, ACCOUNT_SUBBANK;

        private AccountType() {
        }
    }

    private ListView listView;
    private EditText searchEditText;
    private TextView titleView;
    private ImageView backImage;
    private Button searchButton;
    private RelativeLayout branchLayout;

    /**
     * Read once in initData; when false no load is started, and nothing in this class retries.
     */
    private boolean networkAvailable; // 网络判断是否可用的标识
    private AccountType accountType;
    /**
     * Entries currently shown; the adapter is built over this list, and searches clear and refill
     * it in place.
     */
    private List<NameCodePair> nameCodeList = new ArrayList<NameCodePair>();
    /**
     * Every entry received from the presenter, kept so each search starts from the full set rather
     * than from the last result.
     */
    private List<NameCodePair> allBranchList = new ArrayList<NameCodePair>();
    /**
     * Null until a search runs, so the first type-4 load passes null as its filter.
     */
    private String filterText;
    private BankCardIconAdapter adapter;
    /**
     * Raw intent value, 0 when the extra is missing; onProvinceCityList also reads it to choose
     * province or city fields.
     */
    private int bankType;
    private String paraCode;
    private String paraCode2;
    private boolean authBank;

    

    @Override
    protected int getLayoutId() {
        return R.layout.activity_simple_list;
    }

    @Override
    protected void initData() {
        networkAvailable = NetworkUtil.isNetworkAvailable(this.mContext);
        findViews();
        bankType = getIntent().getIntExtra(KEY_TYPE, 0);
        paraCode = getIntent().getStringExtra(KEY_PARA_CODE);
        paraCode2 = getIntent().getStringExtra(KEY_PARA_CODE_2);
        authBank = getIntent().getBooleanExtra(KEY_AUTH_BANK, false);
        bankListService = new BankQueryPresenter(mContext, bankListCallback);
        switch (bankType) {
            case 1:
                accountType = AccountType.ACCOUNT_PROVINCE;
                titleView.setText(R.string.select_bank_province);
                if (networkAvailable) {
                    bankListService.loadBankList(null);
                }
                break;
            case 2:
                accountType = AccountType.ACCOUNT_CITY;
                titleView.setText(R.string.select_bank_city);
                if (networkAvailable) {
                    bankListService.loadBankList(paraCode);
                }
                break;
            case 3:
                accountType = AccountType.ACCOUNT_BANK;
                titleView.setText(R.string.select_bank_name);
                if (networkAvailable) {
                    bankListService.loadSubBankList(null, null, null, authBank);
                }
                break;
            case 4:
                accountType = AccountType.ACCOUNT_SUBBANK;
                titleView.setText(R.string.select_bank_branch_name);
                // The search row is made visible for branch lists.
                branchLayout.setVisibility(View.VISIBLE);
                if (networkAvailable) {
                    bankListService.loadProvinceCity(paraCode,paraCode2,filterText,authBank);
                }
                break;
            default:
                // Any other type starts no load and keeps the bank_card_add title set in
                // findViews.
                accountType = AccountType.NONE;
                break;

        }


    }

    /**
     * 查找控件
     */
    private void findViews() {
        backImage = (ImageView) findViewById(R.id.image_back);
        titleView = (TextView) findViewById(R.id.text_title);
        // Interim title; initData replaces it for types 1 to 4.
        titleView.setText(ResourceUtil.getString(mContext, R.string.bank_card_add));
        listView = (ListView) findViewById(R.id.list);
        adapter = new BankCardIconAdapter(mContext, nameCodeList);
        listView.setAdapter(adapter);

        branchLayout = (RelativeLayout) findViewById(R.id.find_bank_branch_name);
        searchEditText = (EditText) findViewById(R.id.find_bank_branch_name_et);
        searchButton = (Button) findViewById(R.id.find_bank_branch_name_btn);

    }

    @Override
    protected void initListeners() {

        backImage.setOnClickListener(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap outside the list's range still finishes, with no result set, so the caller
                // gets RESULT_CANCELED.
                if (nameCodeList != null && nameCodeList.size() > position) {
                    Intent intent = new Intent();
                    // The entry comes from nameCodeList, so after a search the position refers to
                    // the filtered list the user sees.
                    intent.putExtra(KEY_SELECT_DATA, (Serializable) nameCodeList.get(position));
                    intent.putExtra(KEY_TYPE, accountType.ordinal());
                    setResult(RESULT_OK, intent);
                }
                finish();
            }
        });

        searchButton.setOnClickListener(this);
        searchEditText.setOnEditorActionListener(this);

    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        switch (viewId) {
            case R.id.image_back:
                finish();
                break;

            // Button search with empty text leaves the list unchanged, while the keyboard search
            // action reloads from the presenter.
            case R.id.find_bank_branch_name_btn:

                //获取查询关键字
                filterText = searchEditText.getText().toString();
                //这里处理查询事件
                filterBranchByName(filterText);
                // Keeps the keyboard hidden after a button search; the editor action path hides it
                // through InputMethodManager instead.
                getWindow().setSoftInputMode(WindowManager.LayoutParams.
                                SOFT_INPUT_STATE_ALWAYS_HIDDEN
                );

                break;

            default:
                break;

        }

    }

    //模糊查询bank branch name，其实就是在已获取的列表中遍历是否包含该字符串
    private void filterBranchByName(String name) {
        // Filters every loaded entry using case-sensitive substring matching, and shows only the
        // matches in nameCodeList. Example: with "东城支行" and "西城支行", "东" leaves one entry, and a later
        // "西" leaves the other. An empty name or empty list changes nothing, and entries with empty
        // names never match.
        Logger.infoWithTag(TAG, "filter_bank_branch_by_name");
        Logger.infoWithTag(TAG, "name========" + name);
        ArrayList<NameCodePair> all_list = new ArrayList<NameCodePair>();
        if (!TextUtils.isEmpty(name)
                && allBranchList.size() > 0) {
            for (int i = 0; i < allBranchList.size(); i++) {
                String branchName = allBranchList.get(i).getName();
                Logger.infoWithTag(TAG, "bank_branch_name ===============" + branchName);
                if (!TextUtils.isEmpty(branchName)) {
                    if (branchName.indexOf(name) != -1) {
                        all_list.add(allBranchList.get(i));
                    }
                }
            }
            //填充新数据
            if (all_list != null) {
                // The list given to the adapter is changed in place and then redrawn by
                // notifyDataSetChanged; a search with no matches empties it.
                nameCodeList.clear();
                for (NameCodePair pair : all_list) {
                    nameCodeList.add(pair);
                }
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the keyboard's search action is consumed with true; other actions return false and
        // keep their default handling.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            //隐藏虚拟软键盘
            ((InputMethodManager) searchEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

            filterText = searchEditText.getText().toString();
            // Empty text asks the presenter for the branch list again with an empty filter;
            // non-empty text filters the loaded entries locally.
            if (TextUtils.isEmpty(filterText)) {
                bankListService.loadProvinceCity(paraCode,paraCode2,filterText,authBank);
            } else {
                filterBranchByName(filterText);
            }

            return true;
        }
        return false;
    }

    /**
     * 服务对象
     */
    private BankListPresenter bankListService;
    

    // 查询银行列表回调
    BankListPresenter.BankListView bankListCallback = new BankListPresenter.BankListView() {
        @Override
        public void onBankListError(String errorMsg ) {
            // Each error callback only shows a toast, so the list keeps what it already holds.
            ToastUtil.show(mContext,errorMsg, Toast.LENGTH_SHORT);
        }

        @Override
       public void onBankList( ResponseModel.LoadBankList bankList) {
            // Entries are appended to whatever both lists already hold; a null or empty bank list
            // leaves them unchanged.
            List<ResponseModel.BankInfo> bankInfoList = bankList.getBankList();
            if ((bankInfoList != null) && (bankInfoList.size() > 0)) {
                for (ResponseModel.BankInfo bankInfo : bankInfoList) {
                    NameCodePair codePair = new NameCodePair();
                    codePair.setCode(bankInfo.getBnkCd());
                    codePair.setName(bankInfo.getBnkNm());
                    nameCodeList.add(codePair);
                    allBranchList.add(codePair);
                }
                adapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onSubBankListError(String errorMsg ) {
            ToastUtil.show(mContext,errorMsg, Toast.LENGTH_SHORT);
        }

        @Override
       public void onSubBankList( ResponseModel.LoadSubBankList subBankList) {
            List<ResponseModel.SubBankInfo> subBankInfo = subBankList.getBankList();
            // Same append rule as onBankList, with code and name taken from the sub-bank fields.
            if (subBankInfo != null && subBankInfo.size() > 0) {
                for (ResponseModel.SubBankInfo pair : subBankInfo) {
                    NameCodePair codePair = new NameCodePair();
                    codePair.setCode(pair.getLbnkNo());
                    codePair.setName(pair.getLbnkNm());
                    nameCodeList.add(codePair);
                    allBranchList.add(codePair);
                }
                adapter.notifyDataSetChanged();
            }

        }

        @Override
        public void onProvinceCityError(String errorMsg) {
            ToastUtil.show(mContext,errorMsg, Toast.LENGTH_SHORT);
        }

        @Override
        public void onProvinceCityList(ResponseModel.ProvinceCityList aList) {
            List<ResponseModel.CityInfo> cityInfo = aList.getCityList();
            if (cityInfo != null && cityInfo.size() > 0) {
                for (ResponseModel.CityInfo cityInfo1 : cityInfo) {
                    NameCodePair codePair = new NameCodePair();
                    switch (bankType){
                        case 1:
                            codePair.setCode(cityInfo1.getProvCd());
                            codePair.setName(cityInfo1.getProvNm());
                            break;
                        case 2:
                            codePair.setCode(cityInfo1.getCityCd());
                            codePair.setName(cityInfo1.getCityNm());
                            break;
                        // For any other bankType the pair is still added to both lists, with no
                        // code or name set.
                        default:
                            break;
                    }
                    nameCodeList.add(codePair);
                    allBranchList.add(codePair);
                }
                adapter.notifyDataSetChanged();
            }
        }
    };
    
}
