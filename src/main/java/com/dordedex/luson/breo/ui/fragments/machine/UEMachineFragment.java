/*
 * Device picker screen: it fills a list with device entries, hands the tapped row's position to
 * the listener set through setmListener, and pops the back stack when the home image is tapped.
 * When hosted by MainActivity it also sets the activity background, registers itself as the
 * current fragment and hides the bottom menu.
 */
package com.dordedex.luson.breo.ui.fragments.machine;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.dordedex.luson.breo.R;
import com.dordedex.luson.breo.adapter.Device;
import com.dordedex.luson.breo.adapter.MyDeviceAdapter;
import com.dordedex.luson.breo.base.BaseFragment;
import com.dordedex.luson.breo.ui.activitys.MainActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class UEMachineFragment extends BaseFragment {

    private ImageView img_home_ue;
    private OnUEFragmentInteractionListener mListener;
    private ListView listUEDevices;

    public UEMachineFragment() {

    }

    public OnUEFragmentInteractionListener getmListener() {
        return mListener;
    }

    @Override
    public void initData() {
        // The activity calls sit behind this type check, so under any other host these steps are
        // skipped.
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).setBackground(R.mipmap.backg_start_loginreg);
            ((MainActivity) getBaseActivity()).setCurrentFragmentReference(this);
            ((MainActivity) getBaseActivity()).setBottomMenuVisibility(View.GONE);
        }
    }

    @Override
    public void initEvent() {
        img_home_ue.setOnClickListener(onClickListener);

        listUEDevices.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps are ignored until a listener has been set.
                if (mListener != null) {
                    // The position is the row index in listDevice, so 0 is always the iDream 5
                    // entry, whatever the locale.
                    mListener.onUEFragmentListInteraction(position);
                }
            }
        });
    }

    @Override
    public void initView() {
        img_home_ue = (ImageView) rootView.findViewById(R.id.image_house_ue);
        listUEDevices = (ListView) rootView.findViewById(R.id.listUEDevices);

        List<Device> listDevice = new ArrayList<>();

        Device device = new Device(R.mipmap.idream5, "iDream 5");
        listDevice.add(device);
        Locale locale = getResources().getConfiguration().locale;

        // Locale.FRANCE is compared whole, country included, so fr_FR gets only the single entry,
        // while a French locale with another country, such as fr_CA, is not equal and gets all six
        // devices.
        if (!Locale.FRANCE.equals(locale)) {
            listDevice.add(new Device(R.mipmap.ineck3, "iNeck 3"));
            listDevice.add(new Device(R.mipmap.wowo, "WOWO"));
            listDevice.add(new Device(R.mipmap.wowo, "WOWO2"));
            listDevice.add(new Device(R.mipmap.idream5, "iDream5S"));
            listDevice.add(new Device(R.mipmap.ineck3, "iSee M"));
        }

        MyDeviceAdapter myDeviceAdapter = new MyDeviceAdapter(listDevice, getContext());
        listUEDevices.setAdapter(myDeviceAdapter);
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Returns to whatever fragment was below this one on the back stack.
            getFragmentManager().popBackStack();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_ue, container, false);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // The background is reset whether the fragment is being hidden or shown.
        super.onHiddenChanged(hidden);

        if (getActivity() != null && getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).setBackground(R.mipmap.backg_start_loginreg);
        }
    }

    public void setmListener(OnUEFragmentInteractionListener mListener) {
        this.mListener = mListener;
    }

    public interface OnUEFragmentInteractionListener {
        void onUEFragmentListInteraction(int i);

        void onUEFragmentInteraction(int i);
    }
}
