/*
 * Device helpers. One fetches the device's IP details in the background and stores them through
 * SharedPreferenceUtility. The other looks for signs of root in the build tags and at fixed file
 * paths. Both are static and keep no state of their own.
 */
package com.velsarel.discoverwisconsin.utils;

import android.os.Build;
import android.util.Log;

import com.velsarel.discoverwisconsin.common.SharedPreferenceUtility;
import com.velsarel.discoverwisconsin.webservice.ApiClient;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AppUtils {

    /**
     * The paths are checked in order, and the first one that exists ends the search.
     */
    private static final String[] SU_PATHS = {"/system/app/Superuser.apk", "/sbin/su", "/system/bin/su",
            "/system/xbin/su", "/data/local/xbin/su", "/data/local/bin/su", "/system/sd/xbin/su",
            "/system/bin/failsafe/su", "/data/local/su", "/su/bin/su"};

    /**
     * Asks the IP-lookup service for this device's address and place, and stores them.
     */
    public static void ipAddressApiCall() {
        // Builds a new client on every call and returns at once. The answer is handled in the
        // callback, which Retrofit runs on the Android main thread.
        ApiClient.ipLookup().getIpDetails().enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                JsonObject body = response.body();
                // A non-2xx answer such as 403 has no parsed body, so only its code is logged and
                // the stored values stay as they were.
                if (!response.isSuccessful() || body == null) {
                    Log.e("ipAddressApiCall", "error: " + response.code());
                    return;
                }
                SharedPreferenceUtility.setIpDetails(text(body, "ip"), text(body, "country"),
                        text(body, "country_code"), text(body, "city"), text(body, "latitude"),
                        text(body, "longitude"));
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                Log.e("ipAddressApiCall", "failure: " + t);
            }
        });
    }

    /**
     * Returns "" for a missing or JSON-null key, so the stored values are never null. A number
     * such as 43.07 comes back as the text "43.07".
     */
    private static String text(JsonObject object, String name) {
        JsonElement element = object.get(name);
        return element == null || element.isJsonNull() ? "" : element.getAsString();
    }

    /**
     * True on a rooted Android device: a test-keys build, or a su binary or Superuser app in
     * Android's system paths.
     */
    public static boolean isDeviceRooted() {
        String tags = Build.TAGS;
        // A tag list like "release-keys,test-keys" matches here, and the file checks are skipped.
        if (tags != null && tags.contains("test-keys")) {
            return true;
        }
        for (String path : SU_PATHS) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }
}
