/*
 * Drives RealNameHealthDialog and the dialogs it opens, using real layouts and the local server
 * from SdkServerTest. Views are found by resource name through Utils.getIdentifier. Form
 * submissions are driven by setting the EditTexts and clicking the submit button. The submitted
 * field captures what the dialog hands to its listener, so a null value means nothing was sent.
 */
package com.meltavio.sdk.v3.realname.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.meltavio.sdk.v3.SdkServerTest;
import com.meltavio.sdk.v3.base.ICallback;
import com.meltavio.sdk.v3.bean.login.HealthBody;
import com.meltavio.sdk.v3.login.health.HealthCenter;
import com.meltavio.sdk.v3.utils.Utils;
import com.meltavio.sdk.v3.view.TimeOutHealthDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.time.LocalDate;

public class RealNameHealthDialogTest extends SdkServerTest {
    private String submitted;

    private RealNameHealthDialog show(boolean isRealName, long remainingTime, int age) {
        // The same flag fills both boolean arguments. remainingTime is in seconds, as the
        // countdown test shows.
        RealNameHealthDialog dialog = new RealNameHealthDialog(activity, isRealName, isRealName, remainingTime, age);
        // Joins name and ID into one string, so each assertion compares a single value.
        dialog.setRealNameListener((name, id) -> submitted = name + " " + id);
        dialog.show();
        return dialog;
    }

    private static <T extends View> T view(Dialog dialog, String id) {
        return dialog.findViewById(Utils.getIdentifier(id, "id"));
    }

    private static void submit(Dialog dialog, String name, String idCard) {
        // Clears earlier toasts, so the latest toast can only come from this submission.
        ShadowToast.reset();
        ((EditText) view(dialog, "hand_v3_dialog_real_name_name_et")).setText(name);
        ((EditText) view(dialog, "hand_v3_dialog_real_name_id_card_et")).setText(idCard);
        view(dialog, "hand_v3_dialog_real_name_submit_bt").performClick();
    }

    @Test
    public void formSendsOnlyAWellFormedIdAndReconfirmsAMinors() {
        RealNameHealthDialog form = show(false, 0, 0);
        // Born exactly 18 years ago counts as adult today. One day later still counts as 17, which
        // makes it the minor case.
        String eighteenToday = idCard(LocalDate.now().minusYears(18));
        String eighteenTomorrow = idCard(LocalDate.now().minusYears(18).plusDays(1));
        // An empty name gets the same ID-format toast as a malformed ID.
        submit(form, "", eighteenToday);
        assertEquals("身份证号格式不正确", ShadowToast.getTextOfLatestToast());
        // Sixteen characters, two short of a full ID, are rejected before anything reaches the
        // listener.
        submit(form, "张三", eighteenToday.substring(0, 16));
        assertEquals("身份证号格式不正确", ShadowToast.getTextOfLatestToast());
        assertNull(submitted);

        submit(form, "张三", eighteenToday);
        assertEquals("张三 " + eighteenToday, submitted);

        submitted = null;
        // A minor's details are held back: the listener only fires after the reconfirm dialog's
        // confirm button, which also closes that dialog.
        submit(form, "李四", eighteenTomorrow);
        assertNull(submitted);
        Dialog reconfirm = ShadowDialog.getLatestDialog();
        assertTrue(reconfirm instanceof RealNameReconfirmDialog);
        view(reconfirm, "hand_v3_reconfirm_confirm_bt").performClick();
        assertEquals("李四 " + eighteenTomorrow, submitted);
        assertFalse(reconfirm.isShowing());
    }

