package app.fragment;

import app.jsbridge.AppStrings;

public class ConfirmDialog extends MessageDialog {

	@Override
	protected String getNegativeLabel() {	
		// These labels are the same as the base class defaults; mode 3 shows both buttons.
		return getResources().getString(AppStrings.negativeButton);
	}

	@Override
	protected String getPositiveLabel() {
		return getResources().getString(AppStrings.positiveButton);
	}

	@Override
	protected int getButtonMode() {
		return 3;
	}
}
