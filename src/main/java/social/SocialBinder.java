/*
 * Hands a client bound in the same process the SocialService given at construction. getService
 * returns that same instance on every call.
 */
package social;

import android.os.Binder;

import com.ralsavia.reader.service.SocialService;

/**
 * Local binder of SocialService: a client bound in the same process gets the service through it.
 */
public class SocialBinder extends Binder {

    private final SocialService service;

    public SocialBinder(SocialService service) {
        this.service = service;
    }

    public SocialService getService() {
        return service;
    }
}
