/*
 * Robolectric tests of casting in HomeActivity. They check that launch wires up the cast context
 * and the route button, and that a started session loads the prepared media and opens the expanded
 * controls only once. They also check that a session's start and end reach a listener and the
 * isCasting flag. Sessions are started and ended through the ShadowCastContext stub.
 */
package com.velsarel.discoverwisconsin;

import static com.velsarel.discoverwisconsin.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.velsarel.discoverwisconsin.cast.ExpandedControlsActivity;
import com.velsarel.discoverwisconsin.models.VideoDetailsModel;
import com.velsarel.discoverwisconsin.stubs.ShadowCastContext;
import com.google.android.gms.cast.CastMediaControlIntent;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CastTest {

    @Test
    public void launchCreatesTheCastContextAndSetsUpTheButton() {
        HomeActivity activity = launch();
        // The activity must keep the same shared instance that the framework hands out.
        assertSame(CastContext.getSharedInstance(activity), activity.mCastContext);
        assertTrue(activity.mMediaRouteButton.getRouteSelector().hasControlCategory(
                CastMediaControlIntent.categoryForCast(CastMediaControlIntent.DEFAULT_MEDIA_RECEIVER_APPLICATION_ID)));
    }

    @Test
    public void aStartedSessionLoadsTheMediaAndOpensTheExpandedControlsOnce() throws Exception {
        HomeActivity activity = launch();
        VideoDetailsModel video = new Gson().fromJson(
                "{\"video_title\":\"Door County\",\"video_name\":\"door-county.m3u8\",\"thumbnail\":\"door.jpg\"}",
                VideoDetailsModel.class);
        // The media is set up before any session starts, so the session start has something to
        // load.
        activity.setupMedia(video, "stream-token");

        CastSession session = ShadowCastContext.startSession("session-1");
        // Runs the callbacks that the session start posted to the main looper; without this the
        // asserts below would see no session.
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(session, activity.mCastSession);
        RemoteMediaClient client = session.getRemoteMediaClient();
        MediaInfo media = client.getMediaInfo();
        assertEquals("door-county.m3u8", media.getContentId());
        // The stream token travels in the media's custom data under the key token.
        assertEquals("stream-token", media.getCustomData().getString("token"));
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(ExpandedControlsActivity.class.getName(), opened.getComponent().getClassName());
        // The expanded controls screen must offer the route item in its options menu.
        assertNotNull(shadowOf(Robolectric.buildActivity(ExpandedControlsActivity.class, opened).setup().get())
                .getOptionsMenu().findItem(R.id.media_route_menu_item));

        // A second load of the same media must not open the controls again.
        client.load(media, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void castStateChangesReachTheListenerAndSetIsCasting() {
        HomeActivity activity = launch();
        List<String> heard = new ArrayList<>();
        activity.setVisibilityOfCastIcon(new HomeActivity.OnCastStateListener() {
            @Override
            public void onCastConnected() {
                heard.add("connected");
            }

            @Override
            public void onCastDisconnected() {
                heard.add("disconnected");
            }
        });
        ShadowCastContext.startSession("session-2");
        assertTrue(activity.isCasting);
        ShadowCastContext.endSession();
        assertFalse(activity.isCasting);
        // Connected is heard before disconnected, once each.
        assertEquals(List.of("connected", "disconnected"), heard);
    }
}
