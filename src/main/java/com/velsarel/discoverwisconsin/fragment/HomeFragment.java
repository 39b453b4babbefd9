/*
 * Shows a rotating banner and a drawer whose two buttons close it and then open the Live listing
 * or More screen through HomeActivity. The banner runs on a main-thread Handler.
 * onResumeHomeFragment starts a timer that advances it every five seconds, and cancelBannerTimer
 * stops it. onDestroyView always stops it, so the runnable never writes to a destroyed view.
 */
package com.velsarel.discoverwisconsin.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.velsarel.discoverwisconsin.R;

/**
 * The home screen: a banner that a timer advances, and a drawer with the Live and More screens.
 */
public class HomeFragment extends BaseFragment {

    private static final long BANNER_INTERVAL_MS = 5000;
    private static final int BANNER_COUNT = 3;

    private final Handler bannerHandler = new Handler(Looper.getMainLooper());
    private DrawerLayout drawerLayout;
    private TextView tvBanner;
    /**
     * Zero-based and held by the fragment, so a recreated view starts at the same banner.
     */
    private int bannerPosition = 0;

    private final Runnable bannerTimer = new Runnable() {
        @Override
        public void run() {
            // Wraps within BANNER_COUNT: from position 2, (2 + 1) % 3 gives 0, shown as 1 of 3.
            // The runnable reposts itself, so it keeps running until removed.
            bannerPosition = (bannerPosition + 1) % BANNER_COUNT;
            showBanner();
            bannerHandler.postDelayed(this, BANNER_INTERVAL_MS);
        }
    };

    @Override
    protected int getLayout() {
        return R.layout.fragment_home;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        drawerLayout = view.findViewById(R.id.drawer_layout);
        tvBanner = view.findViewById(R.id.tv_banner);
        showBanner();
        view.findViewById(R.id.btn_first).setOnClickListener(v -> {
            closeDrawer();
            homeActivity().loadLiveListingFragment();
        });
        view.findViewById(R.id.btn_second).setOnClickListener(v -> {
            closeDrawer();
            homeActivity().loadMoreFragment();
        });
    }

    private void showBanner() {
        tvBanner.setText(getString(R.string.banner_label, bannerPosition + 1, BANNER_COUNT));
    }

    public void onResumeHomeFragment() {
        // Removing first keeps at most one timer pending; without it, repeated calls would stack
        // runnables and advance the banner faster.
        cancelBannerTimer();
        bannerHandler.postDelayed(bannerTimer, BANNER_INTERVAL_MS);
    }

    public void cancelBannerTimer() {
        bannerHandler.removeCallbacks(bannerTimer);
    }

    public void closeDrawer() {
        // Null before the view exists, so a call made then does nothing.
        if (drawerLayout != null) {
            drawerLayout.closeDrawer(GravityCompat.START);
        }
    }

    @Override
    public void onDestroyView() {
        cancelBannerTimer();
        super.onDestroyView();
    }
}
