/*
 * Shows a centered consent dialog that can be left only through its agree or disagree views, with
 * the consent text loaded from a string resource. In onCreate, init turns the first two 《…》 titles
 * in that text into links, and each link opens a separate dialog holding a WebView on one of two
 * configured URLs. setListener finds the agree and disagree views with findViewById, so it only
 * works once onCreate has set the content view (the first show()). Agree reports onSuccess(0, "")
 * and disagree reports onFail(0, "Cancel"), and each then dismisses. mWebView and mWebViewPb are
 * reassigned each time a link opens a web dialog, and PrivacyWebViewClient toggles whichever
 * progress bar was inflated last.
 */
package com.meltavio.sdk.v3.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.meltavio.sdk.library.utils.AppUtil;
import com.meltavio.sdk.library.utils.LogUtil;
import com.meltavio.sdk.v3.config.HandV3AppConfig;
import com.meltavio.sdk.v3.result.ICallBack;
import com.meltavio.sdk.v3.utils.Utils;

public class HandV3AgreeDialog extends Dialog {

    /**
     * Kept for two uses: onCreate casts it to Activity, and the link spans pass it to initView to
     * build the web dialog. The constructor must therefore receive an Activity.
     */
    private Context context;
    /**
     * Resolved by name in the constructor, so onCreate only needs to pass it to setContentView.
     */
    private int layoutResID;
    private TextView mPrivacyTv;
    private WebView mWebView;
    /**
     * Replaced on every initView call with the bar from the newly inflated web layout;
     * PrivacyWebViewClient reads it when pages start and finish.
     */
    public ProgressBar mWebViewPb;

    public HandV3AgreeDialog(Context context) {
        // The theme is looked up by resource name at runtime rather than through a generated R
        // constant, like every other resource in this class.
        super(context, Utils.getIdentifier("MyDialog", "style"));
        this.context = context;
        layoutResID = Utils.getIdentifier("hand_v3_dialog_agree_privacy", "layout");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        setContentView(layoutResID);
        window.setGravity(Gravity.CENTER);
        WindowManager windowManager = ((Activity) context).getWindowManager();
        windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        getWindow().setAttributes(lp);
        // With both touch-outside and back cancelling turned off, the listeners from setListener
        // are the only way out, so a caller always gets exactly one of onSuccess or onFail.
        setCanceledOnTouchOutside(false);
        setCancelable(false);

        mPrivacyTv = findViewById(Utils.getIdentifier("tv_agree_privacy_description", "id"));

        // The plain text is shown first; init then replaces it with the same text carrying
        // clickable spans.
        String content = Utils.getString(Utils.getIdentifier("hand_v3_privacy_agree_content", "string"));
        mPrivacyTv.setText(content);

        init(content);

    }

    public void setListener(final ICallBack<String> callBack) {
        findViewById(Utils.getIdentifier("tv_agree", "id")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callBack.onSuccess(0, "");
                dismiss();
            }
        });
        findViewById(Utils.getIdentifier("tv_disagree", "id")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callBack.onFail(0, "Cancel");
                dismiss();
            }
        });
    }

    /**
     * Span bounds come from indexOf. For "Read 《ABCD》 and 《EFGH》", start is 5 and the first span
     * covers 5..11, which is "《ABCD》". Searching again from start + 1 finds the next 《 at 16, so
     * the second span covers 16..22.
     */
    private void init(String mContent) {
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        ssb.append(mContent);
        // the first two 《...》 titles in the text are the links, six characters each
        int start = mContent.indexOf("《");
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                initView(context, HandV3AppConfig.mpermissionUrl);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // The link colour is resolved by name on every draw; with the underline removed,
                // colour is the only thing that marks the link.
                ds.setColor(Utils.getContext().getResources().getColor(AppUtil.getIdByName("colorPrivacy", "color", Utils.getContext().getPackageName(), Utils.getContext())));
                ds.setUnderlineText(false);
            }
        };
        // The first title opens mpermissionUrl and the second opens myszcUrl.
        ssb.setSpan(clickableSpan, start, start + 6, 0);
        int start2 = mContent.indexOf("《", start + 1);
        ClickableSpan clickableSpan2 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                initView(context, HandV3AppConfig.myszcUrl);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Utils.getContext().getResources().getColor(AppUtil.getIdByName("colorPrivacy", "color", Utils.getContext().getPackageName(), Utils.getContext())));
                ds.setUnderlineText(false);
            }
        };
        ssb.setSpan(clickableSpan2, start2, start2 + 6, 0);
        // Without LinkMovementMethod the TextView does not pass taps to the ClickableSpans, so the
        // titles would not respond.
        mPrivacyTv.setMovementMethod(LinkMovementMethod.getInstance());
        mPrivacyTv.setText(ssb, TextView.BufferType.SPANNABLE);
    }


    /**
     * Builds a fresh Dialog on every link tap, so each tap inflates a new WebView and progress bar
     * and points the fields at them. The dialog ignores cancel requests; only the back key handler
     * and the close icon dismiss it.
     */
    private void initView(final Context activity, final String BASE_URL) {

        final Dialog webAlertDialog = new Dialog(activity, AppUtil.getIdByName("hand_AppTheme", "style", activity.getPackageName(), activity));
        LayoutInflater layoutInflater = LayoutInflater.from(activity);
        webAlertDialog.setCancelable(false);
        // setCancelable(false) makes the dialog ignore back, so this listener dismisses on back
        // itself and returns true to consume the key; any other key passes on.
        webAlertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    webAlertDialog.dismiss();
                    return true;
                }
                return false;
            }
        });
        View activity_web_View = layoutInflater.inflate(AppUtil.getIdByName("hand_v3_dialog_privacy_webview", "layout", activity.getPackageName(), activity), null);
        ImageView hand_web_close_iv = activity_web_View.findViewById(AppUtil.getIdByName("hand_web_close_iv", "id", activity.getPackageName(), activity));
        mWebViewPb = activity_web_View.findViewById(AppUtil.getIdByName("hand_privacy_pb", "id", activity.getPackageName(), activity));
        mWebView = activity_web_View.findViewById(AppUtil.getIdByName("hand_suspension_wb", "id", activity.getPackageName(), activity));
        // Setting a WebViewClient keeps navigation inside this WebView, and this client also shows
        // the progress bar while a page loads.
        mWebView.setWebViewClient(new PrivacyWebViewClient());
        mWebView.setWebChromeClient(new WebChromeClient());

        WebSettings webSettings = mWebView.getSettings();
        // LOAD_NO_CACHE fetches the page from the network on every open.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);


        //设置js可用
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setSupportZoom(false);
        webSettings.setDisplayZoomControls(false);
        mWebView.setHorizontalScrollBarEnabled(false);//不显示水平滚动条
        mWebView.setVerticalScrollBarEnabled(false);//不显示垂直滚动条
        webSettings.setBlockNetworkImage(false);
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        LogUtil.e("开启wev onClick" + BASE_URL);
        mWebView.loadUrl(BASE_URL);

        hand_web_close_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                webAlertDialog.dismiss();
            }
        });
        webAlertDialog.setCanceledOnTouchOutside(false);
        webAlertDialog.setContentView(activity_web_View);

        webAlertDialog.show();

    }

    /**
     * An inner class so it can reach the outer mWebViewPb. Start makes the bar visible and finish
     * hides it, which assumes mWebViewPb was set in initView before loadUrl.
     */
    class PrivacyWebViewClient extends WebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            mWebViewPb.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            mWebViewPb.setVisibility(View.GONE);
        }
    }
}
