/*
 * Hosts the app's main screen. It stacks fragments in a single container, keeps the bottom
 * navigation in step with the back stack, and drives Cast playback. onCreate reads the
 * notification extras, starts the session-token request and the store version check, then loads
 * the home fragment. onResume reuses or fetches the advertising id and builds a session id from
 * it, which in turn triggers the launch and first-install analytics posts. Each fragment loader
 * first pauses or pops whatever player is on top, then adds the new fragment under its class
 * simple name, and onBackPressed reads those names to decide what to pop and which tab to check.
 */
package com.velsarel.discoverwisconsin;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.mediarouter.app.MediaRouteButton;

import com.velsarel.discoverwisconsin.cast.ExpandedControlsActivity;
import com.velsarel.discoverwisconsin.common.AdvertisingIdClient;
import com.velsarel.discoverwisconsin.common.BaseActivity;
import com.velsarel.discoverwisconsin.common.DiscoverWisconsinApplication;
import com.velsarel.discoverwisconsin.common.SharedPreferenceUtility;
import com.velsarel.discoverwisconsin.customviews.ExitAppDialogClass;
import com.velsarel.discoverwisconsin.customviews.VersionUpdateDialogue;
import com.velsarel.discoverwisconsin.fragment.CategoriesListingFragment;
import com.velsarel.discoverwisconsin.fragment.CategoryViewFragment;
import com.velsarel.discoverwisconsin.fragment.ChannelHomeFragment;
import com.velsarel.discoverwisconsin.fragment.HomeFragment;
import com.velsarel.discoverwisconsin.fragment.LiveListingFragment;
import com.velsarel.discoverwisconsin.fragment.MoreFragment;
import com.velsarel.discoverwisconsin.fragment.PrivacyFragment;
import com.velsarel.discoverwisconsin.fragment.SearchFragment;
import com.velsarel.discoverwisconsin.fragment.ShowDetailsFragment;
import com.velsarel.discoverwisconsin.fragment.ShowListingFragment;
import com.velsarel.discoverwisconsin.fragment.VideoPlayerFragment;
import com.velsarel.discoverwisconsin.fragment.WatchListFragment;
import com.velsarel.discoverwisconsin.models.VideoDetailsModel;
import com.velsarel.discoverwisconsin.utils.AppUtils;
import com.velsarel.discoverwisconsin.webservice.AnalyticsApi;
import com.velsarel.discoverwisconsin.webservice.ApiClient;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaLoadOptions;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.MediaTrack;
import com.google.android.gms.cast.framework.CastButtonFactory;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.CastState;
import com.google.android.gms.cast.framework.CastStateListener;
import com.google.android.gms.cast.framework.SessionManagerListener;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.images.WebImage;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.JsonObject;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements onExitPrompt so the exit dialog built in exitApp can call back into onExitClicked.
 * Static fields here are shared with the static tasks and analytics helpers, which run outside any
 * instance.
 */
public class HomeActivity extends BaseActivity implements View.OnClickListener, ExitAppDialogClass.onExitPrompt {

    /**
     * Request code for the subscription screen; onActivityResult opens the player only when a
     * result with this code comes back as RESULT_OK.
     */
    private static int REQUEST_CODE = 1001;
    public DisplayMetrics displayMetricsG;
    public CompositeDisposable compositeDisposable;
    private ProgressDialog progressDialog;
    public FragmentManager fragmentManager;
    public FragmentTransaction fragmentTransaction;
    /**
     * Static so the static version task and analytics helpers can reach the activity. It is set in
     * onCreate, so those helpers depend on onCreate having already run.
     */
    private static Context mContext;
    public static Activity currentActivity;
    /**
     * Three quarters of the screen height in pixels, filled in by getDisplayMetrics; it stays 0
     * until then.
     */
    public int modifiedHeight = 0;
    public ImageView iv_back;
    public float logicalDensity = 0;
    public RelativeLayout rl_toolbar_main;
    /**
     * True when the user preferences already held the isFirstTimeInstall key at onCreate.
     * firstTimeInstallAnalyticsApiCall sets it to true after marking the install, so within one
     * process that marking happens at most once.
     */
    private static boolean isExist = false;
    public BottomNavigationView btm_navigation;
    public boolean isOtpScreenOpen = false;
    public boolean isPhoneVerificationScreenVisible = false;
    /**
     * Fullscreen flags for the three player screens. onBackPressed reads them to close fullscreen
     * instead of popping when the matching fragment is on top of the stack.
     */
    public boolean isExoPlayerFullscreen = false;
    public boolean isExoPlayerFullscreenLive = false;
    public boolean isExoPlayerFullscreenShow = false;
    private DisplayMetrics displayMetrics;
    /**
     * Screen size in pixels, measured in onCreate. The fields are static so the first-install
     * analytics post can send them.
     */
    public static int width = 0, height = 0;
    public CastContext mCastContext;
    public MediaRouteButton mMediaRouteButton;
    public SessionManagerListener<CastSession> mSessionManagerListener;
    public CastSession mCastSession;
    /**
     * Changed by mCastStateListener only while onCastStateListenerHome is non-null, so casting
     * state is tracked only after a fragment has registered through setVisibilityOfCastIcon.
     */
    public boolean isCasting = false;

    /**
     * Media sent to the receiver as soon as a cast session starts or resumes. setupMedia fills it;
     * while it is null, a new session only refreshes the options menu.
     */
    public MediaInfo mSelectedMedia;
    /**
     * Set to true in onResume and cleared in onPause, onStop and onDestroy, so it is true only
     * while the activity is resumed.
     */
    public boolean shouldAutoPlay = true;
    public static final String TAG = "VideoProvider";
    public OnCastStateListener onCastStateListenerHome;

    /**
     * Notification targets read from the launch intent; each may be null when its extra is absent,
     * and checkIfFromNotification checks for that.
     */
    private String showid = "";
    private String videoid = "";
    /**
     * Index of the last bottom-navigation choice: 0 home, 1 search, 2 categories, 3 my list. The
     * same numbers are passed to loadSelectedFragment and updateNavigationBarState.
     */
    private int lastSelectedFrag = 0;
    /**
     * Each tab builds a fresh fragment and records its index before loading it. Home, search and
     * categories go through loadSelectedFragment; my list goes through loadWatchListFragment.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener navListener = new BottomNavigationView.OnNavigationItemSelectedListener() {
        @Override
        public boolean onNavigationItemSelected(MenuItem item) {
            Bundle bundle = new Bundle();
            switch (item.getItemId()) {
                case R.id.item_home:
                    HomeFragment homeFragment = new HomeFragment();
                    lastSelectedFrag = 0;
                    loadSelectedFragment(homeFragment, lastSelectedFrag);
                    break;
                case R.id.item_search:
                    SearchFragment searchFragment = new SearchFragment();
                    // The search tab always opens in show-search mode.
                    bundle.putString("search_type", "show");
                    searchFragment.setArguments(bundle);
                    lastSelectedFrag = 1;
                    loadSelectedFragment(searchFragment, lastSelectedFrag);
                    break;
                case R.id.item_categories:
                    CategoriesListingFragment fragment = new CategoriesListingFragment();
                    bundle.putString("title", getResources().getString(R.string.categories_label));
                    fragment.setArguments(bundle);
                    lastSelectedFrag = 2;
                    loadSelectedFragment(fragment, lastSelectedFrag);
                    break;
                // My list passes true so that a watch list already on top is popped first and is
                // not stacked twice.
                case R.id.item_my_list:
                    lastSelectedFrag = 3;
                    bundle = new Bundle();
                    bundle.putString("pageContext", "My List");
                    loadWatchListFragment(bundle, true);
                    break;
            }
            // Returning true lets the navigation view mark the tapped item as selected.
            return true;
        }
    };

    /**
     * Forwards Cast connection changes to the fragment listener registered in
     * setVisibilityOfCastIcon. Other cast states, such as connecting, are ignored.
     */
    private CastStateListener mCastStateListener = new CastStateListener() {
        @Override
        public void onCastStateChanged(int state) {
            Log.e("CAST", "setupCastListener called");
            switch (state) {
                case CastState.CONNECTED:
                    // With no listener registered, isCasting is left unchanged.
                    if (onCastStateListenerHome != null) {
                        isCasting = true;
                        onCastStateListenerHome.onCastConnected();
                    }
                    break;
                case CastState.NOT_CONNECTED:
                    if (onCastStateListenerHome != null) {
                        isCasting = false;
                        onCastStateListenerHome.onCastDisconnected();
                    }
                    break;
            }
        }
    };


