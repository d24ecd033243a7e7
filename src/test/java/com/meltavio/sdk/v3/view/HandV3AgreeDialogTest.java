/*
 * Robolectric tests for the consent dialog, its links to the agreement and privacy pages, and the
 * anti-addiction notice. Answers from the consent dialog are captured as "success code data" or
 * "fail code msg". Link pages open as a separate WebView dialog above the consent dialog.
 */
package com.meltavio.sdk.v3.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.TextView;

import com.meltavio.sdk.v3.config.HandV3AppConfig;
import com.meltavio.sdk.v3.result.ICallBack;
import com.meltavio.sdk.v3.utils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class HandV3AgreeDialogTest {
    private Activity activity;
    private String answer;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The link pages load these static config URLs, so they are set before any dialog is
        // built.
        HandV3AppConfig.mpermissionUrl = "http://localhost/agreement";
        HandV3AppConfig.myszcUrl = "http://localhost/privacy";
    }

    private HandV3AgreeDialog showConsent() {
        HandV3AgreeDialog dialog = new HandV3AgreeDialog(activity);
        dialog.show();
        // Set after show, since the dialog only answers from its buttons.
        dialog.setListener(new ICallBack<String>() {
            @Override
            public void onSuccess(int code, String data) {
                answer = "success " + code + " " + data;
            }

            @Override
            public void onFail(int code, String msg) {
                answer = "fail " + code + " " + msg;
            }
        });
        return dialog;
    }

    private static <T extends android.view.View> T view(Dialog dialog, String id) {
        return dialog.findViewById(Utils.getIdentifier(id, "id"));
    }

    @Test
    public void consentAnswersOnlyThroughItsButtons() {
        HandV3AgreeDialog dialog = showConsent();
        // Neither back nor a touch outside closes the consent. The player has to pick a button.
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
        assertFalse(shadowOf(dialog).isCancelableOnTouchOutside());
        view(dialog, "tv_agree").performClick();
        // Agreeing answers onSuccess with code 0 and empty data, hence the trailing space; then
        // the dialog closes.
        assertEquals("success 0 ", answer);
        assertFalse(dialog.isShowing());

        dialog = showConsent();
        view(dialog, "tv_disagree").performClick();
        // Declining answers onFail with code 0 and "Cancel", and also closes the dialog.
        assertEquals("fail 0 Cancel", answer);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void titlesOpenTheirPagesOverTheConsent() {
        HandV3AgreeDialog dialog = showConsent();
        TextView text = view(dialog, "tv_agree_privacy_description");
        Spanned spanned = (Spanned) text.getText();
        // Spans come in text order: the first is the user agreement and the second is the privacy
        // page.
        ClickableSpan[] links = spanned.getSpans(0, spanned.length(), ClickableSpan.class);
        assertEquals("《用户协议》", spanned.subSequence(spanned.getSpanStart(links[0]), spanned.getSpanEnd(links[0])).toString());

        // A link opens its page in a new dialog. Closing that page leaves the consent dialog
        // showing underneath.
        links[0].onClick(text);
        Dialog web = ShadowDialog.getLatestDialog();
        assertEquals(HandV3AppConfig.mpermissionUrl, shadowOf((WebView) view(web, "hand_suspension_wb")).getLastLoadedUrl());
        view(web, "hand_web_close_iv").performClick();
        assertFalse(web.isShowing());
        assertTrue(dialog.isShowing());

        links[1].onClick(text);
        web = ShadowDialog.getLatestDialog();
        assertEquals(HandV3AppConfig.myszcUrl, shadowOf((WebView) view(web, "hand_suspension_wb")).getLastLoadedUrl());
        // The back key closes only the page dialog, unlike on the consent dialog.
        web.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(web.isShowing());
        assertTrue(dialog.isShowing());
    }

    @Test
    public void antiAddictionNoticeClosesOnItsButton() {
        HandV3AntiAddictionDialog dialog = new HandV3AntiAddictionDialog(activity);
        dialog.show();
        view(dialog, "hand_v3_anti_addiction_btn").performClick();
        assertFalse(dialog.isShowing());
    }
}
