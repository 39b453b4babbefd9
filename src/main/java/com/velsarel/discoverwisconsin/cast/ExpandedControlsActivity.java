/*
 * Extends the Cast library's expanded player screen only to add the cast button to its menu.
 */
package com.velsarel.discoverwisconsin.cast;

import android.view.Menu;

import com.google.android.gms.cast.framework.CastButtonFactory;
import com.google.android.gms.cast.framework.media.widget.ExpandedControllerActivity;
import com.velsarel.discoverwisconsin.R;

/**
 * The Cast library's expanded controller, with the cast button in its menu.
 */
public class ExpandedControlsActivity extends ExpandedControllerActivity {

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The super call keeps the library's own menu setup. The expanded_controller menu must
        // contain media_route_menu_item for the button to be wired, and returning true shows the
        // menu.
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.expanded_controller, menu);
        CastButtonFactory.setUpMediaRouteButton(this, menu, R.id.media_route_menu_item);
        return true;
    }
}
