/*
 * Drives the app by hand under Robolectric. It builds the launch intent from system properties,
 * sets up HomeActivity and replays each tap. After launch and after each tap it prints a
 * plain-text snapshot of the screen. It asserts nothing; the printout is its result.
 */
package com.velsarel.discoverwisconsin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.velsarel.discoverwisconsin.common.DiscoverWisconsinApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start (see README): the host's part under Robolectric. It launches HomeActivity with the
 * launcher intent and the optional extras -Dvideoid / -Dshowid, then makes the taps of -Dtaps
 * (bottom-bar item ids or back, comma-separated), printing what is on screen after each.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

    @Test
    public void run() throws InterruptedException {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // An extra is added only when its property is set and not empty.
        for (String extra : new String[]{"videoid", "showid"}) {
            String value = System.getProperty(extra, "");
            if (!value.isEmpty()) {
                intent.putExtra(extra, value);
            }
        }
        // setup() takes the activity through create, start and resume before any tap is made.
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
        settle();
        print("launch", activity);
        // An unset property splits into one empty entry, so only the launch is printed. Empty
        // entries, such as one left by a trailing comma, are skipped.
        for (String tap : System.getProperty("taps", "").split(",")) {
            if (tap.equals("back")) {
                activity.onBackPressed();
            } else if (!tap.isEmpty()) {
                // A tap is a resource id name such as item_search, looked up at run time;
                // selecting that id stands in for the user's tap.
                activity.btm_navigation.setSelectedItemId(activity.getResources().getIdentifier(tap, "id", activity.getPackageName()));
            } else {
                continue;
            }
            settle();
            print(tap, activity);
        }
    }

    /** Lets the backend's answers arrive and the main looper run them. */
    private static void settle() throws InterruptedException {
        // Twenty rounds of an idle and a 50 ms sleep give background answers about a second to
        // arrive, and each round runs whatever they posted.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    private static void print(String step, HomeActivity activity) {
        FragmentManager manager = activity.getSupportFragmentManager();
        StringBuilder stack = new StringBuilder();
        // Joins the back-stack names from the bottom up, for example "HomeFragment,
        // SearchFragment".
        for (int i = 0; i < manager.getBackStackEntryCount(); i++) {
            stack.append(i == 0 ? "" : ", ").append(manager.getBackStackEntryAt(i).getName());
        }
        System.out.println("== after " + step + (activity.isFinishing() ? " (finishing)" : ""));
        // The top is the last back-stack entry, and an empty stack prints none.
        System.out.println("fragment on top: " + (stack.length() == 0 ? "none"
                : manager.getBackStackEntryAt(manager.getBackStackEntryCount() - 1).getName()));
        System.out.println("back stack: " + stack);
        System.out.println("selected tab: " + activity.btm_navigation.getMenu().findItem(activity.btm_navigation.getSelectedItemId()).getTitle());
        System.out.println("toolbar: " + (activity.rl_toolbar_main.getVisibility() == View.VISIBLE ? "visible" : "gone")
                + ", bottom bar: " + (activity.btm_navigation.getVisibility() == View.VISIBLE ? "visible" : "gone"));
        System.out.println("app token: " + (DiscoverWisconsinApplication.getAppToken().isEmpty() ? "none" : "received"));
        // Only dialogs still showing are printed, each with its tv_message text when it has that
        // view.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                TextView message = dialog.findViewById(R.id.tv_message);
                System.out.println("dialog: " + dialog.getClass().getSimpleName() + (message == null ? "" : " \"" + message.getText() + "\""));
            }
        }
    }
}
