/*
 * Shows a fixed layout whose one button dismisses it. setCancelable is not called, so the back key
 * can also close it.
 */
package com.meltavio.sdk.v3.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;

import com.meltavio.sdk.v3.utils.Utils;

/**
 * Tells the player that the day's play time is used up.
 */
public class TimeOutHealthDialog extends Dialog {

    public TimeOutHealthDialog(Context context) {
        // The style and layout are found by name, and Utils.getIdentifier gives 0 when a name is
        // absent.
        super(context, Utils.getIdentifier("MyDialog", "style"));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setGravity(Gravity.CENTER);
        setContentView(Utils.getIdentifier("hand_v3_dialog_time_out", "layout"));
        findViewById(Utils.getIdentifier("hand_v3_time_out_bt", "id")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
