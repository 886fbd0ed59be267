package app.bootstrap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.ralsavia.paperlitsp.AppTest;
import com.ralsavia.paperlitsp.HomeViews;
import com.ralsavia.paperlitsp.presentation.view.activity.PPNativeHomeActivity;
import com.ralsavia.paperlitsp.presentation.view.fragment.IssueDetailsFragment;
import com.ralsavia.reader.model.IssueModel;

import org.junit.Test;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import app.deviceid.DeviceInfo;
import app.purchases.PurchaseCache;
import app.receiver.PurchaseStateUpdater;
import com.ralsavia.paperlitcore.domain.PurchasedTransactionList;
import app.issue.cache.IssuePurchaseType;

/**
 * Job 31: with a pack of three issues bought in the store, an issue counts as consumable; tapping
 * it asks the server to spend one issue of that pack (named by its store transaction), and the
 * issue opens in the reader. The issue list does not mark the issue consumable itself (with the
 * billing store enabled its states come from DownloadStateUpdater, which reads no transactions), so
 * the test applies the device's transactions as TransactionsReceiver does.
 */
public class ConsumableIssueTest extends AppTest {

    @Test
    public void consumableIssueSpendsThePackAndOpens() throws Exception {
        // The store sold this device the pack (the stand-in records the purchase as the app's
        // upload of store transactions would).
        buyPack(DeviceInfo.getInstance().getDeviceId());
        PPNativeHomeActivity home = (PPNativeHomeActivity) launch(null);
        follow(home, a -> details(home) != null && details(home).getIssue() != null
                && PurchaseCache.getInstance(null).getTransactions().size() > 0, 15000);
        IssueDetailsFragment details = details(home);
        IssueModel issue = details.getIssue();
        new PurchaseStateUpdater(home.getNewsstandState(), new PurchasedTransactionList(PurchaseCache.getInstance(null).getTransactions()))
                .updateIssues(List.of(issue), new ArrayList<>());
        assertEquals(IssuePurchaseType.CONSUMABLE, issue.getStatus());

        details.startIssueButtonAction();
        // The spent issue is downloaded and opens in the reader (an interstitial may come first).
        IssueModel[] opened = new IssueModel[1];
        follow(home, a -> (opened[0] = opened[0] != null ? opened[0]
                : a.getIntent().getParcelableExtra("paperlitsp.issuemodel")) != null, 30000);

        assertEquals(1, server.getRecords("consumption").size());
        assertEquals("/api/store-transactions/GPA.PACK-1", server.getRecords("consumption").get(0).get("path"));
        assertNotNull(opened[0]);
        assertEquals(issue.getIssueNumber(), opened[0].getIssueNumber());
    }

    private static void buyPack(String deviceId) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(server.getUrl() + "/api/startup/store-transactions").openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(("{\"deviceId\":\"" + deviceId + "\",\"purchaseToken\":\"pack-token-1\",\"orderId\":\"GPA.PACK-1\","
                    + "\"storeProductId\":\"weinmagazin_drei_ausgaben\"}").getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, connection.getResponseCode());
    }

    private static IssueDetailsFragment details(PPNativeHomeActivity home) {
        return HomeViews.fragment(home, IssueDetailsFragment.class);
    }
}
