/*
 * Base for reader panel fragments that requires the host activity to implement ReaderPanelListener
 * and keeps it so subclasses can report a chosen page number.
 */
package reader;

import android.app.Activity;

public abstract class ReaderPanelFragment extends BaseReaderFragment {

    public static final String TAG5 = ReaderPanelFragment.class.getSimpleName();

    protected ReaderPanelListener listener;

    public interface ReaderPanelListener {
        void onPanelSelected(int pageNumber);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            // In addition to the ReaderHost check in the base class, the activity must be a
            // ReaderPanelListener, or attaching fails.
            listener = (ReaderPanelListener)activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnFragmentInteraction");
        }
    }
}
