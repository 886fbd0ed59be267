/*
 * Lazily binds the billing service and runs callbacks against it: withService calls back at once
 * when connected, otherwise queues the callback and starts a bind if none is active, and
 * onServiceConnected drains the queue.
 */
package app.purchases;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.ralsavia.billing.services.BillingSPService;

import java.util.ArrayList;
import java.util.List;

/**
 * Binds the billing service on first use and hands it to callers once connected; calls made
 * before the connection wait for it. disconnect unbinds.
 */
public class PurchaseConnector implements ServiceConnection {

    public interface ServiceCallback {
        void onService(BillingSPService service);
    }

    private final Context context;
    private final List<ServiceCallback> pending = new ArrayList<>();
    private BillingSPService service;
    /**
     * Holds the result of bindToService, so a bind that fails is tried again on the next
     * withService call.
     */
    private boolean bound;

    public PurchaseConnector(Context context) {
        this.context = context;
    }

    public void withService(ServiceCallback callback) {
        if (service != null) {
            callback.onService(service);
            return;
        }
        pending.add(callback);
        if (!bound) {
            bound = BillingSPService.bindToService(context, this);
        }
    }

    public void disconnect() {
        pending.clear();
        if (bound) {
            context.unbindService(this);
            bound = false;
        }
        service = null;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        service = ((ServiceBinder) binder).getService();
        // Runs a copy and empties the queue first, so a callback that calls withService or
        // disconnect cannot change the list being iterated.
        List<ServiceCallback> callbacks = new ArrayList<>(pending);
        pending.clear();
        for (ServiceCallback callback : callbacks) {
            callback.onService(service);
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // bound stays true, so later calls queue without binding again until onServiceConnected
        // runs.
        service = null;
    }
}
