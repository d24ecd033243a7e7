/*
 * The dialog's style, layout and view ids are all looked up by name at run time. onCreate loads
 * the reward page into the WebView and wires the submit button, which checks both fields and
 * passes them to the listener.
 */
package com.meltavio.sdk.v3.realname.view;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.Toast;

import com.meltavio.sdk.v3.utils.Utils;

/**
 * Real-name form for an unverified player that the server offers a reward: the reward page at
 * rewardUrl above a name and ID form. It can't be cancelled.
 */
public class RealNameHealthAwardDialog extends Dialog {

    private Activity mActivity;
    private String mRewardUrl;
    private RealNameAwardListener mRealNameAwardListener;

    public RealNameHealthAwardDialog(Activity activity, String rewardUrl) {
        // Utils.getIdentifier returns 0 if the app has no style of this name.
        super(activity, Utils.getIdentifier("MyDialog", "style"));
        mActivity = activity;
        mRewardUrl = rewardUrl;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setGravity(Gravity.CENTER);
        setContentView(Utils.getIdentifier("hand_v3_dialog_real_name_award", "layout"));
        // Both calls are needed: setCanceledOnTouchOutside blocks outside touches, and
        // setCancelable blocks the back key.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        WebView webView = findViewById(Utils.getIdentifier("hand_v3_award_wb", "id"));
        webView.loadUrl(mRewardUrl);
        final EditText nameEt = findViewById(Utils.getIdentifier("hand_v3_award_name_et", "id"));
        final EditText idCardEt = findViewById(Utils.getIdentifier("hand_v3_award_id_card_et", "id"));
        findViewById(Utils.getIdentifier("hand_v3_award_submit_bt", "id")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Input is trimmed first, so a field holding only spaces counts as empty and
                // triggers the toast.
                String name = nameEt.getText().toString().trim();
                String idCard = idCardEt.getText().toString().trim();
                if (TextUtils.isEmpty(name) || TextUtils.isEmpty(idCard)) {
                    Toast.makeText(mActivity, "身份证号格式不正确", Toast.LENGTH_SHORT).show();
                    return;
                }
                // setRealNameAwardListener must be called before the player can press submit,
                // because a null listener throws here. The name is passed first, then the ID
                // number.
                mRealNameAwardListener.realName(name, idCard);
            }
        });
    }

    public void setRealNameAwardListener(RealNameAwardListener listener) {
        mRealNameAwardListener = listener;
    }

    public interface RealNameAwardListener {
        void realName(String realName, String id);
    }
}