    /**
     * Setup order matters here. The screen size must exist before getDisplayMetrics, views must be
     * found before casting and toolbar calls, and fragmentManager plus the intent ids must be set
     * before loadHomeFragment.
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.dark_black));
        setContentView(R.layout.activity_home);
        // The application context and the static fields must point at this activity before the
        // tasks below start, since they read mContext.
        DiscoverWisconsinApplication.setCurrentContext(this);
        mContext = this;
        currentActivity = this;
        // The IP address is fetched only when none is stored yet; the session-token request below
        // reads the stored value.
        if (SharedPreferenceUtility.getIpAddress().isEmpty()) {
            AppUtils.ipAddressApiCall();
        }

        displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // The pixel size is taken here, before getDisplayMetrics, which derives modifiedHeight
        // from height.
        height = displayMetrics.heightPixels;
        width = displayMetrics.widthPixels;
        SharedPreferenceUtility.setScreenDimensions(width, height);

        SharedPreferences presharedPref = getSharedPreferences(
                DiscoverWisconsinApplication.getCurrentContext().getString(R.string.USER_PREFERENCES),
                Context.MODE_PRIVATE);

        // Only the key's presence is tested, not its value. A fresh install lacks the key, which
        // makes firstTimeInstallAnalyticsApiCall set the flag itself.
        isExist = presharedPref.contains("isFirstTimeInstall");
        getDisplayMetrics();
        lastSelectedFrag = 0;
        btm_navigation = findViewById(R.id.btm_navigation);
        btm_navigation.setOnNavigationItemSelectedListener(navListener);
        // Found before initializeCasting, which attaches the Cast route chooser to this button.
        mMediaRouteButton = findViewById(R.id.media_route_button);

        // Also builds mSessionManagerListener, which callCastOnResume registers; onCreate runs
        // before onResume, so the listener exists by then.
        initializeCasting();

        compositeDisposable = new CompositeDisposable();
        // Assigned before loadHomeFragment, because pausePlayers and the back-stack checks read
        // it.
        fragmentManager = getSupportFragmentManager();
        // Not cancelable, so the user cannot dismiss it; only hideProgressDialog closes it.
        progressDialog = new ProgressDialog(HomeActivity.this,R.style.MyTheme);
        progressDialog.setCancelable(false);
        isOtpScreenOpen = false;
        isPhoneVerificationScreenVisible = false;
        rl_toolbar_main = findViewById(R.id.rl_toolbar_main);
        iv_back = findViewById(R.id.iv_back);

        // The ids are read before loadHomeFragment, which hands them to checkIfFromNotification to
        // open a video or show straight away.
        if (getIntent() != null) {
            videoid = getIntent().getStringExtra("videoid");
            showid = getIntent().getStringExtra("showid");
        }

        // Both run asynchronously. The store check may later show an update dialog, and the token
        // call later stores the app token and ad ids.
        new GetVersionCode().execute();
        getSessionToken();

        // The logo toolbar starts hidden; fragments call makeLogoToolbarVisible when they need it.
        makeLogoToolbarGone();
        loadHomeFragment();
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Sends the stored identity, device and channel values to the token service off the main
     * thread, then stores the returned app token, application id and ad placement ids on the main
     * thread.
     */
    public void getSessionToken(){
        String appKey = SharedPreferenceUtility.getAppKey();
        String bundleID = SharedPreferenceUtility.getBundleID();
        String fcmToken = SharedPreferenceUtility.getFcmToken();
        int userId = SharedPreferenceUtility.getUserId();
        String userCountryCode = SharedPreferenceUtility.getCountryCode();
        String publisherId = SharedPreferenceUtility.getPublisher_id();
        String deviceType = "android-phone";
        String add = SharedPreferenceUtility.getAdvertisingId();
        String ipAddress = SharedPreferenceUtility.getIpAddress();
        String channelId = SharedPreferenceUtility.getChannel_Id();
        // The version is a fixed literal. GetVersionCode compares against the same literal, so the
        // two must change together.
        String appVersion = "1.2.4";
        String userAgent = SharedPreferenceUtility.getUserAgent();

        Disposable d = ApiClient.token().getSessionToken(appKey,bundleID,fcmToken,userId,userCountryCode,
                publisherId,deviceType,add,ipAddress,channelId,appVersion,userAgent)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(sessionTokenResponseModel -> {
                            Log.d("TAG_PREMIUM_VIDEO", "sample home: sessiontoken");
                            DiscoverWisconsinApplication.setAppToken(sessionTokenResponseModel.getToken());
                            SharedPreferenceUtility.setApp_Id(sessionTokenResponseModel.getApplication_id());
                            SharedPreferenceUtility.setAdMobPubIds(sessionTokenResponseModel.getBanner_id(), sessionTokenResponseModel.getRewarded_id(),
                                    sessionTokenResponseModel.getInterstitial_id(), sessionTokenResponseModel.getApp_id(),
                                    sessionTokenResponseModel.getRewarded_status(), sessionTokenResponseModel.getInterstitial_status(),
                                    sessionTokenResponseModel.getMopub_interstitial_id(), sessionTokenResponseModel.getMopub_banner_id(),
                                    sessionTokenResponseModel.getMopub_interstitial_status(), sessionTokenResponseModel.getMopub_rect_banner_id());
                        },
                        throwable -> {
                            Log.e("getSessionToken", throwable.getLocalizedMessage());
                        });
        // Kept in the composite so onDestroy can dispose it, which drops a result that arrives
        // after the activity is gone.
        compositeDisposable.add(d);
    }

    /**
     * Each resume refreshes the current context, checks for root, re-registers the Cast listeners,
     * makes sure a session id exists, and resumes the player of the top fragment.
     */
    @Override
    protected void onResume() {
        DiscoverWisconsinApplication.setCurrentContext(this);
        shouldAutoPlay = true;
        if (AppUtils.isDeviceRooted()) {
            showAlertDialogAndExitApp("This device is rooted. You can't use this app.");
        }
        // Paired with callCastOnPause in onPause, so the Cast listeners are registered only while
        // the activity is resumed and are never added twice.
        callCastOnResume();
        // A stored advertising id is used at once. Otherwise it is fetched in the background, and
        // setSessionId runs when that task finishes.
        if (!SharedPreferenceUtility.getAdvertisingId().isEmpty()) {
            setSessionId();
        } else {
            new AdvertisingIdAsyncTask().execute();
        }
        super.onResume();
        // Runs after super.onResume, so the fragment views are resumed before their players
        // restart.
        resumePlayerForHomeLiveShow();
    }

