/*
 * Builds a Dialog anchored to the bottom and as wide as the screen from an inflated layout, then
 * fills its content column with one TextView per added item. builder() creates both the dialog and
 * the column, so every other method needs it to have run first. Each item's click listener
 * captures its own index and the shared dialog.
 */
package com.dordedex.luson.breo.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dordedex.luson.breo.R;

/**
 * Sheet of choices at the bottom of the screen, on the view_actionsheet layout, with a cancel row
 * under them. Call builder() first, add the items, then show(). Tapping an item closes the sheet
 * and then calls its listener.
 */
public class ActionSheetDialog {

    /**
     * Each constant holds a colour string that addSheetItem parses with Color.parseColor when it
     * builds a row.
     */
    public enum SheetItemColor {
        Blue("#037BFF");

        private final String color;

        SheetItemColor(String color) {
            this.color = color;
        }
    }

    public interface OnSheetItemClickListener {
        /**
         * @param which index of the item, from 0 in the order added
         */
        void onClick(int which);
    }

    private final Context context;
    private Dialog dialog;
    private LinearLayout lLayoutContent;

    public ActionSheetDialog(Context context) {
        this.context = context;
    }

    /**
     * Calling it again replaces the dialog and the column, dropping any items added before.
     */
    public ActionSheetDialog builder() {
        View view = LayoutInflater.from(context).inflate(R.layout.view_actionsheet, null);
        lLayoutContent = (LinearLayout) view.findViewById(R.id.lLayout_content);
        view.findViewById(R.id.txt_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cancel row only closes the sheet; no item listener runs.
                dialog.dismiss();
            }
        });

        dialog = new Dialog(context, R.style.BreoAlertDialogStyle);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        // The window is pinned to the bottom and its width set to MATCH_PARENT, so the sheet spans
        // the screen instead of wrapping its content.
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
        return this;
    }

    public ActionSheetDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public ActionSheetDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    public ActionSheetDialog addSheetItem(String text, SheetItemColor color, final OnSheetItemClickListener listener) {
        // The index is the number of rows already in the column, so items added in order get 0, 1,
        // 2; it is fixed when the item is added.
        final int which = lLayoutContent.getChildCount();
        float density = context.getResources().getDisplayMetrics().density;
        TextView item = new TextView(context);
        item.setText(text);
        item.setTextSize(18);
        item.setGravity(Gravity.CENTER);
        item.setTextColor(Color.parseColor(color.color));
        // Each row is 48 dp high: at density 3 that is 144 px.
        item.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (48 * density)));
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The sheet closes first, and it closes even when listener is null.
                dialog.dismiss();
                if (listener != null) {
                    listener.onClick(which);
                }
            }
        });
        lLayoutContent.addView(item);
        return this;
    }

    public void show() {
        dialog.show();
    }
}
