/*
 * Renders phone price options as cells showing a price, a real price and a selection tick. Each
 * bind reads the PhoneModel at its position. isExist switches both texts between the price_yes and
 * price_not colours and the background between two drawables. isSelect shows or hides the tick.
 * Cells are inflated through the system inflater once and reused via the holder in their tag.
 */
package com.jk.shoushua.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jk.shoushua.R;
import com.jk.shoushua.model.PhoneModel;

import java.util.List;

public class PhonePriceAdapter extends BaseAdapter {

	private Context context;
	private List<PhoneModel> phones;
	
	/**
	 * price, realPrice and exist are rewritten on every getView call and hold only the values of
	 * the row bound last.
	 */
	private String price;
	private String realPrice;
	private boolean exist;
	
	public PhonePriceAdapter(Context context,List<PhoneModel>phones) {
		this.context = context;
		this.phones = phones;
	}

	@Override
	public int getCount() {
		return phones.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		View view;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.item_phone_price, null);
			viewHolder.layout = (RelativeLayout) view.findViewById(R.id.layout_phone);
			viewHolder.priceText = (TextView) view.findViewById(R.id.text_price);
			viewHolder.realPriceText = (TextView) view.findViewById(R.id.text_real_price);
			viewHolder.selectIcon = (ImageView)view.findViewById(R.id.image_select);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
			view = convertView;
		}
		PhoneModel phone = phones.get(position);
		price = phone.getmPrice();
		realPrice = phone.getmRealPrice();
		exist = phone.isExist();
		viewHolder.priceText.setText(price);
		viewHolder.realPriceText.setText(realPrice);
		// Colours and background are set in both branches because cells are recycled. Without the
		// else branch, an unavailable option could inherit an available option's look.
		if(phone.isExist()){
			viewHolder.priceText.setTextColor(context.getResources().getColor(R.color.price_yes));
			viewHolder.realPriceText.setTextColor(context.getResources().getColor(R.color.price_yes));
			viewHolder.layout.setBackgroundResource(R.drawable.button_phone_price);
		}else {
			viewHolder.priceText.setTextColor(context.getResources().getColor(R.color.price_not));
			viewHolder.realPriceText.setTextColor(context.getResources().getColor(R.color.price_not));
			viewHolder.layout.setBackgroundResource(R.drawable.button_phone_price_not);
		}
		// Selection only toggles the tick; colours and background follow availability alone.
		if(phone.isSelect()){
			viewHolder.selectIcon.setVisibility(View.VISIBLE);
		}else {
			viewHolder.selectIcon.setVisibility(View.GONE);
		}
		return view;
	}
	
	public static class ViewHolder {
		private RelativeLayout layout;
		private TextView priceText;
		private TextView realPriceText;
		private ImageView selectIcon;
	}

}
