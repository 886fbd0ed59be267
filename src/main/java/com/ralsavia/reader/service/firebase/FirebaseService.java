/*
 * Fetches a configuration once per start from a Firebase location and republishes it inside the
 * process. onStartCommand opens a reference from the intent's data URI and registers the service
 * as its listener. The first snapshot whose value is a map is turned into a JSON string and sent
 * as a local broadcast, and then the listener is dropped. Bound clients reach the service through
 * FirebaseBinder and may attach their own listeners to child paths. That needs a reference set by
 * onStartCommand and not yet cleared by onUnbind.
 */
package com.ralsavia.reader.service.firebase;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.firebase.client.DataSnapshot;
import com.firebase.client.Firebase;
import com.firebase.client.FirebaseError;
import com.firebase.client.Query;
import com.firebase.client.ValueEventListener;
import com.ralsavia.reader.util.JsonMapWrapper;

import binding.FirebaseBinder;

import java.util.Map;

import app.log.Logger;

import org.json.JSONException;

/**
 * This service is responsible of getting data from firebase server. 
 * 
 */

public class FirebaseService extends Service implements ValueEventListener {
    
    private FirebaseBinder binder;
    
    private Firebase firebase;
    
    /**
     * Gate for the one-shot delivery in onDataChange; it is reset to true on every start.
     */
    private boolean awaitingUpdate = true;
    
    /**
     * Returns what addValueEventListener returns, or null when child yields no query. Keep the
     * same listener and child to pass to removeListener.
     */
    public ValueEventListener addListener(ValueEventListener valueEventListener, String child) {
    	Query qRef = firebase.child(child);
    	if (qRef != null) {
    		return qRef.addValueEventListener(valueEventListener);
    	}
    	return null;
    }
    
    
    public void removeListener(ValueEventListener valueEventListener, String child) {
    	firebase.child(child).removeEventListener(valueEventListener);
    }

    @Override
    public IBinder onBind(Intent intent) {
        if (binder == null) {
            binder = new FirebaseBinder(this);
        }
        return binder;
    }

    @Override
    public void onCancelled(FirebaseError arg0) {
        Logger.debug("Firebase.onCancelled" + arg0.getMessage());
    }

    @Override
    public void onDataChange(DataSnapshot snapshot) {
        Object jsonObject = snapshot.getValue();
        // Non-map values such as null, scalars or lists are ignored, and the listener stays
        // registered until a map arrives.
        if (awaitingUpdate && jsonObject instanceof Map) {
            Logger.debug("Firebase.onDataChange" + jsonObject.toString());
            
            try {
                String configuration = new JsonMapWrapper((Map<String, Object>) jsonObject).toString();

                Intent intent = new Intent("FirebaseService.configurationUpdate");
                intent.putExtra("FirebaseService.configuration", configuration);
                LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
            } catch (JSONException e1) {
                Logger.error("Exception parsing the FireBase configuration update: " + e1.getMessage());
            }
            
            // After onUnbind the reference is null, so removal is skipped here, but the flag below
            // still blocks further broadcasts.
            if (firebase != null) {
                firebase.removeEventListener(this);
            }
            awaitingUpdate = false;
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        awaitingUpdate = true;
        if (intent != null && intent.getData() != null) {
            Uri firebaseUri = intent.getData();
            Firebase.setAndroidContext(this);
            firebase = new Firebase(firebaseUri.toString());
            firebase.addValueEventListener(this);
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        firebase = null;
        return super.onUnbind(intent);
    }
    
}
