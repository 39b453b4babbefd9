/*
 * A player screen whose fullscreen state is kept in HomeActivity's isExoPlayerFullscreen flag.
 */
package com.velsarel.discoverwisconsin.fragment;

import android.os.Bundle;
import android.view.View;

import com.velsarel.discoverwisconsin.HomeActivity;
import com.velsarel.discoverwisconsin.common.SharedPreferenceUtility;

/**
 * Plays the video of the argument video_details, whose id it keeps so that HomeActivity can reopen
 * it after a subscription upgrade.
 */
public class VideoPlayerFragment extends PlayerFragment {

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // requireArguments throws without a bundle. An absent video_details key stores 0, the same
        // value getVideoId returns when nothing is stored.
        SharedPreferenceUtility.setVideoId(requireArguments().getInt("video_details"));
    }

    @Override
    protected void setFullscreenFlag(HomeActivity activity, boolean fullscreen) {
        activity.isExoPlayerFullscreen = fullscreen;
    }

    public void closeFullScreenVideo() {
        leaveFullscreen();
    }
}
