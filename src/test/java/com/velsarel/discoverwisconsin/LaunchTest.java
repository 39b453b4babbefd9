/*
 * Robolectric tests of what HomeActivity does at launch, run against a local Server that answers
 * set paths and records request bodies and counts. They cover the token request and the ids,
 * screen size and session id it stores, and the install and launch events. They also cover the IP
 * lookup, the root alert, notification extras and the store-version check. Each server is closed
 * by try-with-resources when its test ends.
 */
package com.velsarel.discoverwisconsin;

import static com.velsarel.discoverwisconsin.TestSupport.*;
import static org.junit.Assert.*;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.velsarel.discoverwisconsin.common.DiscoverWisconsinApplication;
import com.velsarel.discoverwisconsin.common.SharedPreferenceUtility;
import com.velsarel.discoverwisconsin.customviews.VersionUpdateDialogue;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    /**
     * Has one key for each SessionTokenResponseModel field, so every getter gets a value.
     */
    private static final String TOKEN_ANSWER = "{\"token\":\"tok-1\",\"application_id\":\"app-9\",\"banner_id\":\"b1\","
            + "\"rewarded_id\":\"r1\",\"interstitial_id\":\"i1\",\"app_id\":\"a1\",\"rewarded_status\":\"1\","
            + "\"interstitial_status\":\"0\",\"mopub_interstitial_id\":\"mi1\",\"mopub_banner_id\":\"mb1\","
            + "\"mopub_interstitial_status\":\"1\",\"mopub_rect_banner_id\":\"mr1\"}";

    @Test
    public void launchShowsHomeAndStoresTokenAnswerScreenAndSession() throws Exception {
        // The advertising id is stored before launch because the session id ends with it.
        preferences().edit().putString("advertisingId", "ad-7").commit();
        try (Server server = new Server().answer("/api/token", 200, TOKEN_ANSWER)) {
            long before = System.currentTimeMillis() / 1000;
            HomeActivity activity = launch();
            // The token call is asynchronous, so the test waits until its answer has been stored.
            waitFor(() -> "tok-1".equals(DiscoverWisconsinApplication.getAppToken()));

            assertEquals("HomeFragment", top(activity));
            assertEquals(R.id.item_home, activity.btm_navigation.getSelectedItemId());
            assertEquals(View.GONE, activity.rl_toolbar_main.getVisibility());
            // The form body starts with the key and bundle_id fields, in the order ApiService
            // declares them.
            assertTrue(server.bodies.get("/api/token").contains("key=dw-android-key&bundle_id=com.velsarel.discoverwisconsin"));
            assertEquals("app-9", SharedPreferenceUtility.getApp_Id());
            assertEquals("b1", preferences().getString("banner_id", ""));
            assertEquals("mr1", preferences().getString("mopub_rect_banner_id", ""));
            assertEquals(HomeActivity.width, preferences().getInt("screen_width", -1));
            assertEquals(HomeActivity.height, preferences().getInt("screen_height", -1));
            String sessionId = SharedPreferenceUtility.getSession_Id();
            assertTrue(sessionId.endsWith("ad-7"));
            // The session id is the launch time in seconds followed by the advertising id. With
            // ad-7 stored, an id such as 1000ad-7 drops its last four characters to give 1000,
            // which must fall within ten seconds after launch.
            long seconds = Long.parseLong(sessionId.substring(0, sessionId.length() - 4));
            assertTrue(seconds >= before && seconds <= before + 10);
        }
    }

    @Test
    public void tokenErrorKeepsStoredIds() throws Exception {
        SharedPreferenceUtility.setApp_Id("old-app");
        // A 403 answer with an error body must change neither the stored app id nor the empty app
        // token.
        try (Server server = new Server().answer("/api/token", 403, "{\"error\":\"unknown app key\"}")) {
            launch();
            waitFor(() -> server.count("/api/token") == 1);
            // Gives the error answer time to reach its callback and the looper before the asserts;
            // otherwise they could pass only because nothing had run yet.
            Thread.sleep(200);
            waitFor(() -> true);
            assertEquals("old-app", SharedPreferenceUtility.getApp_Id());
            assertEquals("", DiscoverWisconsinApplication.getAppToken());
        }
    }

    @Test
    public void firstInstallEventOncePerInstallAndLaunchEventOncePerLaunch() throws Exception {
        preferences().edit().putString("advertisingId", "ad-7").commit();
        try (Server server = new Server().answer("/analytics/install", 200, "1").answer("/analytics/event", 200, "2")) {
            launch();
            waitFor(() -> server.count("/analytics/install") == 1 && server.count("/analytics/event") == 1);
            JsonObject install = JsonParser.parseString(server.bodies.get("/analytics/install")).getAsJsonObject();
            assertEquals("Android", install.get("device_type").getAsString());
            assertEquals("ad-7", install.get("advertiser_id").getAsString());
            // The install event carries the same session id that the launch stored.
            assertEquals(SharedPreferenceUtility.getSession_Id(), install.get("session_id").getAsString());
            assertEquals(String.valueOf(HomeActivity.width), install.get("width").getAsString());
            assertEquals("50", install.get("publisherid").getAsString());
            JsonObject launchEvent = JsonParser.parseString(server.bodies.get("/analytics/event")).getAsJsonObject();
            assertEquals("POP01", launchEvent.get("event_type").getAsString());
            assertEquals("275", launchEvent.get("channel_id").getAsString());
            // Once the install event has gone out, the first-install flag reads false.
            assertFalse(SharedPreferenceUtility.getIsFirstTimeInstall());

            // The same install and launch: neither event again.
            launch();
            // The second launch shows up as its token request. The test then waits a little longer
            // so that any late event would still be counted.
            waitFor(() -> server.count("/api/token") == 2);
            Thread.sleep(300);
            assertEquals(1, server.count("/analytics/install"));
            assertEquals(1, server.count("/analytics/event"));
        }
    }

    @Test
    public void ipLookupStoresWhatItAnswers() throws Exception {
        try (Server server = new Server().answer("/ip/json", 200, "{\"ip\":\"127.0.0.1\",\"country\":\"United States\","
                + "\"country_code\":\"US\",\"city\":\"Madison\",\"latitude\":\"43.07\",\"longitude\":\"-89.40\"}")) {
            launch();
            // Waits for the asynchronous lookup to store a non-empty address.
            waitFor(() -> !SharedPreferenceUtility.getIpAddress().isEmpty());
            assertEquals("127.0.0.1", SharedPreferenceUtility.getIpAddress());
            assertEquals("US", SharedPreferenceUtility.getCountryCode());
            assertEquals("Madison", SharedPreferenceUtility.getCity());
            assertEquals("-89.40", SharedPreferenceUtility.getLongitude());
        }
    }

    @Test
    public void rootedDeviceShowsTheAlertWhoseButtonClosesTheApp() {
        // A test-keys tag on its own is enough for isDeviceRooted to report root.
        ShadowBuild.setTags("release-keys,test-keys");
        HomeActivity activity = launch();
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(alert.isShowing());
        // The positive button finishes the activity; finishing can come after the click, so the
        // test waits for it.
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(activity::isFinishing);
    }

    @Test
    public void notificationExtrasOpenTheirScreenAboveHome() {
        // A videoid extra opens the player above HomeFragment, which stays at the bottom of the
        // back stack.
        HomeActivity activity = launch(new Intent().putExtra("videoid", "12"));
        assertEquals("VideoPlayerFragment", top(activity));
        assertEquals("HomeFragment", activity.getSupportFragmentManager().getBackStackEntryAt(0).getName());
        Bundle arguments = activity.getSupportFragmentManager().findFragmentByTag("VideoPlayerFragment").getArguments();
        // The string "12" arrives as the int 12, both in the fragment arguments and in the stored
        // video id.
        assertEquals(12, arguments.getInt("video_details"));
        assertEquals(12, SharedPreferenceUtility.getVideoId());

        // A showid extra is passed on as text to ShowDetailsFragment.
        activity = launch(new Intent().putExtra("showid", "s-5"));
        assertEquals("ShowDetailsFragment", top(activity));
        assertEquals("s-5", activity.getSupportFragmentManager().findFragmentByTag("ShowDetailsFragment").getArguments().getString("show_id"));
    }

    @Test
    public void onlyANewerStoreVersionShowsTheUpdateDialog() {
        launch();
        // Calls onPostExecute directly, with no network fetch, to feed in each store version in
        // turn.
        HomeActivity.GetVersionCode check = new HomeActivity.GetVersionCode();
        for (String version : new String[]{"1.2.4", "1.2.3", "Varies with device"}) {
            // Resetting first keeps a dialog from an earlier pass from being taken for this one.
            // With no dialog shown, the latest dialog is null, and instanceof on null is false.
            ShadowDialog.reset();
            check.onPostExecute(version);
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertFalse(version, dialog instanceof VersionUpdateDialogue);
        }
        // Of these versions, only 1.3.0 brings up the update dialog.
        check.onPostExecute("1.3.0");
        assertTrue(ShadowDialog.getLatestDialog() instanceof VersionUpdateDialogue);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
