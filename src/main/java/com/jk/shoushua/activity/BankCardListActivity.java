/*
 * Shows the user's bound bank cards in a list and lets them add a card, expand one, make one the
 * default or delete one. initData builds the list view over the shared cards list before creating
 * the two presenters, so the adapter already exists when their callbacks (the two objects at the
 * end of the class) arrive. onBankCardList refills cards and refreshes the adapter. onClick also
 * serves the row views, which carry their list position as a view tag. The "biaozhi" extra, kept
 * in source, decides whether tapping a card or a finished load goes straight to WithDrawActivity.
 */
package com.jk.shoushua.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jk.shoushua.R;
import com.jk.shoushua.WalletApplication;
import com.jk.shoushua.adapter.BankCardAdapter;
import com.jk.shoushua.contract.AccountView;
import com.jk.shoushua.contract.BankCardBindPresenter;
import com.jk.shoushua.presenter.AccountPresenter;
import com.jk.shoushua.presenter.BankCardManagePresenter;
import com.jk.shoushua.util.ActivityStack;
import com.jk.shoushua.util.DialogHelper;
import com.jk.shoushua.util.Logger;
import com.jk.shoushua.util.NetworkUtil;
import com.jk.shoushua.util.ResourceUtil;
import com.jk.shoushua.util.ToastUtil;
import com.jk.shoushua.widget.dialog.ConfirmDialog;
import com.jk.shoushua.widget.dialog.ConfirmDialog2;
import com.jk.shoushua.model.ResponseModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 银行卡列表管理Activity
 */
public class BankCardListActivity extends BaseActivity implements View.OnClickListener {

    private ImageView backButton;
    private TextView titleText;
    private ImageView addButton;
    private ListView cardListView;
    private BankCardBindPresenter bankCardPresenter;
    private AccountView accountPresenter;
    private BankCardAdapter adapter;
    private boolean networkAvailable;

    /**
     * Backing list shared with the adapter; it is only cleared and refilled, never replaced,
     * because the adapter was built on this same list object.
     */
    private List<ResponseModel.BindBankCard> cards = new ArrayList<>();
    /**
     * Only written by the loop in onBankCardList, so after a load it holds the last card of the
     * list.
     */
    ResponseModel.BindBankCard currentCard = null;
    private int pendingDeletePosition = 0;
    /**
     * Size of the last loaded list; it caps new cards at 5 and bounds the fold loop in onClick.
     */
    private int cardCount = 0;
    /**
     * Value of the "biaozhi" extra; null when the extra is absent, and compared against
     * "yinhangka", "more" and "tikuan".
     */
    private String source;

    @Override
    protected void initData() {
        networkAvailable = NetworkUtil.isNetworkAvailable(mContext);
        // Runs before the presenters exist so cardListView and adapter are ready for any callback.
        initViews();
        source = getIntent().getStringExtra("biaozhi");
        // Receives bankCardCallback, whose onBankCardList is where card data enters this screen.
        bankCardPresenter = new BankCardManagePresenter(mContext, bankCardCallback);
        bankCardPresenter.startBindCard();
        // Results of the profile load are written into WalletApplication by accountCallback rather
        // than shown here.
        accountPresenter = new AccountPresenter(mContext, accountCallback);
        accountPresenter.loadAccountProfile();
    }

    private void initViews() {
        backButton = (ImageView) findViewById(R.id.image_back);

        titleText = (TextView) findViewById(R.id.text_title);
        titleText.setText(ResourceUtil.getString(mContext, R.string.bank_card_list_title));

        addButton = (ImageView) findViewById(R.id.image_add);
        cardListView = (ListView) findViewById(R.id.bankcard_lv);
        adapter = new BankCardAdapter(mContext, cards, this);
        cardListView.setAdapter(adapter);

    }

