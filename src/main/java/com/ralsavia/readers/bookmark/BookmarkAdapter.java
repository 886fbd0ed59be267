/*
 * Lists the bookmarks held in the application's shared bookmark list, binds each row through a
 * recycled view holder, and opens or removes a bookmark when its row or icon is tapped. The four
 * package-private collaborators must be in place once the ReaderDispatcher call in the constructor
 * returns, because configuration is read right after it. Adding and deleting go through a
 * BookmarkStore that is handed the shared list, and the caller refreshes the rows. Opening a
 * bookmark builds a bare IssueModel from the bookmark's URL or stored fields and passes it to the
 * IssueListener.
 */
package com.ralsavia.readers.bookmark;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import app.config2.AppConfiguration;
import app.config2.ColorApplier;

import app.fragment.SpinnerDialog;

import app.reader4.ReaderApplication;

import app.view.IssuePresenter;

import com.ralsavia.reader.model.IssueModel;
import com.ralsavia.reader.util.ColorHelper;
import com.ralsavia.reader.view.PPTextView;

import bookmarks.Bookmark;
import bookmarks.BookmarkList;

import bookmarks.BookmarkStore;



import reader2.ReaderDispatcher;

import com.ralsavia.android.weinmagazinde.R;

import app.navigation.IssueListener;

import java.util.List;

public class BookmarkAdapter extends BaseAdapter {

	/**
	 * BookmarkAdapterInjector has a setter for each of these four; each is dereferenced without a
	 * null check.
	 */
	ColorApplier viewThemer;
	AppConfiguration configuration;
	IssueListener issueOpener;
	IssuePresenter bookmarkWriter;

	private final BookmarksFragment fragment;
	private final FragmentActivity activity;
	/**
	 * getCount, getItem, getItemId and getView all read this one list, so the rows follow whatever
	 * it holds.
	 */
	private final BookmarkList bookmarks = ReaderApplication.getApp().getBookmarkList();
	private final BookmarkStore bookmarkStore = new BookmarkStore();
	private final ColorHelper darkener = new ColorHelper();
	private final boolean useNewStyle;
	/**
	 * bindView sets this and getView reads it right after, so those two steps must stay in that
	 * order.
	 */
	private BookmarkViewHolder holder;

	public BookmarkAdapter(@NonNull BookmarksFragment fragment) {
		ReaderDispatcher.dispatchBookmark(this);
		// A null configuration here means the dispatch call above did not set it, and this line
		// throws.
		useNewStyle = configuration.isPlatformFree();
		this.fragment = fragment;
		// The adapter is built from BookmarksFragment.onCreateView, where the fragment is
		// attached, so the activity is read once here.
		this.activity = fragment.getActivity();
	}

	private Bookmark getBookmark(int position) {
		return bookmarks.get(position);
	}

	private void openIssue(int position) {
		new SpinnerDialog()
				.show(activity.getSupportFragmentManager(), "loading_dialog");
		// The bookmark is looked up by position in the store's getBookmarks list.
		Bookmark bookmark = bookmarkStore.getBookmarks().get(position);
		// Bookmark URL path segments are read as publication id, issue number and, optionally, the
		// page. For example "/pub/42/7" gives the tokens [pub, 42, 7]. A URL with fewer than two
		// segments takes its values from the bookmark's stored fields.
		List<String> tokens = Uri.parse(bookmark.getUrl()).getPathSegments();
		// With fewer than two segments the ids passed on are null; openBookmarkedIssue then takes
		// them from the bookmark.
		boolean hasIds = tokens.size() >= 2;
		openBookmarkedIssue(bookmark, tokens, hasIds ? tokens.get(0) : null, hasIds ? tokens.get(1) : null);
	}

	/**
	 * The hint is rechecked after the rows are redrawn because the current page may no longer be
	 * bookmarked, and then the options menu is rebuilt.
	 */
	private void removeBookmark(Bookmark bookmark) {
        deleteBookmark(bookmark);
        notifyDataSetChanged();
		fragment.updateHintVisibility();
		activity.invalidateOptionsMenu();
    }

