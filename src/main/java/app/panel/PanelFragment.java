/*
 * The state string is updated after each super call in onCreate, onStart and onStop. Nothing
 * resets it, so a stopped panel that starts again reads STARTED, and a destroyed one still reads
 * STOPPED.
 */
package app.panel;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * A fragment shown as a panel, which reports where it is in its life: "INITIALIZED" until created,
 * then "CREATED", "STARTED" while on screen and "STOPPED" once stopped (e.g. closed and removed).
 */
public abstract class PanelFragment extends Fragment {

    private String state = "INITIALIZED";

    public String getState() {
        return state;
    }

    public abstract void setUserVisible(boolean visible);

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        state = "CREATED";
    }

    @Override
    public void onStart() {
        super.onStart();
        state = "STARTED";
    }

    @Override
    public void onStop() {
        super.onStop();
        state = "STOPPED";
    }
}
