/*
 * Replaces CastContext under Robolectric with state held in the shadow. Cast-state listeners hear
 * only the synchronous changes made by startSession and endSession, never changes from real device
 * discovery.
 */
package com.velsarel.discoverwisconsin.stubs;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.mediarouter.media.MediaRouteSelector;

import com.google.android.gms.cast.CastMediaControlIntent;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastOptions;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.CastState;
import com.google.android.gms.cast.framework.CastStateListener;
import com.google.android.gms.cast.framework.OptionsProvider;
import com.google.android.gms.cast.framework.SessionManager;
import com.google.android.gms.cast.framework.SessionProvider;
import com.google.android.gms.cast.framework.zzt;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Google Play services' Cast, which is absent under Robolectric: one CastContext per
 * Application, built from the options provider that the manifest names, with no Cast device until
 * {@link #startSession(String)}, standing for a user who picks one, connects a session.
 */
@Implements(CastContext.class)
public class ShadowCastContext {

    private static CastContext instance;
    private static Context owner;

    private final List<CastStateListener> castStateListeners = new ArrayList<>();
    private CastOptions castOptions;
    private SessionManager sessionManager;

    @Implementation
    protected void __constructor__(Context context, CastOptions options, List<SessionProvider> providers) {
        castOptions = options;
        sessionManager = ReflectionHelpers.callConstructor(SessionManager.class,
                ClassParameter.from(zzt.class, null), ClassParameter.from(Context.class, context));
    }

    @Implementation
    protected static CastContext getSharedInstance(Context context) {
        return zza(context);
    }

    /** What CastButtonFactory calls. */
    @Implementation
    protected static CastContext zza(Context context) {
        Context application = context.getApplicationContext();
        // Unlike the library, which keeps one instance for the process, this rebuilds whenever the
        // application context changes, so each test's Application gets its own context, options
        // and session manager.
        if (instance == null || owner != application) {
            instance = ReflectionHelpers.callConstructor(CastContext.class,
                    ClassParameter.from(Context.class, application),
                    ClassParameter.from(CastOptions.class, optionsProvider(application).getCastOptions(application)),
                    ClassParameter.from(List.class, null));
            owner = application;
        }
        return instance;
    }

    private static OptionsProvider optionsProvider(Context context) {
        try {
            String name = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA)
                    .metaData.getString(CastContext.OPTIONS_PROVIDER_CLASS_NAME_KEY);
            return (OptionsProvider) Class.forName(name).getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            throw new IllegalStateException("The options provider named in the manifest cannot be made", e);
        }
    }

    @Implementation
    protected CastOptions getCastOptions() {
        return castOptions;
    }

    @Implementation
    protected SessionManager getSessionManager() {
        return sessionManager;
    }

    @Implementation
    protected MediaRouteSelector getMergedSelector() {
        return new MediaRouteSelector.Builder()
                .addControlCategory(CastMediaControlIntent.categoryForCast(castOptions.getReceiverApplicationId()))
                .build();
    }

    @Implementation
    protected int getCastState() {
        // Gives only CONNECTED or NOT_CONNECTED, unlike the library, which can also report
        // NO_DEVICES_AVAILABLE or CONNECTING.
        return sessionManager.getCurrentCastSession() != null ? CastState.CONNECTED : CastState.NOT_CONNECTED;
    }

    @Implementation
    protected void addCastStateListener(CastStateListener listener) {
        castStateListeners.add(listener);
    }

    @Implementation
    protected void removeCastStateListener(CastStateListener listener) {
        castStateListeners.remove(listener);
    }

    /** The user picks a Cast device: a session starts and the cast state becomes CONNECTED. */
    public static CastSession startSession(String sessionId) {
        ShadowCastContext shadow = Shadow.extract(instance);
        CastSession session = ShadowSessionManager.start(shadow.sessionManager, instance, sessionId);
        shadow.notifyCastState();
        return session;
    }

    /** The user leaves the device: the session ends and the cast state becomes NOT_CONNECTED. */
    public static void endSession() {
        ShadowCastContext shadow = Shadow.extract(instance);
        ShadowSessionManager.end(shadow.sessionManager);
        shadow.notifyCastState();
    }

    private void notifyCastState() {
        int state = getCastState();
        for (CastStateListener listener : new ArrayList<>(castStateListeners)) {
            listener.onCastStateChanged(state);
        }
    }
}
