/*
 * Static lookup helper for adapter rows.
 */
package com.dordedex.luson.breo.util;

import android.util.SparseArray;
import android.view.View;

/**
 * Looks up child views by id and caches them in a SparseArray kept as the parent's tag, so a
 * recycled list row finds its children without searching again.
 */
public class ViewHolder {

    @SuppressWarnings("unchecked")
    public static <T extends View> T get(View parent, int id) {
        // The parent's tag is taken over for the cache, so a tag that already holds another kind
        // of object makes this cast throw ClassCastException.
        SparseArray<View> views = (SparseArray<View>) parent.getTag();
        if (views == null) {
            views = new SparseArray<>();
            parent.setTag(views);
        }
        View child = views.get(id);
        if (child == null) {
            child = parent.findViewById(id);
            // A missing id caches null, so the search is repeated on the next call and again gives
            // null.
            views.put(id, child);
        }
        return (T) child;
    }
}
