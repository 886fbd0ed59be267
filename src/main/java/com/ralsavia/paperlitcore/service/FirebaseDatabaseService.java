/*
 * Watches a location built from a URL and republishes changes inside the app as local broadcasts.
 * launch starts the service with the URL, and onStartCommand turns it into reference: first a base
 * built from scheme and host, then one g step per path segment. When DeviceInfo reports a warning,
 * this service is registered on reference through b. Values arriving in b that are Maps are
 * converted to JSON and broadcast. onUnbind detaches the service and clears reference.
 */
package com.ralsavia.paperlitcore.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.IBinder;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.log.Logger;

import com.google.firebase.database.a_2;
import com.google.firebase.database.b_2;
import com.google.firebase.database.d_2;
import com.google.firebase.database.f_2;
import com.google.firebase.database.l_2;
import com.ralsavia.reader.util.JsonMapWrapper;

import java.util.List;
import java.util.Map;

import org.json.JSONException;

import app.deviceid.DeviceInfo;
import firebase.FirebaseServiceBinder;

public class FirebaseDatabaseService extends Service implements l_2 {

    /**
     * Created on the first bind and returned again for every later bind.
     */
    private FirebaseServiceBinder binder;
    private d_2 reference;

    public static boolean bind(Context context, final ServiceConnection serviceConnection){
        final Intent intent = new Intent(context, FirebaseDatabaseService.class);
        return context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Example: for a URL with path /a/b the base string keeps only scheme and host, so port, query
     * and fragment are dropped. f_2.b(...).d() is called with that base, then g is applied with
     * "a" and then "b", and each result replaces reference.
     */
    private void setupReference(Uri uri){
        String newUrlPath = new Uri.Builder().scheme(uri.getScheme()).authority(uri.getHost()).toString();
        reference = f_2.b(newUrlPath).d();
        final List<String> pathSegments = uri.getPathSegments();
        for(String segment : pathSegments){
            reference = reference.g(segment);
        }

        // Each call adds another listener; the listener reads the field reference when it fires,
        // not the value held now.
        DeviceInfo.getInstance().addListener(new DeviceInfo.TrackListener() {
            @Override
            public void onWarning(final String warning) {
                // After onUnbind has cleared reference, warnings are ignored.
                if(reference == null){
                    return;
                }
                // A non-null warning replaces reference with g(warning) for good, so later
                // warnings build on that result; a null warning registers this service on
                // reference unchanged.
                if(warning != null){
                    reference = reference.g(warning);
                }
                reference.b(FirebaseDatabaseService.this);
            }

            @Override
            public void onTrackEvent(boolean aProd, String kbEventName, String additionalDetails) {

            }
        });
    }

    public static void launch(Context context, String url){
        Intent i = new Intent(context, FirebaseDatabaseService.class);
        i.setData(Uri.parse(url));
        context.startService(i);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void b(a_2 snapshot) {
        // Only a Map value is forwarded; any other value, including null, is dropped without a log
        // entry.
        final Object value = snapshot.c();
        if(value instanceof Map){
            Logger.debug("Firebase.onDataChange" + value.toString());
            try {
                final Map<String, Object> objectMap = (Map<String, Object>)value;
                // Receivers read the JSON from the extra
                // "FirebaseDatabaseService.updateDataIntent" of a local broadcast with action
                // "FirebaseDatabaseService.updateIntent", so it never leaves this process.
                String jsonStringData = new JsonMapWrapper(objectMap).toString();
                final Intent intent = new Intent("FirebaseDatabaseService.updateIntent");
                intent.putExtra("FirebaseDatabaseService.updateDataIntent", jsonStringData);
                LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
            } catch (JSONException e) {
                Logger.error("Exception parsing the FireBase configuration update: " + e.getMessage());
            }
        }
    }

    @Override
    public void a(b_2 error) {
        Logger.debug("Firebase.onCancelled" + error.g());
    }

    @Override
    public IBinder onBind(Intent intent) {
        if(binder == null){
            binder = new FirebaseServiceBinder(this);
        }
        return binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A start without a data URI leaves reference as it was.
        if(intent != null && intent.getData() != null){
            setupReference(intent.getData());
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Calls e with this service on reference and then nulls it, which also makes later
        // warnings return early.
        if(reference != null) {
            reference.e(this);
            reference = null;
        }
        return super.onUnbind(intent);
    }
}
