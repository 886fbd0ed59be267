/*
 * Supplies the title and body as Strings from the "title" and "msg" arguments, so without
 * arguments both are null. show commits with commitAllowingStateLoss so it can still be called
 * after the activity has saved its state, though the dialog may then be absent on restore.
 */
package app.fragment;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

public class MessageDialog extends BaseMessageDialog {

	@Override
	protected Object getBody() {
		return getArguments() == null ? null : getArguments().getString("msg");
	}

	@Override
	protected Object getTitle() {
		return getArguments() == null ? null : getArguments().getString("title");
	}

	@Override
	public void show(final FragmentManager manager, final String tag) {
		final FragmentTransaction ft = manager.beginTransaction();
		ft.add(this, tag);
		ft.commitAllowingStateLoss();
	}
}
