/*
 * Turns BaseMessageDialog into a non-cancelable, untitled dialog whose body is an inflated layout
 * showing the text from getMessage. The inherited button mode of 0 means it has no buttons.
 */
package app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.ralsavia.android.weinmagazinde.R;


public abstract class BaseProgressDialog extends BaseMessageDialog {
	
	@Override
	@NonNull
	protected View getBody() {
		
		final LayoutInflater inflater = getActivity().getLayoutInflater();
		// Inflated without a parent because the builder's setView attaches it to the dialog.
		final View body = inflater.inflate(R.layout.progressDialogBody, null);
		final TextView messageText = body.findViewById(R.id.progressMessage);
		messageText.setText(getMessage());
		
		return body;
	}
	
	@Override
	protected View getTitle() {
		return null;
	}
	protected abstract String getMessage();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setCancelable(false);
	}
}
