/*
 * Fetches a gallery post's JSON through ImageCache and parses its attachments into parallel lists
 * of items, titles and descriptions, held in one shared instance. fetchGallery returns the held
 * items at once when the same publication and issue were loaded before. Otherwise it starts an
 * asynchronous load and returns null, and the caller reads getItems, getTitles and getDescriptions
 * after its callback's onStart. reloadGallery repeats the load for a given URL with the last
 * stored ids.
 */
package app.config;

import android.util.Log;

import app.cache.ImageCache;
import app.cache.ImageCallback;

import com.ralsavia.reader.util.FileUtils;
import com.ralsavia.reader.util.ParamsReplacer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GalleryLoader {
	private List<String> titles = new ArrayList<String>();
	private List<String> descriptions = new ArrayList<String>();

	/**
	 * Ids of the gallery currently held; set only after a load parses successfully, and compared
	 * case-insensitively by fetchGallery.
	 */
	String publicationId = null;
	String issueId = null;
	ArrayList<GalleryItem> items = null;
	/**
	 * Raw JSON of the last successful parse, letting parseAttachments skip work when the same text
	 * arrives again while items is held.
	 */
	String lastJson = null;

	public class GalleryItem {
		final String size;
		final String url;

		public GalleryItem(String size, String url) {
			this.size = size;
			this.url = url;
		}

		public String getSize() {
			return size;
		}

		public String getUrl() {
			return url;
		}
	}

	/**
	 * Chooses the size whose width is closest to viewWidth. For example, widths 1024, 600, 300 and
	 * 150 with viewWidth 500 give differences 524, 100, 200 and 350, so medium wins. Ties keep the
	 * earlier, larger size, and missing or malformed sizes are skipped. If none parse, an item
	 * with empty size and URL is still added.
	 */
	private void pickBestImage(JSONObject json, int viewWidth) {
		String[] sizes = {"large", "medium", "small", "thumbnail"};
		int minWDiff = Integer.MAX_VALUE;
		String result_size = "";
		String result_url = "";

		for (int n = 0; n < sizes.length; n++) {
			try {
				JSONObject jo = json.getJSONObject(sizes[n]);
				int width = jo.getInt("width");
				String url = jo.getString("url");
				int wDiff = width - viewWidth;
				if (Math.abs(wDiff) < minWDiff) {
					minWDiff = Math.abs(wDiff);
					result_url = url;
					result_size = sizes[n];
				}
			} catch (Exception e) {
				continue;
			}
		}

		items.add(new GalleryItem(result_size, result_url));
	}

	/**
	 * Returns false only when the outer parse fails, such as an unreadable post or attachments
	 * array. The lists are replaced before parsing, so a failure leaves them empty or partly
	 * filled.
	 */
	private boolean parseAttachments(String json, int viewWidth) {
		if ((lastJson != null) && (lastJson.compareTo(json) == 0) && (items != null)) {
			return true;
		}

		titles = new ArrayList<String>();
		descriptions = new ArrayList<String>();
		items = new ArrayList<GalleryItem>();

		try {
			JSONObject jObj = new JSONObject(json);
			JSONObject jPost = jObj.getJSONObject("post");

			JSONArray jArr = jPost.getJSONArray("attachments");

			for (int n = 0; n < jArr.length(); n++) {
				JSONObject jImage = jArr.getJSONObject(n);
				JSONObject jImages = null;
				try {
					// An attachment missing its images, title or description is skipped whole,
					// so items and titles keep the same length.
					jImages = jImage.getJSONObject("images");

					String descr = jImage.getString("description");
					String title = jImage.getString("title");
					pickBestImage(jImages, viewWidth);
					descriptions.add(descr);
					titles.add(title);
				} catch (Exception e) {
					// No JSON object with correct name found for this image...
					continue;
				}
			}
		} catch (Exception e) {
			Log.e("exception", "Exception", e);
			return false;
		}

		lastJson = json;

		return true;
	}


	// Gallery singleton
	private GalleryLoader() {}

	public static GalleryLoader getInstance() {
		return INSTANCE;
	}

	/**
	 * Created eagerly when the class initializes, so getInstance needs no locking.
	 */
	static final GalleryLoader INSTANCE = new GalleryLoader();


	private void loadGallery(String galleryUrl, final String publicationId, final String issueId,
							 final ImageCallback callback, final int viewWidth) {
		ImageCache.getInstance().getCachedUrl(galleryUrl, new ImageCallback() {

			@Override
			public void onFileReady(String url, File file) {
				// Parses on the thread that ImageCache uses for onFileReady. onStart(null) signals
				// success, and onFailure(null) signals a parse or download failure.
				String galleryJson = FileUtils.readFile(file.getAbsolutePath());
				if (parseAttachments(galleryJson, viewWidth)) {
					// Album retrieved
					GalleryLoader.this.publicationId = publicationId;
					GalleryLoader.this.issueId = issueId;
					callback.onStart(null);
				} else {
					callback.onFailure(null);
				}
			}

			@Override
			public void onDownloadFailed(String url, Exception e) {
				// The callback is told of a download failure.
				Log.e("ReaderApp", "PPGallery.load - Url error: " + url);
				callback.onFailure(null);
			}
		});
	}


	public List<String> getDescriptions() {
		return descriptions;
	}

	public ArrayList<GalleryItem> getItems() {
		return items;
	}

	public List<String> getTitles() {
		return titles;
	}




	public ArrayList<GalleryItem> fetchGallery(String publicationId, String issueId, ImageCallback callback, int viewWidth) {
		// Check if album is already retrieved
		if (this.publicationId != null
				&& this.publicationId.compareToIgnoreCase(publicationId) == 0
				&& this.issueId != null
				&& this.issueId.compareToIgnoreCase(issueId) == 0
				&& items != null) {
			return items;
		}

		// Cleared so getItems returns null until the new load completes, and so parseAttachments
		// cannot reuse old items through its lastJson check.
		items = null;

		String url = "http://www.gallery.example/site/pubsgallery-post.php?" +
				"publicationId={publicationId}&" +
				"galleryId={issueId}";

		url = ParamsReplacer.replaceIn(url, "{publicationId}", publicationId, true);
		url = ParamsReplacer.replaceIn(url, "{issueId}", issueId, true);

		loadGallery(url, publicationId, issueId, callback, viewWidth);
		return null;
	}

	/**
	 * Keeps the stored publication and issue ids. Because items is not cleared, parseAttachments
	 * keeps the held items when the downloaded JSON equals the last one.
	 */
	public ArrayList<GalleryItem> reloadGallery(String galleryUrl, ImageCallback callback, int viewWidth) {
		loadGallery(galleryUrl, publicationId, issueId, callback, viewWidth);
		return null;
	}
}
