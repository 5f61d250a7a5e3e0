/*
 * A generic ListView adapter. getView reuses the recycled row the list passes in and inflates a
 * new one only when there is none. It then hands the position, item and row to the subclass.
 */
package com.dordedex.luson.breo.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * List adapter over a list kept by reference: change the list, then call notifyDataSetChanged.
 * Each row is inflated from one layout, and the subclass fills it in viewHandler.
 */
public abstract class BaseAdapter<T> extends android.widget.BaseAdapter {

    private final LayoutInflater inflater;
    private final List<T> items;
    private final int itemLayoutId;

    public BaseAdapter(Context context, List<T> list, int itemLayoutId) {
        this.inflater = LayoutInflater.from(context);
        this.items = list;
        this.itemLayoutId = itemLayoutId;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list shows nothing instead of throwing.
        return items == null ? 0 : items.size();
    }

    @Override
    public T getItem(int position) {
        // There is no null guard here; the list asks only for positions below getCount, which is 0
        // for a null list.
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids do not stay with an item when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // parent supplies the layout params, and attachToRoot is false because the ListView
            // adds the row itself.
            convertView = inflater.inflate(itemLayoutId, parent, false);
        }
        // A recycled row still shows its previous item, so viewHandler must set every field it
        // uses on each call.
        viewHandler(position, getItem(position), convertView);
        return convertView;
    }

    /**
     * Fills the row view for item.
     */
    public abstract void viewHandler(int position, T item, View view);
}
