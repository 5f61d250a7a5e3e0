/*
 * A non-cancellable loading dialog that can only be built through createDialog, which applies the
 * style and layout and keeps the newest instance in a static field. setMessage fills the label
 * once the layout is set, and show starts the spinner animation each time the dialog appears.
 */
package com.dordedex.luson.breo.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.dordedex.luson.breo.R;

public class ProgressDialog extends Dialog {
    /**
     * The context is kept so that show can load the animation resource.
     */
    private Context context = null;
    /**
     * Holds the most recently created dialog.
     */
    private static ProgressDialog customProgressDialog = null;

    private ProgressDialog(Context context) {
        super(context);
        this.context = context;
    }
   private ProgressDialog(Context context, int theme) {

        super(context, theme);
       this.context = context;

    }
   /**
    * Each call makes a new dialog and overwrites the static reference. Touching outside and
    * pressing back are both disabled, so the caller must dismiss the dialog.
    */
   public static ProgressDialog createDialog(Context context) {
        customProgressDialog = new ProgressDialog(context,R.style.MyPgDialog);
        customProgressDialog.setContentView(R.layout.custom_progress_dialog);
        customProgressDialog.setCanceledOnTouchOutside(false);
       customProgressDialog.setCancelable(false);

        return customProgressDialog;

     }

    public ProgressDialog setMessage(String message) {
        // This works only after createDialog has set the content view; before that, tv is null and
        // the message is ignored. It returns this so calls can be chained.
        TextView tv = (TextView) findViewById(R.id.text_progress);
        if (tv != null){
            tv.setText(message);
        }
        return this;
    }

    @Override
    public void show() {
        super.show();
        // The layout must contain img_link, or the setAnimation call below throws. A fresh
        // animation is loaded on every show, so the spinner restarts each time the dialog
        // reappears.
        ImageView imageView = (ImageView)findViewById(R.id.img_link);
        Animation loadAnimation = AnimationUtils.loadAnimation(context, R.anim.progress_link);
        imageView.setAnimation(loadAnimation);
        loadAnimation.start();
    }

}
