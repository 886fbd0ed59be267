/*
 * Wraps the newsstand section of the configuration: setData parses the JSON and then copies the
 * "templates" array into a list of names, and the other methods read single keys from the parsed
 * data. The two boolean flags fall back to fixed defaults when their key is missing or not a
 * boolean, and the multimedia labels are wrapped in a new section object on each call.
 */
package app.config2;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import app.text.StringUtils;

import com.ralsavia.reader.util.JsonDataObject;

import org.json.JSONArray;
import org.json.JSONException;

public class IssueConfiguration extends JsonDataObject<IssueConfiguration> {
    /**
     * Filled only by setData and returned directly by getTemplateNames, so callers share this
     * list.
     */
    private ArrayList<String> templateNames;

    public IssueConfiguration() {
        super();
        templateNames = new ArrayList<>();
    }

    @Override
    public IssueConfiguration setData(String data) {
        IssueConfiguration section = super.setData(data);
        Object templates = getObjectForKey("templates");
        // Non-array values are ignored, and an element that fails to read is skipped with a
        // printed stack trace. Names are appended, so calling setData twice on one instance
        // repeats them; AppConfiguration builds a new instance per parse.
        if (templates != null && !StringUtils.isEmpty(templates.toString()) && templates instanceof JSONArray) {
            JSONArray array = (JSONArray) templates;
            for (int i = 0; i < array.length(); i++) {
                try {
                    templateNames.add(array.getString(i));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return section;
    }

    public String getIssueDownloadAuthorization() {
        return getStringForKey("issueDownloadAuthorization");
    }

    public String getPublicationsCategoriesUrl() {
        return getStringForKey("publicationsCategoriesUrl");
    }

    public String getIssuesUrl() {
        return getStringForKey("issuesUrl");
    }

    public String getIssuesPagesUrl() {
        return getStringForKey("issuesPagesUrl");
    }

    public String getZalnoLorUrl() {
        return getStringForKey("zalnoLorUrl");
    }

    public String getVariantAssetsUrl() {
        return getStringForKey("variantAssetsUrl");
    }

    public String getPublicationsUrl() {
        return getStringForKey("publicationsUrl");
    }

    public String getSearchUrl() {
        return getStringForKey("searchUrl");
    }

    public List<String> getTemplateNames() {
        return templateNames;
    }

    public String getIssueVariantPagesUrl() {
        return getStringForKey("issueVariantPagesUrl");
    }

    public String getWebStoreUrl() {
        return getStringForKey("webStoreUrl");
    }

    public boolean isIssuePreviewEnabled() {
        Object result = getObjectForKey("issuePreviewEnabled");
        // Defaults to true: a missing key, or a non-boolean value such as the string "false", both
        // give true.
        return result != null && result instanceof Boolean ? (boolean) result : true;
    }

    public boolean hidesIssuePrice() {
        Object result = getObjectForKey("hidesIssuePrice");
        // Defaults to false for a missing or non-boolean value.
        return result != null && result instanceof Boolean ? (boolean) result : false;
    }

    @Nullable
    public CategoriesConfiguration getMultimediaContentsLabels() {
        if (hasKey("multimediaContentsLabels")) {
            CategoriesConfiguration labels = new CategoriesConfiguration();
            labels.setData(getStringForKey("multimediaContentsLabels"));
            return labels;
        }
        return null;
    }

    public boolean hasIssueDownloadAuthorization() {
        // An empty string counts as not set.
        return hasKey("issueDownloadAuthorization") && !StringUtils.isEmpty(getStringForKey("issueDownloadAuthorization"));
    }
}
