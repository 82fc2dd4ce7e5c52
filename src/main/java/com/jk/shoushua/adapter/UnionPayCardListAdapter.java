/*
 * RecyclerView adapter for UnionPay bank cards. It fetches a card image for each row in the
 * background and tints the row's CardView with the image's vibrant colour. The image URL is chosen
 * from the row position, tagged on the icon view, and sent as a TicketImg request through
 * ApiClient inside a TaskExecutor task. When the bytes return, the tag is compared with the
 * requested URL, so a view rebound in the meantime is not drawn with another row's image.
 */
package com.jk.shoushua.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.annotation.NonNull;
import android.support.v7.graphics.Palette;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jk.shoushua.R;
import com.jk.shoushua.model.RequestModel;
import com.jk.shoushua.model.ResponseModel;
import com.jk.shoushua.util.ApiClient;
import com.jk.shoushua.util.BannerImageLoader;
import com.jk.shoushua.util.Logger;
import com.torrofen.devicelibrary.utils.TaskExecutor;

import java.util.List;

public class UnionPayCardListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<ResponseModel.UnionPayBankCard> cards;
    private Context context;
    private LayoutInflater inflater;

    public UnionPayCardListAdapter(Context context,List<ResponseModel.UnionPayBankCard> cards){
        this.context=context;
        this.cards=cards;
        this.inflater=LayoutInflater.from(context);
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int i) {


        // A null entry returns early, leaving the recycled view as it was last bound.
        final ResponseModel.UnionPayBankCard cardInfo=cards.get(i);
        if(cardInfo==null){
            return;
        }
        //异步获取图片首先创建请求，包括图片地址
        final RequestModel.TicketImg ticketImg=new RequestModel.TicketImg();
        // Rows 0, 1 and 2 each get their own image URL; every later row shares the fourth.
        if(i==0){
            ticketImg.setImgUrl("https://cards.example/card/402.png");
        }else if(1==i){
            ticketImg.setImgUrl("https://cards.example/card/403.png");
        }else if(2==i){
            ticketImg.setImgUrl("https://cards.example/card/304.png");
        }else{
            ticketImg.setImgUrl("https://cards.example/card/203.png");
        }

        ((ContentItemViewHolder)holder).iconIv.setTag(R.drawable.bank_default,ticketImg.getUrl());
        TaskExecutor.getInstance().execute(new TaskExecutor.Task(0) {

            @Override
            public void run() {
                // The request is issued from inside the executor task, and onSuccess reads the
                // view's tag afresh instead of trusting the binding it started from.
                ApiClient.getInstance().send(ticketImg, new ApiClient.ResponseCallback<ResponseModel.TicketImg>() {
                    @Override
                    public void onSuccess(ResponseModel.TicketImg img) {
                        String tag= (String) ((ContentItemViewHolder)holder).iconIv.getTag(R.drawable.bank_default);

                        // Both conditions must hold: bytes present and the tag still equal to this
                        // request's URL. For example, a view bound to row 0 and then rebound to
                        // row 1 carries row 1's URL, so row 0's late reply is dropped.
                        if(img.getBytes()!=null&& TextUtils.equals(tag,ticketImg.getUrl())){
                            BannerImageLoader.loadImage(context, img.getBytes(), ((ContentItemViewHolder)holder).iconIv, R.drawable.icon_draw_money);
                            // The bytes are decoded again here to feed Palette; if they cannot be
                            // decoded, the bitmap is null and colouring is skipped.
                            Bitmap bitmap=BitmapFactory.decodeByteArray(img.getBytes(),0,img.getBytes().length);
                            if(bitmap!=null){
                                Palette.from(bitmap).generate(palette -> {
                                    Palette.Swatch swatch = palette.getVibrantSwatch();
                                    Palette.Swatch swatchDarkVibrant = palette.getDarkVibrantSwatch();
                                    Palette.Swatch swatchLightVibrant = palette.getLightVibrantSwatch();
                                    Palette.Swatch swatchMuted = palette.getMutedSwatch();

                                    Palette.Swatch swatchDarkMuted = palette.getDarkMutedSwatch();
                                    Palette.Swatch swatchLightMuted = palette.getLightMutedSwatch();

                                    // Only the vibrant swatch decides the colour; without it the
                                    // card keeps its current background and a debug line is
                                    // logged.
                                    if(swatch!=null){
                                        ((ContentItemViewHolder)holder).cardView.setCardBackgroundColor(swatch.getRgb());
                                    }else{
                                        Logger.debugWithTag("CardPalette","swatch为空");
                                    }

                                });
                            }
                        }
                    }

                    @Override
                    public void onError(String code, String message) {

                    }
                });

            }
        });

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view=inflater.inflate(R.layout.layout_unionpay_cardlist_item,viewGroup,false);
        return new ContentItemViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // cards must be non-null, because unlike the list adapters above there is no null guard.
        return cards.size();
    }

    public static class ContentItemViewHolder extends RecyclerView.ViewHolder{
        ImageView iconIv; //银行卡图标
        TextView textView1;
        TextView textView2;
        TextView textView3;
        TextView textView4;
        TextView textView5;
        CardView cardView;
        public ContentItemViewHolder(View itemView) {
            super(itemView);
            // Only the icon and the card container are looked up; the five text fields stay null.
            this.iconIv=itemView.findViewById(R.id.img_bank_icon);
            this.cardView=itemView.findViewById(R.id.bank_card_item);
        }
    }
}
