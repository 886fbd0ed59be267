package app.config2;

import app.text.StringUtils;

import com.ralsavia.reader.util.JsonDataObject;

/**
 * Application-level keys; a projectId set in code takes precedence over the JSON value.
 */
public class AppConfig extends JsonDataObject<AppConfig> {
    private String projectId;
    private String senderId;
    private SchemeConfiguration deepLinking;

    String getApiTokens() {
        return getStringForKey("apiTokens");
    }

    String getConfigurationUrl() {
        return getStringForKey("configurationUrl");
    }

    /**
     * Throws NullPointerException when the data had no "deepLinking" key, because the field is
     * then never assigned.
     */
    String getDeepLinkingConfig() {
        return deepLinking.getDefaultScheme();
    }

    String getOneSignalAppId() {
        return getStringForKey("oneSignalAppId");
    }

    public String getProjectId() {
        // An empty or unset field falls back to the JSON "projectId".
        return StringUtils.isEmpty(this.projectId) ? getStringForKey("projectId") : this.projectId;
    }

    String getSessionTokenRequestUrl() {
        return getStringForKey("sessionTokenRequestUrl");
    }

    String getSessionTokenRevokeUrl() {
        return getStringForKey("sessionTokenRevokeUrl");
    }

    boolean isAppPreviewer() {
        Object previewer = getObjectForKey("isAppPreviewer");
        // A missing key yields false; a non-boolean value throws ClassCastException. The
        // "appPreviewer" system property (set by the host that starts the app) makes the app the
        // previewer whatever its settings say.
        return Boolean.getBoolean("appPreviewer") || previewer != null && (boolean) previewer;
    }

    /**
     * Sets JSON data and parses specific data into access properties.
     *
     * @param data
     *            A String with JSON format
     */
    @Override
    public AppConfig setData(String data) {
        AppConfig dataObject = super.setData(data);

        // deep linking
        if (hasKey("deepLinking")) {
            // Left unassigned when the key is missing, so deepLinking keeps its previous value or
            // stays null.
            deepLinking = new SchemeConfiguration().setData(getStringForKey("deepLinking"));
        }

        return dataObject;
    }

    void setSenderId(String senderId) {
        this.senderId = senderId;
    }

    String getSenderId() {
        return senderId;
    }

    String getBundleVersion() {
        return getStringForKey("bundleVersion");
    }

	public void setProjectId(String projectId) {
		this.projectId = projectId;
	}
}
