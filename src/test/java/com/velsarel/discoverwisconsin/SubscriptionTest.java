/*
 * Robolectric tests of the subscription flows that HomeActivity starts. They cover the upgrade
 * screen and the result it returns, and the player reopening after a successful upgrade. They also
 * cover the login screen's empty-field check, its request and the user it stores. The login test
 * points the backend at a local Server that records request bodies.
 */
package com.velsarel.discoverwisconsin;

import static com.velsarel.discoverwisconsin.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.velsarel.discoverwisconsin.common.SharedPreferenceUtility;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SubscriptionTest {

    @Test
    public void upgradeWithoutGooglePlayDoesNotReturnOk() {
        HomeActivity home = launch();
        home.loadUpdateSubscriptionActivity("premium-monthly", false);
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(SubscriptionUpgradeActivity.class.getName(), intent.getComponent().getClassName());
        // With these arguments the upgrade is marked as coming from the video player.
        assertEquals("videoplayer", intent.getStringExtra("from"));

        SubscriptionUpgradeActivity upgrade = Robolectric.buildActivity(SubscriptionUpgradeActivity.class, intent).setup().get();
        // Under Robolectric the purchase can't complete, so the screen shows its failure message
        // and must not return RESULT_OK.
        upgrade.findViewById(R.id.btn_positive).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(upgrade.getString(R.string.upgrade_failed), ((TextView) upgrade.findViewById(R.id.tv_message)).getText().toString());
        assertNotEquals(Activity.RESULT_OK, shadowOf(upgrade).getResultCode());
    }

    @Test
    public void resultOkFromTheUpgradeReopensThePlayerOnTheStoredVideo() {
        HomeActivity home = launch();
        // The video id stored before the upgrade decides which video the player reopens on.
        SharedPreferenceUtility.setVideoId(77);
        home.loadUpdateSubscriptionActivity("premium-monthly", false);
        Intent intent = shadowOf(home).getNextStartedActivity();
        // Feeds RESULT_OK back as if the upgrade had succeeded.
        shadowOf(home).receiveResult(intent, Activity.RESULT_OK, null);
        assertEquals("VideoPlayerFragment", top(home));
        assertEquals(77, home.getSupportFragmentManager().findFragmentByTag("VideoPlayerFragment").getArguments().getInt("video_details"));
    }

    @Test
    public void loginSendsNothingWithAnEmptyFieldAndStoresTheUserItSignsIn() throws Exception {
        HomeActivity home = launch();
        home.goToSubscriptionLoginScreen();
        Intent intent = shadowOf(home).getNextStartedActivity();
        SubscriptionLoginActivity login = Robolectric.buildActivity(SubscriptionLoginActivity.class, intent).setup().get();
        try (Server server = new Server().answer("/api/login", 200,
                "{\"user_id\":42,\"name\":\"Pat\",\"email\":\"pat@example.com\",\"contact_number\":\"555\"}")) {
            ((EditText) login.findViewById(R.id.et_email)).setText("pat@example.com");
            // With the password still empty, the click shows the empty-field status and sends
            // nothing, which the count of one below confirms.
            login.findViewById(R.id.btn_login).performClick();
            assertEquals(login.getString(R.string.login_empty), ((TextView) login.findViewById(R.id.tv_status)).getText().toString());

            ((EditText) login.findViewById(R.id.et_password)).setText("secret");
            login.findViewById(R.id.btn_login).performClick();
            // A successful login finishes the screen once the answer arrives, so the test waits
            // for that.
            waitFor(login::isFinishing);
            assertEquals(1, server.count("/api/login"));
            // The fields go in declared order, with the @ encoded as %40.
            assertEquals("email=pat%40example.com&password=secret", server.bodies.get("/api/login"));
            // The user id, name and contact number from the answer are stored.
            assertEquals(42, SharedPreferenceUtility.getUserId());
            assertEquals("Pat", SharedPreferenceUtility.getUserName());
            assertEquals("555", SharedPreferenceUtility.getUserContact());
        }
    }
}
