/*
 * A loading dialog with a spinner and a message; the message can be set before or after the
 * dialog's views exist.
 */
package com.ke.enterprise.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.ke.enterprise.R;
import com.victor.loading.rotate.RotateLoading;

public class WaitDialog extends Dialog {

    private Context mContext;
    private RotateLoading loading;
    /**
     * Holds the message until show applies it, since content stays null until onCreate runs.
     */
    private String contentString = "";
    private TextView content;

    public WaitDialog(Context context) {
        super(context, R.style.normal_dialog);
        mContext = context;
    }

    private void initWidget() {
        content = findViewById(R.id.dialog_wait_content);
        loading = findViewById(R.id.rotate_loading);
    }

    public void setContent(String content) {
        this.contentString = content;
        if (this.content != null) this.content.setText(contentString);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_wait);
        initWidget();
    }

    @Override
    public void show() {
        // Dialog.show runs onCreate on first display, so the views found in initWidget exist for
        // the lines below.
        super.show();
        content.setText(contentString);
        loading.start();
    }
}