    @Test
    public void realNamedModeCountsDownAndTimesOut() {
        RealNameHealthDialog dialog = show(true, 3661, 15);
        // Running pending main-loop work lets the countdown write its first text. 3661 s is 1 h 1
        // min 1 s, so the display reads 01:01:01. The pattern also accepts 01:01:00 in case one
        // tick has already run.
        shadowOf(Looper.getMainLooper()).idle();
        String remaining = ((TextView) view(dialog, "hand_v3_dialog_remaining_time_tv")).getText().toString();
        assertTrue(remaining, remaining.matches("01:01:0[01]剩余游戏时间！"));
        TextView start = view(dialog, "hand_v3_dialog_real_name_submit_bt");
        assertEquals("开始游戏", start.getText().toString());
        // In real-named mode with time left, the submit button becomes "开始游戏" and only dismisses
        // the dialog.
        start.performClick();
        assertFalse(dialog.isShowing());
        // Advancing the clock by the whole 3661 s runs the countdown to zero, which opens
        // TimeOutHealthDialog.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3661));
        assertTrue(ShadowDialog.getLatestDialog() instanceof TimeOutHealthDialog);
    }

    @Test
    public void realNamedModeWithoutTimeBlocks() {
        // With no time left the close icon is hidden, so the player cannot dismiss the block. Age
        // 12 gets the general restriction text; age 11 falls under the under-12 wording.
        RealNameHealthDialog dialog = show(true, 0, 12);
        assertEquals(View.GONE, view(dialog, "hand_v3_dialog_real_name_close_iv").getVisibility());
        assertTrue(((TextView) view(dialog, "hand_v3_dialog_real_name_content_tv")).getText().toString().endsWith("当前已限制游戏。"));
        dialog = show(true, 0, 11);
        assertTrue(((TextView) view(dialog, "hand_v3_dialog_real_name_content_tv")).getText().toString().contains("您的年龄未满12周岁"));
    }

    @Test
    public void explanationPaneAndSwitchAccount() {
        RealNameHealthDialog dialog = show(false, 0, 0);
        // The explanation pane replaces the form rather than stacking on it. Agreeing swaps them
        // back.
        view(dialog, "hand_v3_dialog_des_bt").performClick();
        assertEquals(View.VISIBLE, view(dialog, "hand_v3_dialog_real_name_des_ll").getVisibility());
        assertEquals(View.GONE, view(dialog, "hand_v3_dialog_real_name_root_rl").getVisibility());
        view(dialog, "hand_v3_dialog_addicted_agree").performClick();
        assertEquals(View.GONE, view(dialog, "hand_v3_dialog_real_name_des_ll").getVisibility());
        assertEquals(View.VISIBLE, view(dialog, "hand_v3_dialog_real_name_root_rl").getVisibility());
        view(dialog, "hand_v3_dialog_real_name_switch_tv").performClick();
        assertEquals("请重启游戏更换账号！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void awardDialogSubmitsToTheServer() throws Exception {
        // Setting rewardUrl makes the server's report answer isReward 1 for a user who is not
        // real-named. That is what makes the health query open RealNameHealthAwardDialog.
        server.rewardUrl = "http://localhost/reward";
        HealthCenter.getInstance().query(activity, new ICallback<HealthBody>() {
            @Override
            public void success(HealthBody data) {
                submitted = "success";
            }

            @Override
            public void fail(String msg) {
            }
        });
        await(() -> ShadowDialog.getLatestDialog() instanceof RealNameHealthAwardDialog);
        Dialog award = ShadowDialog.getLatestDialog();
        // Submitting empty fields is refused locally with the ID-format toast.
        view(award, "hand_v3_award_submit_bt").performClick();
        assertEquals("身份证号格式不正确", ShadowToast.getTextOfLatestToast());
        ((EditText) view(award, "hand_v3_award_name_et")).setText("张三");
        ((EditText) view(award, "hand_v3_award_id_card_et")).setText(idCardOfAge(20));
        view(award, "hand_v3_award_submit_bt").performClick();
        // The query's success callback only fires after the award form is accepted. After that the
        // dialog is closed and the server has recorded the age.
        await(() -> "success".equals(submitted));
        assertFalse(award.isShowing());
        assertEquals(20, server.user(USER).age);
    }
}
