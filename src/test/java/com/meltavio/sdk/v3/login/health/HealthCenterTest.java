/*
 * Drives HealthCenter.query against SdkServerStub for each kind of user. Each test checks the
 * callback, the dialog left showing, the toasts, the stored countdown and the server's record.
 * query stores success or failure in fields and waits until one arrives or a new dialog opens.
 * realNamedMode tells the health dialog's two modes apart by a view that only the real-named
 * layout contains.
 */
package com.meltavio.sdk.v3.login.health;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;

import com.meltavio.sdk.v3.SdkServerTest;
import com.meltavio.sdk.v3.base.ICallback;
import com.meltavio.sdk.v3.bean.login.HealthBody;
import com.meltavio.sdk.v3.realname.view.RealNameHealthAwardDialog;
import com.meltavio.sdk.v3.realname.view.RealNameHealthDialog;
import com.meltavio.sdk.v3.utils.Utils;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class HealthCenterTest extends SdkServerTest {
    private HealthBody success;
    private String failure;

    private void query() throws InterruptedException {
        // The latest dialog before the call is kept so a newly shown one can be told apart; a
        // dialog left from an earlier query in the same test does not end the wait.
        final Dialog before = ShadowDialog.getLatestDialog();
        HealthCenter.getInstance().query(activity, new ICallback<HealthBody>() {
            @Override
            public void success(HealthBody data) {
                success = data;
            }

            @Override
            public void fail(String msg) {
                failure = msg;
            }
        });
        await(() -> success != null || failure != null || ShadowDialog.getLatestDialog() != before);
    }

    private static boolean realNamedMode(Dialog dialog) {
        return dialog.findViewById(Utils.getIdentifier("hand_v3_dialog_remaining_time_tv", "id")) != null;
    }

    @Test
    public void realNamedAdultIsLetIn() throws Exception {
        realNamedBefore(30);
        query();
        // An adult's query succeeds with status 1, the age from the ID, and the server's remaining
        // seconds.
        assertEquals(1, success.status);
        assertEquals(30, success.age);
        assertEquals(server.user(USER).remainPlayTime, success.second);
    }

    @Test
    public void realNamedMinorIsLetInUnderTheHealthDialog() throws Exception {
        realNamedBefore(15);
        query();
        // A minor is also let in, but the real-named health dialog stays on top.
        assertEquals(15, success.age);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof RealNameHealthDialog && dialog.isShowing() && realNamedMode(dialog));
    }

    @Test
    public void unverifiedUserIsAskedForTheRealNameOrOfferedTheReward() throws Exception {
        query();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // An unverified user sees the form mode, and success stays null.
        assertTrue(dialog instanceof RealNameHealthDialog && !realNamedMode(dialog));
        assertEquals(null, success);

        // Once the server has a reward URL, the next query opens the award dialog instead.
        server.rewardUrl = "http://localhost/reward";
        query();
        assertTrue(ShadowDialog.getLatestDialog() instanceof RealNameHealthAwardDialog);
    }

    @Test
    public void unreachableServerFailsTheQuery() throws Exception {
        // The server is stopped before the query, so the fail callback must receive a message.
        server.stop();
        query();
        assertNotNull(failure);
    }

    @Test
    public void adultRealNameClosesTheDialogAndLetsIn() throws Exception {
        query();
        Dialog form = ShadowDialog.getLatestDialog();
        // The real name goes straight to HealthCenter while the form is showing, and the wait ends
        // when success is set.
        HealthCenter.getInstance().realName("张三", idCardOfAge(20));
        await(() -> success != null);
        assertEquals(1, success.status);
        assertEquals(20, success.age);
        assertFalse(form.isShowing());
        assertEquals("实名成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void minorRealNameShowsTheHealthDialogAgain() throws Exception {
        query();
        Dialog form = ShadowDialog.getLatestDialog();
        HealthCenter.getInstance().realName("张三", idCardOfAge(16));
        // For a 16-year-old, the form closes and a new dialog opens in real-named mode, and
        // success still reports the age.
        await(() -> ShadowDialog.getLatestDialog() != form);
        assertFalse(form.isShowing());
        assertTrue(realNamedMode(ShadowDialog.getLatestDialog()));
        assertEquals(16, success.age);
    }

    @Test
    public void rejectedIdLeavesTheDialogOpen() throws Exception {
        query();
        Dialog form = ShadowDialog.getLatestDialog();
        // This ID is expected to be refused: a toast appears, the form stays open, and the
        // server's record stays unverified.
        HealthCenter.getInstance().realName("张三", "110101209913310011");
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("身份证错误无法验证通过", ShadowToast.getTextOfLatestToast());
        assertTrue(form.isShowing());
        assertEquals(0, server.user(USER).isRealName);
    }

    @Test
    public void minorsPlayTimeIsReportedAndThenBlocked() throws Exception {
        // The minor starts with 700 seconds. Ten seconds in, the stored count is above 600. At 600
        // seconds a report has lowered the server's count, but not to 0. At 700 seconds the server
        // reaches 0, a new real-named dialog blocks play with its close icon gone, and the stored
        // count is removed.
        server.minorPlayTime = 700;
        realNamedBefore(15);
        query();
        SharedPreferences prefs = activity.getSharedPreferences("hand_v3_sdk", 0);
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        main.idleFor(Duration.ofSeconds(10));
        assertTrue(prefs.getLong(USER, 0) > 600);

        main.idleFor(Duration.ofSeconds(590));
        await(() -> server.user(USER).remainPlayTime < 700);
        assertTrue(server.user(USER).remainPlayTime > 0);

        Dialog health = ShadowDialog.getLatestDialog();
        main.idleFor(Duration.ofSeconds(100));
        await(() -> ShadowDialog.getLatestDialog() instanceof RealNameHealthDialog && ShadowDialog.getLatestDialog() != health);
        Dialog blocked = ShadowDialog.getLatestDialog();
        assertEquals(0, server.user(USER).remainPlayTime);
        assertTrue(realNamedMode(blocked));
        assertEquals(View.GONE, blocked.findViewById(Utils.getIdentifier("hand_v3_dialog_real_name_close_iv", "id")).getVisibility());
        assertFalse(prefs.contains(USER));
    }

    @Test
    public void timerCancelStopsTheCountdown() throws Exception {
        realNamedBefore(15);
        query();
        HealthCenter.getInstance().timerCancel();
        SharedPreferences prefs = activity.getSharedPreferences("hand_v3_sdk", 0);
        // commit clears the file synchronously, so any key found after ten more seconds must have
        // been written after the cancel.
        prefs.edit().clear().commit();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertFalse(prefs.contains(USER));
    }
}
