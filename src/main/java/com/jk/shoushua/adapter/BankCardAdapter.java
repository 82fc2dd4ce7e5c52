/*
 * List adapter for the user's bound bank cards. Each row shows the bank name, masked card number,
 * holder name and a bank logo rebuilt onto a fixed host, plus set-default and delete buttons whose
 * look and clickability depend on the default flag. All row controls share one click listener from
 * the caller and carry their row position as a tag, so the listener can tell which card was hit.
 * The holder of the row bound most recently is kept in a field, and the palette listener reads it
 * when it colours a row from a bitmap passed to the handler.
 */
package com.jk.shoushua.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v7.graphics.Palette;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jk.shoushua.R;
import com.jk.shoushua.model.ResponseModel;
import com.jk.shoushua.util.BannerImageLoader;
import com.jk.shoushua.util.Logger;
import com.jk.shoushua.util.ResourceUtil;

import java.util.List;

public class BankCardAdapter extends BaseAdapter {
    private Context context;

    private LayoutInflater inflater;
    private List<ResponseModel.BindBankCard> cards;
    private View.OnClickListener clickListener;
    /**
     * Reassigned on every getView call, so it refers to whichever row was bound last.
     */
    private BankCardViewHolder holder;

    public BankCardAdapter(Context context, List<ResponseModel.BindBankCard> cards, View.OnClickListener listener) {
        this.context = context;
        this.cards = cards;
        this.clickListener = listener;
        inflater = LayoutInflater.from(this.context);
    }


    @Override
    public int getCount() {
        return cards == null ? 0 : cards.size();
    }

