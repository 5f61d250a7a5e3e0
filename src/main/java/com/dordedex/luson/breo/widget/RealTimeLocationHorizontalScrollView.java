/*
 * Holds one horizontal LinearLayout as the scroll view's only child and adds or removes fixed-size
 * avatar ImageViews in it. Every lookup uses findViewWithTag on the user id, which keeps adds
 * idempotent and makes removal by id possible.
 */
package com.dordedex.luson.breo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.ImageLoader;

import io.rong.imlib.model.UserInfo;

/**
 * Scrollable row of the avatars of the people sharing their location. Each avatar is tagged with
 * its user id, so a user is shown once and can be taken out again by id.
 */
public class RealTimeLocationHorizontalScrollView extends HorizontalScrollView {
    private final LinearLayout container;

    public RealTimeLocationHorizontalScrollView(Context context) {
        this(context, null);
    }

    public RealTimeLocationHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.HORIZONTAL);
        // Avatars go into this container, not into the scroll view itself, because a
        // HorizontalScrollView takes a single child.
        addView(container, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Adds the user's avatar at the end of the row, loaded from the portrait URI; a user already
     * shown is not added twice.
     */
    public void addUserToView(UserInfo userInfo) {
        // findViewWithTag compares tags with equals, so an equal id string finds the avatar
        // already shown.
        if (userInfo == null || container.findViewWithTag(userInfo.getUserId()) != null) {
            return;
        }
        float density = getResources().getDisplayMetrics().density;
        int side = Math.round(40 * density);
        // At density 2 each avatar is 80px square with 8px of margin around it.
        int margin = Math.round(4 * density);
        ImageView avatar = new ImageView(getContext());
        avatar.setTag(userInfo.getUserId());
        avatar.setScaleType(ImageView.ScaleType.CENTER_CROP);
        avatar.setContentDescription(userInfo.getName());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(side, side);
        params.setMargins(margin, margin, margin, margin);
        container.addView(avatar, params);
        if (userInfo.getPortraitUri() != null) {
            // Loading goes through the shared ImageLoader instance; without a portrait URI the
            // avatar stays blank but still marks the user as shown.
            ImageLoader.getInstance().displayImage(userInfo.getPortraitUri().toString(), avatar);
        }
    }

    public void removeUserFromView(String userId) {
        View avatar = container.findViewWithTag(userId);
        // An unknown id finds nothing and is ignored.
        if (avatar != null) {
            container.removeView(avatar);
        }
    }
}
