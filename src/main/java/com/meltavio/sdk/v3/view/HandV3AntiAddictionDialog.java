/*
 * Shows a centered dialog whose only button dismisses it. Unlike the consent dialog, it also
 * closes on a touch outside, and back still cancels it because setCancelable is left at its
 * default. The constructor resolves the style and layout by name, and onCreate sets the content
 * and wires the button.
 */
package com.meltavio.sdk.v3.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.meltavio.sdk.v3.utils.Utils;

/**
 * 防沉迷弹出框
 */
public class HandV3AntiAddictionDialog extends Dialog {

    private Context context;
    private int layoutResID;
    private Button mAddictionBt;

    public HandV3AntiAddictionDialog(Context context) {
        super(context, Utils.getIdentifier("MyDialog", "style"));
        this.context = context;
        layoutResID = Utils.getIdentifier("hand_v3_dialog_anti_addiction", "layout");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setGravity(Gravity.CENTER);
        setContentView(layoutResID);

        // The cast requires the dialog to have been built with an Activity context; any other
        // Context makes onCreate throw ClassCastException.
        WindowManager windowManager = ((Activity) context).getWindowManager();
        windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        getWindow().setAttributes(lp);
        setCanceledOnTouchOutside(true);

        mAddictionBt = findViewById(Utils.getIdentifier("hand_v3_anti_addiction_btn", "id"));
        mAddictionBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

    }
}