    @Override
    public Object getItem(int position) {
        return getCard(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports the constant id 0.
        return 0;
    }

    public ResponseModel.BindBankCard getCard(int position) {
        if (cards == null) {
            return null;
        } else {
            // Positions wrap modulo the list size; for example, 4 cards and position 5 give index
            // 1.
            return cards.get(position % cards.size());
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_card_info, parent, false);
            holder = new BankCardViewHolder();
            holder.contentLayout = convertView.findViewById(R.id.layout_card_content);
            holder.makeLayout = convertView.findViewById(R.id.layout_card_make);
            holder.bankIconIv = convertView.findViewById(R.id.iv_icon);
            holder.bankNameTv = convertView.findViewById(R.id.bank_name);
            holder.cardNumTv = convertView.findViewById(R.id.cardnum);
            holder.userNameTv = convertView.findViewById(R.id.user_name);
            holder.defaultTextTv = convertView.findViewById(R.id.default_text);
            holder.setDefaultBtn = convertView.findViewById(R.id.set_default);
            holder.deleteBtn = convertView.findViewById(R.id.set_delete);
            // Turning off focusability on these buttons and layouts stops them from taking focus
            // from the row, so the ListView can still deliver item clicks.
            holder.setDefaultBtn.setFocusable(false);
            holder.contentLayout.setFocusable(false);
            holder.makeLayout.setFocusable(false);
            holder.deleteBtn.setFocusable(false);
            convertView.setTag(holder);
        } else {
            holder = (BankCardViewHolder) convertView.getTag();
        }
        // Tags are refreshed on every bind, recycled or not, so the shared listener reads the
        // row's current position.
        holder.setDefaultBtn.setTag(position);
        holder.contentLayout.setTag(position);
        holder.makeLayout.setTag(position);
        holder.deleteBtn.setTag(position);
        ResponseModel.BindBankCard card = getCard(position);
        holder.bankNameTv.setText(card.getBANKNAME());
        String cardNum = ResourceUtil.maskCardNumber(card.getACCOUNTNO());
        holder.cardNumTv.setText(cardNum);
        holder.userNameTv.setText(card.getACCOUNTNAME());

        // "01" marks the default card. Its label is shown and both buttons get the inactive
        // background and become non-clickable. Other cards hide the label, get the active
        // background and receive the shared listener.
        if ("01".equals(card.getDefaultFlg())) {
            holder.defaultTextTv.setVisibility(View.VISIBLE);
            holder.setDefaultBtn.setText(ResourceUtil.getString(context, R.string.card_default_set));
            holder.deleteBtn.setText(ResourceUtil.getString(context, R.string.card_delete_set));
            holder.setDefaultBtn.setBackgroundResource(R.drawable.button_card_not);
            holder.deleteBtn.setBackgroundResource(R.drawable.button_card_not);
            holder.setDefaultBtn.setTextColor(context.getResources().getColor(R.color.bank_card_list_button_text));
            holder.deleteBtn.setTextColor(context.getResources().getColor(R.color.bank_card_list_button_text));
            holder.setDefaultBtn.setClickable(false);
            holder.deleteBtn.setClickable(false);
        } else {
            holder.defaultTextTv.setVisibility(View.INVISIBLE);
            holder.setDefaultBtn.setText(ResourceUtil.getString(context, R.string.card_default_set_yes));
            holder.deleteBtn.setText(ResourceUtil.getString(context, R.string.card_delete_set_yes));
            holder.setDefaultBtn.setBackgroundResource(R.drawable.button_card_yes);
            holder.deleteBtn.setBackgroundResource(R.drawable.button_card_yes);
            holder.setDefaultBtn.setTextColor(context.getResources().getColor(R.color.bank_card_list_button_text));
            holder.deleteBtn.setTextColor(context.getResources().getColor(R.color.bank_card_list_button_text));
            holder.setDefaultBtn.setOnClickListener(clickListener);
            holder.deleteBtn.setOnClickListener(clickListener);
        }

        // Reads the list directly rather than through getCard, so the position is not wrapped
        // here.
        String bankIcon = cards.get(position).getBANKPHOTO();
        Logger.debug("Image: [" + position + "]" + bankIcon + " " + card.getBANKNAME());
        if (!TextUtils.isEmpty(bankIcon)) {
            // Same rewrite as in WithDrawActivity: the URL must contain '//', and the path from
            // the first '/' after it is appended to the fixed prefix.
            String[] splits = bankIcon.split("//");
            String realUrl = "https://pay.example/" + splits[1].substring(splits[1].indexOf("/"));
            Logger.debug("finalUrl: [" + realUrl + "]");
            BannerImageLoader.loadImage(context, realUrl, holder.bankIconIv, R.drawable.icon_draw_money);
        }
        // IS_FOLD "0" shows the button row; any other value, null included, hides it.
        if ("0".equals(card.getIS_FOLD())) {
            holder.makeLayout.setVisibility(View.VISIBLE);
        } else {
            holder.makeLayout.setVisibility(View.GONE);
        }
        // The content area always gets the listener, whatever the default flag says.
        holder.contentLayout.setOnClickListener(clickListener);
        return convertView;
    }

    static class BankCardViewHolder {
        RelativeLayout contentLayout;
        RelativeLayout makeLayout;
        ImageView bankIconIv;
        TextView bankNameTv;
        TextView cardNumTv;
        TextView userNameTv;
        TextView defaultTextTv;
        Button setDefaultBtn;
        Button deleteBtn;
    }

    /**
     * Colours the content area of the row held in the holder field with the vibrant swatch; when
     * the image yields no vibrant swatch, the background is left as it was.
     */
    private Palette.PaletteAsyncListener paletteListener = new Palette.PaletteAsyncListener() {
        @Override
        public void onGenerated(@NonNull Palette palette) {
            final Palette.Swatch swatch = palette.getVibrantSwatch();
            if (swatch != null) {
                holder.contentLayout.setBackgroundColor(swatch.getRgb());
                Logger.debug("颜色值：" + swatch.getRgb());
            }
        }
    };

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bitmap bitmap = (Bitmap) msg.obj;
            if (bitmap != null) {
                Logger.debug("BitMap: " + bitmap);
                Palette.from(bitmap).generate(BankCardAdapter.this.paletteListener);
            }
        }
    };

}
