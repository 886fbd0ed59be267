/*
 * Keeps the application's JSON configuration as a process-wide singleton and answers key lookups.
 * Each lookup prefers a phone- or tablet-suffixed variant of the key, then falls back to the bare
 * key and then to a default. The first call to loadFromJson stores the parsed object and notifies
 * registered ConfigListeners, and the typed getters for colors, integers, booleans and URLs go
 * through resolveConfig. compareConfiguration classifies a newly fetched configuration against the
 * held one as unchanged, a full change, or a change only in the newsstand panel structure, and
 * lists the panel groups whose URL lists differ. requestConfig needs a CoverLoader stored
 * beforehand through ConfigBinder.bind.
 */
package app.config;

import android.graphics.Color;
import android.util.Log;

import app.exceptions.ConfigException;
import com.ralsavia.android.weinmagazinde.R;
import app.log.Logger;
import app.reader4.ReaderApplication;
import app.text.StringUtils;

import com.ralsavia.reader.util.Injector;
import com.ralsavia.reader.util.ParamsReplacer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the application configuration json object, downloads the remote cover
 * and invokes back the caller with the result
 */

public class AppConfiguration {

	/**
	 * Exclusive upper bound for the panel indices scanned by getPanelsByGroup, so indices 1 to 200
	 * are read.
	 */
	private final int MAX_NEWSSTAND_PANEL = 201;

	///////////////////////////////////////////////////////////////////////////////////////////////
	////// SINGLETON /////////
	///////////////////////////

	private static volatile AppConfiguration instance = null;
	/**
	 * Guards creation of the singleton and is also held by isLoaded and getConfiguration.
	 */
	private static final Object lock = new Object();

	/**
	 * Configuration accessor
	 * @return AppConfiguration
	 */
	public static AppConfiguration getInstance() {
		// Double-checked locking: the volatile field lets this unsynchronized check see only a
		// fully constructed instance, and the second check inside the lock stops two threads that
		// both saw null from building two instances.
		if(instance == null) {
			synchronized (lock) {
				if(instance == null) {
					instance = new AppConfiguration();
				}
			}
		}
		return instance;
	}


	///////////////////////////////////////////////////////////////////////////////////////////////


	private String configUrl;
	/**
	 * Stays null until loadFromJson receives non-null text that parses; its null state is what
	 * marks a call as the first load.
	 */
	private JSONObject configJson = null;
	private boolean loaded = false;
	/**
	 * Copy-on-write list, so notifyListeners iterates a snapshot and a listener may add or remove
	 * listeners during its callback without a ConcurrentModificationException.
	 */
	private final List<ConfigListener> listeners = new CopyOnWriteArrayList<ConfigListener>();


	/**
	 * Constructor. Reads the configuration url from the application resources
	 */
	private AppConfiguration() {
		try {
			// Fills the server address into the URL template from the string resource, then
			// substitutes runtime parameters. If either step throws, the error is logged and
			// configUrl keeps whatever was assigned before the failure, possibly null.
			configUrl = app.config2.ServerAddress.fill(ReaderApplication.getApp(), ReaderApplication.getApp().getString(R.string.config_url));
			configUrl = ParamsReplacer.replaceIn(configUrl);
		} catch (Exception e) {
			Log.e("ReaderApp", "PPConfiguration.loadConfiguration - " + configUrl, e);
		}
	}


	/**
	 * The zip URL that can be set from a plist
	 * @return the zip URL
	 */
	public String getPlistUrl() {
		String customZip = ReaderApplication.getApp().getSharedPreferences("Ralsavia", 0).getString("plist", null);
		if(customZip != null && customZip.startsWith("http://")) {
			Log.d("ReaderApp", "PPConfiguration.loadConfigurations - custom zip in use: " + customZip);
			configUrl = ParamsReplacer.replaceIn(customZip);
		}
		return configUrl;
	}

	/**
	 * Return true if all the configurations are loaded
	 * @return loaded configurations boolean
	 */
	public boolean isLoaded() {
		synchronized (lock) {
			return loaded;
		}
	}


	/**
	 * Loads the application configuration from json object
	 * @param configurationJson the json that holds the configuration values
	 */
	public void loadFromJson(String configurationJson) {
		synchronized (this) {
			try {
				// Captured before parsing, because listeners are notified only when no
				// configuration was held at the start of the call. A null argument on the first
				// call still notifies while loaded stays false. A parse failure throws before
				// notifying and leaves the previous configuration in place.
				boolean isFirst = configJson == null;

				if (configurationJson != null) {
					configJson = new JSONObject(configurationJson);
					loaded = true;
				}
				if (isFirst) {
					notifyListeners();
				}
			} catch (JSONException e) {
				Log.e("ReaderApp", "PPApplication.LoadConfigurationFromJson - error: " + e.getMessage(), e);
			}
		}
	}

