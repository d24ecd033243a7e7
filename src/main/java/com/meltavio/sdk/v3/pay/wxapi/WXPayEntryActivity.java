/*
 * Receives the result the WeChat SDK sends back after a payment request and passes it on to the
 * shared HandV3Sdk.sCallback. onCreate builds an IWXAPI for the app id carried in the launching
 * intent and hands that intent to it. onNewIntent does the same for later intents, so it relies on
 * onCreate having set the api field first. The SDK then calls onResp, which turns the pay result
 * into a message, reports it and closes the activity.
 */
package com.meltavio.sdk.v3.pay.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.meltavio.mutisdk.library.utils.MultiLogUtil;
import com.meltavio.sdk.v3.common.HandV3Sdk;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    public WXPayEntryActivity() {
    }

    @Override
    public void onReq(BaseReq baseReq) {
        Log.e("==============", "WXPayEntryActivity onReq: ");
    }

    @Override
    public void onResp(BaseResp resp) {

        // Only pay-by-WeChat responses are decoded by error code; any other response type gets the
        // request-error message.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            MultiLogUtil.i("WXPayEntryActivity", "hello2," + resp.errCode);
            // Success, a general error and the user's cancel each get their own message. Every other
            // code falls through to the generic error text.
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                HandV3Sdk.sCallback.onFail(2, "支付成功");

            } else if (resp.errCode == BaseResp.ErrCode.ERR_COMM) {
                HandV3Sdk.sCallback.onFail(2, "支付失败");

            } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                HandV3Sdk.sCallback.onFail(2, "微信返回关闭");

            } else {
                HandV3Sdk.sCallback.onFail(2, "支付出错");

            }
        } else {
            HandV3Sdk.sCallback.onFail(2, "请求错误");
        }

        // finish runs after every branch, so the activity closes once any response has been
        // reported.
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the extra is absent, getStringExtra returns null and that is what createWXAPI
        // receives.
        String AppId = getIntent().getStringExtra("AppId");
        api = WXAPIFactory.createWXAPI(this,AppId);
        api.handleIntent(getIntent(),this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the newest intent before handleIntent dispatches
        // it to onReq or onResp on this activity.
        setIntent(intent);
        api.handleIntent(intent,this);
    }

    @Override
    protected void onPause() {
        Log.e("==============", "onPause: " );
        super.onPause();
    }

    @Override
    protected void onStop() {
        Log.e("==============", "onStop: " );
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        Log.e("==============", "onDestroy: " );
        super.onDestroy();
    }
}
