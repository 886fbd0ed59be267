/*
 * Collects stateless static helpers with no shared mutable state, so any of them may be called
 * from any order of calls. File reading runs readFile, then readFileWithCharset, then readStream,
 * then readBytes, which always closes the stream. The URL checks are built on getFileName, which
 * drops the query, and on getQueryParameter and getParameter, which call each other. The colour
 * helpers rest on parseColor, and formatDate writes the form parseDate reads back. Many members
 * are one-line forwarders under other names, and several need ReaderApplication.getApp() to be
 * set.
 */
package com.ralsavia.reader.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.Toast;

import app.cache.ImageCache;
import app.reader4.ReaderApplication;

import com.ralsavia.paperlitcore.domain.PurchasedTransaction;
import com.ralsavia.reader.model.IssueModel;

import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

/**
 * Static helpers the app shares: files and streams, the app's storage folders, URL parameters,
 * colours, dates, screen units, device facts, keyboard and small dialogs.
 */
public final class FileUtils {

    /**
     * Dates as the server sends them and as the app stores them.
     */
    private static final String DATE_PATTERN = "yyyy-MM-dd HH:mm:ss";
    /**
     * Order matters because SimpleDateFormat.parse(String) stops once the pattern is matched and
     * ignores trailing text. The date-only pattern is last; otherwise "2020-01-02 10:00:00" would
     * match it and lose its time.
     */
    private static final String[] DATE_PATTERNS = {
            "yyyy-MM-dd'T'HH:mm:ss.SSSX", "yyyy-MM-dd'T'HH:mm:ssX", "yyyy-MM-dd'T'HH:mm:ss",
            DATE_PATTERN, "yyyy-MM-dd"};

    /**
     * No instances are made; every member is static.
     */
    private FileUtils() {
    }

    // ---- files and streams -----------------------------------------------------------------

    /**
     * The whole text of a UTF-8 file, or null when it cannot be read.
     */
    public static String readFile(String path) {
        return readFileWithCharset(path, "UTF-8");
    }

    /**
     * Same result as readFile. Like the other one-line forwarders in this class, it adds no
     * behaviour of its own.
     */
    public static String readFileAsString(String path) {
        return readFile(path);
    }

    public static String readFileAsString(String path, String charset) {
        return readFileWithCharset(path, charset);
    }

    public static String readFileToString(String path) {
        return readFile(path);
    }

    public static String readText(String path) {
        return readFile(path);
    }

