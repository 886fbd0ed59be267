/*
 * A MessageDialog with both buttons (mode 3), whose labels come from the same resources
 * BaseMessageDialog falls back to; as in the base class, they appear only when arguments are set.
 */
package app.fragment;

import com.ralsavia.android.weinmagazinde.R;

public class ConfirmDialog extends MessageDialog {

	@Override
	protected String getNegativeLabel() {	
		return getResources().getString(R.string.negativeButton);
	}

	@Override
	protected String getPositiveLabel() {
		return getResources().getString(R.string.positiveButton);
	}

	@Override
	protected int getButtonMode() {
		return 3;
	}
}
