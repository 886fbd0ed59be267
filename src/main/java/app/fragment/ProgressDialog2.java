/*
 * A BaseProgressDialog that shows the progressMessage string resource; its onCreate and getTitle
 * give the same results as the base class.
 */
package app.fragment;

import android.os.Bundle;
import android.view.View;

import com.ralsavia.android.weinmagazinde.R;

public class ProgressDialog2 extends BaseProgressDialog {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setCancelable(false);
	}

	@Override
	protected View getTitle() {
		return null;
	}

	@Override
	protected String getMessage() {
		// Needs an attached activity, since getActivity is used to resolve the string.
		return getActivity().getString(R.string.progressMessage);
	}
}
