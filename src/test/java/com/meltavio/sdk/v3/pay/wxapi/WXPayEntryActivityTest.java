/*
 * Robolectric test that plays WeChat's side of a payment callback into WXPayEntryActivity. deliver
 * serializes a response into a Bundle and sends it through MMessageActV2. It then launches the
 * recorded Intent as the activity and returns whatever the activity reported to
 * HandV3Sdk.sCallback. The test feeds one pay errCode per call, plus one non-pay response.
 */
package com.meltavio.sdk.v3.pay.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.meltavio.sdk.v3.common.HandV3Sdk;
import com.meltavio.sdk.v3.result.ICallBack;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WXPayEntryActivityTest {

    /** Plays WeChat's part: sends resp the way WeChat does and answers what the game was told. */
    private static String deliver(BaseResp resp) {
        // Final so the anonymous callback can append to it. Each delivery installs a fresh
        // callback, so one result never carries into the next.
        final StringBuilder reported = new StringBuilder();
        HandV3Sdk.sCallback = new ICallBack<Bundle>() {
            @Override
            public void onSuccess(int code, Bundle data) {
                reported.append("success ").append(code);
            }

            @Override
            public void onFail(int code, String msg) {
                reported.append(code).append(' ').append(msg);
            }
        };
        Application app = RuntimeEnvironment.getApplication();
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        // The bundle gets the message token entry that WeChat adds to a response it sends back.
        bundle.putString(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG);
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.targetClassName = WXPayEntryActivity.class.getName();
        args.bundle = bundle;
        args.content = "weixin://sendresp";
        MMessageActV2.send(app, args);
        // Under Robolectric, send only records the started Intent. It is taken back here and
        // launched by hand, so the activity sees exactly what WeChat would send.
        Intent sent = shadowOf(app).getNextStartedActivity();
        WXPayEntryActivity activity = Robolectric.buildActivity(WXPayEntryActivity.class, sent).setup().get();
        // The activity finishes itself during setup, whatever the outcome.
        assertTrue(activity.isFinishing());
        return reported.toString();
    }

    private static String pay(int errCode) {
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        return deliver(resp);
    }

    @Test
    public void reportsEachPayResultAndFinishes() {
        // Every pay outcome, errCode 0 included, reaches onFail with code 2, giving "code msg".
        // Only the message differs; "success ..." would mean onSuccess ran.
        assertEquals("2 支付成功", pay(0));
        assertEquals("2 支付失败", pay(-1));
        assertEquals("2 微信返回关闭", pay(-2));
        assertEquals("2 支付出错", pay(-5));
        // SendAuth.Resp is not a pay response, so it gets the request-error message instead of a
        // pay result.
        assertEquals("2 请求错误", deliver(new SendAuth.Resp()));
    }
}
