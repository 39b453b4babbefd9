/*
 * Adds a disabled state button to the player screen that reads playing or released as
 * releasePlayerCall and resumePlayercall are called. Its fullscreen state is kept in
 * HomeActivity's isExoPlayerFullscreenShow.
 */
package com.velsarel.discoverwisconsin.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.velsarel.discoverwisconsin.HomeActivity;
import com.velsarel.discoverwisconsin.R;

/**
 * The show of the argument show_id, with a player that is released while another screen covers it.
 */
public class ShowDetailsFragment extends PlayerFragment {

    private Button playerState;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        playerState = view.findViewById(R.id.btn_second);
        playerState.setVisibility(View.VISIBLE);
        // Disabled so that it only reports state; it starts out as playing.
        playerState.setEnabled(false);
        resumePlayercall();
    }

    @Override
    protected void setFullscreenFlag(HomeActivity activity, boolean fullscreen) {
        activity.isExoPlayerFullscreenShow = fullscreen;
    }

    public void closeFullscreen() {
        leaveFullscreen();
    }

    public void releasePlayerCall() {
        // playerState is null until onViewCreated, so a call before then changes nothing.
        if (playerState != null) {
            playerState.setText(R.string.player_released);
        }
    }

    public void resumePlayercall() {
        if (playerState != null) {
            playerState.setText(R.string.player_playing);
        }
    }
}
