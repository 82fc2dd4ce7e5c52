/*
 * Shows bound devices, each row giving model, serial number, a bind or unbind time, and a button
 * whose look and action follow the device's bind style text. Rows are inflated once and reused
 * through the tagged holder. A style equal to the text "null" shows the bind time in normal type
 * with a button that opens DeviceDetailActivity, passing the serial number as the "DeviceSn"
 * extra. A style of "2" shows the unbind time in bold with a button that only shows a toast.
 */
package com.jk.shoushua.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.jk.shoushua.R;
import com.jk.shoushua.activity.DeviceDetailActivity;
import com.jk.shoushua.model.ResponseModel;
import com.jk.shoushua.util.Logger;
import com.jk.shoushua.util.ResourceUtil;
import com.jk.shoushua.util.ToastUtil;

import java.util.List;

/**
 * 设备绑定
 */
public class DeviceBindAdapter extends BaseAdapter{

    private List<ResponseModel.DeviceBean> devices;
    private LayoutInflater inflater;
    private Context context;

    public DeviceBindAdapter(Context context, List<ResponseModel.DeviceBean> devices){
        this.context = context;
        this.devices = devices;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // Precondition: devices must not be null; size() is called on it without a check.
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
            view = inflater.inflate(R.layout.item_device_detail, null);
            holder.modelText = (TextView) view.findViewById(R.id.device_model_tv);
            holder.snText = (TextView) view.findViewById(R.id.device_sn_tv);
            holder.bindTimeHintText = (TextView) view.findViewById(R.id.device_bind_time_hint_tv);
            holder.bindTimeText = (TextView) view.findViewById(R.id.device_bind_time_tv);
            holder.bindButton = (Button) view.findViewById(R.id.button_bind);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            view = convertView;
        }
        // Declared final so the anonymous click listeners below can read it. Each handled style
        // sets a fresh listener on the reused button, so the click acts on this row's device.
        final ResponseModel.DeviceBean device = devices.get(position);
        if (device != null) {
            holder.modelText.setText(device.getPosModel());
            holder.snText.setText(device.getSerialNumber());
            Logger.debug("DeviceStyle: " + device.getBindStyle());
            // This compares against the four-character string "null", not a Java null reference.
            // The bind style must arrive as that text for this branch to run.
            if (device.getBindStyle().equals("null")) {
                holder.bindTimeHintText.setText(context.getText(R.string.device_bind_time));
                holder.bindTimeText.setText(device.getBindTime());
                // Typeface is set in both branches because rows are recycled. A row last bound in
                // bold would otherwise stay bold here.
                holder.bindTimeHintText.setTypeface(null, Typeface.NORMAL);
                holder.bindTimeText.setTypeface(null, Typeface.NORMAL);
                holder.bindButton.setBackgroundResource(R.drawable.button_device_bind);
                holder.bindButton.setText(R.string.button_text_bind);
                holder.bindButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg) {
                        // The serial number is the only data handed to the detail screen, under
                        // the "DeviceSn" key.
                        Intent intent = new Intent(context, DeviceDetailActivity.class);
                        intent.putExtra("DeviceSn", device.getSerialNumber());
                        context.startActivity(intent);
                    }
                });
            } else if (device.getBindStyle().equals("2")) {
                holder.bindTimeHintText.setText(context.getText(R.string.device_unbind_time));
                holder.bindTimeText.setText(device.getUnbindTime());
                holder.bindTimeHintText.setTypeface(null, Typeface.BOLD);
                holder.bindTimeText.setTypeface(null, Typeface.BOLD);
                holder.bindButton.setBackgroundResource(R.drawable.button_device_binding);
                holder.bindButton.setText(R.string.button_text_binding);
                holder.bindButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg) {
                        // No navigation happens for this style. The click only raises a toast with
                        // the toast_binding string.
                        ToastUtil.show(context, ResourceUtil.getString(context, R.string.toast_binding));
                    }
                });
            }
        }

        return view;
    }

    /**
     * Holds the five views of a device row, filled once at inflation and read back from the tag on
     * reuse.
     */
    public static class ViewHolder {
        private TextView modelText;
        private TextView snText;
        private TextView bindTimeHintText;
        private TextView bindTimeText;
        private Button bindButton;
    }
}
