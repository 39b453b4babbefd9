/*
 * Keeps every persisted value behind static getters and setters. Each call takes the context from
 * DiscoverWisconsinApplication and opens the private preferences file again, so none of it works
 * before the application's onCreate has set that context. String reads fall back to an empty
 * string and int reads to 0, so an unset value never comes back as null. Writes use apply, which
 * updates the in-memory values at once and saves to disk in the background. The app key, publisher
 * id and channel id come from string resources, not from the file.
 */
package com.velsarel.discoverwisconsin.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.velsarel.discoverwisconsin.R;

/**
 * The values the app keeps, in the preferences file named by the string USER_PREFERENCES.
 */
public class SharedPreferenceUtility {

    private static Context context() {
        return DiscoverWisconsinApplication.getCurrentContext();
    }

    private static SharedPreferences preferences() {
        // The file name is itself a string resource, so changing that resource switches to a
        // different file.
        return context().getSharedPreferences(context().getString(R.string.USER_PREFERENCES), Context.MODE_PRIVATE);
    }

    private static String getString(String key) {
        // Shared by the string getters: a missing key yields an empty string, never null.
        return preferences().getString(key, "");
    }

    private static void putString(String key, String value) {
        preferences().edit().putString(key, value).apply();
    }

    // Settings of the app
    public static String getAppKey() {
        // Read from resources, so these are fixed at build time and no setter changes them.
        return context().getString(R.string.app_key);
    }

    public static String getPublisher_id() {
        return context().getString(R.string.publisher_id);
    }

    public static String getChannel_Id() {
        return context().getString(R.string.channel_id);
    }

    /**
     * The package name of the current context, so it follows the installed application id.
     */
    public static String getBundleID() {
        return context().getPackageName();
    }

    // Empty until something stores them
    public static String getFcmToken() {
        return getString("fcmToken");
    }

    public static String getUserAgent() {
        return getString("userAgent");
    }

    // Stored by HomeActivity
    public static String getSession_Id() {
        return getString("session_id");
    }

    public static void setSession_Id(String sessionId) {
        putString("session_id", sessionId);
    }

    public static String getAdvertisingId() {
        return getString("advertisingId");
    }

    public static void setAdvertisingId(String advertisingId) {
        putString("advertisingId", advertisingId);
    }

    public static String getApp_Id() {
        return getString("app_id");
    }

    public static void setApp_Id(String appId) {
        putString("app_id", appId);
    }

    public static void setAdMobPubIds(String bannerId, String rewardedId, String interstitialId, String admobAppId,
                                      String rewardedStatus, String interstitialStatus, String mopubInterstitialId,
                                      String mopubBannerId, String mopubInterstitialStatus, String mopubRectBannerId) {
        // All ten ad values go into one editor and are applied together, so a reader sees either
        // all or none of them.
        preferences().edit()
                .putString("banner_id", bannerId)
                .putString("rewarded_id", rewardedId)
                .putString("interstitial_id", interstitialId)
                .putString("admob_app_id", admobAppId)
                .putString("rewarded_status", rewardedStatus)
                .putString("interstitial_status", interstitialStatus)
                .putString("mopub_interstitial_id", mopubInterstitialId)
                .putString("mopub_banner_id", mopubBannerId)
                .putString("mopub_interstitial_status", mopubInterstitialStatus)
                .putString("mopub_rect_banner_id", mopubRectBannerId)
                .apply();
    }

    public static void setScreenDimensions(int width, int height) {
        preferences().edit().putInt("screen_width", width).putInt("screen_height", height).apply();
    }

    public static boolean getIsFirstTimeInstall() {
        // Defaults to false, so the flag reads false until something stores true.
        return preferences().getBoolean("isFirstTimeInstall", false);
    }

    public static void setIsFirstTimeInstall(boolean isFirstTimeInstall) {
        preferences().edit().putBoolean("isFirstTimeInstall", isFirstTimeInstall).apply();
    }

    // Stored by the IP lookup
    public static void setIpDetails(String ipAddress, String country, String countryCode, String city,
                                    String latitude, String longitude) {
        // Coordinates are kept as strings, exactly as passed, and all six values are applied in
        // one edit.
        preferences().edit()
                .putString("ipAddress", ipAddress)
                .putString("country", country)
                .putString("countryCode", countryCode)
                .putString("city", city)
                .putString("latitude", latitude)
                .putString("longitude", longitude)
                .apply();
    }

    public static String getIpAddress() {
        return getString("ipAddress");
    }

    public static String getCountry() {
        return getString("country");
    }

    public static String getCountryCode() {
        return getString("countryCode");
    }

    public static String getCity() {
        return getString("city");
    }

    public static String getLatitude() {
        return getString("latitude");
    }

    public static String getLongitude() {
        return getString("longitude");
    }

    // Stored by the subscription login
    public static void setUser(int userId, String name, String email, String contact) {
        // The id is stored as an int and the rest as strings, all in one edit; getUserId returns 0
        // until this runs.
        preferences().edit()
                .putInt("userId", userId)
                .putString("userName", name)
                .putString("userEmail", email)
                .putString("userContact", contact)
                .apply();
    }

    public static int getUserId() {
        return preferences().getInt("userId", 0);
    }

    public static String getUserName() {
        return getString("userName");
    }

    public static String getUserEmail() {
        return getString("userEmail");
    }

    public static String getUserContact() {
        return getString("userContact");
    }

    // Kept by the video player
    public static int getVideoId() {
        // Returns 0 when no video id has been stored.
        return preferences().getInt("videoId", 0);
    }

    public static void setVideoId(int videoId) {
        preferences().edit().putInt("videoId", videoId).apply();
    }
}
