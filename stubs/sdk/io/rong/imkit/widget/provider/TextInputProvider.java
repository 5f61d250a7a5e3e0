/*
 * A single text box and Send button; text that is only whitespace is not sent, and there is no
 * emoji or voice toggle as in the kit's input bar.
 */
package io.rong.imkit.widget.provider;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import io.rong.imkit.RongContext;
import io.rong.message.TextMessage;

/**
 * Stand-in for the IM kit's text input: a text box and a Send button that sends its text as a
 * TextMessage.
 */
public class TextInputProvider extends InputProvider.MainInputProvider {

    public TextInputProvider(RongContext context) {
        super(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent) {
        LinearLayout row = new LinearLayout(inflater.getContext());
        final EditText input = new EditText(inflater.getContext());
        Button send = new Button(inflater.getContext());
        send.setText("Send");
        row.addView(input, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        row.addView(send);
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = input.getText().toString();
                if (!TextUtils.isEmpty(text.trim())) {
                    sendMessage(TextMessage.obtain(text));
                    input.setText("");
                }
            }
        });
        return row;
    }
}
