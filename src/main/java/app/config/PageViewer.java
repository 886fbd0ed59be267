package app.config;

import android.net.Uri;

/**
 * Pages are addressed by zero-or-more integer index.
 */
public interface PageViewer {

	interface PageListener {
		void onPageChanged(int index);

		void onPageLoaded(int index);

		void onPageDestroyed(int index);
	}

	void setPosition(int pos);

	int getPosition();

	/**
	 * The colour of toolbar and panel icons (the theme's tint, what getPosition gives).
	 */
	default int getIconTint() {
		return getPosition();
	}

	void addPageListener(PageListener listener);

	int findPageByUri(Uri uri);

	int getWidth();

	int getHeight();

	int getCurrentPage();

	int getPageCount();

	void setScale(int scale);

	void setPadding(int pageSpacing);

	void removePageListener(PageListener listener);
}
