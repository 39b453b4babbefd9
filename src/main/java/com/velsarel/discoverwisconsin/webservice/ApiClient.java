/*
 * Builds Retrofit clients through the shared retrofit helper, which resolves each base URL from a
 * string resource. token() serves the backend's form-encoded token and login calls, which return
 * RxJava Observables. ipLookup() serves a plain Call. No client is cached; every call builds a new
 * one.
 */
package com.velsarel.discoverwisconsin.webservice;

import com.velsarel.discoverwisconsin.common.DiscoverWisconsinApplication;
import com.velsarel.discoverwisconsin.models.SessionTokenResponseModel;
import com.velsarel.discoverwisconsin.R;
import com.google.gson.JsonObject;

import io.reactivex.Observable;
import retrofit2.Call;
import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;

/**
 * The app's backend and the IP-lookup service. Their base URLs are settings (string resources).
 */
public class ApiClient {

    public interface ApiService {
        /**
         * Form fields are URL-encoded and sent in parameter order, so the body starts with key and
         * then bundle_id, as the launch test expects. userId is sent as decimal text.
         */
        @FormUrlEncoded
        @POST("token")
        Observable<SessionTokenResponseModel> getSessionToken(@Field("key") String appKey,
                                                              @Field("bundle_id") String bundleId,
                                                              @Field("fcm_token") String fcmToken,
                                                              @Field("user_id") int userId,
                                                              @Field("country_code") String countryCode,
                                                              @Field("publisher_id") String publisherId,
                                                              @Field("device_type") String deviceType,
                                                              @Field("advertising_id") String advertisingId,
                                                              @Field("ip_address") String ipAddress,
                                                              @Field("channel_id") String channelId,
                                                              @Field("app_version") String appVersion,
                                                              @Field("user_agent") String userAgent);

        /**
         * An @ in the email is sent as %40, as the subscription test checks.
         */
        @FormUrlEncoded
        @POST("login")
        Observable<JsonObject> login(@Field("email") String email, @Field("password") String password);
    }

    public interface IpLookupService {
        @GET("json")
        Call<JsonObject> getIpDetails();
    }

    /**
     * The RxJava2 call adapter is what lets these methods return Observable; without it Retrofit
     * throws when one of them is first called.
     */
    public static ApiService token() {
        return retrofit(R.string.api_base_url, GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build().create(ApiService.class);
    }

    /**
     * Gson alone is enough here because the answer is read as a JsonObject through a plain Call.
     */
    public static IpLookupService ipLookup() {
        return retrofit(R.string.ip_lookup_url, GsonConverterFactory.create()).build().create(IpLookupService.class);
    }

    /**
     * Reads the base URL through the application's current context, so that context must exist
     * before any client is built. Retrofit rejects a base URL that doesn't end in a slash.
     * Converters are added in the given order, which is the order Retrofit tries them.
     */
    static Retrofit.Builder retrofit(int baseUrl, Converter.Factory... converters) {
        Retrofit.Builder builder = new Retrofit.Builder()
                .baseUrl(DiscoverWisconsinApplication.getCurrentContext().getString(baseUrl));
        for (Converter.Factory converter : converters) {
            builder.addConverterFactory(converter);
        }
        return builder;
    }
}
