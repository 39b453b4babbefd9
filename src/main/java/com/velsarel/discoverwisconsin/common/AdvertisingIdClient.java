/*
 * Gets the device's advertising id by binding straight to Google Play services' identifier service
 * and making one raw binder call. The calling thread waits up to ten seconds for the connection,
 * which the ServiceConnection hands over through a one-slot queue. It then writes the interface
 * token, transacts, and reads the id string from the reply. Parcels are recycled and the service
 * is unbound on every outcome, including exceptions.
 */
package com.velsarel.discoverwisconsin.common;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;

import java.io.IOException;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Reads the advertising id from Google Play services' advertising-id service.
 */
public final class AdvertisingIdClient {

    /**
     * Holds the id read from the service; only this class creates it.
     */
    public static final class Info {
        private final String advertisingId;

        Info(String advertisingId) {
            this.advertisingId = advertisingId;
        }

        public String getId() {
            return advertisingId;
        }
    }

    /**
     * Blocks until the service answers, so it must not run on the main thread. Throws when Google
     * Play is not installed or its service does not answer.
     */
    public static Info getAdvertisingIdInfo(Context context) throws Exception {
        // onServiceConnected is delivered on the main thread, so waiting for it there would block
        // the very callback being waited for.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException("Cannot be called from the main thread");
        }
        // getPackageInfo throws NameNotFoundException when com.android.vending is absent, so the
        // method fails before any binding.
        context.getPackageManager().getPackageInfo("com.android.vending", 0);
        Intent intent = new Intent("com.google.android.gms.ads.identifier.service.START");
        intent.setPackage("com.google.android.gms");
        // Capacity one is enough because only the first connection is awaited, and offer never
        // blocks the callback thread.
        LinkedBlockingQueue<IBinder> binders = new LinkedBlockingQueue<>(1);
        ServiceConnection connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                binders.offer(service);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        };
        if (!context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
            throw new IOException("Google Play services is not available");
        }
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            // Waits at most ten seconds; a null result means that no connection arrived in time.
            IBinder binder = binders.poll(10, TimeUnit.SECONDS);
            if (binder == null) {
                throw new IOException("The advertising-id service did not answer");
            }
            data.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
            binder.transact(1, data, reply, 0);
            // readException rethrows any exception the service wrote into the reply before the id
            // is read.
            reply.readException();
            return new Info(reply.readString());
        } finally {
            data.recycle();
            reply.recycle();
            // Unbinding in finally releases the service even after a timeout or a thrown
            // exception.
            context.unbindService(connection);
        }
    }
}
