/*
 * Lists phone-number change records, each row showing the change type, update time, new number and
 * old number. setRecords is the single way data comes in: the constructor goes through it, null
 * becomes an empty list, and it calls notifyDataSetChanged so the view rebinds. getView fills the
 * tagged holder from the record at the same position.
 */
package com.jk.shoushua.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jk.shoushua.R;
import com.jk.shoushua.model.ResponseModel;

import java.util.ArrayList;

public class ModifyRecordAdapter extends BaseAdapter {

	private ArrayList<ResponseModel.Record> records;
	private LayoutInflater inflater;
	
	private class ViewHolder {

		public TextView typeText;	// 变更类型
		public TextView timeText;	// 变更时间
		public TextView newText;	// 新手机号
		public TextView oldText;	// 原手机号
	}
	
	public ModifyRecordAdapter(Context context, ArrayList<ResponseModel.Record> records){
        inflater = LayoutInflater.from(context);
        setRecords(records);
	}
	
	public void setRecords(ArrayList<ResponseModel.Record> records) {
		// Replacing null with an empty list lets getCount, getItem and getView use records without
		// null checks. Passing null therefore clears the list.
		if (records == null) {
			this.records = new ArrayList<ResponseModel.Record>();
		} else {
			this.records = records;
		}
		// The list is stored, not copied. Later edits to the caller's list show only after another
		// setRecords or notifyDataSetChanged call.
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return records.size();
	}

	@Override
	public Object getItem(int index) {
		return records.get(index);
	}

	@Override
	public long getItemId(int index) {
		// The position doubles as the row id.
		return index;
	}
	

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView != null) {
			holder = (ViewHolder)convertView.getTag();
		} else {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.listitem_modify_record, null);
			holder.typeText = (TextView) convertView.findViewById(R.id.tv_modify_record_type);
			holder.timeText = (TextView) convertView.findViewById(R.id.tv_modify_record_time);
			holder.newText = (TextView) convertView.findViewById(R.id.tv_modify_record_new);
			holder.oldText = (TextView) convertView.findViewById(R.id.tv_modify_record_old);
			convertView.setTag(holder);
		}
		ResponseModel.Record record = records.get(position);
		// getChangeMobile fills the new-number view and getMobile the original-number view.
		holder.typeText.setText(record.getChangeType());
		holder.timeText.setText(record.getUpdateTime());
		holder.newText.setText(record.getChangeMobile());
		holder.oldText.setText(record.getMobile());
		return convertView;
	}
}
