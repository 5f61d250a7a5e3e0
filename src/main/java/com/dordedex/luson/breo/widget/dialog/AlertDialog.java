/*
 * Wraps a Dialog around an inflated layout and switches its title, message, two buttons and the
 * divider between them on or off. builder() inflates the views, hides them all and sizes the
 * panel. Each setter fills a view and raises a flag, and show() turns those flags into visibility
 * just before showing. Every button click goes through DismissingListener, so the caller's code
 * runs before the dialog closes.
 */
package com.dordedex.luson.breo.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dordedex.luson.breo.R;

/**
 * Alert box on the view_alertdialog layout, 0.85 of the screen wide. Call builder() first, then
 * the setters, then show(). Only the parts that were set are shown; with one button it takes the
 * whole row. A button runs its listener, then closes the dialog.
 */
public class AlertDialog {

    private final Context context;
    /**
     * The default display is read once here, and builder() uses it to size the panel.
     */
    private final Display display;
    private Dialog dialog;
    private LinearLayout lLayoutBg;
    private TextView txtTitle;
    private TextView txtMsg;
    private Button btnNeg;
    private Button btnPos;
    private ImageView imgLine;
    /**
     * Each flag records whether its setter ran; show() reads them, so a setter called after show()
     * does not reveal its view until show() runs again.
     */
    private boolean showTitle;
    private boolean showMsg;
    private boolean showNegBtn;
    private boolean showPosBtn;

    public AlertDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    public AlertDialog builder() {
        View view = LayoutInflater.from(context).inflate(R.layout.view_alertdialog, null);
        lLayoutBg = (LinearLayout) view.findViewById(R.id.lLayout_bg);
        txtTitle = (TextView) view.findViewById(R.id.txt_title);
        txtMsg = (TextView) view.findViewById(R.id.txt_msg);
        btnNeg = (Button) view.findViewById(R.id.btn_neg);
        btnPos = (Button) view.findViewById(R.id.btn_pos);
        imgLine = (ImageView) view.findViewById(R.id.img_line);
        // Everything starts hidden, so any part whose setter never ran stays out of the dialog.
        txtTitle.setVisibility(View.GONE);
        txtMsg.setVisibility(View.GONE);
        btnNeg.setVisibility(View.GONE);
        btnPos.setVisibility(View.GONE);
        imgLine.setVisibility(View.GONE);

        dialog = new Dialog(context, R.style.BreoAlertDialogStyle);
        dialog.setContentView(view);
        // The panel is 85% of the display width, truncated to int: a display 1080 px wide gives
        // 918 px.
        lLayoutBg.setLayoutParams(new FrameLayout.LayoutParams((int) (display.getWidth() * 0.85),
                FrameLayout.LayoutParams.WRAP_CONTENT));
        return this;
    }

    /**
     * Setters need builder() to have run, since the views and the dialog are null before it.
     */
    public AlertDialog setTitle(String title) {
        showTitle = true;
        txtTitle.setText(title);
        return this;
    }

    public AlertDialog setMsg(String msg) {
        showMsg = true;
        txtMsg.setText(msg);
        return this;
    }

    /**
     * false keeps the dialog open on Back and on a touch outside it, so only a button closes it.
     */
    public AlertDialog setCancelOnTouch(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public AlertDialog setNegativeButton(String text, final View.OnClickListener listener) {
        showNegBtn = true;
        btnNeg.setText(text);
        btnNeg.setOnClickListener(new DismissingListener(listener));
        return this;
    }

    public AlertDialog setPositiveButton(String text, final View.OnClickListener listener) {
        showPosBtn = true;
        btnPos.setText(text);
        btnPos.setOnClickListener(new DismissingListener(listener));
        return this;
    }

    public void show() {
        txtTitle.setVisibility(showTitle ? View.VISIBLE : View.GONE);
        txtMsg.setVisibility(showMsg ? View.VISIBLE : View.GONE);
        btnNeg.setVisibility(showNegBtn ? View.VISIBLE : View.GONE);
        btnPos.setVisibility(showPosBtn ? View.VISIBLE : View.GONE);
        // The divider appears only when both buttons do.
        imgLine.setVisibility(showNegBtn && showPosBtn ? View.VISIBLE : View.GONE);
        dialog.show();
    }

    /**
     * Runs the caller's listener (if any), then closes the dialog.
     */
    private class DismissingListener implements View.OnClickListener {

        private final View.OnClickListener listener;

        DismissingListener(View.OnClickListener listener) {
            this.listener = listener;
        }

        @Override
        public void onClick(View v) {
            // A null listener makes the button a plain close button.
            if (listener != null) {
                listener.onClick(v);
            }
            // Dismissal comes after the listener, so the dialog is still showing while the
            // listener runs.
            dialog.dismiss();
        }
    }
}
