/*
 * Shows a payment barcode and QR code built from one fixed code value, with a header naming the
 * chosen bank card that the user can change from a popup list. initData measures the screen,
 * builds the popup, clears cardList, binds the views and asks QRCodePayCardPresenter for the
 * cards. The presenter answers through cardListCallback, which refills cardList in place and
 * writes the default card into the header. showCardSelectPopup puts a new UnionCardAdapter over
 * that same cardList, and tapping a row moves the default flag and rewrites the header. The scan
 * area swaps to UnionPayScanActivity, and tapping the barcode opens UnionPayCodeDetailActivity
 * with the code value.
 */
package com.jk.shoushua.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.jk.shoushua.R;
import com.jk.shoushua.adapter.UnionCardAdapter;
import com.jk.shoushua.contract.QRCodePayPresenter;
import com.jk.shoushua.presenter.QRCodePayCardPresenter;
import com.jk.shoushua.model.ResponseModel;
import com.jk.shoushua.util.BannerImageLoader;
import com.jk.shoushua.util.BarcodeHelper;
import com.jk.shoushua.util.Logger;
import com.jk.shoushua.util.ResourceUtil;
import com.jk.shoushua.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("Registered")
public class UnionPayCodeActivity extends BaseActivity implements View.OnClickListener  {

    private ImageView oneCodeImage;
    private ImageView qrCodeImage;
    /**
     * Encoded into both the barcode and the QR image, and passed to the detail screen under
     * CODE_VALUE.
     */
    private String codeValue = "1543 6746 7844 108464";
    private String codeUrl = "https://u.example/code";
    /**
     * Set in initData before bindViews runs, because the barcode width is derived from it.
     */
    private int screenWidth;
    private RelativeLayout cardSelectLayout;
    private RelativeLayout scanLayout;
    private ImageView backImage;
    private ImageView bankImage;
    private TextView bankText;
    /**
     * These four fields hold the card last written into the header; the callback and the row tap
     * both overwrite them.
     */
    private String cardImgUrl = "";
    private String cardBank = "";
    private String cardType = "";
    private String cardNum = "";

    /**
     * Shared by the callback and every adapter built in showCardSelectPopup, so it is cleared and
     * refilled in place rather than replaced; that way notifyDataSetChanged on an existing adapter
     * shows the new contents.
     */
    private List<ResponseModel.QRCodePayCard> cardList = new ArrayList<>();
    private View popupView;
    private PopupWindow popupWindow;
    private ImageView dismissImage;
    private View otherLayout;
    private ListView cardListView;
    private UnionCardAdapter cardAdapter;

