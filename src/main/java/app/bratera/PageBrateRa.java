/*
 * Holds, for one id pair joined as "left-right", a map from page number (as a decimal string) to
 * the rectangles on that page, and converts it to and from JSON. Each page becomes an object whose
 * "rect" list holds one "{{x, y}, {width, height}}" string per rectangle, and parseRect turns that
 * string back into left, top, right and bottom. The page map is a ConcurrentHashMap, but the
 * rectangle lists inside it are plain ArrayLists.
 */
package app.bratera;

import android.graphics.Rect;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.json.JsonList;
import app.json.JsonMap;
import app.json.JsonValue;

public class PageBrateRa {

    private String left;
    private String right;
    private String key;
    private ConcurrentHashMap<String, ArrayList<Rect>> pages;

    /**
     * The copy shares the source's page map instead of copying it, so rectangles put through
     * either object show up in both.
     */
    public PageBrateRa(PageBrateRa source) {
        this.left = source.getLeft();
        this.right = source.getRight();
        this.key = source.getKey();
        this.pages = source.getPages();
    }

    public PageBrateRa(String key, ConcurrentHashMap<String, ArrayList<Rect>> pages) {
        this.key = key;
        // The key must contain "-": left is the text before the first dash and right the text up
        // to the next one, so "12-34" gives 12 and 34, while a key with no dash throws.
        String[] ids = key.split("-");
        left = ids[0];
        right = ids[1];
        // The given map is copied into a fresh one, so later changes to the caller's map do not
        // reach this object; a null or empty map leaves it empty.
        this.pages = new ConcurrentHashMap<>();
        if (pages != null && pages.size() > 0) {
            this.pages.putAll(pages);
        }
    }

    public PageBrateRa(String leftId, String rightId, ConcurrentHashMap<String, ArrayList<Rect>> pages) {
        left = leftId;
        right = rightId;
        key = String.format("%s-%s", leftId, rightId);
        this.pages = new ConcurrentHashMap<>();
        if (pages != null && pages.size() > 0) {
            this.pages.putAll(pages);
        }
    }

    public static String joinKey(String leftId, String rightId) {
        return String.format("%s-%s", leftId, rightId);
    }

    public String getRight() {
        return right;
    }

    public String getLeft() {
        return left;
    }

    /**
     * Returns null when no list was stored for that page.
     */
    public ArrayList<Rect> getRects(int page) {
        return pages.get(String.valueOf(page));
    }

    public ConcurrentHashMap<String, ArrayList<Rect>> getPages() {
        return pages;
    }

    public ConcurrentHashMap<String, ArrayList<Rect>> getRectsByPage() {
        return getPages();
    }

    public void setRects(ArrayList<Rect> rects, int page) {
        putRects(rects, page);
    }

    public String getKey() {
        if (key == null) {
            key = String.format("%s-%s", left, right);
        }
        return key;
    }

    /**
     * Replaces any list already stored under the page; ConcurrentHashMap rejects a null list with
     * a NullPointerException.
     */
    public void putRects(ArrayList<Rect> rects, int page) {
        pages.put(String.valueOf(page), rects);
    }

    public static JsonMap toJson(PageBrateRa self) {
        JsonMap result = new JsonMap();
        for (Map.Entry<String, ArrayList<Rect>> page : self.getPages().entrySet()) {
            JsonMap pages = new JsonMap();
            pages.add("rect", rectsToJson(page.getValue()));
            result.add(page.getKey(), pages);
        }
        return result;
    }

    /**
     * Each entry must be an object with a "rect" list of strings, and the entry's name is used
     * unchanged as the page key.
     */
    public static PageBrateRa fromJson(String key, JsonMap pages) {
        ConcurrentHashMap<String, ArrayList<Rect>> collection = new ConcurrentHashMap<>();
        for (Map.Entry<String, JsonValue> entry : pages.entries()) {
            collection.put(entry.getKey(), jsonToRects(entry.getValue().asMap().getList("rect")));
        }
        return new PageBrateRa(key, collection);
    }

    // Written as "{{x, y}, {width, height}}"
    private static String formatRect(Rect rect) {
        return String.format(Locale.getDefault(), "{{%1$d, %2$d}, {%3$d, %4$d}}",
                rect.left, rect.top, rect.right - rect.left, rect.bottom - rect.top);
    }

    /**
     * Example: "{{10, 20}, {30, 40}}" is reduced to "10, 20, 30, 40" and gives Rect(10, 20, 40,
     * 60), because right is x plus width and bottom is y plus height.
     */
    private static Rect parseRect(String value) {
        value = value.replace("{{", "").replace("}}", "").replace("}, {", ", ");
        String[] s = value.split(",");
        return new Rect(
                Integer.parseInt(s[0].trim()),
                Integer.parseInt(s[1].trim()),
                Integer.parseInt(s[0].trim()) + Integer.parseInt(s[2].trim()),
                Integer.parseInt(s[1].trim()) + Integer.parseInt(s[3].trim())
        );
    }

    private static JsonList rectsToJson(ArrayList<Rect> values) {
        JsonList jArray = new JsonList();
        for (Rect r : values) {
            jArray.add(formatRect(r));
        }
        return jArray;
    }

    private static ArrayList<Rect> jsonToRects(JsonList json) {
        ArrayList<Rect> result = new ArrayList<>(json.size());
        for (int i = 0; i < json.size(); i++) {
            result.add(parseRect(json.get(i).asString()));
        }
        return result;
    }


}
