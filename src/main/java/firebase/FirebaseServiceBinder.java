/*
 * A local binder that gives a bound client the FirebaseDatabaseService object itself. The client
 * casts the IBinder it receives to this class and calls getService, which works only inside one
 * process.
 */
package firebase;

import android.os.Binder;

import com.ralsavia.paperlitcore.service.FirebaseDatabaseService;

/**
 * Binder through which a bound client reaches the FirebaseDatabaseService.
 */
public class FirebaseServiceBinder extends Binder {
    private final FirebaseDatabaseService service;

    public FirebaseServiceBinder(FirebaseDatabaseService service) {
        this.service = service;
    }

    public FirebaseDatabaseService getService() {
        return service;
    }
}
