/*
 * Hosts a WebView on a service page whose URL is built from config values and device and channel
 * ids, with slide animations on open and close. The page leaves through the "usercenter"
 * JavaScript bridge, whose calls finish the activity, because back only steps through web history.
 * A file input on the page follows a fixed chain: onShowFileChooser stores the page's callback,
 * asks for storage permission, and starts a gallery pick. onActivityResult (or a denial) then
 * answers that callback once and clears it. Non-http links are not loaded in the WebView; one
 * scheme prefix is handed to an external chat intent.
 */
package com.meltavio.sdk.v3.view;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import com.meltavio.mutisdk.library.utils.MultiLogUtil;
import com.meltavio.sdk.library.app.GameApplication;
import com.meltavio.sdk.library.utils.AppUtil;
import com.meltavio.sdk.v3.config.HandV3AppConfig;
import com.meltavio.sdk.v3.suspension.SupensionConfig;
import com.meltavio.sdk.v3.utils.AndroidBug5497Workaround;
import com.meltavio.sdk.v3.utils.MPermissionUtils;

import java.io.File;

public class ServiceActivityWeb extends Activity {

    private WebView mWebView;
    public Context mActivityContext;

    /**
     * REQUEST_EXTERNAL_STORAGE_CODE tags the storage permission request, and
     * IMAGE_REQUEST_CODE_GE7 tags the gallery pick started from onShowFileChooser.
     */
    private static final int REQUEST_EXTERNAL_STORAGE_CODE = 200;
    private static final int IMAGE_REQUEST_CODE_GE7 = 101;
    private static final int IMAGE_REQUEST_CODE = 100;
    private static final int CAMERA_REQUEST_CODE = 104;
    /**
     * Rebuilt on every onShowFileChooser call as the same fixed name in the app-specific external
     * files directory, so each pick points at the same path.
     */
    private File mGalleryFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mActivityContext = this;
        // Called before super.onCreate so the slide-in animation applies to this activity's
        // entrance.
        overridePendingTransition(AppUtil.getIdByName("hand_suspension_portrait_in", "anim", getPackageName(), getApplicationContext()), AppUtil.getIdByName("hand_suspension_portrait_silent", "anim", getPackageName(), getApplicationContext()));
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        setContentView(AppUtil.getIdByName("hand_v3_layout_view_service_web", "layout", getPackageName(), getApplicationContext()));
        AndroidBug5497Workaround.assistActivity(this);
        initView();
    }

    private void initView() {

        mWebView = findViewById(AppUtil.getIdByName("hand_service_wb", "id", getPackageName(), getApplicationContext()));
        // The WebChromeClient set just below is later replaced by MyWebChromeClient at the end of
        // initView, and only that one handles file inputs.
        mWebView.setWebViewClient(new GiftWebViewClient());
        mWebView.setWebChromeClient(new WebChromeClient());

        WebSettings webSettings = mWebView.getSettings();
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);//不使用缓存

        //设置js可用
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setSupportZoom(false);
        webSettings.setDisplayZoomControls(false);
        mWebView.setFocusableInTouchMode(true);
        mWebView.setFocusable(true);
        // The page calls usercenter.closeService() or usercenter.closeFloat() to close the
        // activity; this requires the JavaScript enabled just above.
        mWebView.addJavascriptInterface(new GiftInterface(), "usercenter");
        mWebView.setHorizontalScrollBarEnabled(false);//不显示水平滚动条
        mWebView.setVerticalScrollBarEnabled(false);//不显示垂直滚动条
        webSettings.setBlockNetworkImage(false);
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        mWebView.getSettings().setLoadsImagesAutomatically(true);
        mWebView.setVerticalScrollBarEnabled(false); //垂直滚动条不显示
        // File access is turned off, so the page cannot read local files through file URLs.
        mWebView.getSettings().setAllowFileAccess(false);
        mWebView.getSettings().setAllowFileAccessFromFileURLs(false);
        mWebView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        mWebView.setWebChromeClient(new MyWebChromeClient());

        loadUrlWebview();
    }

    private void loadUrlWebview() {
        // The URL is FLOATURL followed by "article/redirect?type=online" and four query
        // parameters, so FLOATURL has to end with a slash for the path to join correctly. The
        // values are appended as they are.
        String url = SupensionConfig.FLOATURL + "article/redirect?type=online&userId=" + HandV3AppConfig.sUserId + "&deviceId=" + AppUtil.getNewDeviceId(this) + "&channelId=" + AppUtil.getChannelId(this) + "&appId=" + HandV3AppConfig.sAppId;
        MultiLogUtil.e("====", "loadUrlWebview: " + url);
        mWebView.loadUrl(url);
    }

    /**
     * Passes results to MPermissionUtils so that the listener registered in onShowFileChooser gets
     * its granted or denied call.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        MPermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults);

    }


    /**
     * evaluateJavascript must run on the WebView's thread, so the call is posted to the view
     * instead of being made directly.
     */
    private void runJs(final String js) {
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                mWebView.evaluateJavascript("javascript:" + js, null);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // The WebView is destroyed here to free its resources; the field is then nulled so nothing
        // later touches a destroyed view.
        if (mWebView != null) {
            mWebView.destroy();
            mWebView = null;
        }
        super.onDestroy();
    }

    /**
     * Left empty so the default does not finish the activity. Back is handled in onKeyDown, and
     * closing goes through the bridge.
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * WebView calls JavascriptInterface methods on a background thread, so both methods post
     * finish() to the UI thread. The two methods behave the same.
     */
    public class GiftInterface {
        @JavascriptInterface
        public void closeService() {
            Log.e("==============", "点击关闭");


            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    finish();
                }
            });
        }

        @JavascriptInterface
        public void closeFloat() {
            Log.e("==============", "点击关闭");


            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            });
        }

    }

    /**
     * @param context     传递一个上下文环境 <br/>
     * @param packageName 传递一个应用包名 <br/>
     * @return <br/>
     * -------------return        true     说明此应用已被安装过 <br/>
     * -------------return        false    说明此应用未被安装过 <br/>
     */
    public boolean checkApkExist(Context context, String packageName) {
        // Null or empty names return false without querying the PackageManager.
        if (packageName == null || "".equals(packageName))
            return false;
        try {
            // Success means the package is known; NameNotFoundException is the only failure, and
            // it maps to false.
            context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);

            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish so the slide-out animation replaces the default exit. Every
        // close path, including the bridge calls, goes through here.
        overridePendingTransition(AppUtil.getIdByName("hand_suspension_portrait_silent", "anim", getPackageName(), getApplicationContext()), AppUtil.getIdByName("hand_suspension_portrait_out", "anim", getPackageName(), getApplicationContext()));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed. goBack does nothing when the WebView has no history, so back
        // alone never leaves this activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {//如果点击的是回退键Back

            Log.e("==============", "返回键");
            ServiceActivityWeb.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mWebView.goBack();//WebView执行后退操作
                }
            });

            return true;
        }
        return super.onKeyDown(keyCode, event);

    }

    class GiftWebViewClient extends WebViewClient {
        //设置不用系统浏览器打开,直接显示在当前Webview
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            MultiLogUtil.e("=======", "shouldOverrideUrlLoading");
            // Any URL not starting with "http" (which also covers "https") is never loaded and
            // returns true. Of those, only the one scheme prefix does anything: it opens an
            // external chat intent if a fixed app package is installed, and otherwise shows a
            // toast.
            if (!url.startsWith("http") && !url.startsWith("https")) {
                if (url.startsWith("mqqwpa")) {
                    if (checkApkExist(ServiceActivityWeb.this, "com.tencent.mobileqq")) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri
                                .parse("mqqwpa://im/chat?chat_type=wpa&uin=" + HandV3AppConfig.sQQContent + "&version=1"));
                        startActivity(intent);
                    } else {
                        Toast.makeText(ServiceActivityWeb.this, "您未安装QQ应用", Toast.LENGTH_LONG).show();
                    }
                }
                return true;
            } else {

                // http and https links load in this same WebView instead of an external browser.
                view.loadUrl(url);
                return false;
            }
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Any certificate error cancels the load, so a page with a bad certificate stays
            // blank.
            handler.cancel();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);

        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }
    }

    /**
     * The openFileChooser overloads are not overrides; they store mUploadMessage and start a
     * generic chooser with FILE_SELECT_CODE. onShowFileChooser is the override the WebView calls.
     */
    private class MyWebChromeClient extends WebChromeClient {

        public void openFileChooser(ValueCallback<Uri> uploadMsg) {
            mUploadMessage = uploadMsg;
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("image/*");
            startActivityForResult(Intent.createChooser(i, "File Chooser"), FILE_SELECT_CODE);
        }

        public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
            mUploadMessage = uploadMsg;
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("*/*");
            startActivityForResult(Intent.createChooser(i, "File Browser"), FILE_SELECT_CODE);

        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {

            mUploadMessage = uploadMsg;

            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("image/*");
            startActivityForResult(Intent.createChooser(i, "File Chooser"), FILE_SELECT_CODE);

        }

        /**
         * Returning true promises WebView that filePathCallback will be answered later, in
         * onActivityResult or when the permission is denied.
         */
        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                         WebChromeClient.FileChooserParams fileChooserParams) {
            Log.e("====", "onShowFileChooser");

            // Stored before the permission request. The denied path or onActivityResult must later
            // answer it exactly once and null it.
            mUploadCallbackAboveL = filePathCallback;

            // Built from getExternalFilesDir(""), so the path is inside this app's own external
            // directory.
            String sdpath = mActivityContext.getExternalFilesDir("").getAbsolutePath() + "/";

            mGalleryFile = new File(sdpath, "IMAGE_GALLERY_NAME.jpg");

            String[] strPermissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

            MPermissionUtils.requestPermissionsResult(ServiceActivityWeb.this, REQUEST_EXTERNAL_STORAGE_CODE, strPermissions, new MPermissionUtils.OnPermissionListener() {
                @Override
                public void onPermissionGranted() {
                    Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                        Uri uri = FileProvider
                                .getUriForFile(mActivityContext, GameApplication.getContext().getPackageName() + ".fileprovider", mGalleryFile);
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        startActivityForResult(intent, IMAGE_REQUEST_CODE_GE7);
                    } else {
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mGalleryFile));

                        startActivityForResult(intent, IMAGE_REQUEST_CODE_GE7);
                    }
                }

                @Override
                public void onPermissionDenied() {
                    Toast.makeText(mActivityContext,
                            "您拒绝了应用需要的权限，将无法在图库中选择头像。请再试一次，并同意权限。", Toast.LENGTH_LONG)
                            .show();
                    // The page's file input waits for an answer, so it is told nothing was chosen.
                    mUploadCallbackAboveL.onReceiveValue(null);
                    mUploadCallbackAboveL = null;
                    // After answering the callback, the permission is requested again with the
                    // same request code.
                    ActivityCompat.requestPermissions(ServiceActivityWeb.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_EXTERNAL_STORAGE_CODE);
                }
            });
            return true;

        }

    }

    /**
     * mUploadCallbackAboveL holds the page's pending file input callback; null means no chooser is
     * waiting.
     */
    private ValueCallback<Uri> mUploadMessage;
    private ValueCallback<Uri[]> mUploadCallbackAboveL;
    private final static int FILE_SELECT_CODE = 0;

    /**
     * @param requestCode 请求标识码
     * @param resultCode  响应码
     * @param data        数据
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // No chooser is waiting, e.g. after the activity was recreated.
        if (mUploadCallbackAboveL == null) {
            return;
        }
        // This branch needs RESULT_OK plus either data or CAMERA_REQUEST_CODE. For example, a
        // gallery pick returning RESULT_OK with a content Uri x answers the page with the
        // one-element array [x].
        if (resultCode == RESULT_OK && (data != null || requestCode == CAMERA_REQUEST_CODE)) {
            Uri result = data.getData();
            Uri[] uris = new Uri[]{result};


            mUploadCallbackAboveL.onReceiveValue(uris);
            mUploadCallbackAboveL = null;

        } else {
            // Even without RESULT_OK, a URI carried in data is still forwarded to the page;
            // otherwise the page is told nothing was chosen.
            if (data != null) {
                Uri uri = data.getData();
                if (uri != null) {
                    Uri[] uris = new Uri[]{uri};
                    mUploadCallbackAboveL.onReceiveValue(uris);
                } else {
                    mUploadCallbackAboveL.onReceiveValue(null);
                }
                mUploadCallbackAboveL = null;
            } else {
                mUploadCallbackAboveL.onReceiveValue(null);
                mUploadCallbackAboveL = null;
            }

        }
    }


}
