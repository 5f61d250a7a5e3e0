/*
 * A tile for the music control that inflates a layout holding an icon and a label, and keeps three
 * flags for callers to read back. setSelected swaps the icon background and recolours the label,
 * and setOpen switches the label between two string resources. The storage type is only stored and
 * returned. Every constructor leads to the three-argument one, which sets defaults and then
 * inflates, so the child views exist before any setter can run.
 */
package com.dordedex.luson.breo.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dordedex.luson.breo.R;

/**
 * 音乐播放automic自定义view
 */

public class McView extends FrameLayout {
    private boolean selected;
    private boolean isOpen;
    private int storageType;
    private TextView textView;
    private ImageView imageView;
    private View rootView;

    public McView(Context context) {
        this(context, null);
    }

    public McView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The defaults are not selected, open, and storage type 0. Setting them here does not touch
     * the views, so the layout's own look stays until a setter is called.
     */
    public McView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        selected = false;
        isOpen = true;

        storageType = 0;
        init(context);
    }

    private void init(Context context) {
        // The layout is inflated with no parent and then added, so the layout_* attributes on its
        // root are not applied against this FrameLayout.
        rootView = LayoutInflater.from(context).inflate(R.layout.view_music, null);
        addView(rootView);
        imageView = (ImageView) rootView.findViewById(R.id.ivMusic);
        textView = (TextView) rootView.findViewById(R.id.tvMusic);
    }

    public int getStorageType() {
        return storageType;
    }

    public boolean isOpen() {
        return isOpen;
    }

    /**
     * Returns this class's own flag rather than View's selected state, because setSelected below
     * never calls super.
     */
    @Override
    public boolean isSelected() {
        return selected;
    }

    /**
     * The flag and the label text are updated together, so isOpen always matches what the label
     * shows.
     */
    public void setOpen(boolean open) {
        isOpen = open;
        if (isOpen) {
            textView.setText(R.string.text_open);
        } else {
            textView.setText(R.string.text_close);
        }
    }

    /**
     * This overrides View.setSelected without calling super, so the framework's selected and
     * drawable state stay unchanged. Only the icon background and the text colour (0xFFFFB600 when
     * selected, white otherwise) change.
     */
    @Override
    public void setSelected(boolean isSelected) {
        this.selected = isSelected;
        if (isSelected) {
            imageView.setBackgroundResource(R.mipmap.dream_music1);
            textView.setTextColor(0xFFFFB600);
        } else {
            imageView.setBackgroundResource(R.mipmap.dream_music);
            textView.setTextColor(Color.WHITE);
        }
    }

    public void setStorageType(int storageType) {
        this.storageType = storageType;
    }
}
