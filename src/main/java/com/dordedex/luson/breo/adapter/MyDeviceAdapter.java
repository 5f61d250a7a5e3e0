/*
 * Feeds a list of Device objects to a list widget, one row per device, with each row showing the
 * device's picture and name. The adapter holds the caller's list by reference, so the count, items
 * and ids always reflect that list's current contents. Rows are laid out from list_device and
 * reused when the widget hands back a recycled view. After setDeviceList or a change to the list,
 * notifyDataSetChanged must be called for the widget to redraw.
 */
package com.dordedex.luson.breo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dordedex.luson.breo.R;
import com.dordedex.luson.breo.util.ViewHolder;

import java.util.List;

public class MyDeviceAdapter extends BaseAdapter {
    private List<Device> deviceList;
    private Context context;


    public MyDeviceAdapter(List<Device> list, Context context) {
        this.deviceList = list;
        // Only the application context is kept, so the adapter holds no reference to an activity;
        // it is used to get the inflater.
        this.context = context.getApplicationContext();
    }

    /**
     * 获取设备列表个数
     */
    @Override
    public int getCount() {
        // A null list makes this throw NullPointerException.
        return deviceList.size();
    }

    public List<Device> getDeviceList() {
        return deviceList;
    }

    /**
     * 获取单个设备
     */
    @Override
    public Object getItem(int position) {
        return deviceList.get(position);
    }

    /**
     * 获取设备id
     */
    @Override
    public long getItemId(int position) {

        // Comes from the Device, which is 0 unless its id was set.
        return deviceList.get(position).getId();
    }

    /**
     * 获取当前item
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Device device = deviceList.get(position);
        // Inflates only when no recycled row is given; attachToRoot is false because the list
        // widget attaches the row itself.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.list_device, parent, false);
        }
        ImageView imageDevice = ViewHolder.get(convertView, R.id.imageDevice);//获取子节点imageview控件
        TextView tvDeviceName = ViewHolder.get(convertView, R.id.tvDeviceName);

        imageDevice.setImageResource(device.getPicture());
        tvDeviceName.setText(device.getName());

        return convertView;
    }

    public void setDeviceList(List<Device> deviceList) {
        // Swaps the reference without notifying the widget.
        this.deviceList = deviceList;
    }
}