    public static String readFileWithCharset(String path, String charset) {
        try {
            // The FileInputStream is closed by readStream through readBytes. A missing file
            // (FileNotFoundException) and an unknown charset name (UnsupportedEncodingException)
            // are both IOExceptions, so both give null.
            return readStream(new FileInputStream(path), charset);
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Reads the stream to its end and closes it.
     */
    public static String readStream(InputStream in, String charset) throws IOException {
        return new String(readBytes(in), charset);
    }

    /**
     * Copies in 8 KB chunks until read returns -1. The finally block closes the stream on success
     * and on failure alike, which is why callers of readStream and splitStream never close it
     * themselves.
     */
    private static byte[] readBytes(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    /**
     * Reads the stream once and gives two independent copies of it.
     */
    public static InputStream[] splitStream(InputStream in) throws IOException {
        // Both streams read over the one byte array, each with its own position, so the source can
        // be read only once but consumed twice.
        byte[] data = readBytes(in);
        return new InputStream[]{new ByteArrayInputStream(data), new ByteArrayInputStream(data)};
    }

    /**
     * Copies the stream into the file (parent folders are made); the stream is left open, so a
     * zip stream can go on to its next entry.
     */
    public static void writeStreamToFile(InputStream in, String path) throws IOException {
        File file = new File(path);
        File parent = file.getParentFile();
        // A bare relative name has no parent, so no folder is made. The result of mkdirs is not
        // checked; a folder that cannot be made shows up as the FileNotFoundException from
        // FileOutputStream.
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        OutputStream out = new FileOutputStream(file);
        try {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } finally {
            // Only the output file is closed here; the input is left to the caller, and
            // copyStreamToFile closes it.
            out.close();
        }
    }

    /**
     * Copies the stream into the file and closes the stream.
     */
    public static void copyStreamToFile(InputStream in, String path) throws IOException {
        try {
            writeStreamToFile(in, path);
        } finally {
            in.close();
        }
    }

    /**
     * The last path segment of a path or URL, without its query.
     */
    public static String getFileName(String path) {
        // A null path gives "", never null, so callers such as hasExtension can go on without a
        // null check.
        if (path == null) {
            return "";
        }
        String clean = path;
        int query = clean.indexOf('?');
        if (query >= 0) {
            clean = clean.substring(0, query);
        }
        return clean.substring(clean.lastIndexOf('/') + 1);
    }

    /**
     * The size in bytes of the cached copy of a file, 0 when it is not cached.
     */
    public static int getFileSize(ImageCache cache, String fileName) {
        // Gives 0 when the cache has no entry for the name or its file is gone from disk.
        File file = cache.getCacheEntry(fileName);
        return file != null && file.exists() ? (int) file.length() : 0;
    }

    /**
     * A file name for a key or URL: the characters a file system refuses become '_'.
     */
    public static String toFileName(String key) {
        // Only ASCII letters, digits, '.', '_' and '-' survive, so "Issue #3/ä.pdf" becomes
        // "Issue__3__.pdf".
        return key == null ? "" : key.replaceAll("[^A-Za-z0-9._-]", "_");
    }

    /**
     * A file name for a cached URL: the hash of the URL, with the URL's extension kept.
     */
    public static String toCacheFileName(String url) {
        String name = getFileName(url);
        int dot = name.lastIndexOf('.');
        // The whole URL, query included, is hashed, so "cover.jpg?v=1" and "cover.jpg?v=2" cache
        // apart, yet both keep ".jpg". The check dot > 0 gives a name such as ".zip" no extension.
        return hash(url) + (dot > 0 ? name.substring(dot) : "");
    }

    public static boolean isZipArchive(String key) {
        // Case-insensitive, and the query is ignored: "a/B.ZIP?t=1" counts as a zip.
        return key != null && getFileName(key).toLowerCase(Locale.US).endsWith(".zip");
    }

    // ---- storage -------------------------------------------------------------------------

    public static boolean isStorageAvailable() {
        // True whenever the application object exists, whatever the state of external storage.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                || ReaderApplication.getApp() != null;
    }

    /**
     * The app's content folder: the downloaded project configuration (merged.json), its assets
     * and web resources live under it.
     */
    public static String getStoragePath() {
        // This is the application's internal files folder, taken from ReaderApplication.getApp().
        return getDirectory(ReaderApplication.getApp());
    }

    public static String getDirectory(Application application) {
        return application.getFilesDir().getAbsolutePath();
    }

    public static String getStorageRoot() {
        return getStoragePath();
    }

    public static String getBaseDirectory() {
        return getStoragePath();
    }

    public static String getBasePath() {
        return getStoragePath();
    }

    /**
     * Where the project's own web pages (the advertising loader and banner pages) are read from:
     * the app's assets, which hold its project configuration (merged.json).
     */
    public static String getContentPath() {
        return "/android_asset";
    }

    public static String getWebResourcesDir() {
        return getStoragePath();
    }

    /**
     * Makes sure the content folder exists before the home screen fills it.
     */
    public static void prepareStorage(Context context) {
        // The cast needs the context's application context to be an Application. The result of
        // mkdirs is not checked.
        File dir = new File(getDirectory((Application) context.getApplicationContext()));
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }

    // ---- URLs ----------------------------------------------------------------------------

    /**
     * The value of a parameter of a URL, looked up in its query and then in its fragment
     * (undecoded "a=b&c=d" pairs); null when absent.
     */
    public static String getQueryParameter(String url, String name) {
        // Values come back URL-decoded by getParameter, and a hit in the query wins over the
        // fragment. "x?page=2#page=5" gives "2", while "x#page=5" has no '?' and gives "5" from
        // the fragment.
        if (url == null) {
            return null;
        }
        int start = url.indexOf('?');
        int hash = url.indexOf('#');
        String value = null;
        if (start >= 0) {
            // When the '#' comes after the '?', the query ends at it; otherwise the query runs to
            // the end of the URL.
            value = getParameter(url.substring(start + 1, hash > start ? hash : url.length()), name);
        }
        if (value == null && hash >= 0) {
            value = getParameter(url.substring(hash + 1), name);
        }
        return value;
    }

    public static String getQueryParam(String url, String name) {
        return getQueryParameter(url, name);
    }

    public static String getUrlParam(String url, String name) {
        return getQueryParameter(url, name);
    }

    public static String getUrlParameter(String url, String name) {
        return getQueryParameter(url, name);
    }

    /**
     * The value of a parameter in "a=b&c=d" text (a URL fragment or query), or in a whole URL;
     * URL-decoded; null when absent.
     */
    public static String getParameter(String params, String name) {
        if (params == null) {
            return null;
        }
        // Text that still holds '?' or '#' is a whole URL. It goes back to getQueryParameter,
        // which calls here again with the separators cut off.
        if (params.contains("?") || params.contains("#")) {
            return getQueryParameter(params, name);
        }
        // The first pair whose key matches exactly wins. Keys are not decoded, and a key with no
        // '=' (such as "flag") gives "".
        for (String pair : params.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq >= 0 ? pair.substring(0, eq) : pair;
            if (key.equals(name)) {
                String value = eq >= 0 ? pair.substring(eq + 1) : "";
                try {
                    // URLDecoder turns "x%20y" and "x+y" into "x y". Bad escapes such as "%zz"
                    // throw, and the raw text is then returned instead.
                    return URLDecoder.decode(value, "UTF-8");
                } catch (Exception e) {
                    return value;
                }
            }
        }
        return null;
    }

    public static String getFragmentParameter(String fragment, String name) {
        return getParameter(fragment, name);
    }

    public static boolean isValidUrl(String url) {
        if (url == null) {
            return false;
        }
        try {
            new URL(url);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Whether a HEAD request to the URL answers below 400 (a network call: not on the main thread).
     */
    public static boolean isUrlReachable(String url) {
        if (!isValidUrl(url)) {
            return false;
        }
        if (url.startsWith("file:")) {
            // A file URL is checked on disk, with no connection made.
            return new File(Uri.parse(url).getPath()).exists();
        }
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("HEAD");
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            // getResponseCode sends the request, and any code below 400, 3xx included, counts as
            // reachable. Timeouts and other IOExceptions give false.
            int code = connection.getResponseCode();
            connection.disconnect();
            return code < 400;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * A link that the app opens itself: one with the app's deep-link scheme ("ralsavia://...").
     */
    public static boolean isNativeUrl(String url) {
        if (url == null) {
            return false;
        }
        String scheme = Uri.parse(url).getScheme();
        return scheme != null && scheme.equalsIgnoreCase("ralsavia");
    }

    /**
     * A hotspot link to an article of the issue ("article:ID" or an "article" path/parameter).
     */
    public static boolean isArticleUrl(String url) {
        if (url == null) {
            return false;
        }
        String lower = url.toLowerCase(Locale.US);
        // This compares in lower case, and any URL containing "/article" anywhere, such as
        // "/articles/3", counts.
        return lower.startsWith("article:") || lower.contains("/article") || lower.contains("article=");
    }

    public static boolean isVideo(String url) {
        return hasExtension(url, ".mp4", ".m4v", ".mov", ".3gp", ".webm", ".mpv", ".m3u8");
    }

    public static boolean isAudio(String url) {
        return hasExtension(url, ".mp3", ".m4a", ".aac", ".ogg", ".wav");
    }

    public static boolean isGallery(String url) {
        // "gallery" is matched case-sensitively anywhere in the URL, while ".json" must end the
        // file name.
        return url != null && (url.contains("gallery") || hasExtension(url, ".json"));
    }

    private static boolean hasExtension(String url, String... extensions) {
        if (url == null) {
            return false;
        }
        // The name goes through getFileName, so the query is ignored: "v.MP4?token=1" is a video.
        String name = getFileName(url).toLowerCase(Locale.US);
        for (String extension : extensions) {
            if (name.endsWith(extension)) {
                return true;
            }
        }
        return false;
    }

    /**
     * A relative page URL resolved against the app's home content; absolute URLs stay.
     */
    public static String resolveUrl(String url) {
        // A null URL and any URL with a scheme (http, file, ralsavia, ...) are returned unchanged;
        // only relative ones are handed to ReaderApplication.
        if (url == null || Uri.parse(url).getScheme() != null) {
            return url;
        }
        return ReaderApplication.resolveUrl(ReaderApplication.getFileBaseUrl(), url);
    }

    /**
     * A URL ready for a web view: trimmed, with "http://" added when it has no scheme and is no
     * local path.
     */
    public static String prepareUrl(String url) {
        if (url == null) {
            return null;
        }
        String trimmed = url.trim();
        if (trimmed.startsWith("/")) {
            return "file://" + trimmed;
        }
        if (Uri.parse(trimmed).getScheme() == null) {
            return "http://" + trimmed;
        }
        return trimmed;
    }

    /**
     * The 0-based page to open a downloaded issue at: the "page" parameter (1-based) of its URL,
     * else the first page.
     */
    public static int getPageIndex(ImageCache cache, String url) {
        String page = getQueryParameter(url, "page");
        if (page != null) {
            try {
                // The page number is 1-based on input: "3" gives 2, " 2 " gives 1, and "0" or "-4"
                // are held at 0 by max. Text that is not a number gives 0 below.
                return Math.max(0, Integer.parseInt(page.trim()) - 1);
            } catch (NumberFormatException e) {
                return 0;
            }
        }
        return 0;
    }

    // ---- strings and JSON -----------------------------------------------------------------

    public static boolean isEmpty(String value) {
        // The literal text "null" counts as empty, so getStringOrDefault and parseColor fall back
        // to their defaults for it as for null or blank text.
        return value == null || value.trim().length() == 0 || "null".equals(value);
    }

    public static String getStringOrDefault(String value, String defaultValue) {
        return isEmpty(value) ? defaultValue : value;
    }

    public static String valueOrDefault(String value, String defaultValue) {
        return getStringOrDefault(value, defaultValue);
    }

    /**
     * A value of the JSON object as text, "" when it is missing.
     */
    public static String getJsonString(JSONObject json, String key) {
        // isNull is true for a missing key and for an explicit JSON null. Both give "", so a JSON
        // null does not come back in its text form.
        if (json == null || json.isNull(key)) {
            return "";
        }
        return json.optString(key, "");
    }

    public static String toDisplayString(Object value) {
        return value == null ? "" : value.toString();
    }

    /**
     * Hex SHA-256 of the text (of "" for null).
     */
    public static String hash(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            byte[] bytes = digest.digest((text == null ? "" : text).getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                // Each byte is written as two lowercase hex digits, negative bytes included, so
                // SHA-256 always gives 64 characters.
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException | IOException e) {
            // Java requires every platform to provide SHA-256 and UTF-8, so the checked exceptions
            // are wrapped unchecked.
            throw new IllegalStateException(e);
        }
    }

    /**
     * The hash sent with the device state: of the unique identifier, or of the device's build
     * fingerprint when there is none yet.
     */
    public static String getHash(String uniqueIdentifier) {
        return hash(uniqueIdentifier != null ? uniqueIdentifier : Build.FINGERPRINT);
    }

    /**
     * The app's own salt for key derivation: its package name.
     */
    public static byte[] getSalt() {
        ReaderApplication app = ReaderApplication.getApp();
        String name = app != null ? app.getPackageName() : FileUtils.class.getName();
        // The bytes are in the platform's default charset. Without an application object, the
        // class name is used instead.
        return name.getBytes();
    }

    /**
     * Compares dotted versions ("29.0.0") part by part; a missing version counts as 0.
     */
    public static int compareVersions(String a, String b) {
        // A null version is an empty list, so every part reads as 0 and compareVersions(null,
        // "0.0") is 0.
        String[] pa = a == null ? new String[0] : a.split("\\.");
        String[] pb = b == null ? new String[0] : b.split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            int va = i < pa.length ? parseIntSafe(pa[i]) : 0;
            int vb = i < pb.length ? parseIntSafe(pb[i]) : 0;
            if (va != vb) {
                // Parts compare as numbers, not text: ("1.10", "1.9") gives 1, and ("29.0.1",
                // "29.0") gives 1 because the missing third part is 0.
                return va < vb ? -1 : 1;
            }
        }
        return 0;
    }

    private static int parseIntSafe(String s) {
        try {
            // Non-digits are stripped first, so "2-beta" reads as 2. A part with no digits, or one
            // too long for an int, reads as 0.
            return Integer.parseInt(s.replaceAll("[^0-9]", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    // ---- dates ---------------------------------------------------------------------------

    /**
     * Parses the server's date forms (ISO 8601 or "yyyy-MM-dd HH:mm:ss", UTC); null when unreadable.
     */
    public static Date parseDate(String value) {
        if (value == null) {
            return null;
        }
        for (String pattern : DATE_PATTERNS) {
            // A new format is made for each attempt rather than kept in a static field, since
            // SimpleDateFormat is not thread-safe.
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
            // Patterns without an offset are read as UTC, while the 'X' patterns take the offset
            // written in the text.
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            try {
                return format.parse(value);
            } catch (ParseException e) {
                // next pattern
            }
        }
        return null;
    }

    /**
     * "yyyy-MM-dd HH:mm:ss" in UTC, the form parseDate reads back; "" for null.
     */
    public static String formatDate(Date date) {
        if (date == null) {
            return "";
        }
        SimpleDateFormat format = new SimpleDateFormat(DATE_PATTERN, Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        // Milliseconds are dropped. parseDate reads this form with the fourth pattern, since the
        // first three need the 'T'.
        return format.format(date);
    }

    /**
     * The date for display, in the device's medium date form.
     */
    public static String toDate(Date date) {
        // Uses the device's default locale and time zone, so the shown day can differ from the UTC
        // day formatDate writes.
        return date == null ? "" : java.text.DateFormat.getDateInstance(java.text.DateFormat.MEDIUM).format(date);
    }

    /**
     * Orders dates given as text; unreadable dates come first.
     */
    public static int compareDates(String a, String b) {
        Date da = parseDate(a);
        Date db = parseDate(b);
        // Long.MIN_VALUE puts unreadable or null dates before every real one, and two unreadable
        // dates compare equal.
        long ta = da == null ? Long.MIN_VALUE : da.getTime();
        long tb = db == null ? Long.MIN_VALUE : db.getTime();
        return Long.compare(ta, tb);
    }

    public static Date getExpiryDate(Date start, int durationInDays) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(start);
        // The calendar uses the device's time zone, and add carries into months and years: Dec 30
        // plus 5 days gives Jan 4. A negative duration moves back in time.
        calendar.add(Calendar.DAY_OF_YEAR, durationInDays);
        return calendar.getTime();
    }

    public static boolean isExpired(Date start, int durationInDays) {
        return !isWithinDuration(start, durationInDays);
    }

    /**
     * Whether fewer than durationInDays days have passed since start.
     */
    public static boolean isWithinDuration(Date start, int durationInDays) {
        if (start == null) {
            // A null start is never within the duration, so isExpired(null, n) is true.
            return false;
        }
        // toDays truncates. Started 2.9 days ago with a duration of 3, elapsed is 2 and the result
        // is true; at a full 3 days it is false. A start in the future gives a negative elapsed
        // count, which is within any positive duration.
        long elapsed = TimeUnit.MILLISECONDS.toDays(System.currentTimeMillis() - start.getTime());
        return elapsed < durationInDays;
    }

    public static Date getPurchaseDate(PurchasedTransaction transaction) {
        return transaction.getParsedDate();
    }

    /**
     * Whether the purchase names the issue (its issue id, or among its issue ids).
     */
    public static boolean isTransactionForIssue(PurchasedTransaction transaction, IssueModel issue) {
        String issueId = issue.getIssueNumber();
        if (issueId == null) {
            return false;
        }
        // A purchase matches when either its single issue id or its list of issue ids holds the
        // issue number. An issue with no number matches nothing.
        return issueId.equals(transaction.getIssueId()) || transaction.getIssueIds().contains(issueId);
    }

    // ---- colours -------------------------------------------------------------------------

    /**
     * A colour from "#RGB", "#RRGGBB", "#AARRGGBB" (the '#' may be missing), else the default.
     */
    public static int parseColor(String value, int defaultColor) {
        if (isEmpty(value)) {
            return defaultColor;
        }
        String color = value.trim();
        // The '#' is added before parsing, so colour names such as "red" never reach
        // Color.parseColor as names and fall back to the default.
        if (!color.startsWith("#")) {
            color = "#" + color;
        }
        // Short form expands each digit: "#abc" becomes "#aabbcc", and "fff" becomes "#ffffff".
        if (color.length() == 4) {
            color = "#" + color.charAt(1) + color.charAt(1) + color.charAt(2) + color.charAt(2)
                    + color.charAt(3) + color.charAt(3);
        }
        try {
            // Color.parseColor throws IllegalArgumentException on other lengths or bad digits, and
            // the default is returned instead.
            return Color.parseColor(color);
        } catch (IllegalArgumentException e) {
            return defaultColor;
        }
    }

    public static int getColorFromString(String value, int defaultColor) {
        return parseColor(value, defaultColor);
    }

    /**
     * The colour a configuration key holds, else the default.
     */
    public static int getColorByKey(String key, int defaultColor) {
        return app.config.AppConfiguration.getInstance().getColorWithDefault(key, defaultColor);
    }

    /**
     * The colour as "#AARRGGBB" text, the default when it cannot be read.
     */
    public static String normalizeColor(String value, String defaultValue) {
        if (isEmpty(value)) {
            return defaultValue;
        }
        // defaultValue goes straight to Color.parseColor outside any catch, so it must be a form
        // that method accepts; otherwise this call throws.
        int color = parseColor(value, Color.parseColor(defaultValue));
        // %08X writes the int as unsigned hex, so "#abc" gives "#FFAABBCC".
        return String.format("#%08X", color);
    }

    public static int getDrawableColor(Drawable drawable) {
        // Any other drawable, or null, gives Color.TRANSPARENT.
        if (drawable instanceof ColorDrawable) {
            return ((ColorDrawable) drawable).getColor();
        }
        return Color.TRANSPARENT;
    }

    /**
     * Tints the view with the colour at the given opacity: an image view's image, else its
     * background (or a plain colour background when it has none).
     */
    public static void applyTint(int color, float alpha, View view) {
        if (view == null) {
            return;
        }
        // alpha scales the colour's own alpha: an opaque colour at 0.5 gets alpha round(127.5) =
        // 128.
        int tint = Color.argb(Math.round(alpha * Color.alpha(color)), Color.red(color), Color.green(color), Color.blue(color));
        // SRC_IN keeps the shape of the image or background and replaces its colour with the tint.
        if (view instanceof ImageView && ((ImageView) view).getDrawable() != null) {
            ((ImageView) view).setColorFilter(tint, PorterDuff.Mode.SRC_IN);
        } else if (view.getBackground() != null && !(view.getBackground() instanceof ColorDrawable)) {
            // mutate gives this view its own drawable state, so other views sharing the same
            // drawable are not tinted.
            view.getBackground().mutate().setColorFilter(tint, PorterDuff.Mode.SRC_IN);
        } else {
            // A plain colour background, or none at all, is replaced by the tint colour.
            view.setBackgroundColor(tint);
        }
    }

    // ---- screen --------------------------------------------------------------------------

    public static int dpToPx(Context context, int dp) {
        // Rounded to the nearest pixel: 16 dp at density 2.0 gives 32 px.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()));
    }

    public static int dpToPixels(Context context, int dp) {
        return dpToPx(context, dp);
    }

    public static int toPixels(Context context, int dp) {
        return dpToPx(context, dp);
    }

    /**
     * Phone or tablet, from the smallest screen width (600dp and up is a tablet).
     */
    public static ReaderApplication.DisplayType getDisplayType(Context context) {
        // smallestScreenWidthDp does not change with rotation, so a device keeps one type in both
        // orientations.
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600
                ? ReaderApplication.DisplayType.DISPLAY_TABLET : ReaderApplication.DisplayType.DISPLAY_PHONE;
    }

    public static ReaderApplication.DisplayType getDeviceType(Context context) {
        return getDisplayType(context);
    }

    /**
     * The device as the display configuration names it: "phone" or "tablet".
     */
    public static String getDeviceInfo(Context context) {
        return getDisplayType(context) == ReaderApplication.DisplayType.DISPLAY_PHONE ? "phone" : "tablet";
    }

    /**
     * Fades the view to the given opacity.
     */
    public static void fadeView(int page, float alpha, View view) {
        // Returns at once; the 200 ms animation runs on the view afterwards. The page argument is
        // not read.
        view.animate().alpha(alpha).setDuration(200).start();
    }

    // ---- platform ------------------------------------------------------------------------

    public static boolean isIceCreamSandwichOrLater() {
        // Each check of this kind compares the running API level with a fixed release and is true
        // on that release and any later one.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
    }

    public static boolean supportsStatusBarColor() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    public static boolean supportsSystemUiVisibility() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    public static boolean supportsThirdPartyCookies() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    public static boolean useHardwareWebView() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    // ---- app facts ----------------------------------------------------------------------

    public static PackageInfo getPackageInfo(Context context) {
        try {
            // Flags 0 ask for the basic package record only. The app's own package is looked up,
            // and null comes back only on NameNotFoundException.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static String getAppVersion(Context context) {
        PackageInfo info = getPackageInfo(context);
        // Gives "" when the package record or its version name is missing.
        return info != null && info.versionName != null ? info.versionName : "";
    }

    public static String getAppName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    // ---- keyboard, dialogs, sharing -----------------------------------------------------

    /**
     * Hides the soft keyboard of the view tree and takes the focus off its fields.
     */
    public static void hideKeyboard(Context context, ViewGroup root) {
        if (context == null || root == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // The window token comes from the tree's root view, so the keyboard hides for
            // whichever field in that window holds it.
            imm.hideSoftInputFromWindow(root.getWindowToken(), 0);
        }
        View focused = root.findFocus();
        if (focused != null) {
            // Clearing the focus keeps a focused field from bringing the keyboard back.
            focused.clearFocus();
        }
    }

    /**
     * Same as hideKeyboard. Nothing in the tree is removed or reset, and resetTree and
     * setupContainer below do the same.
     */
    public static void clearViews(Context context, ViewGroup root) {
        hideKeyboard(context, root);
    }

    public static void resetTree(Context context, ViewGroup root) {
        hideKeyboard(context, root);
    }

    public static void setupContainer(Context context, ViewGroup root) {
        hideKeyboard(context, root);
    }

    public static void showToast(int messageResId, int duration) {
        // Uses the application context, so a toast can be shown without an activity.
        Toast.makeText(ReaderApplication.getApp(), messageResId, duration).show();
    }

    public static void showAlert(Activity activity, int messageResId, int titleResId) {
        // A dialog cannot be attached to the window of a missing or finishing activity, so nothing
        // is shown.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // The OK button has no listener and only dismisses the dialog.
        new AlertDialog.Builder(activity)
                .setTitle(titleResId)
                .setMessage(messageResId)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    public static void showErrorDialog(Activity activity, int titleResId, int messageResId) {
        // Takes title first and swaps the order for showAlert, which takes the message first.
        showAlert(activity, messageResId, titleResId);
    }

    /**
     * Opens the system share sheet for a link.
     */
    public static void shareLink(Activity activity, String subject, String text, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        // The subject also titles the chooser, and the result comes back to the activity's
        // onActivityResult under requestCode.
        activity.startActivityForResult(Intent.createChooser(intent, subject), requestCode);
    }
}
