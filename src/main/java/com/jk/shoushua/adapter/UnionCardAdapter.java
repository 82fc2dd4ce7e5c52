/*
 * Lists the bank cards offered for QR-code payment. Each row shows a label built from the bank
 * name, the card type text and the masked card number in parentheses, a logo loaded through
 * BannerImageLoader, and a tick when the card is the default. The constructor stores the list, the
 * click listener and an inflater. Rows are reused through the holder tag, and the holder and
 * builder fields are reassigned on each getView call.
 */
package com.jk.shoushua.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jk.shoushua.R;
import com.jk.shoushua.model.ResponseModel;
import com.jk.shoushua.util.BannerImageLoader;
import com.jk.shoushua.util.Logger;
import com.jk.shoushua.util.ResourceUtil;

import java.util.List;

/**
 * 二维码支付-选择卡
 */
public class UnionCardAdapter extends BaseAdapter {

    /**
     * 列表对象
     */
    private List<ResponseModel.QRCodePayCard> cards;
    /**
     * 上下文
     */
    private Context context;
    /**
     * 界面
     */
    private LayoutInflater inflater;

    /**
     * 字符拼接
     */
    private StringBuilder builder;
    /**
     * 点击事件
     */
    private View.OnClickListener clickListener;

    static class ViewHolder {

        RelativeLayout layout;
        ImageView cardImage;
        TextView bankText;
        ImageView selectIcon;
    }

    /**
     * Shared across calls, but getView assigns it before any use, so it always refers to the row
     * being bound.
     */
    private ViewHolder holder;

    /**
     * 初始化对象
     */
    public UnionCardAdapter(Context context, List<ResponseModel.QRCodePayCard> cards, View.OnClickListener clickListener) {

        this.context = context;
        this.cards = cards;
        this.clickListener = clickListener;
        inflater = LayoutInflater.from(this.context);
    }

    /**
     * 获取列表长度
     */
    @Override
    public int getCount() {
        return cards == null ? 0 : cards.size();
    }

    /**
     * 获取列表对象
     *
     * @param position 当前位置
     */
    @Override
    public Object getItem(int position) {
        return getCard(position);
    }

    /**
     * 获取对象
     *
     * @param position 当前位置
     */
    public ResponseModel.QRCodePayCard getCard(int position) {
        if (cards == null) return null;
        // The modulo wraps the position: with 3 cards, position 4 gives index 1. A null list
        // yields null, and getCount then returns 0, so getView does not reach this with a null
        // list.
        return cards.get(position % cards.size());
    }

    /**
     * 初始化列表方法
     *
     * @param position    当前位置
     * @param convertView 当前视图
     * @param parent      父布局
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_union_select_card, parent, false);
            holder = new ViewHolder();
            holder.layout = (RelativeLayout) convertView.findViewById(R.id.layout_card_info);
            holder.cardImage = (ImageView) convertView.findViewById(R.id.image_bank_card);
            holder.bankText = (TextView) convertView.findViewById(R.id.text_card_info);
            holder.selectIcon = (ImageView) convertView.findViewById(R.id.image_select);
            // A fresh row starts with the tick hidden. Its state is set from isDefault further
            // down.
            holder.selectIcon.setVisibility(View.GONE);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ResponseModel.QRCodePayCard card = getCard(position);
        //LOGO
        String cardImg = card.getCardImg();
        //银行名称
        String cardBank = card.getCardBank();
        //卡号
        String cardNum = card.getCardNum();
        //类型
        String cardType = card.getCardType();
        //选择情况
        String isDefault = card.getIsDefault();
        // The card number is passed through maskCardNumber before logging, so the log gets the
        // masked form.
        Logger.debug("二维码支付-银行卡信息： " +
                "LOGO-> " + cardImg +
                " 银行名称-> " + cardBank +
                " 卡号-> " + ResourceUtil.maskCardNumber(cardNum) +
                " 类型-> " + cardType +
                " 选择情况-> " + isDefault);

        // "01" maps to the debit-card label and "02" to the credit-card label. Any other value
        // leaves type empty, and the label becomes bank name plus "(" masked number ")".
        String type = "";
        if ("01".equals(cardType)) {
            type = "借记卡";
        } else if ("02".equals(cardType)) {
            type = "贷记卡";
        }
        cardNum = ResourceUtil.maskCardNumber(cardNum);
        builder = new StringBuilder();
        builder.append(cardBank);
        builder.append(type);
        builder.append("(");
        builder.append(cardNum);
        builder.append(")");

        holder.bankText.setText(builder.toString());
        if (!TextUtils.isEmpty(cardImg)) {
            String img1 = cardImg.split("//")[1];
            String newImg = "https://pay.example/" + img1.substring(img1.indexOf("/"));
            Logger.debug("finalUrl: [" + newImg + "]");
            // icon_draw_money is passed to the loader along with the rebuilt URL and the target
            // view.
            BannerImageLoader.loadImage(context, newImg, holder.cardImage, R.drawable.icon_draw_money); // 银行卡图标
        }

        // "1" shows the tick and "0" hides it.
        if ("0".equals(isDefault)) {
            holder.selectIcon.setVisibility(View.GONE);
        } else if ("1".equals(isDefault)) {
            holder.selectIcon.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }
}
