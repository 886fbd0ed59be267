/*
 * Shows a small translucent notice near the top-right corner with a message and an optional check
 * image, and closes it on a tap or after a timeout. onCreateDialog reads the position and timeout
 * from the arguments and prepares the handler and dismiss runnable. onStart arms the timer; onStop
 * and onDismiss cancel it. The timeout and message are read from the arguments without a null
 * check, so the arguments must be set.
 */
package app.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;


import com.ralsavia.android.weinmagazinde.R;


import com.ralsavia.reader.util.ImageUrlFormatter;

import java.io.File;

import app.loader.DrawableLoader;

public class NotifyDialog extends DialogFragment {
	
	private Handler handler;
	private Runnable dismissRunnable;
	private int timeoutMillis;
	
	@NonNull
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		final Dialog dialog = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar);
		final Window window = dialog.getWindow();

		dialog.setCanceledOnTouchOutside(true);
		dialog.setTitle(null);
		final Drawable d = getActivity().getResources().getDrawable(R.drawable.notifyBackground);
		dialog.getWindow().setBackgroundDrawable(d);
		
		WindowManager.LayoutParams wlp = new WindowManager.LayoutParams();
		
		// With TOP|RIGHT gravity, x counts inward from the right edge and y down from the top, so
		// the defaults place the dialog 55 px from the right and 125 px from the top.
		wlp.gravity = Gravity.TOP | Gravity.RIGHT;
		wlp.width = LayoutParams.WRAP_CONTENT;
		wlp.height = LayoutParams.WRAP_CONTENT;

		int top = 125;
		int right = 55;
		// Keys missing from the arguments fall back to the same defaults.
		if (getArguments() != null) {
			top = getArguments().getInt("top_position", 125);
			right = getArguments().getInt("right_position", 55);
		}

		wlp.x = right;
		wlp.y = top;
		
		window.setAttributes(wlp);
		
		// Handler() binds to the looper of the current thread, the main thread during dialog
		// creation, so the timed dismiss runs on the UI thread.
		handler = new Handler();
		dismissRunnable = new Runnable() {

			@Override
			public void run() {
				dismiss();
				
			}
		};
		
		// Defaults to 5000 ms when the key is absent.
		timeoutMillis = getArguments().getInt("millisecs_to_dismiss", 5000);
		
		return dialog;
	}
	
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		final View view = inflater.inflate(R.layout.notifyDialog, container);

		// A tap on the content dismisses, as does a touch outside the dialog.
		view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		
		final String imagePath = ImageUrlFormatter.getBaseDirectory() + "/assets/notify-check.png";
		final File imageFile = new File(imagePath);
		// The image is loaded only when the file exists under the base directory; otherwise the
		// layout's own image view is left as it is.
		if (imageFile.exists()) {
			BitmapDrawable bd = new DrawableLoader(getResources(), getActivity().getAssets()).load(imagePath, 32);
			ImageView check = view.findViewById(R.id.notifyCheck);
			check.setImageDrawable(bd);
		}
		
		TextView msgTxt = view.findViewById(R.id.notifyMessage);
		msgTxt.setText(getArguments().getString("msg"));
		
		return view;
	}
	
	@Override
	public void onDismiss(DialogInterface dialog) {
		// Both stay null if the dialog is dismissed before onCreateDialog has run.
		if (handler != null && dismissRunnable != null) {
			handler.removeCallbacks(dismissRunnable);
		}
		super.onDismiss(dialog);
	}
	
	@Override
	public void onStart() {
		// The auto-dismiss timer is armed on every start; onStop and onDismiss cancel it.
		handler.postDelayed(dismissRunnable, timeoutMillis);
		super.onStart();
	}

	@Override
	public void onStop() {
		// A dismiss after the state is saved would throw, so the timer waits for the next start.
		handler.removeCallbacks(dismissRunnable);
		super.onStop();
	}
}
