/*
 * A confirmation dialog whose message and click handlers are stored by setters before it is shown
 * and applied in onCreate, when the content view is built. The message view is hidden when no
 * message was given, and the OK and cancel buttons get whichever listeners were stored. Setters
 * called after onCreate only change fields and do not update the visible views. getMyEtMsg reads
 * the text field and returns null while msgEtv is unassigned.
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
import android.widget.TextView;

import com.dordedex.luson.breo.R;

/**
 * 提示对话框
 */

public class MyAlertDialog extends Dialog{

    private String msgs;
    private String titles;
    private String msgEt;
    private boolean isEtVisibility = false;
    private Button okBtn;
    private Button cancelBtn;
    private View.OnClickListener okListener;
    private View.OnClickListener cancleListener;
    private TextView msgTxv;
    private TextView titleTxv;
    private EditText msgEtv;
    private int etInputType = InputType.TYPE_NULL;//默认不可输入

    public MyAlertDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * 返回dialog界面消息
     */
    public String getMyEtMsg(){
        if(msgEtv!=null){
            return msgEtv.getText().toString();
        }
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.custom_alert_dialog);
        msgTxv = (TextView)findViewById(R.id.title_alert);
        okBtn = (Button)findViewById(R.id.btAlertOK);
        cancelBtn = (Button)findViewById(R.id.btAlertCancel);
        // TextUtils.isEmpty treats null and an empty string the same way. Without a setMyMsg call,
        // the message row therefore collapses with GONE instead of leaving a blank space.
        if(!TextUtils.isEmpty(msgs)){
            msgTxv.setText(msgs);
        }else{
            msgTxv.setVisibility(View.GONE);
        }
        // With no stored OK listener the button gets no click handler, so a tap does nothing and
        // does not dismiss the dialog.
        if(okListener!=null){
            okBtn.setOnClickListener(okListener);
        }
        // The stored cancel listener is applied even when it is null, which leaves the button
        // without a click handler.
        if(cancelBtn!=null){
            cancelBtn.setOnClickListener(cancleListener);
        }
    }

    public void setCancelListener(View.OnClickListener cancelListener) {
        this.cancleListener = cancelListener;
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
