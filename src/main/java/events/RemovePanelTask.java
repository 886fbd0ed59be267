/*
 * A Runnable that takes a panel fragment out of its parent fragment manager when it runs, and
 * checks the fragment's state only at that moment.
 */
package events;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

/**
 * Removes a panel fragment from the fragment manager it was added to; a panel that is no longer
 * added (already removed or destroyed) is left alone.
 */
public class RemovePanelTask implements Runnable {

    private final Fragment panel;

    public RemovePanelTask(Fragment panel) {
        this.panel = panel;
    }

    @Override
    public void run() {
        // Skips panels that are not attached or are already leaving, so running the task twice
        // does not issue a second remove.
        if (panel.isAdded() && !panel.isRemoving()) {
            FragmentManager manager = panel.getParentFragmentManager();
            // commitAllowingStateLoss lets the removal go ahead after the host has saved its
            // state, where commit would throw. The removal may then be missing after a restore.
            manager.beginTransaction().remove(panel).commitAllowingStateLoss();
        }
    }
}
