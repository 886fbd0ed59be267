/*
 * Forwards activity results that arrive as broadcasts to the billing service: the request and
 * result codes are read from the intent extras and handed, together with the intent itself, to
 * handleActivityResult.
 */
package app.feeds;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ralsavia.billing.services.BillingSPService;

public class BillingActivityResultReceiver extends BroadcastReceiver {

    private BillingSPService bsp;

    public BillingActivityResultReceiver(BillingSPService billingService) {
        bsp = billingService;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // pass the result to the billing service handler
        if (intent != null && context != null && bsp != null) {
            // A broadcast lacking either extra still reaches the handler, with 0 in place of the
            // missing code.
            int reqCode = intent.getIntExtra("Activity.Result.reqcode", 0);
            int resCode = intent.getIntExtra("Activity.Result.rescode", 0);
            bsp.handleActivityResult(reqCode, resCode, intent);
        }
    }
}
