/*
 * Lists POS devices in a list view, one row per device, showing each device's name. Rows are
 * inflated from bluetooth_list on first use and reused through the holder stored in the view's
 * tag. The list given to the constructor is kept, not copied.
 */
package com.jk.shoushua.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jk.shoushua.R;
import com.torrofen.devicelibrary.manager.PosDevice;

import java.util.List;

public class BluetoothDeviceAdapter extends BaseAdapter {

	private final Context context;
	private final List<PosDevice> devices;
	private LayoutInflater inflater;
	
	public BluetoothDeviceAdapter(Context context, List<PosDevice> devices) {
		this.context = context;
		this.devices = devices;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// Precondition: devices must not be null, since size() is called on it directly.
		return devices.size();
	}

	@Override
	public Object getItem(int position) {
		return devices.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		View view;
		if (convertView == null) {
			holder = new ViewHolder();
			view = inflater.inflate(R.layout.bluetooth_list, null);
			holder.nameText = (TextView) view.findViewById(R.id.device_name);
			holder.addressText = (TextView) view.findViewById(R.id.device_address);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
			view = convertView;
		}
		PosDevice device = devices.get(position);
		// Null entries skip the update rather than clearing the row's text.
		if (device != null) {
			holder.nameText.setText(device.getDeviceName());
		}
		return view;
	}

	/**
	 * Holds the row's text views, looked up once when the row is inflated and then read back from
	 * the view tag.
	 */
	public static class ViewHolder {
		private TextView nameText;
		private TextView addressText;
	}

}
