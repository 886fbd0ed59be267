/*
 * Holds the running FirebaseService and returns it from getService, so a component bound within
 * the same process calls the service object directly.
 */
package binding;

import android.os.Binder;

import com.ralsavia.reader.service.firebase.FirebaseService;

/**
 * Local binder of FirebaseService: a client bound in the same process gets the service through it
 * (addListener / removeListener on its data).
 */
public class FirebaseBinder extends Binder {

    private final FirebaseService service;

    public FirebaseBinder(FirebaseService service) {
        this.service = service;
    }

    public FirebaseService getService() {
        return service;
    }
}
