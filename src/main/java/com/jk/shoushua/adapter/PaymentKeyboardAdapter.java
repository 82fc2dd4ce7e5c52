/*
 * Builds the cells of the payment keypad grid, one per NameCodePair, labelling each key with the
 * pair's code. A new cell sizes itself from PaymentActivity's static pageWidth and pageHeight: a
 * third of the width and a quarter of the height, giving three columns and four rows. The cell
 * stores those sizes in its holder and reapplies them on every bind.
 */
package com.jk.shoushua.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jk.shoushua.R;
import com.jk.shoushua.activity.PaymentActivity;
import com.jk.shoushua.model.NameCodePair;

import java.util.List;

public class PaymentKeyboardAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private List<NameCodePair> pairs;

	private class ViewHolder {
		public int itemWidth;              //宽度
		public int itemHeight;             //高度

		public TextView titleText;
		public LinearLayout gridLayout;
	}

	public PaymentKeyboardAdapter(Context context, List<NameCodePair> pairs) {
		this.context = context;
		this.pairs = pairs;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return pairs != null ? pairs.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return pairs != null ? pairs.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.grid_keyboard_item, parent, false);
			holder = new ViewHolder();
			holder.gridLayout = (LinearLayout) convertView.findViewById(R.id.grid_view);
			// The page size is read only when a cell is inflated, so PaymentActivity must set it
			// before the grid first asks for views. Example: 1080 by 800 gives 360 by 200 pixel
			// cells. Integer division drops remainders, so a width of 1000 gives 333.
			holder.itemWidth = PaymentActivity.pageWidth / 3;
			holder.itemHeight = PaymentActivity.pageHeight / 4;
			holder.titleText = (TextView) convertView.findViewById(R.id.griditem_title);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		NameCodePair pair = pairs.get(position);
		if (pair != null) {
			// The key label comes from the code, not the name.
			holder.titleText.setText(pairs.get(position).getCode());
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(holder.itemWidth, holder.itemHeight);
			holder.gridLayout.setLayoutParams(lp);
		}
		return convertView;
	}

}
