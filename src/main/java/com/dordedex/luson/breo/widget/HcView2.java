/*
 * Builds a hot-compress tile whose label shows a temperature read from the stored UI config, and
 * while selected, broadcasts can replace that label. Selecting registers the receiver on the
 * view's context and deselecting unregisters it, so calls to setSelected(true) and
 * setSelected(false) should be paired. The view's context must be a BaseActivity, because the
 * stored temperature is reached through it.
 */
package com.dordedex.luson.breo.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dordedex.luson.breo.R;
import com.dordedex.luson.breo.base.BaseActivity;
import com.dordedex.luson.breo.bean.UiConfigBean;

public class HcView2 extends FrameLayout {

    /**
     * A sender must use this action and this extra key for the receiver to update the label, and
     * the extra's string is shown as it is.
     */
    public static final String HOT_COMPRESS_ACTION = "com.dordedex.luson.breo.widget.hcview.hotCompress";
    public static final String TEMPERATURE_EXTRA = "temperature.extra";

    private View rootView;
    private ImageView imageView;
    private TextView textView;
    private boolean selected = false;
    private boolean isOpen = true;
    private BroadcastReceiver broadcastReceiver;

    public HcView2(Context context) {
        this(context, null);
    }

    public HcView2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HcView2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Reads UiConfigBean under a fixed preferences key and falls back to a new default bean when
     * nothing is stored. It then appends a degree sign, so a stored 45 becomes "45°".
     */
    private String getSharedTemp(){
        UiConfigBean uiConfigBean = ((BaseActivity) getContext()).getBreoApplication().getSharedPreferencesUtils()
                .getObject("uiConfigBean.key", UiConfigBean.class);

        if(uiConfigBean == null){
            uiConfigBean = new UiConfigBean();
        }

        return String.format("%s°", String.valueOf(uiConfigBean.getHotCompressTemp()));
    }

    private void init(Context context) {
        rootView = LayoutInflater.from(context).inflate(R.layout.view_hotcompress, null);
        addView(rootView);
        imageView = (ImageView) rootView.findViewById(R.id.ivHc);
        textView = (TextView) rootView.findViewById(R.id.tvHc);
        textView.setText(getSharedTemp());

        // The receiver is created once here but is registered only while the tile is selected.
        // onReceive sets the label without adding a degree sign and ignores the open flag.
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                String temperature = intent.getStringExtra(TEMPERATURE_EXTRA);
                if(action.equals(HOT_COMPRESS_ACTION)){
                    textView.setText(temperature);
                }
            }
        };
    }

    public boolean isOpen(){
        return this.isOpen;
    }

    @Override
    public boolean isSelected(){
        return this.selected;
    }

    public void setOpen(boolean open){
        this.isOpen = open;

        // Reopening reloads the stored temperature and drops any value last received by broadcast.
        if(isOpen)
            textView.setText(getSharedTemp());
        else
            textView.setText(R.string.text_close);
    }

    @Override
    public void setSelected(boolean selected){
        this.selected = selected;

        if(selected){
            imageView.setBackgroundResource(R.mipmap.dream_hotcompress1);
            textView.setTextColor(Color.rgb(255,182,0));

            getContext().registerReceiver(broadcastReceiver,
                    new IntentFilter(HOT_COMPRESS_ACTION));
        }
        else {
            imageView.setBackgroundResource(R.mipmap.dream_hotcompress);
            textView.setTextColor(Color.rgb(255,255,255));

            // Unregistering a receiver that is not registered throws IllegalArgumentException, for
            // example when deselecting before any selection, so the exception is caught and
            // printed.
            try{
                if(broadcastReceiver != null){
                    getContext().unregisterReceiver(broadcastReceiver);
                }
            }catch (IllegalArgumentException e){
                e.printStackTrace();
            }
        }
    }
}
