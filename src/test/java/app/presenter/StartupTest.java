/*
 * Starts a server whose configuration enables the store, launches the home, and waits for the
 * startup modal web dialog. It checks that the server recorded a setup request and that the
 * dialog's arguments carry the welcome page's URL. It then checks that dismissing the dialog sends
 * exactly one modal-dismiss request naming that page and removes the fragment. The server and the
 * serverUrl property are set once for the class, before any test launches the app.
 */
package app.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.FragmentActivity;

import com.ralsavia.paperlitsp.AppTest;
import com.ralsavia.paperlitsp.presentation.view.activity.PPNativeHomeActivity;
import com.ralsavia.paperlitsp.presentation.view.fragment.WebDialogFragment;

import org.junit.BeforeClass;
import org.junit.Test;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import stubs.server.StandInServer;

/** Home makes the setup call and shows the startup modal page; closing it is reported. */
public class StartupTest extends AppTest {

    /**
     * The setup call belongs to store-mode projects (billing.storeEnabled): this test's stand-in
     * serves the stand-in's data with a remote configuration whose billing section turns it on.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        // The data files are copied into a fresh temporary folder, so editing the configuration
        // leaves the shared data folder unchanged.
        Path data = Files.createTempDirectory("store-project");
        for (Path file : Files.newDirectoryStream(Paths.get("stubs", "server", "data"))) {
            Files.copy(file, data.resolve(file.getFileName()));
        }
        String configuration = new String(Files.readAllBytes(data.resolve("configuration.json")), "UTF-8");
        // replaceFirst inserts the billing object right after the first opening brace, as the
        // first member of the top-level object. For example, {"a":1} becomes {"billing":
        // {"storeEnabled": true},"a":1}. Because the inserted text ends with a comma, the object
        // needs at least one member already.
        Files.write(data.resolve("configuration.json"),
                configuration.replaceFirst("\\{", "{\n  \"billing\": {\"storeEnabled\": true},").getBytes("UTF-8"));
        // The tests read the server's address back from getUrl instead of assuming a port.
        server = StandInServer.start(0, data);
        // Set before any test runs, so the apps launched by the tests see this server's URL.
        System.setProperty("serverUrl", server.getUrl());
    }

    /**
     * Looks the dialog up by tag in the activity's own fragment manager. It returns null before
     * the dialog is added and after it is dismissed.
     */
    private static WebDialogFragment modal(FragmentActivity activity) {
        return (WebDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("PPNativeHomeActivity.webFragment");
    }

    @Test
    public void setupCallAndStartupModal() throws Exception {
        PPNativeHomeActivity home = (PPNativeHomeActivity) launch(null);
        follow(home, a -> modal((FragmentActivity) a) != null, 10000);

        assertFalse("setup call made", server.getRecords("setup").isEmpty());
        WebDialogFragment modal = modal(home);
        assertNotNull("startup modal shown", modal);
        // Every argument is written as key=value, so that the assertion message shows them all if
        // the URL is missing.
        String args = "";
        for (String key : modal.getArguments().keySet()) {
            args += key + "=" + modal.getArguments().get(key) + " ";
        }
        assertTrue(args, args.contains(server.getUrl() + "/web/modal/welcome-2025.html"));

        modal.dismiss();
        // The report reaches the server after dismiss returns, so the test waits for the record
        // before counting.
        follow(home, a -> !server.getRecords("modal-dismiss").isEmpty(), 10000);

        // One dismissal must produce exactly one record.
        assertEquals(1, server.getRecords("modal-dismiss").size());
        String dismissed = server.getRecords("modal-dismiss").get(0).toString();
        assertTrue("the closed modal is reported: " + dismissed, dismissed.contains("welcome-2025"));
        assertNull(modal(home));
    }
}
