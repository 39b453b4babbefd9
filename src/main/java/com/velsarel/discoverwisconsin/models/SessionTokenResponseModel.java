/*
 * Holds the fields Gson reads from the token endpoint's JSON. Each field is named exactly as its
 * JSON key, so no mapping annotations are needed, and a key missing from the answer leaves its
 * field null. Only getters exist, so an instance is read-only after parsing.
 */
package com.velsarel.discoverwisconsin.models;

/**
 * The backend's answer to a session-token request.
 */
public class SessionTokenResponseModel {
    /**
     * The session token, which the launch test expects to become the app token.
     */
    private String token;
    private String application_id;
    private String banner_id;
    private String rewarded_id;
    private String interstitial_id;
    private String app_id;
    /**
     * The status fields are strings such as "1" or "0", as in the launch test, not booleans.
     */
    private String rewarded_status;
    private String interstitial_status;
    private String mopub_interstitial_id;
    private String mopub_banner_id;
    private String mopub_interstitial_status;
    private String mopub_rect_banner_id;

    public String getToken() {
        return token;
    }

    public String getApplication_id() {
        return application_id;
    }

    public String getBanner_id() {
        return banner_id;
    }

    public String getRewarded_id() {
        return rewarded_id;
    }

    public String getInterstitial_id() {
        return interstitial_id;
    }

    public String getApp_id() {
        return app_id;
    }

    public String getRewarded_status() {
        return rewarded_status;
    }

    public String getInterstitial_status() {
        return interstitial_status;
    }

    public String getMopub_interstitial_id() {
        return mopub_interstitial_id;
    }

    public String getMopub_banner_id() {
        return mopub_banner_id;
    }

    public String getMopub_interstitial_status() {
        return mopub_interstitial_status;
    }

    public String getMopub_rect_banner_id() {
        return mopub_rect_banner_id;
    }
}
