package com.velsarel.discoverwisconsin.stubs;

import android.content.Context;

import com.google.android.gms.cast.framework.CastOptions;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.cast.framework.media.internal.zzk;
import com.google.android.gms.cast.internal.zzah;
import com.google.android.gms.internal.cast.zzq;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * Stand-in for a session on a Cast device: it holds the receiver's media client.
 */
@Implements(CastSession.class)
public class ShadowCastSession extends ShadowSession {

    private RemoteMediaClient remoteMediaClient;

    @Implementation
    protected void __constructor__(Context context, String category, String sessionId, CastOptions options,
                                   zzq castClient, zzk mediaListener) {
        remoteMediaClient = ReflectionHelpers.callConstructor(RemoteMediaClient.class, ClassParameter.from(zzah.class, null));
    }

    @Implementation
    protected RemoteMediaClient getRemoteMediaClient() {
        return remoteMediaClient;
    }
}