	public void addListener(ConfigListener listener) {
		listeners.add(listener);
	}

	public void removeListener(ConfigListener listener) {
		listeners.remove(listener);
	}

	/**
	 * Runs while loadFromJson holds this object's monitor, so each listener is called on the
	 * loading thread inside that lock.
	 */
	private void notifyListeners() {
		for(ConfigListener listener : listeners) {
			listener.onConfigChanged(this);
		}
	}

	/**
	 * Result of compareConfiguration: NONE means the compared keys match, STRUCTURE means only
	 * panel-related keys differ, and FULL means other keys differ or no configuration was held
	 * before.
	 */
	public enum ConfigChangeType {
		NONE,
		FULL,
		STRUCTURE
	}

	/**
	 * Only keys for the current display type take part. Example: if the old and new configurations
	 * differ only in newsstand-panel-2-url, the general halves match and the panel halves do not.
	 * STRUCTURE is returned and the names of groups whose URL lists changed are appended to
	 * removed. For NONE and FULL, removed is left untouched.
	 */
	public ConfigChangeType compareConfiguration(JSONObject newConfig, List<String> removed) {
		ConfigChangeType changed = ConfigChangeType.NONE;
		ReaderApplication.DisplayType displayType = ReaderApplication.getDisplayType();
		JSONObject oldConfig = configJson;
		if (oldConfig != null) {
			JSONObject[] oldSplit = splitByDisplay(oldConfig, displayType);
			JSONObject[] splitNew = splitByDisplay(newConfig, displayType);
			// Equal key counts plus every left key having an equal right value means both halves
			// hold exactly the same entries.
			if (oldSplit[0].length() == splitNew[0].length() && hasSameValues(oldSplit[0], splitNew[0])) {
				if (oldSplit[1].length() != splitNew[1].length() || !hasSameValues(oldSplit[1],splitNew[1])) {
					changed = ConfigChangeType.STRUCTURE;
					List<String> diff = findChangedKeys(oldSplit[1], splitNew[1], displayType);
					removed.addAll(diff);
				}
			} else {
				changed = ConfigChangeType.FULL;
			}
		} else {
			changed = ConfigChangeType.FULL;
		}
		return changed;
	}

