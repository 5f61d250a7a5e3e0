/*
 * Passes the list and the context to MyDeviceAdapter in that order, and narrows getItem to return
 * Device.
 */
package com.dordedex.luson.breo.widget.swipemenulistview;

import android.content.Context;

import com.dordedex.luson.breo.adapter.Device;
import com.dordedex.luson.breo.adapter.MyDeviceAdapter;

import java.util.List;

/**
 * The saved-device list of the Machine tab: MyDeviceAdapter (rows list_device, picture and name)
 * with the context first and getItem typed as Device.
 */
public class MachineListAdapter extends MyDeviceAdapter {

    public MachineListAdapter(Context context, List<Device> list) {
        super(list, context);
    }

    @Override
    public Device getItem(int position) {
        // Callers get a Device without a cast of their own; the cast here throws if the parent
        // returns any other type.
        return (Device) super.getItem(position);
    }
}
