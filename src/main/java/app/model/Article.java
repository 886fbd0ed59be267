/*
 * Reads an article's fields from its stored JSON, where most values live under a nested "data"
 * object and the id and source name sit at the top level. Each getter re-reads the data object
 * through getDataObject, so nothing is cached and results follow whatever setData last stored.
 * Text fields pass through optHtmlString to strip HTML markup, while URL fields are turned into
 * Uri values.
 */
package app.model;

import android.net.Uri;
import android.text.Html;

import androidx.annotation.Nullable;

import app.text.StringUtils;

import com.ralsavia.reader.util.JsonDataObject;

import java.nio.charset.Charset;

import org.json.JSONObject;

public class Article extends JsonDataObject<Article> {

    @Nullable
    private String optHtmlString(JSONObject parent, String key) {
        String string = null;
        if (parent != null) {
            String value = parent.optString(key);
            if (!(isEmptyOrNullString(value))) {
                string = Html.fromHtml(value).toString();
            }
        }

        return string;
    }

    private JSONObject getDataObject() {
        Object data = getObjectForKey("data");

        // A JSON null under "data" prints as "null", so the text comparison treats it like a
        // missing key; any other value is assumed to be a JSONObject.
        return (data == null || StringUtils.equalsChars("null", data.toString()) ? null : (JSONObject) data);
    }

    public boolean hasUrl() {
        return getUrl() != null;
    }

    @Override
    public boolean equals(Object obj) {
        boolean equals = false;

        if (obj == this) {
            equals = true;
        } else if (obj != null && obj.getClass() == this.getClass()) {
            Article article = (Article) obj;
            // Ids match ignoring case, so "AB1" equals "ab1".
            equals = getId().equalsIgnoreCase(article.getId());
        }

        return equals;
    }

    public String getAuthor() {
        JSONObject data = getDataObject();
        String author = null;
        // isNull screens out a JSON null first, so the author is never returned as the text
        // "null"; an empty string also gives null.
        if (data != null && !data.isNull("author")) {
            String authorJSON = data.optString("author");
            if (!StringUtils.isEmpty(authorJSON)) {
                author = authorJSON;
            }
        }

        return author;
    }

    public String getDescription() {
        return optHtmlString(getDataObject(), "abstract");
    }

    public String getId() {
        return getStringForKey("itemId");
    }

    public String getContent() {
        JSONObject data = getDataObject();
        String content = "";
        if (data != null) {
            String raw = data.optString("content");
            if (!(isEmptyOrNullString(raw))) {
                // Round-trips the text through UTF-8 bytes; a missing or rejected value yields an
                // empty string, not null.
                content = new String(raw.getBytes(Charset.forName("UTF-8")), Charset.forName("UTF-8"));
            }
        }

        return content;
    }

    public String getTitleAndUrl() {
        String text = getTitle();
        Uri url = getUrl();
        // Null only when both the title and the URL are missing; otherwise both are joined as
        // "title - url", each printed as it stands.
        if(isEmptyOrNullString(text) && (url == null || StringUtils.isEmpty(url.toString())))
            return null;
            else
            return String.format("%s - %s", text, url);
    }

    public String getDate() {
        JSONObject data = getDataObject();
        String date = null;
        if (data != null) {
            String dateString = data.optString("date");
            if (!(isEmptyOrNullString(dateString))) {
                date = dateString;
            }
        }

        return date;
    }

    public String getSourceName() {
        return getStringForKey("sourceName");
    }

    public Uri getImageUri() {
        JSONObject data = getDataObject();
        Uri imageUrl = null;
        if (data != null) {
            String imageUrlStr = data.optString("imageUrl");
            // Unlike getUrl, only null and the literal "null" are filtered out, so any other
            // string, an empty one included, is parsed into a Uri.
            if (imageUrlStr != null && !(StringUtils.equalsChars("null", imageUrlStr))) {
                imageUrl = Uri.parse(imageUrlStr);
            }
        }

        return imageUrl;
    }

    public String getTitle() {
        return optHtmlString(getDataObject(), "title");
    }

    public String getDisplayTitle() {
        return getTitle();
    }

    public Uri getUrl() {
        JSONObject data = getDataObject();
        Uri articleUri = null;
        if (data != null) {
            String urlStr = data.optString("url");
            if (!(isEmptyOrNullString(urlStr))) {
                articleUri = Uri.parse(urlStr);
            }
        }

        return articleUri;
    }

    @Override
    public Article setData(String dataJSON) {
        return super.setData(dataJSON);
    }
}
