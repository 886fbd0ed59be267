/*
 * Android Binder holding a BillingSPService, so whoever receives the binder can reach the service
 * through getService.
 */
package app.purchases;

import android.os.Binder;

import com.ralsavia.billing.services.BillingSPService;

public class ServiceBinder extends Binder {
    private final BillingSPService service;

    public ServiceBinder(BillingSPService service) {
        this.service = service;
    }

    public BillingSPService getService() {
        return service;
    }
}
