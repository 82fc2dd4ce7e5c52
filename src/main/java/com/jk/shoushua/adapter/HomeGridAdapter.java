/*
 * Fills the home-page grid with cells that each show an image resource and a title from an
 * ItemModel. Cells are inflated from homepage_gridview_item through the system inflater on first
 * use and reused via the holder kept in their tag. A "new" badge appears on the cell at position 1
 * only.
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

public class HomeGridAdapter extends BaseAdapter {
	private Context context;
	private List<ItemModel> items;
	/**
	 * imageRes and title are overwritten on each getView call and hold only the values of the cell
	 * bound last.
	 */
	private int imageRes;
	private String title;
	
	public HomeGridAdapter(Context context,List<ItemModel> items){
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		// Precondition: items must not be null.
		return items.size();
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
					.inflate(R.layout.homepage_gridview_item, null);
			viewHolder.layout = (RelativeLayout) view.findViewById(R.id.layout);
			viewHolder.newImage = (ImageView)view.findViewById(R.id.image_new);
			viewHolder.image = (ImageView) view.findViewById(R.id.image);
			viewHolder.titleText = (TextView) view.findViewById(R.id.text);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
			view = convertView;
		}
		ItemModel item = items.get(position);
		imageRes = item.getmImage();
		title = item.getmText();
		viewHolder.titleText.setText(title);
		
		viewHolder.image.setImageResource(imageRes);
		// Visibility is set in both branches because cells are recycled. Without the GONE branch,
		// a cell reused from position 1 would keep its badge at any other position.
		if(position == 1){
			viewHolder.newImage.setVisibility(View.VISIBLE);
		}else {
			viewHolder.newImage.setVisibility(View.GONE);
		}
		return view;
	}
	
	public static class ViewHolder {
		private RelativeLayout layout;
		private ImageView newImage;
		private ImageView image;
		private TextView titleText;
	}

}
