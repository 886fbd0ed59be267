/*
 * Records a pack purchase for this device on the server over HTTP, then launches home and waits
 * until the issue details show "Download" for a consumable issue. Clicking the details' action
 * button must lead to exactly one consumption request, addressed by the pack's order id. It must
 * also lead to an activity carrying the same issue under the "paperlitsp.issuemodel" extra. The
 * purchase is posted before launch, so it is already recorded when the app first asks about the
 * issue.
 */
package app.bootstrap;

import static com.ralsavia.paperlitsp.AccountViews.detailsAction;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.ralsavia.android.weinmagazinde.R;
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

import app.deviceid.DeviceInfo;
import app.issue.cache.IssuePurchaseType;

/**
 * With a pack of three issues bought in the store, an issue counts as consumable: its
 * details offer it for download; tapping their button asks the server to spend one issue of that
 * pack (named by its store transaction), and the issue opens in the reader.
 */
public class ConsumableIssueTest extends AppTest {

    @Test
    public void consumableIssueSpendsThePackAndOpens() throws Exception {
        // The store sold this device the pack (the stand-in records the purchase as the app's
        // upload of store transactions would).
        buyPack(DeviceInfo.getInstance().getDeviceId());
        PPNativeHomeActivity home = (PPNativeHomeActivity) launch(null);
        // The details load asynchronously, so the test polls for up to 30 seconds until the action
        // reads "Download" and not the action shown before the purchase is taken into account.
        follow(home, a -> "Download".equals(detailsAction(a)), 30000);
        IssueDetailsFragment details = details(home);
        IssueModel issue = details.getIssue();
        assertEquals("Download", detailsAction(home));
        assertEquals(IssuePurchaseType.CONSUMABLE, issue.getStatus());

        details.getView().findViewById(R.id.fragment_issue_details_issue_action_button).performClick();
        // The spent issue is downloaded and opens in the reader (an interstitial may come first).
        IssueModel[] opened = new IssueModel[1];
        // The single-element array lets the lambda keep the first issue it finds: once opened[0]
        // is set it is never replaced. An interstitial activity without the extra therefore cannot
        // clear it.
        follow(home, a -> (opened[0] = opened[0] != null ? opened[0]
                : a.getIntent().getParcelableExtra("paperlitsp.issuemodel")) != null, 30000);

        assertEquals(1, server.getRecords("consumption").size());
        // The consumption path carries the orderId GPA.PACK-1 posted in buyPack, not the purchase
        // token or the store product id.
        assertEquals("/api/store-transactions/GPA.PACK-1", server.getRecords("consumption").get(0).get("path"));
        assertNotNull(opened[0]);
        assertEquals(issue.getIssueNumber(), opened[0].getIssueNumber());
    }

    /**
     * Posts one store transaction for deviceId to the startup store-transactions endpoint, tying
     * the order GPA.PACK-1 and the product weinmagazin_drei_ausgaben to the device. Any response
     * other than 200 fails the test before the app is launched.
     */
    private static void buyPack(String deviceId) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(server.getUrl() + "/api/startup/store-transactions").openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        // Try-with-resources closes the output stream, which ends the request body before the
        // response code is read.
        try (OutputStream out = connection.getOutputStream()) {
            out.write(("{\"deviceId\":\"" + deviceId + "\",\"purchaseToken\":\"pack-token-1\",\"orderId\":\"GPA.PACK-1\","
                    + "\"storeProductId\":\"weinmagazin_drei_ausgaben\"}").getBytes(StandardCharsets.UTF_8));
        }
        // getResponseCode sends the request if it has not been sent yet and blocks until the reply
        // arrives.
        assertEquals(200, connection.getResponseCode());
    }

    private static IssueDetailsFragment details(PPNativeHomeActivity home) {
        return HomeViews.fragment(home, IssueDetailsFragment.class);
    }
}
