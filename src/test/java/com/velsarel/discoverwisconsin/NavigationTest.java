/*
 * Robolectric tests of screen navigation in HomeActivity: tab taps, the fragment back stack,
 * fullscreen video and the home banner. They also cover the exit dialog, the load methods and the
 * show-details player. The helpers read the back stack as a comma-joined list of entry names,
 * oldest first, after running pending main-looper work.
 */
package com.velsarel.discoverwisconsin;

import static com.velsarel.discoverwisconsin.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.velsarel.discoverwisconsin.customviews.ExitAppDialogClass;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class NavigationTest {

    /**
     * Idles the main looper first so that pending fragment transactions are committed. A stack of
     * home and then search reads "HomeFragment,SearchFragment".
     */
    private static String stack(HomeActivity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        FragmentManager manager = activity.getSupportFragmentManager();
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < manager.getBackStackEntryCount(); i++) {
            names.append(i == 0 ? "" : ",").append(manager.getBackStackEntryAt(i).getName());
        }
        return names.toString();
    }

    private static Fragment fragment(HomeActivity activity, String tag) {
        return activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /**
     * Selecting the item stands in for a user tap, and the idle lets the resulting transaction
     * run.
     */
    private static void tap(HomeActivity activity, int item) {
        activity.btm_navigation.setSelectedItemId(item);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void eachTabOpensItsScreenAndDismissesTheProgressDialog() {
        HomeActivity activity = launch();
        tap(activity, R.id.item_search);
        assertEquals("SearchFragment", top(activity));
        // Each tab passes its own argument and must leave the progress dialog dismissed.
        assertEquals("show", fragment(activity, "SearchFragment").getArguments().getString("search_type"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        tap(activity, R.id.item_categories);
        assertEquals("Categories", fragment(activity, "CategoriesListingFragment").getArguments().getString("title"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        tap(activity, R.id.item_my_list);
        assertEquals("My List", fragment(activity, "WatchListFragment").getArguments().getString("pageContext"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        tap(activity, R.id.item_home);
        // Going back to the home tab leaves only the home entry on the stack.
        assertEquals("HomeFragment", stack(activity));
    }

    @Test
    public void tappingTheSameTabAgainReplacesItsScreen() {
        HomeActivity activity = launch();
        for (int item : new int[]{R.id.item_search, R.id.item_categories, R.id.item_my_list}) {
            tap(activity, item);
            String before = stack(activity);
            // A second tap on the same tab must leave the stack unchanged, neither adding an entry
            // nor dropping one.
            tap(activity, item);
            assertEquals(before, stack(activity));
        }
        // Each tab adds one entry above home, in the order it was tapped.
        assertEquals("HomeFragment,SearchFragment,CategoriesListingFragment,WatchListFragment", stack(activity));
    }

    @Test
    public void backLeavesFullscreenFirstAndPopsOnTheNextBack() {
        HomeActivity activity = launch();
        Bundle bundle = new Bundle();
        bundle.putInt("video_details", 3);
        activity.loadVideoPlayerFragment(bundle, false);
        // Called without using its result, before the new fragment's view is looked up.
        top(activity);
        // btn_first in the player's view switches to fullscreen, which hides the bottom bar.
        fragment(activity, "VideoPlayerFragment").requireView().findViewById(R.id.btn_first).performClick();
        assertTrue(activity.isExoPlayerFullscreen);
        assertEquals(View.GONE, activity.btm_navigation.getVisibility());

        // The first back only leaves fullscreen and shows the bottom bar again; the player stays
        // on top.
        activity.onBackPressed();
        assertFalse(activity.isExoPlayerFullscreen);
        assertEquals(View.VISIBLE, activity.btm_navigation.getVisibility());
        assertEquals("VideoPlayerFragment", top(activity));

        // The second back pops the player.
        activity.onBackPressed();
        assertEquals("HomeFragment", stack(activity));
    }

    @Test
    public void backOntoHomeSelectsTheHomeTabAndResumesTheBanner() {
        HomeActivity activity = launch();
        TextView banner = fragment(activity, "HomeFragment").requireView().findViewById(R.id.tv_banner);
        tap(activity, R.id.item_search);
        // The banner text is captured while search covers home, and six seconds on the looper
        // clock must not change it.
        String shown = banner.getText().toString();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals("the banner waits while another tab covers home", shown, banner.getText().toString());

        activity.onBackPressed();
        assertEquals("HomeFragment", top(activity));
        assertEquals(R.id.item_home, activity.btm_navigation.getSelectedItemId());
        // After going back onto home, the home tab is selected again and the banner moves on
        // within six seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertNotEquals(shown, banner.getText().toString());
    }

    @Test
    public void backOnTheLastEntryAsksToExitAndExitSendsTheUserHome() {
        HomeActivity activity = launch();
        // With only home on the stack, back asks whether to exit instead of popping.
        activity.iv_back.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ExitAppDialogClass && dialog.isShowing());
        assertEquals("HomeFragment", stack(activity));

        // Confirming finishes the activity and starts a home-category intent, which sends the user
        // to the launcher.
        dialog.findViewById(R.id.btn_positive).performClick();
        assertTrue(activity.isFinishing());
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
    }

    @Test
    public void theLoadersOpenTheirScreens() {
        HomeActivity activity = launch();
        // Each load opens its screen above the last one, with empty arguments.
        activity.loadShowListingFragment(new Bundle());
        top(activity);
        activity.loadCategoriesViewFragment(new Bundle());
        top(activity);
        activity.loadChannelHomeFragment(new Bundle());
        top(activity);
        activity.loadLiveListingFragment();
        top(activity);
        activity.loadMoreFragment();
        top(activity);
        fragment(activity, "MoreFragment").requireView().findViewById(R.id.btn_first).performClick();
        assertEquals("PrivacyFragment", top(activity));
        // ChannelHomeFragment is dropped when another screen opens above it.
        assertEquals("HomeFragment,ShowListingFragment,CategoryViewFragment,LiveListingFragment,MoreFragment,PrivacyFragment",
                stack(activity));
        // The privacy screen gets the privacy policy URL from resources.
        assertEquals(activity.getString(R.string.privacy_policy_url),
                fragment(activity, "PrivacyFragment").getArguments().getString("url"));
    }

    @Test
    public void showDetailsReleasesItsPlayerUnderAnotherScreenAndResumesItOnBack() {
        HomeActivity activity = launch();
        activity.loadShowDetailsFragment(new Bundle(), false);
        top(activity);
        TextView player = fragment(activity, "ShowDetailsFragment").requireView().findViewById(R.id.btn_second);
        activity.loadShowListingFragment(new Bundle());
        top(activity);
        // Covering show details with another screen releases its player, which shows in
        // btn_second's text.
        assertEquals(activity.getString(R.string.player_released), player.getText().toString());
        activity.onBackPressed();
        assertEquals("ShowDetailsFragment", top(activity));
        // Going back onto show details resumes playback.
        assertEquals(activity.getString(R.string.player_playing), player.getText().toString());
    }
}
