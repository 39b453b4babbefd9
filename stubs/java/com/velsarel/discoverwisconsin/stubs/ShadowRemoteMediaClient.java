/*
 * Every load succeeds with no media error. await returns at once, cancel does nothing, and a
 * result callback set after the posted task has run is never called, unlike the library's
 * PendingResult.
 */
package com.velsarel.discoverwisconsin.stubs;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.cast.MediaError;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaLoadOptions;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;

import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for the Cast receiver's media client: load keeps the media, answers success and then
 * tells the callbacks that the status changed, each posted to the main looper.
 */
@Implements(RemoteMediaClient.class)
public class ShadowRemoteMediaClient {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<RemoteMediaClient.Callback> callbacks = new ArrayList<>();
    private MediaInfo mediaInfo;

    @Implementation
    protected void registerCallback(RemoteMediaClient.Callback callback) {
        callbacks.add(callback);
    }

    @Implementation
    protected void unregisterCallback(RemoteMediaClient.Callback callback) {
        callbacks.remove(callback);
    }

    @Implementation
    protected MediaInfo getMediaInfo() {
        return mediaInfo;
    }

    @Implementation
    protected PendingResult<RemoteMediaClient.MediaChannelResult> load(MediaInfo media, MediaLoadOptions options) {
        mediaInfo = media;
        RemoteMediaClient.MediaChannelResult result = new RemoteMediaClient.MediaChannelResult() {
            @Override
            public JSONObject getCustomData() {
                return media.getCustomData();
            }

            @Override
            public MediaError getMediaError() {
                return null;
            }

            @Override
            public Status getStatus() {
                return Status.RESULT_SUCCESS;
            }
        };
        List<ResultCallback<? super RemoteMediaClient.MediaChannelResult>> resultCallbacks = new ArrayList<>();
        // Posted rather than run now, so the caller can set its result callback first. Both loops
        // run when the test idles the main looper.
        mainHandler.post(() -> {
            for (ResultCallback<? super RemoteMediaClient.MediaChannelResult> callback : resultCallbacks) {
                callback.onResult(result);
            }
            for (RemoteMediaClient.Callback callback : new ArrayList<>(callbacks)) {
                callback.onStatusUpdated();
            }
        });
        return new PendingResult<RemoteMediaClient.MediaChannelResult>() {
            @Override
            public RemoteMediaClient.MediaChannelResult await() {
                return result;
            }

            @Override
            public RemoteMediaClient.MediaChannelResult await(long time, TimeUnit unit) {
                return result;
            }

            @Override
            public void cancel() {
            }

            @Override
            public boolean isCanceled() {
                return false;
            }

            @Override
            public void setResultCallback(ResultCallback<? super RemoteMediaClient.MediaChannelResult> callback) {
                resultCallbacks.add(callback);
            }

            @Override
            public void setResultCallback(ResultCallback<? super RemoteMediaClient.MediaChannelResult> callback, long time, TimeUnit unit) {
                setResultCallback(callback);
            }
        };
    }
}
