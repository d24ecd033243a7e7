/*
 * Each test gets a fresh SdkServerStub with its URL as sBaseUrl, user u1 with app id 7, and a
 * Robolectric activity. Afterwards the countdown is cancelled and the server stopped. Helpers
 * build ID numbers for a chosen age and pump the main looper until a condition holds.
 */
package com.meltavio.sdk.v3;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.meltavio.sdk.v3.config.HandV3AppConfig;
import com.meltavio.sdk.v3.login.health.HealthCenter;
import com.meltavio.stub.SdkServerStub;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** Runs the SDK against the server's stand-in, for a game screen and one user. */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkServerTest {
    protected static final String USER = "u1";
    protected final SdkServerStub server = new SdkServerStub();
    protected Activity activity;

    @Before
    public void startServer() throws Exception {
        HandV3AppConfig.sBaseUrl = server.start();
        HandV3AppConfig.sUserId = USER;
        HandV3AppConfig.sAppId = "7";
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void stopServer() {
        HealthCenter.getInstance().timerCancel();
        server.stop();
    }

    /** An ID number of someone born on that day. */
    protected static String idCard(LocalDate birth) {
        // The result is six digits, the yyyyMMdd birth date, then four digits: 18 characters, with
        // the date where Utils.getAgeByPsptNo reads it.
        return "110101" + birth.format(DateTimeFormatter.BASIC_ISO_DATE) + "0011";
    }

    protected static String idCardOfAge(int years) {
        // The birthday fell yesterday, so the whole-year age equals years. For example, 30 gives a
        // date 30 years and one day back.
        return idCard(LocalDate.now().minusYears(years).minusDays(1));
    }

    /** Marks the user real-named at the server, as an earlier session would have. */
    protected void realNamedBefore(int years) {
        server.realName(Map.of("userId", USER, "idCard", idCardOfAge(years)));
    }

    /** Runs the main looper until the server's answer has been handled. */
    protected static void await(BooleanSupplier done) throws InterruptedException {
        // The loop runs up to 500 rounds of 10 ms, and each idle runs the main-thread tasks that
        // deliver server replies. The final assert fails the test on timeout.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }
}
