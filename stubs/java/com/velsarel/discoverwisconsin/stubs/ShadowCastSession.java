/*
 * Unlike CastSession, whose media client appears only after the receiver app connects, this one
 * builds it in the constructor, ignoring every argument.
 */
package com.velsarel.discoverwisconsin.stubs;

import android.content.Context;

import com.google.android.gms.cast.Cast;
import com.google.android.gms.cast.framework.CastOptions;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.cast.framework.media.internal.zzk;
import com.google.android.gms.cast.internal.zzah;
import com.google.android.gms.internal.cast.zzq;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for a session on a Cast device: it holds the receiver's media client.
 */
@Implements(CastSession.class)
public class ShadowCastSession extends ShadowSession {

    private RemoteMediaClient remoteMediaClient;

    @Implementation
    protected void __constructor__(Context context, String category, String sessionId, CastOptions options,
                                   zzq castClient, zzk mediaListener) {
        remoteMediaClient = new RemoteMediaClient(new zzah(null));
    }

    /** The device sends no volume or application events, so no listener is kept. */
    @Implementation
    protected void addCastListener(Cast.Listener listener) {
    }

    @Implementation
    protected void removeCastListener(Cast.Listener listener) {
    }

    @Implementation
    protected RemoteMediaClient getRemoteMediaClient() {
        return remoteMediaClient;
    }
}
