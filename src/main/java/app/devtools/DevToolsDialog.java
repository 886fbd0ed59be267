/*
 * Maps a flag string to one of three developer activities and starts it, either straight from
 * onCreate when the flag matches or from a list dialog the user picks from. TOOLS and LABELS share
 * index order, and startTool turns the chosen index into the activity class. After a tool starts,
 * or when the dialog is cancelled, the hosting activity is finished.
 */
package app.devtools;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.ralsavia.devtools.appdata.AppDataCleanActivity;
import com.ralsavia.devtools.rentetor.TestPurchaseRemovingActivity;
import com.ralsavia.devtools.templates.ForceTemplateActivity;

/**
 * Shown by the splash screen when it is started with a "devTools.Flag" extra: runs the developer
 * tool the flag names ("appdata", "template" or "purchases"), or lets the developer pick one. The
 * "devTools.Extras" bundle is handed on to the tool; the splash screen closes afterwards.
 */
public class DevToolsDialog extends DialogFragment {
    /**
     * Index order must match LABELS and the branches in startTool: 0 clears app data, 1 forces a
     * template, 2 removes test purchases.
     */
    private static final String[] TOOLS = {"appdata", "template", "purchases"};
    private static final String[] LABELS = {"Clear app data", "Force template", "Remove test purchases"};

    public static DevToolsDialog newInstance(Intent intent) {
        DevToolsDialog dialog = new DevToolsDialog();
        Bundle args = new Bundle();
        args.putString("devTools.Flag", intent.getStringExtra("devTools.Flag"));
        // The extras bundle may be absent; startTool then adds none to the tool's intent.
        args.putBundle("devTools.Extras", intent.getBundleExtra("devTools.Extras"));
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String flag = requireArguments().getString("devTools.Flag");
        // A null or unknown flag matches nothing, so the picker dialog is shown instead.
        for (int i = 0; i < TOOLS.length; i++) {
            if (TOOLS[i].equals(flag)) {
                // Returning here skips nothing else in onCreate, but the host is already finishing
                // when the dialog would be built.
                startTool(i);
                return;
            }
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // The picker passes the clicked row's index, which lines up with TOOLS and the branches in
        // startTool.
        return new AlertDialog.Builder(requireContext())
                .setTitle("Dev tools")
                .setItems(LABELS, (d, which) -> startTool(which))
                .create();
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);
        closeHost();
    }

    private void startTool(int index) {
        Activity activity = requireActivity();
        // Any index other than 0 or 1 selects the purchase tool; the picker only yields 0 to 2.
        Class<?> tool = index == 0 ? AppDataCleanActivity.class
                : index == 1 ? ForceTemplateActivity.class : TestPurchaseRemovingActivity.class;
        Intent intent = new Intent(activity, tool);
        Bundle extras = requireArguments().getBundle("devTools.Extras");
        if (extras != null) {
            intent.putExtra("devTools.Extras", extras);
        }
        activity.startActivity(intent);
        // When called from onCreate no dialog has been built yet, so only the host is finished;
        // the state-loss variant lets dismissal go through even after state was saved.
        if (getDialog() != null) {
            dismissAllowingStateLoss();
        }
        closeHost();
    }

    private void closeHost() {
        Activity activity = getActivity();
        // Skips a detached or already finishing host, so a cancel after a tool has started does
        // not call finish again.
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }
}