    private QRCodePayPresenter payCardPresenter;
    /**
     * Reused as a loop variable: after cardListCallback runs it refers to the last card in the
     * result, not necessarily the default, and a row tap does not change it.
     */
    ResponseModel.QRCodePayCard selectedCard = null;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_union_pay_code;
    }

    @Override
    protected void initListeners() {

    }

    /**
     * The popup is created here so onKeyDown never finds it null. The cards come from the server
     * and cardListCallback puts the default one in the header.
     */
    @Override
    protected void initData() {
        screenWidth = getScreenWidth();
        popupView = View.inflate(this, R.layout.dialog_selcet_card, null);
        // The popup covers the whole window; it is built once and reused on every
        // showCardSelectPopup call.
        popupWindow = new PopupWindow(popupView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // Emptied before the presenter is called, so stale cards never sit beside the ones the
        // callback adds.
        cardList.clear();
        bindViews();
        // The presenter reports back through cardListCallback, so that field must be initialised
        // before this line, which it is as a field initialiser.
        payCardPresenter = new QRCodePayCardPresenter(mContext, cardListCallback);
        payCardPresenter.loadQRCodePayCards();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 捕获返回键
        Logger.debug("用户点击： " + keyCode);
        // Every key, back included, ends in a false return and super.onKeyDown is never called, so
        // this method gives no default handling to any key.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // 获取选择卡对话框是否显示
                Logger.debug("选择对话框是否显示： " + popupWindow.isShowing());
                // With the popup open, back only closes it; a second back then finishes the
                // screen.
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                } else {
                    finish();
                }
        }
        return false;
    }

    private void bindViews() {
        oneCodeImage = (ImageView) findViewById(R.id.image_one_code);
        // Width follows the screen, e.g. 1080 px wide gives a 1000 by 220 CODE_93 image.
        BarcodeHelper.showBarcode(UnionPayCodeActivity.this, oneCodeImage, codeValue, screenWidth - 80, 220, BarcodeFormat.CODE_93);
        oneCodeImage.setOnClickListener(view ->  openCodeDetail());
        qrCodeImage = (ImageView) findViewById(R.id.image_qr_code);
        // Same value as the barcode, drawn as a fixed 600 by 600 QR image regardless of screen
        // size.
        BarcodeHelper.showBarcode(UnionPayCodeActivity.this, qrCodeImage, codeValue, 600, 600, BarcodeFormat.QR_CODE);
        cardSelectLayout = (RelativeLayout) findViewById(R.id.layout_union_pay_code_card_select);
        cardSelectLayout.setOnClickListener(view -> showCardSelectPopup());
        backImage = (ImageView) findViewById(R.id.image_union_pay_code_back);
        backImage.setOnClickListener(view -> this.finish());
        // 获取银行卡logo
        bankImage = (ImageView) findViewById(R.id.image_code_bank);
        // 获取银行卡文本
        bankText = (TextView) findViewById(R.id.text_code_bank);
        scanLayout = (RelativeLayout) findViewById(R.id.layout_union_pay_scan);
        // Starting the scan screen and finishing this one means the two screens replace each other
        // rather than stacking on the back stack.
        scanLayout.setOnClickListener(view -> {
            UnionPayCodeActivity.this.startActivity(new Intent(UnionPayCodeActivity.this, UnionPayScanActivity.class));
            UnionPayCodeActivity.this.finish();
        });
        // There is no break, so if several cards carry the default flag "1" the last one ends up
        // in the header.
        for (int i = 0; i < cardList.size(); i++) {
            selectedCard = cardList.get(i);
            if ("1".equals(selectedCard.getIsDefault())) {
                // 获取银行名称
                cardBank = selectedCard.getCardBank();
                // 获取银行logo
                cardImgUrl = selectedCard.getCardImg();
                // 获取银行卡类型
                cardType = selectedCard.getCardType();
                // 获取银行卡号
                cardNum = selectedCard.getCardNum();
                String card = "";
                // 判断银行卡类型
                if ("01".equals(cardType)) {
                    card = "借记卡";
                } else if ("02".equals(cardType)) {
                    card = "贷记卡";
                }
                // 组合显示银行卡
                String bankName = cardBank + card + "(" + ResourceUtil.maskCardNumber(cardNum) + ")";
                // 设置到控件显示
                bankText.setText(bankName);
                // 如果银行logo不为空，展示银行logo
                if (!TextUtils.isEmpty(cardImgUrl)) {
                    String[] str = cardImgUrl.split("//");
                    String str1 = str[1].substring(str[1].indexOf("/"));
                    String finalUrl = "https://pay.example/" + str1;
                    Logger.debug("finalUrl: [" + finalUrl + "]");
                    // 加载银行卡logo地址
                    BannerImageLoader.loadImage(mContext, finalUrl, bankImage, R.drawable.icon_draw_money);
                }
            }
        }
    }


    @Override
    public void onClick(View view) {

    }

    QRCodePayPresenter.QRCodePayView cardListCallback = new QRCodePayPresenter.QRCodePayView() {

        @Override
        public void onQRCodePayCards(ResponseModel.QRCodePayCardList list) {
            List<ResponseModel.QRCodePayCard> resultlist = list.getRESULTLIST();
            // A null list leaves cardList and the header untouched; an empty list clears cardList
            // but leaves the header showing the previous card.
            if(resultlist != null) {
                cardList.clear();
                for (int i = 0; i < resultlist.size(); i++) {
                    selectedCard = resultlist.get(i);
                    cardList.add(selectedCard);
                    // As in bindViews, there is no break, so with several defaults the last one
                    // shown wins.
                    if ("1".equals(selectedCard.getIsDefault())) {
                        // 获取银行名称
                        cardBank = selectedCard.getCardBank();
                        // 获取银行logo
                        cardImgUrl = selectedCard.getCardImg();
                        // 获取银行卡类型
                        cardType = selectedCard.getCardType();
                        // 获取银行卡号
                        cardNum = selectedCard.getCardNum();
                        String card = "";
                        // 判断银行卡类型
                        if ("01".equals(cardType)) {
                            card = "借记卡";
                        } else if ("02".equals(cardType)) {
                            card = "贷记卡";
                        }
                        // 组合显示银行卡
                        String bankName = cardBank + card + "(" + ResourceUtil.maskCardNumber(cardNum) + ")";
                        // 设置到控件显示
                        bankText.setText(bankName);
                        // 如果银行logo不为空，展示银行logo
                        if (!TextUtils.isEmpty(cardImgUrl)) {
                            // Same rewrite as in bindViews, with the same need for a "//" and a
                            // path after the host.
                            String[] str = cardImgUrl.split("//");
                            String str1 = str[1].substring(str[1].indexOf("/"));
                            String finalUrl = "https://pay.example/" + str1;
                            Logger.debug("finalUrl: [" + finalUrl + "]");
                            // 加载银行卡logo地址
                            BannerImageLoader.loadImage(mContext, finalUrl, bankImage, R.drawable.icon_draw_money);
                        }
                    }
                }
                // cardAdapter is only assigned in showCardSelectPopup, which builds it over cardList.
                if (cardAdapter != null) {
                    cardAdapter.notifyDataSetChanged();
                }
            }
        }

        @Override
        public void onQRCodePayError(String msg) {
            ToastUtil.show(mContext, msg, Toast.LENGTH_SHORT);
        }
    };

    /**
     * Reads the default display's metrics in pixels; the assert only takes effect if assertions
     * are enabled.
     */
    private int getScreenWidth() {
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        assert wm != null;
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.widthPixels;
    }

    /**
     * Used only to size the tappable area above the card list in the popup.
     */
    private int getScreenHeight() {
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        assert wm != null;
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.heightPixels;
    }

    /**
     * Each call builds a new adapter and sets the listeners again on the same popupView, so
     * cardListCallback only notifies the most recent adapter.
     */
    private void showCardSelectPopup() {
        popupWindow.setAnimationStyle(R.style.select_card_anim_style);
        // The popup drops down directly under the title bar with no offset.
        popupWindow.showAsDropDown(findViewById(R.id.layout_union_pay_code_title), 0, 0);
        popupWindow.setOutsideTouchable(true);

        dismissImage = (ImageView) popupView.findViewById(R.id.image_select_card_dismiss);
        dismissImage.setOnClickListener(view -> popupWindow.dismiss());

        otherLayout = popupView.findViewById(R.id.layout_other);
        // Full width and 45% of the height, e.g. a 1920 px tall screen gives 864 px; tapping this
        // area closes the popup.
        ResourceUtil.setViewSize(otherLayout, getScreenWidth(), (int) (getScreenHeight() * 0.45));
        otherLayout.setOnClickListener(view -> popupWindow.dismiss());

        cardListView = (ListView) popupView.findViewById(R.id.list_select_card);
        cardAdapter = new UnionCardAdapter(mContext, cardList, UnionPayCodeActivity.this);
        cardAdapter.notifyDataSetChanged();
        cardListView.setAdapter(cardAdapter);
        cardListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Clears only the first card flagged "1"; if exactly one card was the default,
                // exactly one is still default after the tapped row is set.
                for (int j = 0; j < cardList.size(); j++) {
                    if ("1".equals(cardList.get(j).getIsDefault())) {
                        cardList.get(j).setIsDefault("0");
                        break;
                    }
                }
                // The row position i is used directly as the index into cardList, which the
                // adapter was built over.
                cardList.get(i).setIsDefault("1");
                cardBank = cardList.get(i).getCardBank();
                // 获取银行logo
                cardImgUrl = cardList.get(i).getCardImg();
                // 获取银行卡类型
                cardType = cardList.get(i).getCardType();
                // 获取银行卡号
                cardNum = cardList.get(i).getCardNum();
                String card = "";
                // 判断银行卡类型
                if ("01".equals(cardType)) {
                    card = "借记卡";
                } else if ("02".equals(cardType)) {
                    card = "贷记卡";
                }
                // 组合显示银行卡
                String bankName = cardBank + card + "(" + ResourceUtil.maskCardNumber(cardNum) + ")";
                // 设置到控件显示
                bankText.setText(bankName);
                // 如果银行logo不为空，展示银行logo
                if (!TextUtils.isEmpty(cardImgUrl)) {
                    // Same host rewrite as the other two header updates, and it throws on the same
                    // malformed URLs.
                    String[] str = cardImgUrl.split("//");
                    String str1 = str[1].substring(str[1].indexOf("/"));
                    String finalUrl = "https://pay.example/" + str1;
                    Logger.debug("finalUrl: [" + finalUrl + "]");
                    // 加载银行卡logo地址
                    BannerImageLoader.loadImage(mContext, finalUrl, bankImage, R.drawable.icon_draw_money);
                }
                // No notifyDataSetChanged is called here; the moved flag is seen the next time
                // showCardSelectPopup builds a fresh adapter over cardList.
                popupWindow.dismiss();
            }
        });
    }

    private void openCodeDetail() {
        Intent intent = new Intent(mContext, UnionPayCodeDetailActivity.class);
        // UnionPayCodeDetailActivity reads this exact key.
        intent.putExtra("CODE_VALUE", codeValue);
        startActivity(intent);
    }
}
