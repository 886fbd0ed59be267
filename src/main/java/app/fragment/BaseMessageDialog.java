/*
 * Builds an AlertDialog whose title and body come from subclasses, each as either a String or a
 * View. getButtonMode picks the buttons: 1 gives positive only, 2 negative only, 3 both, and any
 * other value none. Null labels fall back to string resources, and each button notifies the
 * optional Callback before it dismisses. The instance is retained across configuration changes, so
 * a callback set through setCallback stays in place.
 */
package app.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.ralsavia.android.weinmagazinde.R;

public abstract class BaseMessageDialog extends DialogFragment {
	
	private Callback callback;
	
	protected int getButtonMode() {
		return 0;
	}
	
	/**
	 * The object returned can be a string or View
	 */
	protected abstract Object getTitle();
	/**
	 * The object returned can be a string or View
	 */
	protected abstract Object getBody();
	protected String getPositiveLabel() {
		return null;
	}
	protected String getNegativeLabel() {
		return null;
	}
	
	public void setCallback(final Callback callback) {
		this.callback = callback;
	}
	
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRetainInstance(true);
	}
	
	/**
	 * key picks the slot. With "title", a String goes to setTitle and a View to setCustomTitle;
	 * with any other key they go to the message or the content view. Objects of other types are
	 * ignored, and a null text clears the custom title whatever the key.
	 */
	private void setDialogText(final AlertDialog.Builder builder, Object text, final String key) {
		final boolean isTitle = (key.compareTo("title") == 0);
		if (text != null) {
			if (text instanceof String) {
				if (isTitle) {
					builder.setTitle((String)text);				
				} else {
					builder.setMessage((String)text);
				}
			} else {
				if (text instanceof View) {
					if (isTitle) {
						builder.setCustomTitle((View)text);
					} else {
						builder.setView((View)text);
					}
				} 
			}
		} else {
			builder.setCustomTitle(null);
		}
	}
	
	private void addNegativeButton(AlertDialog.Builder builder) {
		final String negLabel = getNegativeLabel();
		// The callback is optional; the dialog dismisses whether or not one is set.
		builder.setNegativeButton(negLabel == null ? getResources().getString(R.string.negativeButton) : negLabel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (callback != null) 
					callback.onNegative();
				dismiss();
			}
		});		
	}

	private void addPositiveButton(AlertDialog.Builder builder) {
		final String posLabel = getPositiveLabel();
		builder.setPositiveButton(posLabel == null ? getResources().getString(R.string.positiveButton) : posLabel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (callback != null)
					callback.onPositive();
				dismiss();
			}
		});
	}
	
	@NonNull
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());		
		
		setDialogText(builder, getTitle(), "title");
		setDialogText(builder, getBody(), "body");
		
		// Buttons are added only when the fragment has arguments, so a dialog with no arguments
		// has none, whatever its mode.
		if (getArguments() != null) {
			final int buttonMode = getButtonMode();
			switch (buttonMode) {
				case 1:
					addPositiveButton(builder);
					break;
				case 2:
					addNegativeButton(builder);
					break;
				case 3:
					addPositiveButton(builder);
					addNegativeButton(builder);
					break;
			}
		}
		
		return builder.create();
	}

	public interface Callback {
		void onPositive();
		void onNegative();
	}

}
