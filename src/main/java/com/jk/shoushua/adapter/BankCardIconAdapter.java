/*
 * Feeds a list view with rows that pair a name with a bank icon fetched by Glide. The constructor
 * keeps the list and an inflater, and a null list reports zero rows. getView reuses a recycled row
 * through its tagged holder and sets the name from the pair at that position. It loads the icon
 * from a URL built from the pair's code only when the whole list holds exactly 18 entries.
 */
package com.jk.shoushua.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jk.shoushua.R;
import com.jk.shoushua.model.NameCodePair;

import java.util.List;

public class BankCardIconAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private List<NameCodePair> pairs;

	/**
	 * Caches the row's two child views so findViewById runs once per inflated row, not on every
	 * bind.
	 */
	private class ViewHolder {
		public ImageView icon;
		public TextView name;
	}

	public BankCardIconAdapter(Context context, List<NameCodePair> pairs) {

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
			convertView = inflater.inflate(R.layout.simple_item, parent, false);

			holder = new ViewHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.icon);
			holder.name = (TextView) convertView.findViewById(R.id.text);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The check is on the total list size, not on the position. With 17 or 19 pairs, no row
		// loads an icon.
		if (pairs.size() == 18) {
			holder.icon.setVisibility(View.VISIBLE);
			Glide.with(context)
			.load("https://pay.example//app_admin/card/" + pairs.get(position).getCode() + ".png")
			.into(holder.icon);
		}

		holder.name.setText(pairs.get(position).getName());
		return convertView;
	}
}
