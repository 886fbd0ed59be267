/*
 * Decides whether an issue's configuration has changed and copies cached issue content into place.
 * resolveStateAndCollect first uses needsUpdate to compare the stored and cached HTTP validators
 * for the plist URL. Only on a mismatch does it read merged.json from the unzipped cached issue
 * and let the configuration compare itself against it. downloadIssueAsync copies a cached issue
 * into its issue root on a new thread and reports through the ImageCallback.
 */
package com.ralsavia.reader.util;

import app.cache.CachedUrlRequest;
import app.cache.ImageCache;
import app.cache.ImageCallback;
import app.config.AppConfiguration;
import app.config.AppConfiguration.ConfigChangeType;
import app.reader4.ReaderApplication;
import com.ralsavia.reader.model.issue.PPIssue;
import reader.http.HttpCacheHeaders;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class IssueCacheUtils {

	/**
	 * Same decision as resolveStateAndCollect, with the collected download list discarded.
	 */
	public static ConfigChangeType resolveState(AppConfiguration configuration) {
		List<String> downloadQueue = new ArrayList<String>();
		return resolveStateAndCollect(configuration, downloadQueue);
	}

	/**
	 * Returns NONE when the validators match, and STRUCTURE when the comparison with the cached
	 * merged.json says so. It returns FULL otherwise, including when the unzipped entry is not a
	 * directory or merged.json does not parse. downloadQueue is handed on to compareConfiguration.
	 */
	public static ConfigChangeType resolveStateAndCollect(AppConfiguration configuration, List<String> downloadQueue) {
		ConfigChangeType state = ConfigChangeType.NONE;
		//check if the config has changed.. if it has not changed at all, then let's skip the whole thing.
		if (needsUpdate(configuration)) {
			state = ConfigChangeType.FULL;

			//Let's do the dance.. compare configurations.
			String strUrl = configuration.getPlistUrl();
			HttpCacheHeaders headers = ImageCache.getInstance().loadFileInfo(strUrl);
			File issueBasePath = ImageCache.getInstance().getUnzippedEntry(strUrl, headers);
			if(issueBasePath.isDirectory()) {

				//compare the files..
				File mergedJson = new File(issueBasePath, "merged.json");
				String strMergedJson = FileUtils.readText(mergedJson.getAbsolutePath());
				try {
					JSONObject issueConfig = new JSONObject(strMergedJson);
					ConfigChangeType comparison = configuration.compareConfiguration(issueConfig, downloadQueue);

					//We need an update if it's a structure update. 
					if(comparison == ConfigChangeType.STRUCTURE) {
						return comparison;
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		}
		return state;
	}

	/**
	 * Absolute path of the URL's cache file name inside the app's internal files directory.
	 */
	public static String getCachePath(String url) {
		String fileName = FileUtils.toCacheFileName(url);
		return new File(ReaderApplication.getApp().getApplicationContext().getFilesDir(), fileName).getAbsolutePath();
	}

	/**
	 * An IOException thrown from this method propagates to downloadIssueAsync, which passes it to
	 * onFailure. onStart is reached only after copying and archiving succeed, or when the root
	 * already exists.
	 */
	private static void downloadIssueFile(final String url, final ImageCallback callback, PPIssue issue) throws IOException {
		ImageCache iCache = ImageCache.getInstance();
		String issuePath = iCache.getIssueRoot(issue);
		File destDir = new File(issuePath);

		// An existing issue root is taken as already in place and reported straight to onStart
		// without copying.
		if(!destDir.exists()) {
			// The request is built as already finished and served from cache, with a zero timeout,
			// before resolveFile turns it into the source file.
			CachedUrlRequest cachedRequest = new CachedUrlRequest(url);
			cachedRequest.setTimeoutSeconds(0);
			cachedRequest.setFromCache(true);
			cachedRequest.setFinished(true);
			File srcFile = iCache.resolveFile(cachedRequest);
			FileHelper fileHelper = new FileHelper(ReaderApplication.getApp().getApplicationContext());
			fileHelper.deleteFiles(issuePath);
			try {
				fileHelper.copyRecursively(srcFile, destDir);
				ReaderApplication.getApp().getArchive().archiveIssue(issue);
				callback.onStart(url);
			} catch (RuntimeException e) {
				e.printStackTrace();
				callback.onFailure(e);
			}
		} else {
			callback.onStart(url);
		}
	}

	public static void downloadIssueAsync(final String url, final ImageCallback callback, final PPIssue issue) {
		// Runs on the caller's thread before the work starts; the callbacks themselves are invoked
		// on the new background thread.
		bf.a_2.c(callback);
		Runnable runnable = new Runnable() {

			@Override
			public void run() {
				try {

					downloadIssueFile(url, callback, issue);
				} catch (IOException e) {
					callback.onFailure(e);
					e.printStackTrace();
				}

			}

		};

		new Thread(runnable).start();
	}

	/**
	 * Compares the validators held by ImageCache for the plist URL against those read from the
	 * .ppfileinfo file next to its cache path. A pair counts only when both sides are non-empty,
	 * and the comparison ignores case. An ETag "abc" against "ABC" matches, and an empty side
	 * never signals a change. Returns true if either the If-Modified-Since pair or the
	 * If-None-Match pair differs.
	 */
	private static boolean needsUpdate(AppConfiguration configuration) {
		String plistUrl = configuration.getPlistUrl();

		HashMap<String, String> existingHeaders = ImageCache.getInstance().loadFileInfo(plistUrl);
		String fileInfo = getCachePath(plistUrl) + ".ppfileinfo";

		HashMap<String, String> cachedHeaders = HttpCacheHeaders.fromJsonString(FileUtils.readText(new File(fileInfo).getAbsolutePath()));

		String etag = null;
		String modified = null;

		String etag2 = null;
		String modified2 = null;
		
		if(cachedHeaders != null) {
			modified = cachedHeaders.get("If-Modified-Since");
		}

		if(existingHeaders != null) {
			modified2 = existingHeaders.get("If-Modified-Since");
		}
		
		if(cachedHeaders != null) {
			etag = cachedHeaders.get("If-None-Match");
		}
		if(existingHeaders != null) {
			etag2 = existingHeaders.get("If-None-Match");
		}

		boolean hasModifiedDate = false;
		if(!app.text.StringUtils.isEmpty(modified) && !app.text.StringUtils.isEmpty(modified2)) {
			hasModifiedDate = true;
		}
		boolean hasEtag = false;
		if(!app.text.StringUtils.isEmpty(etag) && !app.text.StringUtils.isEmpty(etag2)) {
			hasEtag = true;
		}

		boolean modifiedMismatches = false;
		if(hasModifiedDate) {
			if(!modified.equalsIgnoreCase(modified2)) {
				modifiedMismatches = true;
			}
		}
		
		boolean etagMismatches = false;
		if(hasEtag) {
			if(!etag.equalsIgnoreCase(etag2)) {
				etagMismatches = true;
			}
		}
		
		return (modifiedMismatches || etagMismatches);
	}

}
