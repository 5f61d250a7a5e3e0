/*
 * A tips dialog that shows a message and a close button. Its message and listeners are stored by
 * setters and applied in onCreate when the content view is built. The message view hides itself
 * when empty, and the close button gets the stored close listener. Setters called after onCreate
 * change only fields and do not refresh the views.
 */
package com.dordedex.luson.breo.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dordedex.luson.breo.R;

/**
 * 提示对话框
 */

public class MyTipsDialog extends Dialog{

    private String msgs;
    private String titles;
    private String msgEt;
    private boolean isEtVisibility = false;
    private Button okBtn;
    private Button cancelBtn;
    private View.OnClickListener okListener;
    private View.OnClickListener cancleListener;
    private View.OnClickListener closeListener;
    private TextView msgTxv;
    private TextView titleTxv;
    private EditText msgEtv;
    private ImageButton ibtClose;
    private int etInputType = InputType.TYPE_NULL;//默认不可输入

    public MyTipsDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * 返回dialog界面消息
     */
    public String getMyEtMsg(){
        // The result is null while msgEtv is unassigned, so callers must check it before use.
        if(msgEtv!=null){
            return msgEtv.getText().toString();
        }
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.custom_tips_dialog);
        msgTxv = (TextView)findViewById(R.id.tvMessage);
        ibtClose = (ImageButton)findViewById(R.id.btTipsClose);
        // TextUtils.isEmpty treats null and an empty string the same way, so with no setMyMsg call
        // the message collapses with GONE.
        if(!TextUtils.isEmpty(msgs)){
            msgTxv.setText(msgs);
        }else{
            msgTxv.setVisibility(View.GONE);
        }

        // The stored listener is applied whenever the button exists. A null listener leaves the
        // close button without a click handler, so tapping it does not dismiss the dialog.
        if(ibtClose !=null){
            ibtClose.setOnClickListener(closeListener);
        }
    }

    public void setCancelListener(View.OnClickListener cancelListener) {
        this.cancleListener = cancelListener;
    }
    /**
     * Call this before the dialog is first shown, because onCreate reads the listener only once.
     */
    public void setCloseListener(View.OnClickListener closeLisntener) {
        this.closeListener = closeLisntener;
    }

    public void setMyEtInputType(int type){
        this.etInputType = type;
    }

    /**
     * Giving a text also marks the text field to be shown.
     */
    public void setMyEtMsg(String msgs) {
        this.msgEt = msgs;
        this.isEtVisibility = true;
    }

    /**
     * Any value other than VISIBLE, INVISIBLE included, counts as hidden.
     */
    public void setMyEtVisibility(int visibility) {
        if(visibility==View.VISIBLE){
            isEtVisibility = true;
        }else{
            isEtVisibility = false;
        }
    }

    public void setMyMsg(String msgs) {
        this.msgs = msgs;
    }

    public void setMyTitle(String title) {
        this.titles = title;
    }

    public void setOkListener(View.OnClickListener okListener) {
        this.okListener = okListener;
    }
}