	/**
	 * Copies the source by round-tripping its string form, so removing the deploy-type keys leaves
	 * the source untouched. Keys ending in the other display's suffix are dropped. Keys starting
	 * with newsstand-panel-, de- or second-level- go to index 1 and every other key to index 0.
	 * Example on a tablet: title-phone is dropped, title-tablet goes to index 0 and
	 * newsstand-panel-1-url to index 1. A JSONException leaves the halves partly filled.
	 */
	private JSONObject[] splitByDisplay(JSONObject source, ReaderApplication.DisplayType displayType) {
		JSONObject[] jsonObjects = new JSONObject[2];
		jsonObjects[0] = new JSONObject();
		jsonObjects[1] = new JSONObject();
		try {
			String otherDisplay = displayType == ReaderApplication.DisplayType.DISPLAY_TABLET ? "-phone" : "-tablet";
			JSONObject json = new JSONObject(source.toString());
			json.remove("deploy-type");
			json.remove("deploy-type-tablet");
			json.remove("deploy-type-phone");
			Iterator<String> keys = json.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				if (!key.endsWith(otherDisplay)) {
					if (key.startsWith("newsstand-panel-") || key.startsWith("de-") || key.startsWith("second-level-")) {
						jsonObjects[1].put(key, json.get(key));
					} else {
						jsonObjects[0].put(key, json.get(key));
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObjects;
	}

	/**
	 * Checks only the keys of left. A key absent from right makes get throw, which counts as a
	 * difference, so callers compare lengths first to make the test symmetric.
	 */
	private boolean hasSameValues(JSONObject left, JSONObject right) {
		for (Iterator<String> lIt = left.keys(); lIt.hasNext(); ) {
			String key = lIt.next();
			try {
				if (!left.get(key).equals(right.get(key))) {
					return false;
				}
			} catch (JSONException e) {
				e.printStackTrace();
				return false;
			}
		}
		return true;
	}

	/**
	 * Reports a group name when it exists in both maps and its URL lists differ in length or at
	 * any position; a group present on only one side is not reported. Example: left News=[U1,U2]
	 * and right News=[U1,U3] adds News.
	 */
	private List<String> findChangedKeys(JSONObject left, JSONObject right, ReaderApplication.DisplayType displayType) {
		List<String> diff = new ArrayList<String>();
		Map<String, List<String>> leftGroups = getPanelsByGroup(left, displayType);
		Map<String, List<String>> rightGroups = getPanelsByGroup(right, displayType);
		for (String key : leftGroups.keySet()) {
			List<String> leftGroup = leftGroups.get(key);
			List<String> rightGroup = rightGroups.get(key);
			if (rightGroup != null) {
				if (leftGroup.size() != rightGroup.size()) {
					diff.add(key);
					continue;
				}
				for (int i = 0; i < leftGroup.size(); i++) {
					String leftVal = leftGroup.get(i);
					String rightVal = rightGroup.get(i);
					if (!leftVal.equals(rightVal)) {
						diff.add(key);
						break;
					}
				}
			}
		}
		return diff;
	}

	/**
	 * Walks indices 1 to 200 with one counter shared by top-level and second-level panels. A
	 * newsstand-panel-i-name starts a new group; otherwise second-level-<group
	 * lowercased>-panel-i-name starts a subgroup of the latest top-level group. Each index's URL,
	 * with the top-level key tried first, joins whichever list is open. Example: panel-1-name
	 * News, panel-1-url U1, panel-2-url U2 and second-level-news-panel-3-name Local with URL U3
	 * give News=[U1,U2] and Local=[U3]. A repeated name overwrites the earlier entry.
	 */
	private Map<String, List<String>> getPanelsByGroup(JSONObject json, ReaderApplication.DisplayType displayType) {
		Map<String, List<String>> result = new HashMap<String, List<String>>();
		List<String> newsPanels = new ArrayList<String>();
		String groupName = "";
		String currentPanelId = "";
		for (int i = 1; i < MAX_NEWSSTAND_PANEL; i++) {
			String newGroupName = resolveConfig(String.format("newsstand-panel-%d-name", i), "", displayType, json);
			if (!StringUtils.isEmpty(newGroupName)) {
				// Stores the list being closed; skipped before any name has been seen, so URLs
				// found before the first name are discarded.
				if (!StringUtils.isEmpty(currentPanelId)) {
					result.put(currentPanelId,newsPanels);
				}
				newsPanels = new ArrayList<String>();
				groupName = newGroupName;
				currentPanelId = groupName;
			} else {
				newGroupName = resolveConfig(String.format("second-level-%s-panel-%d-name", groupName.toLowerCase(), i), "", displayType, json);
				if (!StringUtils.isEmpty(newGroupName)) {
					if (!StringUtils.isEmpty(currentPanelId)) {
						result.put(currentPanelId,newsPanels);
					}
					newsPanels = new ArrayList<String>();
					currentPanelId = newGroupName;
				}
			}

			String newsPanelUrl = resolveConfig(String.format("newsstand-panel-%d-url", i), "", displayType, json);

			if (StringUtils.isEmpty(newsPanelUrl)) {
				newsPanelUrl = resolveConfig(String.format("second-level-%s-panel-%d-url", groupName.toLowerCase(), i), "", displayType, json);
			}
			if (!StringUtils.isEmpty(newsPanelUrl)) {
				newsPanels.add(newsPanelUrl);
			}
		}
		// Closes the last group under the current group or second-level name.
		if (!StringUtils.isEmpty(currentPanelId)) {
			result.put(currentPanelId, newsPanels);
		}

		return result;
	}

	/**
	 * Gets a value of the application configuration
	 *
	 * @return the configuration value for the key, or null if not found
	 */
	public String getConfiguration(String key) {
		synchronized (lock) {
			return getConfigWithDefault(key, null);
		}
	}

	public int getColor(String key) throws ConfigException {
		String colorString = getConfiguration(key);
		if (StringUtils.isEmpty(colorString)) {
			throw new ConfigException(key);
		}
		// Accepts colors with or without a leading hash: FF0000 becomes #FF0000 before
		// Color.parseColor, which throws IllegalArgumentException for text it cannot parse.
		if (!colorString.startsWith("#")) {
			colorString = "#" + colorString;
		}
		return Color.parseColor(colorString);
	}

	public int getColorWithDefault(String key, int defaultValue) {
		try {
			// A missing key (ConfigException) or an unparsable color leaves the caller's default
			// in place.
			defaultValue = getColor(key);
		} catch (ConfigException | IllegalArgumentException e) {
			Log.d("ReaderApp", e.getMessage());
		}
		return defaultValue;
	}

	public Integer getInteger(String key) {

		// A missing key yields 0 rather than null; a non-numeric value makes Integer.parseInt
		// throw NumberFormatException to the caller.
		if(getConfiguration(key) == null) {
			Log.e("ReaderApp", "PPConfiguration.getConfigurationInteger value for key: " + key + " = null");
			return 0;
		}

		return Integer.parseInt(getConfiguration(key));
	}


	public boolean getBoolean(String key) {
		// Boolean.parseBoolean returns true only for true in any letter case, so a missing key
		// reads as false.
		return Boolean.parseBoolean(getConfiguration(key));
	}

	public boolean getBooleanWithDefault(String key, String defaultValue) {
		return Boolean.parseBoolean(getConfigWithDefault(key, defaultValue));
	}

	public String getConfigWithDefault(String key, String defaultValue) {
		return resolveConfig(key,defaultValue,ReaderApplication.getDisplayType(),configJson);
	}


	/**
	 * Gets the application configuration and resolves its value
	 * @param configurationKey the configuration key
	 * @param defaultValue the default value to use if nothing found
	 * @return String with the value corresponding to the key
	 */
	private String resolveConfig(String configurationKey, String defaultValue, ReaderApplication.DisplayType displayType, JSONObject config) {

		// Example on a phone: for article-url, the key article-url-phone is tried first, then
		// article-url. Each value is trimmed and used only if non-empty, so a blank suffixed value
		// falls through to the bare key.
		String key = configurationKey + ( displayType == ReaderApplication.DisplayType.DISPLAY_PHONE ? "-phone" : "-tablet");

		String result = null;

		try {
			if (config != null) {
				if(config.has(key)) {
					result = config.getString(key);
					if (result != null) {
						result = result.trim();
						if(result.compareTo("") != 0) {
							return result;
						}
					}
				}

				if(config.has(configurationKey)) {
					result = config.getString(configurationKey);
					if (result != null) {
						result = result.trim();
						if(result.compareTo("") != 0) {
							return result;
						}
					}
				}
			}

			// Both returns yield defaultValue; this branch only adds a debug log when a non-empty
			// default is used, and a null or empty default is returned as is.
			if(!StringUtils.isEmpty(defaultValue)) {
				Logger.debug("PPConfiguration.getConfigurationWithDefault - " + configurationKey + " can't be found, returning: " + defaultValue);
				return defaultValue;
			}

		} catch (JSONException e) {
			// After logging, the default is returned.
			Log.e("ReaderApp", "PPConfiguration.getConfigurationWithDefault - key: " + configurationKey + ", exception: " + e.getMessage(), e);
		}

		return defaultValue;
	}

	/**
	 * Gets the configured article url
	 * @return the url to use to load the remote articles
	 */
	public String getArticleUrl() {
		return ParamsReplacer.replaceIn(getConfiguration("article-url"));
	}

	/**
	 * Gets the configured gallery url
	 * @return the url to use to load the remote gallery attachments
	 */
	private String getGalleryUrl() {
		return ParamsReplacer.replaceIn(getConfiguration("gallery-url"));
	}

	public Integer getUiBrowserHeaderHeight(){
		return getInteger ("ui-browser-header-height");
	}

	public String buildFeedsUrl(String publicationId, String issueId, boolean utf8) {
		String url = getConfiguration("feeds-url");
		if(StringUtils.isEmpty(url)) {
			return null;
		}

		// Fills {publicationId} and {issueId} with the utf8 flag passed through, then runs the
		// general parameter replacement on the result.
		String result = ParamsReplacer.replaceIn(url,"{publicationId}",publicationId,utf8);
		result = ParamsReplacer.replaceIn(result,"{issueId}",issueId,utf8);
		return ParamsReplacer.replaceIn(result);
	}


	/**
	 * Loads the remote cover for the given key and invokes the callback
	 * with the gallery url built from the remote cover url
	 * @param key the key to read the cover url from
	 * @param callback the {@link CoverLoader.CoverCallback} to invoke once the cover is loaded
	 */
	public void requestConfig(String key, final CoverLoader.CoverCallback callback){
		// Uses the CoverLoader stored in listener by ConfigBinder.bind. The caller's callback gets
		// the gallery URL with ?url= and the remote cover URL appended, together with the
		// unchanged local path; for example, gallery-url G and cover C give G?url=C.
		Injector.registerSettings(this);
		listener.loadCover(key, new CoverLoader.CoverCallback() {
			@Override
			public void onCoverLoaded(String remoteCoverUrl, String localCoverPath) {
				String remoteGalleryUrl = getGalleryUrl();
				remoteGalleryUrl += "?url=" + remoteCoverUrl;
				callback.onCoverLoaded(remoteGalleryUrl, localCoverPath);
			}
		});
	}

	/*
	 * Cover loader instance in order to access remote cover
	 */
	CoverLoader listener;
}