    @Override
    protected void initListeners() {
        backButton.setOnClickListener(this);
        addButton.setOnClickListener(this);
        
        // 银行卡列表item的点击事件
        cardListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Row taps only open withdrawal when source is neither "yinhangka" nor "more"; a
                // null source passes both checks.
                if(source == null || !source.equals("yinhangka")) {
                    if(source == null || !source.equals("more")){
                        // The size check keeps a stale position from reaching get after the list
                        // has been refilled.
                        if(cards != null && cards.size()>position){
                            Intent intent = new Intent(mContext, WithDrawActivity.class);
                            // The card is cast to Serializable to fit putExtra, and the screen
                            // closes so the user does not come back to the list.
                            intent.putExtra(WithDrawActivity.bankCardKey,(Serializable)cards.get(position));
                            startActivity(intent);
                            finish();
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 返回上一个界面
            case R.id.image_back:
                finish();
                break;
            // 点击Add按钮，银行卡少于5张时进入"银行卡新增"界面，否则提醒已达上限
            case R.id.image_add:
                // With cardCount 4 the add screen opens; at 5 or more the single-button limit
                // dialog shows instead.
                if (cardCount < 5) {
                    Intent intent = new Intent(this, BankCardAddActivity.class);
                    startActivity(intent);
                } else {
                    DialogHelper.showSingleButtonDialog(mContext, ResourceUtil.getString(mContext, R.string.dialog_title_text), ResourceUtil.getString(mContext, R.string.card_top), ResourceUtil.getString(mContext, R.string.dialog_button_confirm), true, true, new DialogHelper.SingleButtonCallback(){
                        @Override
                        public void onClick(ConfirmDialog2 dialog) {
                            dialog.dismiss();
                        }
                    });
                }
                break;
                // 展开，收起的事件
            case R.id.layout_card_content:
                // The tag holds the row position, so the cast fails if a row view has no int tag.
                int ToSelectPosition1 = (int) v.getTag();
                Logger.debug("\u6b64\u65f6\u70b9\u51fb\u7684\u4f4d\u7f6e\u662f[Layout]\uff1a " + ToSelectPosition1);
                // Tapped card flips between "0" and "1"; every other card is forced to "1", the
                // value set on load, so at most one card holds "0". With three folded cards,
                // tapping position 1 gives card 1 "0"; tapping it again sets it back to "1".
                for(int i =0 ; i<cardCount;i++){
                    if(i==ToSelectPosition1){
                        if("0".equals(cards.get(i).getIS_FOLD())){
                            cards.get(i).setIS_FOLD("1");
                        }else{
                            cards.get(i).setIS_FOLD("0");
                        }

                    }else {
                        //对其余的显示Gone
                        cards.get(i).setIS_FOLD("1");
                    }
                }

                adapter.notifyDataSetChanged();
                break;
            // 设置默认卡
            case R.id.set_default:
                int ToSelectPosition2 = (int) v.getTag();
                Logger.debug("\u6b64\u65f6\u70b9\u51fb\u7684\u4f4d\u7f6e\u662f[Button_Default]\uff1a " + ToSelectPosition2);
               setDefaultCard(ToSelectPosition2);
                break;
            // 删除卡
            case R.id.set_delete:
                int ToSelectPosition3 = (int) v.getTag();
                Logger.debug("\u6b64\u65f6\u70b9\u51fb\u7684\u4f4d\u7f6e\u662f[Button_Delete]\uff1a " + ToSelectPosition3);
                // Only cards inside the current list are passed on; the dialog in deleteCard
                // decides whether anything is removed.
                if(cards != null && cards.size()>ToSelectPosition3){
                    deleteCard(cards.get(ToSelectPosition3));
                    pendingDeletePosition = ToSelectPosition3;
                }
                break;
            default:
                break;
        }
    }


    /**
     * The card is looked up at confirmation time, not when the dialog opens; the first callback
     * performs the action and the second only dismisses.
     */
    private void setDefaultCard(int position) {
        DialogHelper.showCustomDialog(mContext,
                ResourceUtil.getString(mContext,R.string.dialog_title_text),
                ResourceUtil.getString(mContext,R.string.isset_default_card),
                ResourceUtil.getString(mContext, R.string.dialog_button_confirm),
                ResourceUtil.getString(mContext, R.string.dialog_button_cancle),
                true,
                true,
                new DialogHelper.CancelCallback(){

                    @Override
                    public void onClick(ConfirmDialog dialog) {
                        dialog.dismiss();
                        ResponseModel.BindBankCard card = cards.get(position);
                        if(card != null) {
                            // Passes the chosen card to bindBankCard on the presenter; the
                            // refreshed list comes back through the callbacks.
                            bankCardPresenter.bindBankCard(card);
                        }else{
                            Logger.debug("\u8bbe\u7f6e\u9ed8\u8ba4\u5361\u6570\u636e\u5f02\u5e38...");
                        }
                    }
                }
                ,
                new DialogHelper.ConfirmCallback(){
                    @Override
                    public void onClick(ConfirmDialog dialog) {
                        dialog.dismiss();
                    }
                });
    }


    /**
     * Card passed in is final so the dialog callback can read it later.
     */
    private void deleteCard(final ResponseModel.BindBankCard card) {
        DialogHelper.showCustomDialog(mContext,
                ResourceUtil.getString(mContext,R.string.dialog_title_text),
                ResourceUtil.getString(mContext,R.string.card_delete),
                ResourceUtil.getString(mContext, R.string.dialog_button_confirm),
                ResourceUtil.getString(mContext, R.string.dialog_button_cancle),
                true,
                true,
                new DialogHelper.CancelCallback(){
                    @Override
                    public void onClick(ConfirmDialog dialog) {
                        // A flag of "01" blocks deletion with a message, "00" calls
                        // unbindBankCard, and any other flag does nothing.
                        if("01".equals(card.getDefaultFlg())){
                            DialogHelper.showMessageDialog(BankCardListActivity.this, "\u9ed8\u8ba4\u94f6\u884c\u5361\u4e0d\u80fd\u5220\u9664", new DialogHelper.PositiveCallback() {
                                @Override
                                public void onClick(DialogInterface dialog) {
                                }
                            });
                        }else if("00".equals(card.getDefaultFlg())){
                            bankCardPresenter.unbindBankCard(card);
                        }
                    }
                },
                new DialogHelper.ConfirmCallback(){
                    @Override
                    public void onClick(ConfirmDialog dialog) {
                        dialog.dismiss();
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bank_card_list;
    }

    /**
     * 银行卡操作回调
     */
    BankCardBindPresenter.BankCardBindView bankCardCallback = new BankCardBindPresenter.BankCardBindView() {

        @Override
        public void onBindCardStart() {
            // Starts another load, the same call initData makes, and redraws the current rows
            // meanwhile.
            bankCardPresenter.startBindCard();
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onBindCardDone() {
            // Reloads once binding finishes so the list reflects the change.
            bankCardPresenter.startBindCard();
        }

        @Override
        public void onBindCardError(String error) {
            ToastUtil.show(mContext, error, Toast.LENGTH_SHORT);
        }

        @Override
        public void onBindCardInfo(String info) {
            ToastUtil.show(mContext, info, Toast.LENGTH_SHORT);
        }

        @Override
        public void onBindCardWarning(String warning) {

        }

        @Override
        public void onBankCardList(ResponseModel.BankCardList list) {
            // A null result list leaves cards, cardCount and the views unchanged.
            List<ResponseModel.BindBankCard> results = list.getRESULTLIST();
            if(results != null){
                Logger.debug("CardList Number: " + results.size());

                cardCount = results.size();
                cards.clear();
                for (int i = 0; i < results.size(); i++) {
                    currentCard = results.get(i);
                    // Every freshly loaded card starts folded.
                    currentCard.setIS_FOLD("1");
                    cards.add(currentCard);
                }
                adapter.notifyDataSetChanged();
                Logger.debug("Card Number: "+cardCount);

                // An empty list records bankCardNumEmpty as true and opens BankCardAddActivity at
                // once; otherwise the flag is reset to false.
                if (cardCount==0) {
                    WalletApplication.getInstance().setValue("bankCardNumEmpty", true);
                    ActivityStack.getInstance().start(BankCardAddActivity.class);
                } else if (cardCount>0) {
                    WalletApplication.getInstance().setValue("bankCardNumEmpty", false);
                }
                if(source != null){
                    // With source "tikuan" the first card is taken as the withdrawal card and this
                    // screen closes; the isEmpty check skips this when no cards were loaded.
                    if(source.equals("tikuan")){
                        // 没有银行卡时不跳转提款
                        if(!cards.isEmpty()){
                            Intent intent = new Intent(mContext, WithDrawActivity.class);
                            intent.putExtra(WithDrawActivity.bankCardKey,(Serializable)cards.get(0));
                            startActivity(intent);
                            finish();
                        }
                    }else{
                        // Any non-null source other than "tikuan" shows the add button; a null
                        // source leaves it as the layout set it.
                        addButton.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    };

    /**
     * Only profile and amount results are used, both stored in WalletApplication under fixed keys
     * for other screens.
     */
    AccountView.AccountCallback accountCallback = new AccountView.AccountCallback() {
        @Override
        public void onAuthStatus(ResponseModel.AuthStatus authStatus) {

        }

        @Override
        public void onAccountProfile(ResponseModel.AccountProfile accountProfile) {
            WalletApplication.getInstance().setValue("UPDATE_ACCOUNT_PROFILE", accountProfile);
        }

        @Override
        public void onAccountAmount(ResponseModel.AccountAmount accountAmount) {
            WalletApplication.getInstance().setValue("UPDATE_ACCOUNT_AMOUNT", accountAmount);
        }

        @Override
        public void onTradeSwitch(ResponseModel.TradeSwitch tradeSwitch) {

        }

        @Override
        public void onError(String error) {

        }

        @Override
        public void onMessage(String info) {

        }
    };
}
