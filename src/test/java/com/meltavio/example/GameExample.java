/*
 * Starts an SdkServerStub and points the SDK at it. It takes the user from the userId property
 * and, when an idCard property is given, registers that user as real-named before querying
 * HealthCenter from a Robolectric activity. It then pumps the main looper until the query answers
 * or a dialog appears, prints both outcomes, and stops the countdown and the server.
 */
package com.meltavio.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Looper;

import com.meltavio.sdk.v3.base.ICallback;
import com.meltavio.sdk.v3.bean.login.HealthBody;
import com.meltavio.sdk.v3.common.HandV3Sdk;
import com.meltavio.sdk.v3.config.HandV3AppConfig;
import com.meltavio.sdk.v3.login.health.HealthCenter;
import com.meltavio.sdk.v3.result.ICallBack;
import com.meltavio.stub.SdkServerStub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

/**
 * The game's part, on Robolectric as the host: logs a user in through the SDK's health check
 * against the server's stand-in. Run as the README says: -DuserId=... names the user, and
 * -DidCard=... has the stand-in hold that user as real-named with that ID number beforehand.
 */
@RunWith(RobolectricTestRunner.class)
public class GameExample {

    @Test
    public void play() throws Exception {
        SdkServerStub server = new SdkServerStub();
        // start() returns the base URL that the Retrofit services are built against, so it must be
        // set before the query.
        HandV3AppConfig.sBaseUrl = server.start();
        HandV3AppConfig.sUserId = System.getProperty("userId", "1001");
        HandV3AppConfig.sAppId = "1";
        if (System.getProperty("idCard") != null) {
            // This runs before the query, so the server already holds the user as real-named when
            // the query asks.
            server.realName(Map.of("userId", HandV3AppConfig.sUserId, "idCard", System.getProperty("idCard")));
        }
        HandV3Sdk.sCallback = new ICallBack<Bundle>() {
            @Override
            public void onSuccess(int code, Bundle data) {
                System.out.println("sCallback.onSuccess " + code + " " + data);
            }

            @Override
            public void onFail(int code, String msg) {
                System.out.println("sCallback.onFail " + code + " " + msg);
            }
        };
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        // A one-element array lets the anonymous callback store its answer where the loop can read
        // it.
        final String[] answer = new String[1];
        HealthCenter.getInstance().query(game, new ICallback<HealthBody>() {
            @Override
            public void success(HealthBody data) {
                answer[0] = "success: status " + data.status + ", age " + data.age + ", gender " + data.gender + ", seconds left " + data.second;
            }

            @Override
            public void fail(String msg) {
                answer[0] = "fail: " + msg;
            }
        });
        // The loop runs up to 500 rounds of 10 ms, about 5 s. Replies reach the main looper as
        // posted tasks, and Robolectric runs those only when the test idles the looper.
        for (int i = 0; i < 500 && answer[0] == null && ShadowDialog.getLatestDialog() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        System.out.println("user " + HandV3AppConfig.sUserId + ", callback " + (answer[0] == null ? "not called yet" : answer[0]));
        System.out.println("SDK dialog showing: " + (dialog != null && dialog.isShowing() ? dialog.getClass().getSimpleName() : "none"));
        // The countdown is cancelled before the server stops, so none outlives the test.
        HealthCenter.getInstance().timerCancel();
        server.stop();
    }
}
