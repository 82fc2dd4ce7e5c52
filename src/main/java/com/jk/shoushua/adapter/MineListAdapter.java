/*
 * Binds ItemModel entries, each an icon resource and a label, into rows of the mine list. getItem
 * and getView both go through getModel, which wraps the position with a modulo. A null list
 * reports zero rows. Rows are inflated from mine_list_item once and reused through the holder
 * stored in their tag.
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

public class MineListAdapter extends BaseAdapter {
	private Context context;
	private List<ItemModel> items;
	LayoutInflater inflater;
	
	@Override
	public Object getItem(int position) {
		return getModel(position);
	}

	public MineListAdapter(Context context,List<ItemModel> items){
		this.context = context;
		this.items = items;
		inflater = LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
		return items == null ? 0 : items.size();	}
	
	/**
	 * Returns null for a null list. Otherwise it reduces the position modulo the list size, so
	 * within 0..getCount()-1 the index is unchanged.
	 */
	public ItemModel getModel(int position){
		if(items == null) return null;
		// Example: with 5 items, position 7 maps to index 2. An empty list would make this a
		// modulo by zero, but getCount is 0 then, so the list view requests no row.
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
					.inflate(R.layout.mine_list_item, null);
			viewHolder.layout = (RelativeLayout) view.findViewById(R.id.layout_mine);
			viewHolder.icon = (ImageView) view.findViewById(R.id.image_mine);
			viewHolder.label = (TextView) view.findViewById(R.id.text_mine);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
			view = convertView;
		}
		// The model is non-null here, because getView runs only for positions below getCount,
		// which is 0 when items is null.
		ItemModel item = getModel(position);
		viewHolder.icon.setImageResource(item.getmImage());
		viewHolder.label.setText(item.getmText());
		return view;
	}
}
