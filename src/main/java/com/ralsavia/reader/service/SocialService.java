/*
 * Bound service that lazily builds one SocialBinder around itself and hands that same binder to
 * every client that binds.
 */
package com.ralsavia.reader.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import social.SocialBinder;

public class SocialService extends Service {
	
    private SocialBinder binder;
    
    @Override
    public IBinder onBind(Intent intent) {
        if (binder == null) {
            binder = new SocialBinder(this);
        }
        return binder;
    }
    
}
