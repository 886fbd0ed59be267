/*
 * Shows a frameless dialog with a fixed info message, and closes it right away when the host is a
 * ReaderActivity whose ReaderView is not loaded yet. The factory only constructs the fragment.
 * onCreate picks the dialog style, onCreateView inflates the layout and fills in the text, and the
 * load check runs after both, in onActivityCreated.
 */
package reader2;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;


import com.ralsavia.android.weinmagazinde.R;

import app.reader3.ReaderView;

public class InfoDialogFragment extends DialogFragment {
    public static InfoDialogFragment create() {
        return new InfoDialogFragment();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        FragmentActivity activity = this.getActivity();
        // The check applies only to a ReaderActivity host; under any other activity the dialog
        // always stays open.
        if (activity instanceof ReaderActivity) {
            ReaderView panel = ((ReaderActivity) activity).getSearchIndex();
            if (!panel.isLoaded()) {
                this.dismiss();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme_Holo_Light_Dialog);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.infoDialog, container, false);
        TextView view2 = (TextView) view.findViewById(R.id.infoText);
        Resources res = this.getResources();
        view2.setText(res.getString(R.string.infoMessage));
        return view;

    }
}
