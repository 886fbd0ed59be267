/*
 * initPanel stores a panel's setup in its arguments and also sets position at once. onAttach reads
 * the arguments back, so the values survive the fragment being re-created, and onCreate applies
 * the stored visibility through setVisible. Subclasses implement the visibility, pause, close and
 * swipe hooks. The gesture listeners call goBack and goForward, and PanelDispatcher calls
 * notifyPaused and notifyResumed on the main thread. The bridge callback is only stored here, for
 * subclasses to use.
 */
package app.panel;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.ralsavia.reader.activity.PPBrowserActivity;
import com.ralsavia.reader.activity.PPHeaderActivity;

import app.config.AppConfiguration;
import bridge.BridgeCallback;
import bridge.JsBridge;

/**
 * Base of the panels built with initPanel: keeps the panel's position, id and url in its
 * arguments, gives it the app configuration and a dispatcher for main-thread work and lifecycle
 * events, and is the JS bridge of the page it shows.
 */
public abstract class BasePanelFragment extends PanelFragment implements JsBridge {

    /**
     * Each key carries the class name as a prefix, so it stays apart from any other values in the
     * arguments bundle.
     */
    private static final String ARG_POSITION = "BasePanelFragment.position";
    private static final String ARG_VISIBLE = "BasePanelFragment.visible";
    private static final String ARG_PANEL_ID = "BasePanelFragment.panelId";
    private static final String ARG_URL = "BasePanelFragment.url";

    /**
     * The int the panel was built with. The callers pass the panel's background colour in it
     * (the colour parsed from the page url, -1 for white, 0 for transparent).
     */
    protected int position;
    protected AppConfiguration configuration;
    protected final PanelDispatcher dispatcher = new PanelDispatcher(this);

    private BridgeCallback callback;

    /**
     * Call this before the panel is added, because setArguments is refused once the fragment's
     * state is saved. position is also set directly, so getBackgroundColor answers correctly
     * before onAttach.
     */
    public static void initPanel(int position, boolean visible, BasePanelFragment panel, String panelId, String url) {
        Bundle args = new Bundle();
        args.putInt(ARG_POSITION, position);
        args.putBoolean(ARG_VISIBLE, visible);
        args.putString(ARG_PANEL_ID, panelId);
        args.putString(ARG_URL, url);
        panel.setArguments(args);
        panel.position = position;
    }

    /**
     * Falls back to an empty bundle when initPanel was never called, so the getters return null
     * and false instead of failing.
     */
    private Bundle args() {
        Bundle args = getArguments();
        return args != null ? args : Bundle.EMPTY;
    }

    public String getPanelId() {
        return args().getString(ARG_PANEL_ID);
    }

    public String getUrl() {
        return args().getString(ARG_URL);
    }

    public int getBackgroundColor() {
        return position;
    }

    /**
     * A panel that is the whole content of a browser activity closes that activity when the page
     * asks to close; other panels (e.g. an interstitial over the reader) only release themselves.
     */
    public boolean isToExitOnError() {
        // Also returns false while detached, when getActivity is null.
        FragmentActivity activity = getActivity();
        return activity instanceof PPBrowserActivity || activity instanceof PPHeaderActivity;
    }

    /**
     * Runs the task on the main thread, after the current work there.
     */
    protected void runTask(Runnable task) {
        // The task is always posted, even when called on the main thread, so it never runs inside
        // the current call.
        dispatcher.execute(task);
    }

    @Override
    public void setCallback(BridgeCallback callback) {
        this.callback = callback;
    }

    public BridgeCallback getCallback() {
        return callback;
    }

    @Override
    @SuppressWarnings("deprecation")
    public void setUserVisible(boolean visible) {
        // Maps the panel's visibility onto the fragment's deprecated user-visible hint.
        setUserVisibleHint(visible);
    }

    public abstract void setVisible(boolean visible);

    public abstract void notifyPaused();

    public abstract void notifyResumed();

    /**
     * @return true when the panel handled the close itself and stays open
     */
    public abstract boolean tryClose();

    public abstract void onHostHidden();

    /** Swipe back; false when there was nothing to go back to. */
    public abstract boolean goBack();

    /** Swipe forward. */
    public abstract void goForward();

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        Bundle args = args();
        // Keeps the value that initPanel set when the arguments hold no position.
        this.position = args.getInt(ARG_POSITION, this.position);
        this.configuration = AppConfiguration.getInstance();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after PanelFragment has set the state to CREATED; with no stored flag, the panel
        // starts invisible.
        setVisible(args().getBoolean(ARG_VISIBLE));
    }
}