    /**
     * The session id is the UTC epoch time in whole seconds followed directly by the advertising
     * id. For example, 12345 seconds and id abc give 12345abc. Since it runs on every resume, each
     * resume stores a new session id.
     */
    private static void setSessionId() {
        String advertisingId = SharedPreferenceUtility.getAdvertisingId();
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        long timeInMillis = calendar.getTimeInMillis();
        String time = String.valueOf(timeInMillis / 1000);
        String session_id = time + advertisingId;
        SharedPreferenceUtility.setSession_Id(session_id);
        // The session id is stored first because both analytics posts read it. Each post has its
        // own guard, so repeated resumes do not resend them.
        HomeActivity.firstTimeInstallAnalyticsApiCall(HomeActivity.mContext);
        HomeActivity.appLaunchAnalyticsApiCall();
    }

    /**
     * Reads the advertising id on a background thread and stores it; onPostExecute then builds the
     * session id on the main thread.
     */
    public static class AdvertisingIdAsyncTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            try {
                AdvertisingIdClient.Info idInfo = AdvertisingIdClient.getAdvertisingIdInfo(DiscoverWisconsinApplication.getCurrentContext());
                String advertId = idInfo.getId();
                SharedPreferenceUtility.setAdvertisingId(advertId);
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("Advertising_id", "exception : " + e.getMessage());
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // onPostExecute runs on the main thread, which the WebView created inside
            // firstTimeInstallAnalyticsApiCall requires.
            setSessionId();
        }
    }

    /**
     * Finishes whatever activity the application reports as current, then sends the user to the
     * launcher home screen. FLAG_ACTIVITY_NEW_TASK is set on that launch intent.
     */
    private static void exitPoppoTv() {
        Activity activity = DiscoverWisconsinApplication.getCurrentActivity();
        activity.finish();

        Intent startMain = new Intent(Intent.ACTION_MAIN);
        startMain.addCategory(Intent.CATEGORY_HOME);
        startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(startMain);
    }


    /**
     * Decides what back means from the name of the top back-stack entry. Names equal the fragment
     * class simple names, since every loader calls addToBackStack with getSimpleName.
     */
    @Override
    public void onBackPressed() {
        // Re-read in case the field was replaced; hiding the keyboard first stops it lingering
        // over the next screen.
        fragmentManager = getSupportFragmentManager();
        hideSoftKeyBoard();
        int countOfFragments = fragmentManager.getBackStackEntryCount();
        // One entry left means a pop would empty the container, so the exit dialog is shown
        // instead.
        if (countOfFragments == 1) {
            exitApp();
        } else {
            String fragment_name = fragmentManager.getBackStackEntryAt(countOfFragments - 1).getName();
            // A fullscreen player is taken out of fullscreen rather than popped; only a second
            // back press removes it.
            if (fragment_name != null && !fragment_name.isEmpty() && fragment_name.equalsIgnoreCase("VideoPlayerFragment")) {
                if (isExoPlayerFullscreen) {
                    try {
                        VideoPlayerFragment fragment = (VideoPlayerFragment) fragmentManager.findFragmentByTag("VideoPlayerFragment");
                        if (fragment != null) {
                            fragment.closeFullScreenVideo();
                        }
                    } catch (Exception e) {
                        Log.e("VIDEO", "exception:home:back:video: " + e.getMessage());
                    }
                } else {
                    fragmentManager.popBackStack();
                    makeLogoToolbarGone();
                }
            } else if (fragment_name != null && !fragment_name.isEmpty() && fragment_name.equalsIgnoreCase("ChannelHomeFragment")) {
                if (isExoPlayerFullscreenLive) {
                    try {
                        ChannelHomeFragment fragment = (ChannelHomeFragment) fragmentManager.findFragmentByTag("ChannelHomeFragment");
                        if (fragment != null) {
                            fragment.closeFullScreenVideo();
                        }
                    } catch (Exception e) {
                        Log.e("VIDEO", "exception:home:back:video: " + e.getMessage());
                    }
                } else {
                    // popBackStack is queued rather than run at once, so the count read next still
                    // includes the entry being popped. Index count - 2 is therefore the entry that
                    // becomes the new top.
                    fragmentManager.popBackStack();
                    countOfFragments = fragmentManager.getBackStackEntryCount();
                    fragment_name = fragmentManager.getBackStackEntryAt(countOfFragments - 2).getName();
                    // Returning to home selects the home tab and restarts the home fragment's
                    // playback.
                    if (fragment_name != null && !fragment_name.isEmpty() && fragment_name.equalsIgnoreCase("HomeFragment")) {
                        updateNavigationBarState(0);
                        try {
                            HomeFragment fragment = (HomeFragment) fragmentManager.findFragmentByTag("HomeFragment");
                            if (fragment != null) {
                                fragment.onResumeHomeFragment();
                            }
                        } catch (Exception e) {
                            Log.e("VIDEO", "exception:show:releaseplayer:onback " + e.getMessage());
                        }
                    }
                }
            } else if (fragment_name != null && !fragment_name.isEmpty() && fragment_name.equalsIgnoreCase("ShowDetailsFragment")) {
                if (isExoPlayerFullscreenShow) {
                    try {
                        ShowDetailsFragment fragment = (ShowDetailsFragment) fragmentManager.findFragmentByTag("ShowDetailsFragment");
                        if (fragment != null) {
                            fragment.closeFullscreen();
                        }
                    } catch (Exception e) {
                        Log.e("VIDEO", "exception:home:back:video: " + e.getMessage());
                    }
                } else {
                    fragmentManager.popBackStack();
                    countOfFragments = fragmentManager.getBackStackEntryCount();
                    fragment_name = fragmentManager.getBackStackEntryAt(countOfFragments - 2).getName();
                    if (fragment_name != null && !fragment_name.isEmpty() && fragment_name.equalsIgnoreCase("HomeFragment")) {
                        updateNavigationBarState(0);
                        try {
                            HomeFragment fragment = (HomeFragment) fragmentManager.findFragmentByTag("HomeFragment");
                            if (fragment != null) {
                                fragment.onResumeHomeFragment();
                            }
                        } catch (Exception e) {
                            Log.e("VIDEO", "exception:show:releaseplayer:onback " + e.getMessage());
                        }
                    }
                }
            } else {
                // Nothing has been popped yet, so index count - 2 is the entry beneath the top,
                // which will show once the pop runs.
                fragment_name = fragmentManager.getBackStackEntryAt(countOfFragments - 2).getName();
                // Going back to show details restarts its player, because pausePlayers released it
                // when a fragment was opened above it.
                if (fragment_name != null && !fragment_name.isEmpty() && fragment_name.equalsIgnoreCase("ShowDetailsFragment")) {
                    Log.e("FRAG TEST", "pop: " + fragmentManager.getBackStackEntryAt(countOfFragments - 1).getName());
                    fragmentManager.popBackStack();

                    try {
                        ShowDetailsFragment fragment = (ShowDetailsFragment) fragmentManager.findFragmentByTag("ShowDetailsFragment");
                        if (fragment != null) {
                            fragment.resumePlayercall();
                        }
                    } catch (Exception e) {
                        Log.e("VIDEO", "exception:show:releaseplayer:onback " + e.getMessage());
                    }
                } else if (fragment_name != null && !fragment_name.isEmpty() && fragment_name.equalsIgnoreCase("HomeFragment")) {
                    Log.e("FRAG TEST", "pop: " + fragmentManager.getBackStackEntryAt(countOfFragments - 1).getName());
                    fragmentManager.popBackStack();
                    updateNavigationBarState(0);
                    try {
                        HomeFragment fragment = (HomeFragment) fragmentManager.findFragmentByTag("HomeFragment");
                        if (fragment != null) {
                            fragment.onResumeHomeFragment();
                        }
                    } catch (Exception e) {
                        Log.e("VIDEO", "exception:show:releaseplayer:onback " + e.getMessage());
                    }
                } else if (fragment_name != null && !fragment_name.isEmpty() && fragment_name.equalsIgnoreCase("SearchFragment")) {
                    Log.e("FRAG TEST", "pop: " + fragmentManager.getBackStackEntryAt(countOfFragments - 1).getName());
                    fragmentManager.popBackStack();
                    updateNavigationBarState(1);
                } else if (fragment_name != null && !fragment_name.isEmpty() && fragment_name.equalsIgnoreCase("CategoriesListingFragment")) {
                    Log.e("FRAG TEST", "pop: " + fragmentManager.getBackStackEntryAt(countOfFragments - 1).getName());
                    fragmentManager.popBackStack();
                    updateNavigationBarState(2);
                } else if (fragment_name != null && !fragment_name.isEmpty() && fragment_name.equalsIgnoreCase("WatchListFragment")) {
                    Log.e("FRAG TEST", "pop: " + fragmentManager.getBackStackEntryAt(countOfFragments - 1).getName());
                    fragmentManager.popBackStack();
                    try {
                        WatchListFragment fragment = (WatchListFragment) fragmentManager.findFragmentByTag("WatchListFragment");
                        if (fragment != null) {
                            if (fragment.checkIfWatchList()) {
                                updateNavigationBarState(3);
                            }
                        }
                    } catch (Exception e) {
                        Log.e("VIDEO", "exception:show:releaseplayer:onback " + e.getMessage());
                    }
                } else {
                    Log.e("FRAG TEST", "pop: " + fragmentManager.getBackStackEntryAt(countOfFragments - 1).getName());
                    fragmentManager.popBackStack();
                }
            }
        }
    }

    /**
     * Builds the exit dialog on the current activity, with a transparent window background so only
     * the dialog's own layout shows. It cannot be cancelled by tapping outside; its confirm action
     * runs onExitClicked.
     */
    public void exitApp() {
        ExitAppDialogClass eadc = new ExitAppDialogClass(DiscoverWisconsinApplication.getCurrentActivity(), () -> onExitClicked());
        // requireNonNull throws if the dialog has no window yet.
        Objects.requireNonNull(eadc.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        eadc.setCancelable(false);
        eadc.show();
    }

    @Override
    public void onExitClicked() {
        exitPoppoTv();
    }


    /**
     * Disposes the pending token request, so its callback cannot touch this destroyed activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        shouldAutoPlay = false;
        safelyDispose(compositeDisposable);
    }

    /**
     * Skips null entries and entries already disposed, so it is harmless to call more than once.
     */
    private void safelyDispose(Disposable... disposables) {
        for (Disposable subscription : disposables) {
            if (subscription != null && !subscription.isDisposed()) {
                subscription.dispose();
            }
        }
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Reuses the displayMetrics object filled in onCreate. For example, a height of 1920 pixels
     * gives a modifiedHeight of 1440. Integer division drops any fraction.
     */
    private void getDisplayMetrics() {
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        this.displayMetricsG = displayMetrics;
        logicalDensity = displayMetricsG.density;
        modifiedHeight = (height * 3) / 4;
    }

    public void makeLogoToolbarVisible() {
        rl_toolbar_main.setVisibility(View.VISIBLE);
    }

    public void makeLogoToolbarGone() {
        rl_toolbar_main.setVisibility(View.GONE);

    }

    public void makeHomeNavigationBarGone() {
        btm_navigation.setVisibility(View.GONE);
    }

    public void makeHomeNavigationBarVisible() {
        btm_navigation.setVisibility(View.VISIBLE);
    }



    /**
     * Shown after most fragment loads and kept up until hideProgressDialog is called.
     */
    public void showProgressDialog() {
        if (progressDialog != null) {
            progressDialog.show();
        }
    }

    /**
     * isShowing is checked first, so calling this with no dialog up does nothing.
     */
    public void hideProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public void hideSoftKeyBoard() {
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            if (imm != null) {
                if (imm.isAcceptingText()) { // verify if the soft keyboard is open
                    // If nothing has focus, getCurrentFocus returns null; the resulting exception
                    // is caught and logged, and the keyboard stays as it was.
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                }
            }
        } catch (Exception e) {
            Log.e("VIDEO", "exception:home:keyboard: " + e.getMessage());
        }
    }

    public void showSoftKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // SHOW_FORCED keeps the keyboard open until it is explicitly hidden.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }

    //player methods
    private void resumePlayerForHomeLiveShow() {
        // Only the top entry is inspected, so a fragment lower in the stack keeps its current
        // player state.
        int countOfFragments = fragmentManager.getBackStackEntryCount();
        if (countOfFragments > 0) {
            String fragment_name = fragmentManager.getBackStackEntryAt(countOfFragments - 1).getName();
            if (fragment_name != null && !fragment_name.isEmpty() && fragment_name.equalsIgnoreCase("HomeFragment")) {
                try {
                    HomeFragment fragment = (HomeFragment) fragmentManager.findFragmentByTag("HomeFragment");
                    if (fragment != null) {
                        fragment.onResumeHomeFragment();
                    }
                } catch (Exception e) {
                    Log.e("VIDEO", "exception:HomeFragment:releaseplayer: " + e.getMessage());
                }
            } else if (fragment_name != null && !fragment_name.isEmpty() && fragment_name.equalsIgnoreCase("ShowDetailsFragment")) {
                try {
                    ShowDetailsFragment fragment = (ShowDetailsFragment) fragmentManager.findFragmentByTag("ShowDetailsFragment");
                    if (fragment != null) {
                        fragment.resumePlayercall();
                    }
                } catch (Exception e) {
                    Log.e("VIDEO", "exception:show:releaseplayer: " + e.getMessage());
                }
            }
        }
    }

    /**
     * Runs before each new fragment is added. Home stops its drawer and banner timer, show details
     * releases its player, and a live channel or video player on top is popped off entirely rather
     * than left running underneath.
     */
    private void pausePlayers() {
        int countOfFragments = fragmentManager.getBackStackEntryCount();
        if (countOfFragments > 0) {
            String fragment_name = fragmentManager.getBackStackEntryAt(countOfFragments - 1).getName();
            if (fragment_name != null && !fragment_name.isEmpty() && fragment_name.equalsIgnoreCase("HomeFragment")) {
                try {
                    HomeFragment fragment = (HomeFragment) fragmentManager.findFragmentByTag("HomeFragment");
                    if (fragment != null) {
                        fragment.closeDrawer();
                        fragment.cancelBannerTimer();
                    }
                } catch (Exception e) {
                    Log.e("VIDEO", "exception:HomeFragment:releaseplayer: " + e.getMessage());
                }
            } else if (fragment_name != null && !fragment_name.isEmpty() && fragment_name.equalsIgnoreCase("ChannelHomeFragment")) {
                try {
                    // The live channel screen is removed rather than paused, so it never stays
                    // playing beneath the new fragment.
                    fragmentManager.popBackStack();
                } catch (Exception e) {
                    Log.e("VIDEO", "exception:show:releaseplayer: " + e.getMessage());
                }
            } else if (fragment_name != null && !fragment_name.isEmpty() && fragment_name.equalsIgnoreCase("ShowDetailsFragment")) {
                try {
                    ShowDetailsFragment fragment = (ShowDetailsFragment) fragmentManager.findFragmentByTag("ShowDetailsFragment");
                    if (fragment != null) {
                        fragment.releasePlayerCall();
                    }
                } catch (Exception e) {
                    Log.e("VIDEO", "exception:show:releaseplayer: " + e.getMessage());
                }
            } else if (fragment_name != null && !fragment_name.isEmpty() && fragment_name.equalsIgnoreCase("VideoPlayerFragment")) {
                try {
                    fragmentManager.popBackStack();
                } catch (Exception e) {
                    Log.e("VIDEO", "exception:show:releaseplayer: " + e.getMessage());
                }
            }
        }
    }

    //Fragment Methods
    public void loadShowDetailsFragment(Bundle bundle, boolean isFromLiveDetails) {
        // pausePlayers runs before the add, so a player on top is released or popped first. The
        // tag literal equals the class simple name, which the lookups by tag depend on.
        pausePlayers();
        Fragment fragment = new ShowDetailsFragment();
        fragment.setArguments(bundle);
        fragmentManager = getSupportFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(R.id.fragment_container, fragment, "ShowDetailsFragment");
        // The back-stack name is the class simple name, which onBackPressed, pausePlayers and the
        // reload checks compare against.
        fragmentTransaction.addToBackStack(fragment.getClass().getSimpleName());
        fragmentTransaction.commit();
        makeLogoToolbarGone();
    }

    public void loadShowListingFragment(Bundle bundle) {
        pausePlayers();
        Fragment fragment = new ShowListingFragment();
        fragment.setArguments(bundle);
        fragmentManager = getSupportFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
        // Fragments are added, not replaced, so earlier fragments stay in the container
        // underneath. The tag and the back-stack name are both the class simple name.
        fragmentTransaction.add(R.id.fragment_container, fragment, fragment.getClass().getSimpleName());
        fragmentTransaction.addToBackStack(fragment.getClass().getSimpleName());
        fragmentTransaction.commit();
    }

    public void loadCategoriesViewFragment(Bundle bundle) {
        pausePlayers();
        Fragment fragment = new CategoryViewFragment();
        fragment.setArguments(bundle);
        fragmentManager = getSupportFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(R.id.fragment_container, fragment, fragment.getClass().getSimpleName());
        fragmentTransaction.addToBackStack(fragment.getClass().getSimpleName());
        fragmentTransaction.commit();
    }

    public void loadChannelHomeFragment(Bundle bundle) {
        pausePlayers();
        fragmentManager = getSupportFragmentManager();
        Fragment fragment = new ChannelHomeFragment();
        fragment.setArguments(bundle);
        fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(R.id.fragment_container, fragment, fragment.getClass().getSimpleName());
        fragmentTransaction.addToBackStack(fragment.getClass().getSimpleName());
        fragmentTransaction.commit();
    }

    /**
     * Shows the blocking progress dialog after the commit; it stays up until hideProgressDialog is
     * called.
     */
    public void loadVideoPlayerFragment(Bundle bundle, boolean isFromLiveDetails) {
        pausePlayers();
        Fragment fragment = new VideoPlayerFragment();
        fragment.setArguments(bundle);
        fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(R.id.fragment_container, fragment, "VideoPlayerFragment");
        fragmentTransaction.addToBackStack(fragment.getClass().getSimpleName());
        fragmentTransaction.commit();
        showProgressDialog();

    }

    /**
     * With makeEmptyStackAndCreate set, a watch list already on top in watch-list mode is popped
     * first, so tapping the tab again replaces it instead of stacking a copy.
     */
    public void loadWatchListFragment(Bundle bundle, boolean makeEmptyStackAndCreate) {
        if (makeEmptyStackAndCreate) {
            int countOfFragments = fragmentManager.getBackStackEntryCount();
            if (countOfFragments > 0) {
                String fragment_name = fragmentManager.getBackStackEntryAt(countOfFragments - 1).getName();
                if (fragment_name != null && !fragment_name.isEmpty() && fragment_name.equalsIgnoreCase("WatchListFragment")) {
                    try {
                        WatchListFragment fragment = (WatchListFragment) fragmentManager.findFragmentByTag("WatchListFragment");
                        if (fragment != null) {
                            if (fragment.checkIfWatchList()) {
                                fragmentManager.popBackStack();
                            }
                        }
                    } catch (Exception e) {
                        Log.e("VIDEO", "exception:WatchListFragment:reload check: " + e.getMessage());
                    }
                }
            }
        }
        // Runs after the optional pop. Because that pop is queued, pausePlayers still sees the old
        // top entry.
        pausePlayers();
        Fragment fragment = new WatchListFragment();
        fragment.setArguments(bundle);
        fragmentManager = getSupportFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(R.id.fragment_container, fragment, fragment.getClass().getSimpleName());
        fragmentTransaction.addToBackStack(fragment.getClass().getSimpleName());
        fragmentTransaction.commit();
        showProgressDialog();
    }

    public void loadLiveListingFragment() {
        pausePlayers();
        Fragment fragment = new LiveListingFragment();
        fragmentManager = getSupportFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(R.id.fragment_container, fragment, fragment.getClass().getSimpleName());
        fragmentTransaction.addToBackStack(fragment.getClass().getSimpleName());
        fragmentTransaction.commit();
        showProgressDialog();
    }

    /**
     * Clears the whole stack, adds a new home fragment, then opens any video or show named by the
     * notification extras above it.
     */
    public void loadHomeFragment() {
        pausePlayers();
        if (fragmentManager.getBackStackEntryCount() > 0) {
            // popBackStack is queued, so the count stays the same during the loop and one pop is
            // queued per entry. For example, three entries queue three pops.
            for (int i = 0; i < fragmentManager.getBackStackEntryCount(); ++i) {
                fragmentManager.popBackStack();
            }
        }
        Fragment fragment = new HomeFragment();
        fragmentManager = getSupportFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(R.id.fragment_container, fragment, "HomeFragment");
        fragmentTransaction.addToBackStack(fragment.getClass().getSimpleName());
        fragmentTransaction.commit();
        lastSelectedFrag = 0;
        checkIfFromNotification();
    }

    /**
     * A video id takes priority over a show id. The video id must parse as an int; the show id is
     * passed on as a string.
     */
    private void checkIfFromNotification() {
        if (videoid != null && videoid.length() > 0) {
            Bundle bundle = new Bundle();
            bundle.putInt("video_details", Integer.parseInt(videoid));
            loadVideoPlayerFragment(bundle, false);
        } else if (showid != null && showid.length() > 0) {
            Bundle bundle = new Bundle();
            bundle.putString("show_id", showid);
            loadShowDetailsFragment(bundle, false);
        } else {
            Log.v("FCM", "no type");
        }

    }

    public void loadWebViewFragment(Bundle bundle) {
        pausePlayers();
        Fragment fragment = new PrivacyFragment();
        fragment.setArguments(bundle);
        fragmentManager = getSupportFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(R.id.fragment_container, fragment, fragment.getClass().getSimpleName());
        fragmentTransaction.addToBackStack(fragment.getClass().getSimpleName());
        fragmentTransaction.commit();
    }

    public void loadMoreFragment() {
        pausePlayers();
        Fragment fragment = new MoreFragment();
        fragmentManager = getSupportFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(R.id.fragment_container, fragment, fragment.getClass().getSimpleName());
        fragmentTransaction.addToBackStack(fragment.getClass().getSimpleName());
        fragmentTransaction.commit();
    }

    /**
     * Opens the subscription upgrade screen and waits for its result. The sbid extra is added only
     * when it is non-empty. With popTop set, the current top fragment is popped, so
     * onActivityResult can open a fresh player on success.
     */
    public void loadUpdateSubscriptionActivity(String sbid, boolean popTop) {
        Intent intent = new Intent(HomeActivity.this, SubscriptionUpgradeActivity.class);
        if (sbid != null && !sbid.isEmpty()) {
            intent.putExtra("sbid", sbid);
        }
        intent.putExtra("from", "videoplayer");
        startActivityForResult(intent, REQUEST_CODE);
        if (popTop) {
            fragmentManager.popBackStack();
        }
    }

    /**
     * itemPosition is a menu index and must be below the number of menu items.
     */
    public void updateNavigationBarState(int itemPosition) {
        btm_navigation.getMenu().getItem(itemPosition).setChecked(true);
    }

    /**
     * When the tapped tab's own screen is already on top, for example search tapped while search
     * shows, it is popped so that the new instance replaces it.
     */
    private void checkReloadOfFragment(int currentPosition) {
        int countOfFragments = fragmentManager.getBackStackEntryCount();
        if (countOfFragments > 0) {
            String fragment_name = fragmentManager.getBackStackEntryAt(countOfFragments - 1).getName();
            if (fragment_name != null && !fragment_name.isEmpty()) {
                if (fragment_name.equalsIgnoreCase("SearchFragment") && currentPosition == 1) {
                    fragmentManager.popBackStack();
                } else if (fragment_name.equalsIgnoreCase("CategoriesListingFragment") && currentPosition == 2) {
                    fragmentManager.popBackStack();
                }
            }
        }
    }

    /**
     * Order matters here: players pause first, a duplicate of the same tab is popped, home clears
     * the whole stack, and search or categories pop a video player or release a show-details
     * player before the new fragment is added.
     */
    public void loadSelectedFragment(Fragment fragment, int itemPostion) {
        fragmentManager = getSupportFragmentManager();
        pausePlayers();
        checkReloadOfFragment(itemPostion);
        // Read after checkReloadOfFragment, but since pops are queued the count still includes any
        // entry popped there.
        int countOfFragment = fragmentManager.getBackStackEntryCount();
        if (itemPostion == 0) {
            if (countOfFragment > 0) {
                for (int i = 0; i < fragmentManager.getBackStackEntryCount(); ++i) {
                    fragmentManager.popBackStack();
                }
            }
        } else if (itemPostion == 1 || itemPostion == 2) {
            if (countOfFragment > 0) {
                String fragment_name = fragmentManager.getBackStackEntryAt(countOfFragment - 1).getName();
                if (fragment_name != null && !fragment_name.isEmpty() && fragment_name.equalsIgnoreCase("VideoPlayerFragment")) {
                    fragmentManager.popBackStack();
                } else if (fragment_name != null && !fragment_name.isEmpty() && fragment_name.equalsIgnoreCase("ShowDetailsFragment")) {
                    try {
                        ShowDetailsFragment fragmentCasted = (ShowDetailsFragment) fragmentManager.findFragmentByTag("ShowDetailsFragment");
                        if (fragmentCasted != null) {
                            fragmentCasted.releasePlayerCall();
                        }
                    } catch (Exception e) {
                        Log.e("VIDEO", "exception:show:releaseplayer: " + e.getMessage());
                    }
                }

            }
        }
        fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(R.id.fragment_container, fragment, fragment.getClass().getSimpleName());
        fragmentTransaction.addToBackStack(fragment.getClass().getSimpleName());
        fragmentTransaction.commit();
        showProgressDialog();
        // Applies a fade transition.
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    public void goToSubscriptionLoginScreen() {
        Intent loginIntent = new Intent(DiscoverWisconsinApplication.getCurrentActivity(), SubscriptionLoginActivity.class);
        startActivity(loginIntent);
    }

    //Google Cast Methods

    public void initializeCasting() {
        // The session listener is built first so callCastOnResume has one to register. Any session
        // that already exists is picked up here.
        setupCastListener();
        mCastContext = CastContext.getSharedInstance(this);
        mCastSession = mCastContext.getSessionManager().getCurrentCastSession();
        CastButtonFactory.setUpMediaRouteButton(this, mMediaRouteButton);
    }

    /**
     * Builds the listener that tracks Cast sessions. A started or resumed session becomes
     * mCastSession and loads mSelectedMedia when set; failed or ended sessions only refresh the
     * options menu.
     */
    public void setupCastListener() {
        Log.e("CAST", "setupCastListener called");
        mSessionManagerListener = new SessionManagerListener<CastSession>() {
            @Override
            public void onSessionEnded(CastSession session, int error) {
                // Refreshes the options menu whenever a session ends or fails to start or resume.
                invalidateOptionsMenu();
            }

            public void onSessionResumed(CastSession session, boolean wasSuspended) {
                onApplicationConnected(session);
            }


            public void onSessionStarted(CastSession session, String sessionId) {
                onApplicationConnected(session);
            }

            public void onSessionStartFailed(CastSession session, int error) {
                invalidateOptionsMenu();
            }

            public void onSessionResumeFailed(CastSession session, int error) {
                invalidateOptionsMenu();
            }


            @Override
            public void onSessionStarting(CastSession session) {

            }

            @Override
            public void onSessionEnding(CastSession session) {

            }

            @Override
            public void onSessionResuming(CastSession session, String sessionId) {

            }

            @Override
            public void onSessionSuspended(CastSession session, int reason) {

            }

            // Saves the session before loading, because loadRemoteMedia reads mCastSession.
            private void onApplicationConnected(CastSession castSession) {
                Log.e("CAST", "onApplicationConnected called");
                mCastSession = castSession;
                if (null != mSelectedMedia) {
                    loadRemoteMedia();

                } else {
                    invalidateOptionsMenu();
                }
            }
        };
    }

    /**
     * Sends mSelectedMedia to the connected receiver. It returns early without a session or media
     * client, and opens the expanded controls screen on the first status update after the load.
     */
    public void loadRemoteMedia() {
        Log.e("CAST", "loadRemoteMedia called");
        if (mCastSession == null) {
            return;
        }
        final RemoteMediaClient remoteMediaClient = mCastSession.getRemoteMediaClient();
        if (remoteMediaClient == null) {
            return;
        }
        // The callback removes itself on its first status update, so each load opens the expanded
        // controls screen once.
        remoteMediaClient.registerCallback(new RemoteMediaClient.Callback() {
            @Override
            public void onStatusUpdated() {
                super.onStatusUpdated();
                Intent intent = new Intent(HomeActivity.this, ExpandedControlsActivity.class);
                startActivity(intent);
                remoteMediaClient.unregisterCallback(this);
            }

            @Override
            public void onMetadataUpdated() {
                super.onMetadataUpdated();
            }

            @Override
            public void onQueueStatusUpdated() {
                super.onQueueStatusUpdated();
            }

            @Override
            public void onPreloadStatusUpdated() {
                super.onPreloadStatusUpdated();
            }

            @Override
            public void onSendingRemoteMediaRequest() {
                super.onSendingRemoteMediaRequest();
            }

            @Override
            public void onAdBreakStatusUpdated() {
                super.onAdBreakStatusUpdated();
            }

        });
        MediaLoadOptions mediaLoadOptions = new MediaLoadOptions.Builder().build();
        try {
            Log.d(TAG, "loading media");
            // The result callback only logs a failed load; success needs no action, since the
            // status callback above opens the controls.
            remoteMediaClient.load(mSelectedMedia, mediaLoadOptions).setResultCallback(new ResultCallback<RemoteMediaClient.MediaChannelResult>() {
                @Override
                public void onResult(RemoteMediaClient.MediaChannelResult mediaChannelResult) {
                    if (!mediaChannelResult.getStatus().isSuccess()) {
                        Log.e(TAG, "Error loading Media : " + mediaChannelResult.getStatus().getStatusCode());
                    }
                }
            });
        } catch (final Exception e) {
            Log.e(TAG, "Problem opening media during loading", e);
        }
    }

    public void setupMedia(VideoDetailsModel videoDetailsModel, String mediaUrl) {
        Log.e("CAST", "setupMedia called");
        // Arguments are matched by position in buildMediaInfo: mediaUrl fills the token parameter,
        // which goes into the custom data; the video name fills url, which becomes the content id.
        // The duration is 333.
        mSelectedMedia =
                buildMediaInfo(videoDetailsModel.getVideo_title(), mediaUrl, "Sample Channel", "", 333,
                        videoDetailsModel.getVideo_name(), "application/x-mpegurl",
                        "https://media.example/vod/thumbnails/thumbnails/" + videoDetailsModel.getThumbnail(), "https://media.example/vod/thumbnails/thumbnails/" + videoDetailsModel.getThumbnail(), null);
    }

    /**
     * Adds both Cast listeners and picks up an existing session if none is held yet.
     * callCastOnPause removes the same two.
     */
    public void callCastOnResume() {
        mCastContext.getSessionManager().addSessionManagerListener(mSessionManagerListener, CastSession.class);
        mCastContext.addCastStateListener(mCastStateListener);
        if (mCastSession == null) {
            mCastSession = CastContext.getSharedInstance(this).getSessionManager().getCurrentCastSession();
        }
    }

    /**
     * Stores the fragment's listener, which mCastStateListener calls on connect and disconnect and
     * which also controls when isCasting is updated.
     */
    public void setVisibilityOfCastIcon(OnCastStateListener onCastStateListenerM) {
        this.onCastStateListenerHome = onCastStateListenerM;
        if (mCastSession != null && mCastSession.isConnected()) {
            mMediaRouteButton.setVisibility(View.VISIBLE);
        } else {
            mMediaRouteButton.setVisibility(View.VISIBLE);
        }
    }

    public void callCastOnPause() {
        mCastContext.removeCastStateListener(mCastStateListener);
        mCastContext.getSessionManager().removeSessionManagerListener(mSessionManagerListener, CastSession.class);
    }

    /**
     * Clears shouldAutoPlay and removes the Cast listeners before the superclass pauses.
     */
    @Override
    protected void onPause() {
        shouldAutoPlay = false;
        callCastOnPause();
        super.onPause();
    }

    /**
     * Builds a buffered movie item. The title and subtitle go into the metadata, the two image
     * urls become its images, and token goes into the custom data under the key token.
     */
    public static MediaInfo buildMediaInfo(String title, String token, String subTitle, String studio, int duration, String url,
                                           String mimeType, String imgUrl, String bgImgUrl, List<MediaTrack> tracks) {

        MediaMetadata movieMetadata = new MediaMetadata(MediaMetadata.MEDIA_TYPE_MOVIE);

        movieMetadata.putString(MediaMetadata.KEY_SUBTITLE, subTitle);
        movieMetadata.putString(MediaMetadata.KEY_TITLE, title);
        // Both images are added in order: the thumbnail first, then the background.
        movieMetadata.addImage(new WebImage(Uri.parse(imgUrl)));
        movieMetadata.addImage(new WebImage(Uri.parse(bgImgUrl)));

        JSONObject jsonObj = null;
        try {
            jsonObj = new JSONObject();
            jsonObj.put("token", token);
        } catch (JSONException e) {
            Log.e(TAG, "Failed to add token to the json object", e);
        }

        return new MediaInfo.Builder(url)
                .setStreamType(MediaInfo.STREAM_TYPE_BUFFERED)
                .setContentType(mimeType)
                .setMetadata(movieMetadata)
                .setMediaTracks(tracks)
                .setStreamDuration(duration * 1000)
                .setCustomData(jsonObj)
                .build();

    }

    /**
     * Implemented by fragments that need to react when casting starts or stops.
     */
    public interface OnCastStateListener {
        void onCastConnected();

        void onCastDisconnected();
    }

    /**
     * Reads the app's current version from its Play Store page in the background, then shows the
     * update dialog on the main thread when the store version is higher than the built-in one.
     */
    public static class GetVersionCode extends AsyncTask<Void, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... voids) {

            String newVersion = null;
            try {
                // The request gives up after 30 seconds; a timeout ends up in the IOException
                // catch below, and the task then returns null.
                Document document = Jsoup.connect("https://play.google.com/store/apps/details?id=" + mContext.getPackageName() + "&hl=en")
                        .timeout(30000)
                        .userAgent("Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6")
                        .referrer("https://www.google.com")
                        .get();
                if (document != null) {
                    // For every element whose own text contains Current Version, each sibling's
                    // text overwrites newVersion. The text of the last sibling of the last match
                    // wins.
                    Elements element = document.getElementsContainingOwnText("Current Version");
                    for (Element ele : element) {
                        if (ele.siblingElements() != null) {
                            Elements sibElemets = ele.siblingElements();
                            for (Element sibElemet : sibElemets) {
                                newVersion = sibElemet.text();
                            }
                        }
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

            // null when the request failed or no label was found, and onPostExecute then does
            // nothing.
            return newVersion;
        }

        @Override
        protected void onPostExecute(String onlineVersion) {
            super.onPostExecute(onlineVersion);
            if (onlineVersion != null && !onlineVersion.isEmpty()) {
                double dOnlineVersion = 0;
                double dCurrentVersion = 0;

                // Dotted versions are compared part by part, a missing part counting as 0: the
                // first parts that differ ("1.2.4" against "1.3": 2 and 3) are compared below.
                NumberFormat formatter = NumberFormat.getInstance(Locale.GERMAN);
                try {
                    String[] currentParts = "1.2.4".split("\\.");
                    String[] onlineParts = onlineVersion.split("\\.");
                    // For example, 1.2.4 against 1.2.10: the parts 1 and 2 match, then 4 and 10
                    // differ. The loop stops with 4 and 10 kept, and since 4 < 10 the dialog
                    // shows.
                    for (int i = 0; i < Math.max(currentParts.length, onlineParts.length); i++) {
                        double dCurrentPart = i < currentParts.length ? formatter.parse(currentParts[i]).doubleValue() : 0;
                        double dOnlinePart = i < onlineParts.length ? formatter.parse(onlineParts[i]).doubleValue() : 0;
                        // If a parse throws, the parts kept so far are equal (or both 0) and the
                        // dialog is not shown.
                        dCurrentVersion = dCurrentPart;
                        dOnlineVersion = dOnlinePart;
                        // The first part that differs decides the result. If every part matches,
                        // the last pair is equal and no dialog appears.
                        if (dCurrentVersion != dOnlineVersion) {
                            break;
                        }
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                // The store reports this text instead of a number for some apps, so no comparison
                // is made.
                if (!onlineVersion.equalsIgnoreCase("Varies with device")) {
                    if (dCurrentVersion < dOnlineVersion) {
                        Log.d("InstallReferrerClient", "dOnlineVersion.OK : " + onlineVersion);
                        // Built on the static activity context set in onCreate.
                        VersionUpdateDialogue mVersionUpdateDialogue = new VersionUpdateDialogue(HomeActivity.mContext);
                        mVersionUpdateDialogue.setCancelable(true);
                        mVersionUpdateDialogue.show();
                    }
                }

            }
        }

    }


    /**
     * A successful return from the subscription screen opens the player for the video id saved in
     * preferences. Other request codes and results are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("okhttp", "sample home: onactreslt: ");
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE) {
                int videoId = SharedPreferenceUtility.getVideoId();
                Bundle bundle = new Bundle();
                bundle.putInt("video_details", videoId);
                loadVideoPlayerFragment(bundle, false);
            }
        }
    }

    /**
     * Also clears shouldAutoPlay, matching onPause.
     */
    @Override
    protected void onStop() {
        super.onStop();
        shouldAutoPlay = false;
    }

    /**
     * Posts the app-launch event at most once per launch. The application flag is cleared before
     * the request, so later resumes in the same run skip it even if this request fails.
     */
    private static void appLaunchAnalyticsApiCall() {
        if (DiscoverWisconsinApplication.isApplaunch()) {
            DiscoverWisconsinApplication.setApplaunch(false);
            String advertisingId = SharedPreferenceUtility.getAdvertisingId();
            Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
            long timeInMillis = calendar.getTimeInMillis();
            long time = timeInMillis / 1000;
            JsonObject postParam = new JsonObject();
            postParam.addProperty("device_id", advertisingId);
            postParam.addProperty("user_id", String.valueOf(SharedPreferenceUtility.getUserId()));
            // POP01 is the event code for an app launch.
            postParam.addProperty("event_type", "POP01");
            postParam.addProperty("timestamp", String.valueOf(time));
            postParam.addProperty("app_id", SharedPreferenceUtility.getApp_Id());
            postParam.addProperty("session_id", SharedPreferenceUtility.getSession_Id());
            postParam.addProperty("publisherid", SharedPreferenceUtility.getPublisher_id());
            postParam.addProperty("channel_id", SharedPreferenceUtility.getChannel_Id());
            // The request is enqueued asynchronously; responses and failures are only logged.
            try {
                Log.e("000##", " POP01: api about to call");
                AnalyticsApi.createScalar().eventCall(postParam)
                        .enqueue(new Callback<String>() {
                            @Override
                            public void onResponse(Call<String> call, Response<String> response) {
                                Log.e("000##", "success: POP01 - " + response.code());
                            }

                            @Override
                            public void onFailure(Call<String> call, Throwable t) {
                                Log.e("000##", "failure: POP01 - " + t.toString());
                            }
                        });
            } catch (Exception e) {
                Log.e("000##", "exception: POP01 - " + e.toString());
            }
        }
    }

    /**
     * Posts device, location, user and ad details when the stored first-install flag is set. The
     * flag is cleared before sending, so a failed post is not retried.
     */
    private static void firstTimeInstallAnalyticsApiCall(Context context) {
        String userAgent = "Mozilla/5.0 (Linux; Android 5.1.1; NEO-U1 Build/LMY47V; wv) AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/58.0.3029.83 Safari/537.36";

        String deviceManufacturer = Build.MANUFACTURER;
        String deviceModel = Build.MODEL;

        // When the key was missing at onCreate, the flag is set here so the block below runs.
        // Setting isExist stops this happening again in the same process.
        if (!isExist) {
            SharedPreferenceUtility.setIsFirstTimeInstall(true);
            isExist = true;
        }

        if (SharedPreferenceUtility.getIsFirstTimeInstall()) {
            SharedPreferenceUtility.setIsFirstTimeInstall(false);
            Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
            long timeInMillis = calendar.getTimeInMillis();
            long time = timeInMillis / 1000;

            // If no IP address is stored, a lookup is started; it may not finish before ip_address
            // is read below.
            if (SharedPreferenceUtility.getIpAddress().isEmpty()) {
                AppUtils.ipAddressApiCall();
            }


            String userAgent1 = userAgent;
            try {
                // Creating a WebView needs the main thread, which setSessionId provides. Any
                // failure keeps the fixed fallback user agent.
                WebView webView = new WebView(context);
                WebSettings webSettings = webView.getSettings();
                userAgent1 = webSettings.getUserAgentString();
            } catch (Exception e) {
            }
            // An empty or null WebView user agent also falls back to the fixed string.
            if (userAgent1 == null || userAgent1.isEmpty()) {
                userAgent1 = userAgent;
            }
            String advertisingId = SharedPreferenceUtility.getAdvertisingId();
            JsonObject postParam = new JsonObject();
            postParam.addProperty("timestamp", String.valueOf(time));
            postParam.addProperty("user_id", String.valueOf(SharedPreferenceUtility.getUserId()));
            postParam.addProperty("device_id", advertisingId);
            postParam.addProperty("device_type", "Android");
            postParam.addProperty("latitude", SharedPreferenceUtility.getLatitude());
            postParam.addProperty("longitude", SharedPreferenceUtility.getLongitude());
            postParam.addProperty("country", SharedPreferenceUtility.getCountry());
            postParam.addProperty("city", SharedPreferenceUtility.getCity());
            postParam.addProperty("ua", userAgent1);
            postParam.addProperty("ip_address", SharedPreferenceUtility.getIpAddress());
            postParam.addProperty("advertiser_id", SharedPreferenceUtility.getAdvertisingId());
            postParam.addProperty("app_id", SharedPreferenceUtility.getApp_Id());
            postParam.addProperty("session_id", SharedPreferenceUtility.getSession_Id());
            // The static screen size from onCreate; it is 0 if onCreate has not run.
            postParam.addProperty("width", String.valueOf(width));
            postParam.addProperty("height", String.valueOf(height));
            postParam.addProperty("device_make", deviceManufacturer);
            postParam.addProperty("device_model", deviceModel);
            postParam.addProperty("user_name", SharedPreferenceUtility.getUserName());
            postParam.addProperty("user_email", SharedPreferenceUtility.getUserEmail());
            postParam.addProperty("user_contact_number", SharedPreferenceUtility.getUserContact());
            postParam.addProperty("publisherid", SharedPreferenceUtility.getPublisher_id());
            try {
                Log.e("000##", " FRST: api about to call");
                AnalyticsApi.createScalar().firstTimeInstall(postParam)
                        .enqueue(new Callback<String>() {
                            @Override
                            public void onResponse(Call<String> call, Response<String> response) {
                                Log.e("000##", "success: FRST - " + response.code());
                            }

                            @Override
                            public void onFailure(Call<String> call, Throwable t) {
                                Log.e("000##", "failure: FRST - " + t.toString());
                            }
                        });
            } catch (Exception e) {
                Log.e("000##", "exception: FRST - " + e.toString());
            }
        }
    }
}
