/*
 * Listeners hear sessions synchronously from start and end: starting, then started, then ending,
 * then ended. The session class given on registration is ignored, so every listener gets every
 * CastSession, unlike the library, which filters by that class.
 */
package com.velsarel.discoverwisconsin.stubs;

import android.content.Context;

import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastOptions;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.Session;
import com.google.android.gms.cast.framework.SessionManager;
import com.google.android.gms.cast.framework.SessionManagerListener;
import com.google.android.gms.cast.framework.media.internal.zzk;
import com.google.android.gms.cast.framework.zzt;
import com.google.android.gms.internal.cast.zzq;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Cast SessionManager: it keeps its listeners and the current session, which
 * only ShadowCastContext's startSession and endSession change.
 */
@Implements(SessionManager.class)
public class ShadowSessionManager {

    private final List<SessionManagerListener> listeners = new ArrayList<>();
    private Context context;
    private CastSession currentSession;

    @Implementation
    protected void __constructor__(zzt manager, Context context) {
        this.context = context;
    }

    @Implementation
    protected <T extends Session> void addSessionManagerListener(SessionManagerListener<T> listener, Class<T> sessionClass) {
        listeners.add(listener);
    }

    @Implementation
    protected <T extends Session> void removeSessionManagerListener(SessionManagerListener<T> listener, Class sessionClass) {
        listeners.remove(listener);
    }

    @Implementation
    protected Session getCurrentSession() {
        return currentSession;
    }

    @Implementation
    protected CastSession getCurrentCastSession() {
        return currentSession;
    }

    @SuppressWarnings("unchecked")
    static CastSession start(SessionManager manager, CastContext castContext, String sessionId) {
        ShadowSessionManager shadow = Shadow.extract(manager);
        CastSession session = ReflectionHelpers.callConstructor(CastSession.class,
                ClassParameter.from(Context.class, shadow.context),
                ClassParameter.from(String.class, "cast"),
                ClassParameter.from(String.class, sessionId),
                ClassParameter.from(CastOptions.class, castContext.getCastOptions()),
                ClassParameter.from(zzq.class, null),
                ClassParameter.from(zzk.class, null));
        for (SessionManagerListener listener : new ArrayList<>(shadow.listeners)) {
            listener.onSessionStarting(session);
        }
        shadow.currentSession = session;
        ShadowSession.setConnected(session, true);
        for (SessionManagerListener listener : new ArrayList<>(shadow.listeners)) {
            listener.onSessionStarted(session, sessionId);
        }
        return session;
    }

    @SuppressWarnings("unchecked")
    static void end(SessionManager manager) {
        ShadowSessionManager shadow = Shadow.extract(manager);
        CastSession session = shadow.currentSession;
        // Ending with no current session does nothing, so no listener hears anything.
        if (session == null) {
            return;
        }
        for (SessionManagerListener listener : new ArrayList<>(shadow.listeners)) {
            listener.onSessionEnding(session);
        }
        ShadowSession.setConnected(session, false);
        shadow.currentSession = null;
        for (SessionManagerListener listener : new ArrayList<>(shadow.listeners)) {
            // The error code is always 0, and no start-failure, suspend or resume callbacks are
            // ever made.
            listener.onSessionEnded(session, 0);
        }
    }
}
