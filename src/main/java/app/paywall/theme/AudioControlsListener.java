package app.paywall.theme;

import androidx.fragment.app.FragmentActivity;

import app.presenter.BelriMexView;

import com.ralsavia.reader.model.IssueModel;

import belrimex.BelriMexBase;

import android.view.View;

import app.navigation.IssueListener;

/**
 * Maps the item callbacks of BelriMexBase onto issue actions: four of them show issue details,
 * download purchases the issue, share opens it and open does nothing.
 */
public class AudioControlsListener extends BelriMexBase {
	
	public AudioControlsListener(FragmentActivity activity, IssueModel issue,IssueListener listener, BelriMexView presenter) {
		super(activity, issue, listener, presenter);
	}
	
	private void togglePlayback() {
		// Phones refresh the detail info in place, while other devices show the issue info through
		// the presenter.
		if (isPhone()){
			presenter.updateDetailInfo(activity, issue);
		} 
		else {
			presenter.showIssueInfo(issue);
		}
	}


	@Override
	public void onItemRename(View v) {
		togglePlayback();
	}

	@Override
	public void onItemBookmark(View v) {
		togglePlayback();
	}

	@Override
	public void onItemMove( View v) {
		togglePlayback();
	}
	
	@Override
	public void onItemDelete(View v) {
		togglePlayback();
	}

	@Override
	public void onItemDownload(View v) {
		presenter.purchaseIssue(activity, issue);
	}

	@Override
	public void onItemShare( View v) {
		presenter.openIssue(activity, issue);
	}

	@Override
	public void onItemOpen(View v) {

	}
}
