/*
 * Adapts a list of SortModel owned by the caller to rows of sort_adapter_item, reusing convertView
 * when given. getView decides whether a row shows its section header by asking
 * getPositionForSection for the first row with the same letter. This assumes the rows of one
 * section sit together, as sorting with PinyinComparator leaves them.
 */
package com.dordedex.luson.breo.widget.sortlistview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dordedex.luson.breo.R;
import com.dordedex.luson.breo.util.ViewHolder;

import java.util.List;

/**
 * Shows the sorted rows: the name on the left, the code on the right, and the section letter above
 * the first row of each section. The list is kept by reference, so the caller changes it and then
 * calls notifyDataSetChanged.
 */
public class SortAdapter extends BaseAdapter {
    private final Context context;
    private final List<SortModel> list;

    public SortAdapter(Context context, List<SortModel> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public SortModel getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.sort_adapter_item, parent, false);
        }
        SortModel model = list.get(position);
        TextView tvLetter = ViewHolder.get(convertView, R.id.tvSortLetter);
        TextView tvName = ViewHolder.get(convertView, R.id.tvSortName);
        TextView tvCode = ViewHolder.get(convertView, R.id.tvSortCode);
        // A row shows the header only if it is its section's first row: with letters A, A, B, rows
        // 0 and 2 show it. This scans the list from the start for every row.
        if (position == getPositionForSection(model.getSortLetters().charAt(0))) {
            tvLetter.setVisibility(View.VISIBLE);
            tvLetter.setText(model.getSortLetters());
        } else {
            tvLetter.setVisibility(View.GONE);
        }
        tvName.setText(model.getLeftData());
        tvCode.setText(model.getRightData());
        return convertView;
    }

    /**
     * @param section a section letter such as 'A' or '#'
     * @return the position of the first row of that section, or -1 when there is none
     */
    public int getPositionForSection(int section) {
        for (int i = 0; i < list.size(); i++) {
            String letters = list.get(i).getSortLetters();
            // The letter is upper-cased and its first char is compared to section as a number, so
            // 'a' matches 'A' and '#' matches only '#'; rows with null or empty letters are
            // skipped.
            if (letters != null && letters.length() > 0 && letters.toUpperCase().charAt(0) == section) {
                return i;
            }
        }
        return -1;
    }
}
