package app.presenter;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ralsavia.paperlitsp.AppTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Job 32: ralsavia://restorepurchases restores the store's and the account's purchases and reports that it finished. */
public class RestorePurchasesTest extends AppTest {

    @Test
    public void restoresAndReportsTheResult() throws Exception {
        List<Intent> updates = new ArrayList<>();
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                updates.add(intent);
            }
        }, new IntentFilter("BillingService.transactionsUpdated"));

        Activity home = launch("ralsavia://restorepurchases");
        follow(home, a -> !updates.isEmpty(), 15000);

        assertTrue(updates.get(0).getBooleanExtra("BillingService.transactionResult", false));
    }
}
