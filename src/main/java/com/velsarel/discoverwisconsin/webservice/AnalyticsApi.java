/*
 * Declares the two analytics POSTs and builds a client for them on the analytics base URL.
 */
package com.velsarel.discoverwisconsin.webservice;

import com.velsarel.discoverwisconsin.R;
import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * The analytics server: each event is posted as JSON and answered as plain text.
 */
public interface AnalyticsApi {

    @POST("event")
    Call<String> eventCall(@Body JsonObject event);

    @POST("install")
    Call<String> firstTimeInstall(@Body JsonObject event);

    /**
     * The scalars converter comes first so String answers are read as raw text. The JsonObject
     * request body then falls through to Gson.
     */
    static AnalyticsApi createScalar() {
        return ApiClient.retrofit(R.string.analytics_base_url, ScalarsConverterFactory.create(),
                GsonConverterFactory.create()).build().create(AnalyticsApi.class);
    }
}
