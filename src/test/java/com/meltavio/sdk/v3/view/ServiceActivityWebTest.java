/*
 * Robolectric tests for ServiceActivityWeb, the customer-service WebView screen. The service URL
 * is built from static config and the device ID set in setUp. The tests check back navigation, the
 * "usercenter" JavaScript interface, QQ chat links, and the image file chooser. The file chooser
 * goes through a storage permission request before the image picker opens.
 */
package com.meltavio.sdk.v3.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.meltavio.sdk.v3.config.HandV3AppConfig;
import com.meltavio.sdk.v3.suspension.SupensionConfig;
import com.meltavio.sdk.v3.utils.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class ServiceActivityWebTest {
    private ServiceActivityWeb activity;
    private ShadowWebView web;

    @Before
    public void setUp() {
        // Static config that the service URL is built from. The expected URL shows FLOATURL +
        // "article/redirect" followed by userId, deviceId, channelId and appId.
        SupensionConfig.FLOATURL = "http://localhost/h5/";
        HandV3AppConfig.sUserId = "u1";
        HandV3AppConfig.sAppId = "7";
        HandV3AppConfig.sQQContent = "800123";
        // Becomes the deviceId parameter of the loaded URL.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "dev9");
    }

    private WebView start() {
        // Each call builds a new activity and rebinds both fields to it, so later asserts see the
        // newest one.
        activity = Robolectric.buildActivity(ServiceActivityWeb.class).setup().get();
        WebView view = activity.findViewById(Utils.getIdentifier("hand_service_wb", "id"));
        web = shadowOf(view);
        return view;
    }

    @Test
    public void loadsTheServicePageAndClosesOnlyFromIt() {
        start();
        assertEquals("http://localhost/h5/article/redirect?type=online&userId=u1&deviceId=dev9&channelId=10001&appId=7", web.getLastLoadedUrl());
        // Two history entries let the WebView go back. Back then steps back once, is consumed, and
        // leaves the activity open.
        web.pushEntryToHistory("http://localhost/h5/");
        web.pushEntryToHistory("http://localhost/h5/faq");
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(1, web.getGoBackInvocations());
        assertFalse(activity.isFinishing());
        ((ServiceActivityWeb.GiftInterface) web.getJavascriptInterface("usercenter")).closeService();
        assertTrue(activity.isFinishing());
        start();
        ((ServiceActivityWeb.GiftInterface) web.getJavascriptInterface("usercenter")).closeFloat();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void linksOpenQqChatOrLoadInPlace() {
        WebView view = start();
        WebViewClient client = web.getWebViewClient();
        // QQ chat links are always consumed. Without the QQ package only a toast is shown.
        assertTrue(client.shouldOverrideUrlLoading(view, "mqqwpa://im/chat?uin=1"));
        assertEquals("您未安装QQ应用", ShadowToast.getTextOfLatestToast());

        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        shadowOf(activity.getPackageManager()).installPackage(qq);
        client.shouldOverrideUrlLoading(view, "mqqwpa://im/chat?uin=1");
        // Once QQ is installed, the started Intent carries a chat URI built with sQQContent as
        // uin, not the uin from the page's link.
        assertEquals(Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=800123&version=1"), shadowOf(activity).getNextStartedActivity().getData());

        // Other URLs are not overridden and are loaded into the same WebView.
        assertFalse(client.shouldOverrideUrlLoading(view, "http://localhost/h5/faq"));
        assertEquals("http://localhost/h5/faq", web.getLastLoadedUrl());
    }

    /** Answers the storage permission request as the system does. */
    private void answerPermission(int result) {
        // Robolectric records the permission request as a started activity. Feeding back names and
        // grant results imitates the system's answer.
        Intent request = shadowOf(activity).getNextStartedActivity();
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE})
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{result}));
    }

    @Test
    public void fileChooserAsksForStorageThenHandsThePickedImageToThePage() {
        final List<Uri[]> answers = new ArrayList<>();
        WebView view = start();
        // Returning true means the activity has taken the callback. Nothing is picked until
        // storage permission is answered.
        assertTrue(web.getWebChromeClient().onShowFileChooser(view, answers::add, null));
        answerPermission(PackageManager.PERMISSION_GRANTED);
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());
        Uri image = Uri.parse("content://media/external/images/media/5");
        // The picked URI goes to the page as a one-element array.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(image));
        assertEquals(image, answers.get(0)[0]);
        // a late result with no chooser waiting is ignored
        activity.onActivityResult(101, Activity.RESULT_OK, new Intent().setData(image));

        // With permission already granted, the picker opens without a request. A cancelled pick
        // hands the page null, so it is not left waiting.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        web.getWebChromeClient().onShowFileChooser(view, answers::add, null);
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        assertEquals(Arrays.asList(answers.get(0), null), answers);

        // When permission is denied, a toast explains, and the callback still gets null, making
        // three answers in all.
        shadowOf(activity.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        web.getWebChromeClient().onShowFileChooser(view, answers::add, null);
        answerPermission(PackageManager.PERMISSION_DENIED);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("您拒绝了应用需要的权限"));
        assertEquals(3, answers.size());
        assertEquals(null, answers.get(2));
    }
}