	private void bindView(View view, ViewGroup parent, int position) {
		// A null view means there is nothing to recycle, so a row is inflated and a new holder is
		// attached as its tag; otherwise the holder stored on the recycled view is reused.
		if (view == null) {
			holder = new BookmarkViewHolder();
			LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.BOOKMARK_ITEM, parent, false);
			holder.itemView = view;
			holder.itemView.setTag(holder);
		} else {
			holder = (BookmarkViewHolder) view.getTag();
		}
		// Binding runs on every call, so a recycled row gets the data and listeners for the new
		// position.
		holder.bind(this, position);
		if (useNewStyle) {
			holder.applyTheme(viewThemer);
		}
	}


	private void openBookmarkedIssue(Bookmark bookmark, List<String> tokens, String publicationId, String issueNumber) {
		int pageNumber;
		String edition;
		boolean isFavorite;
		// With exactly three segments the page comes from the third segment, there is no edition,
		// the issue is not a favourite, and the ids come from the URL. A non-numeric third segment
		// makes parseInt throw NumberFormatException.
		if (tokens.size() == 3) {
			pageNumber = Integer.parseInt(tokens.get(2));
			edition = "none";
			isFavorite = false;
		} else {
			// Any other segment count, including two, replaces the ids from the URL with the
			// bookmark's own.
			publicationId = bookmark.getPublicationId();
			issueNumber = bookmark.getIssueId();
			edition = bookmark.getArchiveType();
			pageNumber = bookmark.getPage();
			isFavorite = bookmark.isFavorite();
		}
		// This shift also applies on the URL branch: stored page 4 opens at 3 when the archive
		// type is "hpub" in any case, and at 5 otherwise.
		if (bookmark.getArchiveType().equalsIgnoreCase("hpub")) {
			pageNumber -= 1;
		} else {
			pageNumber += 1;
		}
		IssueModel issue = new IssueModel();
		issue.setPublicationId(publicationId);
		issue.setIssueNumber(issueNumber);
		issue.setTitle("");
		issue.setName("");
		issue.setEdition(edition);
		issue.setLanguage("unknow");
		issue.setThumbnailUri(null);
		issue.setFavorite(isFavorite);
		issue.setPageNumbers(null);
		issueOpener.openIssue(activity, issue, pageNumber, null);
	}

	/**
	 * Stores the bookmark without refreshing the rows, so the caller calls notifyDataSetChanged.
	 * The tracked value is the page plus one, so page 0 is sent as 1.
	 */
	public void addBookmark(Bookmark bookmark) {
		bookmarkStore.add(bookmark, bookmarks);
		int page = bookmark.getPage();
		bookmarkWriter.trackEventWithValue(bookmark.getPublicationId(), bookmark.getIssueId(), page + 1);
	}

	boolean containsBookmark(Bookmark bookmark) {
		// Membership comes from the shared list's contains, so it depends on how Bookmark defines
		// equality.
		return bookmarks.contains(bookmark);
	}


	@Override
	public int getCount() {
		return bookmarks.size();
	}

	@Override
	public Object getItem(int position) {
		return bookmarks.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Rows are identified by the hash of the bookmark URL, so two bookmarks with the same URL
		// get the same id.
		return bookmarks.get(position).getUrl().hashCode();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		bindView(convertView, parent, position);
		return holder.itemView;
	}

	public void deleteBookmark(Bookmark bookmark) {
		bookmarkStore.remove(bookmark, bookmarks);
	}

	//region View holder
	private static class BookmarkViewHolder {

		View itemView;
		Bookmark bookmark;
		ImageView thumbnail;
		PPTextView titleView;
		PPTextView subtitleView;
		ImageView bookmarkIcon;

		//region User interactions
		private static void openIssueAt(BookmarkAdapter adapter, int position, View v) {
			adapter.openIssue(position);
		}

		private void onRemoveClick(BookmarkAdapter adapter, View v) {
			// Removes the bookmark this holder was last bound to.
			adapter.removeBookmark(bookmark);
		}
		//endregion

		//region Bind data

		private void loadThumbnail() {
			Uri uri = null;
			// A null image still sets a null URI, which clears a thumbnail left over from a
			// recycled row.
			if (bookmark.getImage() != null) {
				uri = Uri.parse(bookmark.getImage());
			}
			thumbnail.setImageURI(uri);
		}

		private void bindSubtitle() {
			String subtitle = bookmark.getSubtitle();
			// A null or empty subtitle is hidden; the other branch sets VISIBLE again because a
			// recycled row may have hidden it.
			if (subtitle == null || subtitle.equals("")) {
				subtitleView.setVisibility(View.GONE);
			}
			else {
				subtitleView.setVisibility(View.VISIBLE);
				subtitleView.setText(subtitle);
			}
		}

		private void bindRemoveButton(BookmarkAdapter adapter) {
			bookmarkIcon.setColorFilter(R.color.ICON_TINT);
			bookmarkIcon.setOnClickListener(v -> onRemoveClick(adapter, v));
		}

		private void bindTitle() {
			titleView.setText(bookmark.getTitle());
		}

		void applyTheme(ColorApplier viewThemer) {
			viewThemer.registerLabel(R.string.THEME_TEXT_KEY, subtitleView);
			viewThemer.registerLabel(R.string.THEME_TEXT_KEY, titleView);
			viewThemer.registerIcon(R.string.THEME_TEXT_KEY, bookmarkIcon);
		}

		//endregion

		public void bind(BookmarkAdapter adapter, int position) {

			bookmark = adapter.getBookmark(position);
			thumbnail = itemView.findViewById(R.id.THUMBNAIL);
			titleView = itemView.findViewById(R.id.ITEM_TITLE);
			subtitleView = itemView.findViewById(R.id.ITEM_SUBTITLE);
			bookmarkIcon = itemView.findViewById(R.id.ITEM_ICON);

			loadThumbnail();
			bindTitle();
			bindSubtitle();
			bindRemoveButton(adapter);

			// The listener captures this bind's position, and each bind replaces the previous
			// listener.
			itemView.setOnClickListener(v -> openIssueAt(adapter, position, v));

		}
	}
	//endregion

}
