/*
 * A player screen whose fullscreen state is kept in HomeActivity's isExoPlayerFullscreenLive;
 * closeFullScreenVideo lets callers leave fullscreen.
 */
package com.velsarel.discoverwisconsin.fragment;

import com.velsarel.discoverwisconsin.HomeActivity;

public class ChannelHomeFragment extends PlayerFragment {

    @Override
    protected void setFullscreenFlag(HomeActivity activity, boolean fullscreen) {
        activity.isExoPlayerFullscreenLive = fullscreen;
    }

    public void closeFullScreenVideo() {
        leaveFullscreen();
    }
}
