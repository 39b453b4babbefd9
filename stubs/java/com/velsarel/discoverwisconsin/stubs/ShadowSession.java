/*
 * isConnected reads a flag that ShadowSessionManager sets, not Play services.
 */
package com.velsarel.discoverwisconsin.stubs;

import android.content.Context;

import com.google.android.gms.cast.framework.Session;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;

/**
 * Stand-in for a Cast session's link to Google Play services: it only knows whether it is
 * connected.
 */
@Implements(Session.class)
public class ShadowSession {

    private boolean connected;

    @Implementation
    protected void __constructor__(Context context, String category, String sessionId) {
    }

    @Implementation
    protected boolean isConnected() {
        return connected;
    }

    static void setConnected(Session session, boolean connected) {
        ((ShadowSession) Shadow.extract(session)).connected = connected;
    }
}
