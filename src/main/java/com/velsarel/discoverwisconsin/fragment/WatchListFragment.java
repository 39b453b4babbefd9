/*
 * Reads its pageContext argument to tell which screen this fragment serves.
 */
package com.velsarel.discoverwisconsin.fragment;

import android.os.Bundle;

public class WatchListFragment extends BaseFragment {

    /**
     * True when this screen was opened as the My List tab.
     */
    public boolean checkIfWatchList() {
        Bundle arguments = getArguments();
        // A fragment created without a bundle gives false, and the match is exact and
        // case-sensitive.
        return arguments != null && "My List".equals(arguments.getString("pageContext"));
    }
}
