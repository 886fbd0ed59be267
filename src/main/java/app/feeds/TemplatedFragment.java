/*
 * Base fragment that tracks the selected template. The first value comes from saved state or the
 * arguments, and later values come from local broadcasts. The receiver is registered in onResume
 * and removed in onPause, so changes sent while the fragment is paused are not seen.
 * onSaveInstanceState writes the current value under the same key it is restored from.
 */
package app.feeds;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ralsavia.paperlitsp.presentation.view.fragment.RalsaviaBaseFragment;

public abstract class TemplatedFragment extends RalsaviaBaseFragment {

	/**
	 * 0 means no template has been chosen yet; restoreTemplate applies a starting value only while
	 * the field is still 0.
	 */
	private int selectedTemplate = 0;
	
	private BroadcastReceiver templateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent broadcastIntent) {
			// A broadcast without the extra selects template 1.
			int newTemplate = broadcastIntent.getIntExtra("TemplatedFragment.selectedTemplate", 1);
			setSelectedTemplate(newTemplate);
		}
	};
	
    private void restoreTemplate(Bundle extras) {
    	// A Bundle without the key gives 0, which leaves the template unset. Either saved state or
    	// arguments must exist, because a null Bundle throws here.
    	int startingTemplate = extras.getInt("TemplatedFragment.selectedTemplate");
        if (selectedTemplate == 0) {
        	setSelectedTemplate(startingTemplate);
        }
    }
	
	public int getSelectedTemplate() {
		return selectedTemplate;
	}

	public void setSelectedTemplate(int selectedTemplate) {
		this.selectedTemplate = selectedTemplate;
	}

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = savedInstanceState != null ? savedInstanceState : getArguments();
        restoreTemplate(extras);
	}

    @Override
    public void onPause() {
    	super.onPause();
    	LocalBroadcastManager.getInstance(getActivity().getApplicationContext()).unregisterReceiver(templateReceiver);
    }
    
	@Override
	public void onResume() {
    	super.onResume();
    	IntentFilter templateFilter = new IntentFilter("PPNativeHomeActivity.templateSelection");
    	LocalBroadcastManager.getInstance(getActivity().getApplicationContext()).registerReceiver(templateReceiver, templateFilter);
	}
	
	@Override
    public void onSaveInstanceState(Bundle extras) {
        super.onSaveInstanceState(extras);
        extras.putInt("TemplatedFragment.selectedTemplate", selectedTemplate);
    }
}
