/*
 * Binds ItemModel entries into settings rows inflated from item_setting, each showing the item's
 * icon resource and label. getItem and getView both use getModel, which reduces the position
 * modulo the list size and returns null for a null list. getCount reports zero in that case. Rows
 * are inflated on first use and reused through the holder stored in their tag.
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
import com.jk.shoushua.model.ItemModel;

import java.util.List;

/**
 * Item适配器
 */
public class SettingItemAdapter extends BaseAdapter {

	private Context context;
	private List<ItemModel> items;
	LayoutInflater inflater;
	
	@Override
	public Object getItem(int position) {
		return getModel(position);
	}

	public SettingItemAdapter(Context context,List<ItemModel> items){
		this.context = context;
		this.items = items;
		inflater = LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
		return items == null ? 0 : items.size();	}
	
	public ItemModel getModel(int position){
		if(items == null) return null;
		// Example: with 4 items, position 6 resolves to index 2. Within 0..getCount()-1 the modulo
		// leaves the index unchanged. An empty list is never asked here by the view, because
		// getCount is then 0.
		return items.get(position%items.size());
	}
	
	
	public static class ViewHolder {
		private RelativeLayout layout;
		private ImageView icon;
		private TextView label;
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
					.inflate(R.layout.item_setting, null);
			viewHolder.layout = (RelativeLayout) view.findViewById(R.id.layout_item_set);
			viewHolder.icon = (ImageView) view.findViewById(R.id.set_item_img);
			viewHolder.label = (TextView) view.findViewById(R.id.set_item_text);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
			view = convertView;
		}
		ItemModel item = getModel(position);
		// item is non-null here, because getView runs only for positions below getCount, which is
		// 0 when items is null.
		viewHolder.icon.setImageResource(item.getmImage());
		viewHolder.label.setText(item.getmText());
		return view;
	}
}
