/*
 * Builds a cover image URL for an issue from URL templates held in the app configuration.
 * getCoverUrl first restores a missing uniqueId and variantId from shared preferences. resolveUrl
 * then picks a template and saves ids it was given, and the {pageNumber} and {size} placeholders
 * are filled last. The settings field is assigned through CoverUrlProviderBinder and must be set
 * before getCoverUrl runs.
 */
package com.ralsavia.reader.util;

import android.content.Context;
import android.content.SharedPreferences;

import app.config2.AppConfiguration;
import app.log.Logger;
import app.reader4.ReaderApplication;
import app.text.StringUtils;

public class CoverUrlProvider implements CoverUrlRetriever {
	private static final String prefsName = "issues_unique_id";
	private final Context appContext = ReaderApplication.getApp().getApplicationContext();
	AppConfiguration settings;

	private CoverUrlProvider() {
		// Every instance is handed to the Injector delegate as it is built, so
		// Injector.setDelegate must already have run.
		Injector.registerCoverUrlProvider(this);
	}

	private String buildUrlWithUniqueId(final String uniqueId, final int variantId, final String publicationId, final String issueId) {
		final String newsstandVariant = settings.getNewsstandVariant();
		String retvalue;
		// With no variant template configured, even an issue with a uniqueId falls back to the
		// publicationId/issueId template.
		if(!StringUtils.isEmpty(newsstandVariant)) {
			retvalue = ParamsReplacer.replaceIn(newsstandVariant, "{uniqueId}", uniqueId, true);
			retvalue = ParamsReplacer.replaceIn(retvalue, "{variantId}", String.valueOf(variantId), true);
		} else {
			retvalue = buildUrlWithIssueId(publicationId, issueId);
		}

		return retvalue;
	}

	private String buildUrlWithIssueId(final String publicationId, final String issueId) {
		final String issuesKey = settings.getNewsstandIssuesKey();
		String newIssuesKey = issuesKey;
		// An empty issues key template is returned without any replacement.
		if(!StringUtils.isEmpty(issuesKey)) {
			newIssuesKey = ParamsReplacer.replaceIn(newIssuesKey, "{publicationId}", publicationId, true);
			newIssuesKey = ParamsReplacer.replaceIn(newIssuesKey, "{issueId}", issueId, true);
		}
		return newIssuesKey;
	}

	public static CoverUrlProvider newInstance() {
		return new CoverUrlProvider();
	}

	private String resolveUrl(final String uniqueId, final int variantId, final String publicationId, final String issueId, final boolean saveUniqueId) {
		String issuesKey;
		// Both ids are required. A null uniqueId, or a variantId of -1 (the value the preferences
		// lookup returns when nothing was saved), selects the issue-id template instead.
		if(uniqueId!=null && variantId!=-1) { // issue has uniqueId and variantId to build url
			if(saveUniqueId) {
				saveIssueIds(uniqueId, variantId, publicationId, issueId);
			}
			issuesKey = buildUrlWithUniqueId(uniqueId, variantId, publicationId, issueId);
		} else {// we cannot build the correct uniqueid so just build some url with publicationid and issueid
			issuesKey = buildUrlWithIssueId(publicationId, issueId);
		}
		return issuesKey;
	}

	private void saveIssueIds(final String uniqueId, final int variantId, final String publicationId, final String issueId) {
		SharedPreferences.Editor issuesEditor = appContext.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit();
		// Keys combine both ids, e.g. publication 12 and issue 34 give 12_34_uniqueId and
		// 12_34_variantId, the same keys getCoverUrl reads back.
		issuesEditor.putString(publicationId + "_" + issueId + "_uniqueId", uniqueId);
		issuesEditor.putInt(publicationId + "_" + issueId + "_variantId", variantId);
		issuesEditor.apply();
	}

	@Override
	public String getCoverUrl(String uniqueId, int variantId, String publicationId, String issueId, String imageSize) {
		boolean saveUniqueId = true;
		Logger.debug("Trying to get cover url for issue with uniqueId: " + uniqueId + ", variantId: " + variantId + ", publicationId: " + publicationId + ", issueId: " + issueId + ", size: " + imageSize);
		if(uniqueId==null) { // if unique id is null we should try to restore old issues uniqueIds saved in preferences
			Logger.debug("Unique id null, try to restore from previous saved using issueId and publicationId");
			// Ids restored from preferences aren't written back, since they came from there.
			saveUniqueId = false;
			SharedPreferences issuesPrefs = appContext.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
			variantId = issuesPrefs.getInt(publicationId + "_" + issueId + "_variantId", -1);
			uniqueId = issuesPrefs.getString(publicationId + "_" + issueId + "_uniqueId", null);
			Logger.debug("Unique id and variant restored using publicationId: " + publicationId + " and issueId: " + issueId + " are: \nuniqueId: " + uniqueId + ", \nvariantId: " + variantId);
		}
		String url = resolveUrl(uniqueId, variantId, publicationId, issueId, saveUniqueId);
		url = ParamsReplacer.replaceIn(url,"{pageNumber}", "1", true);
		url = ParamsReplacer.replaceIn(url, "{size}", imageSize, true);
		Logger.debug("Retrieved url: " + url);
		return url;
	}
}
