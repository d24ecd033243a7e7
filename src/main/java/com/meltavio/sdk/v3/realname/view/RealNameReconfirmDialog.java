/*
 * Shows the name and ID number it was built with and waits for one of two buttons: confirm tells
 * the listener and closes, modify only closes. Outside touches are ignored, but setCancelable
 * keeps its default, so the back key also closes the dialog without the listener hearing.
 */
package com.meltavio.sdk.v3.realname.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.meltavio.sdk.v3.utils.Utils;

/**
 * A minor's second confirmation of the name and ID number entered in the real-name form.
 */
public class RealNameReconfirmDialog extends Dialog {

    private String mName, mIdCard;
    private RealNameReconfirmListner mListener;

    public RealNameReconfirmDialog(Context context, String name, String idCard, RealNameReconfirmListner listener) {
        super(context, Utils.getIdentifier("MyDialog", "style"));
        mName = name;
        mIdCard = idCard;
        mListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setGravity(Gravity.CENTER);
        setContentView(Utils.getIdentifier("hand_v3_dialog_real_name_reconfirm", "layout"));
        setCanceledOnTouchOutside(false);
        ((TextView) findViewById(Utils.getIdentifier("hand_v3_reconfirm_name_tv", "id"))).setText(mName);
        ((TextView) findViewById(Utils.getIdentifier("hand_v3_reconfirm_id_card_tv", "id"))).setText(mIdCard);
        findViewById(Utils.getIdentifier("hand_v3_reconfirm_confirm_bt", "id")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs before dismiss, so it still sees this dialog showing. A null
                // listener given to the constructor throws here.
                mListener.onSuccess();
                dismiss();
            }
        });
        // closes this dialog alone, so the form can be edited
        findViewById(Utils.getIdentifier("hand_v3_reconfirm_modify_bt", "id")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
