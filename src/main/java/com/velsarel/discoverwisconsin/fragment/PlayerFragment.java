/*
 * Subclasses choose which HomeActivity flag to set through setFullscreenFlag, and their public
 * wrappers call leaveFullscreen.
 */
package com.velsarel.discoverwisconsin.fragment;

import android.os.Bundle;
import android.view.View;

import com.velsarel.discoverwisconsin.HomeActivity;
import com.velsarel.discoverwisconsin.R;

/**
 * A screen with a player whose fullscreen button hides HomeActivity's toolbar and bottom bar and
 * sets the activity's fullscreen flag, so that back leaves fullscreen first.
 */
public abstract class PlayerFragment extends BaseFragment {

    private boolean fullscreen = false;
    /**
     * Recorded on entering fullscreen, so leaving restores the toolbar only if it was showing
     * before; the navigation bar is always restored.
     */
    private boolean toolbarWasVisible = false;

    protected abstract void setFullscreenFlag(HomeActivity activity, boolean fullscreen);

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        showAction(R.id.btn_first, R.string.fullscreen_label, v -> openFullscreen());
    }

    public void openFullscreen() {
        HomeActivity activity = homeActivity();
        toolbarWasVisible = activity.rl_toolbar_main.getVisibility() == View.VISIBLE;
        fullscreen = true;
        setFullscreenFlag(activity, true);
        activity.makeLogoToolbarGone();
        activity.makeHomeNavigationBarGone();
    }

    protected void leaveFullscreen() {
        HomeActivity activity = homeActivity();
        fullscreen = false;
        setFullscreenFlag(activity, false);
        if (toolbarWasVisible) {
            activity.makeLogoToolbarVisible();
        }
        activity.makeHomeNavigationBarVisible();
    }

    @Override
    public void onDestroyView() {
        // Leaving fullscreen here keeps HomeActivity's bars from staying hidden and its flag from
        // staying set after the screen goes.
        if (fullscreen) {
            leaveFullscreen();
        }
        super.onDestroyView();
    }
}
