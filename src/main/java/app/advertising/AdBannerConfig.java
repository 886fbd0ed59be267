/*
 * Reads banner sizing, timing and styling from the query parameters of a banner URL, using
 * FileUtils.getQueryParam, and exposes them through getters. A parse failure is logged and leaves
 * the remaining fields at their defaults. isInvalid reports when width or height stayed zero.
 */
package app.advertising;

import android.util.Log;

import com.ralsavia.reader.util.FileUtils;

public class AdBannerConfig {
    private String backgroundColor = "";
    private int backgroundVerticalPadding = 0;
    private int height = 0;
    private int interval = 0;
    private int padding = 0;
    private int refresh = 0;
    private int width = 0;

    /**
     * Fields are filled in order and the first failure stops the rest. Width, height and refresh
     * are required. A missing refresh makes Integer.parseInt of null throw, which keeps width and
     * height but leaves padding at 0 instead of its default of 5.
     */
    public AdBannerConfig(String url) {
        try {
            this.width = Integer.parseInt(FileUtils.getQueryParam(url, "width"));
            this.height = Integer.parseInt(FileUtils.getQueryParam(url, "height"));
            this.refresh = Integer.parseInt(FileUtils.getQueryParam(url, "refresh"));
            this.interval = FileUtils.getQueryParam(url, "interval") == null ? 0 : Integer.parseInt(FileUtils.getQueryParam(url, "interval"));
            this.padding = FileUtils.getQueryParam(url, "padding") == null ? 5 : Integer.parseInt(FileUtils.getQueryParam(url, "padding"));
            // A value such as backgroundcolor=ff0000 becomes "#ff0000"; when absent, the colour
            // stays empty.
            this.backgroundColor = FileUtils.getQueryParam(url, "backgroundcolor") != null ? String.format("#%s", FileUtils.getQueryParam(url, "backgroundcolor")) : "";
            this.backgroundVerticalPadding = FileUtils.getQueryParam(url, "backgroundverticalpadding") != null ? Integer.parseInt(FileUtils.getQueryParam(url, "backgroundverticalpadding")) : 0;
        } catch (Exception e) {
            Log.e("Ralsavia", "PPPdfReaderActivity.setupAdvertising() - error in banner url params: ", e);
        }
    }

    public String getBackgroundColor() {
        return this.backgroundColor;
    }

    public int getBackgroundVerticalPadding() {
        return this.backgroundVerticalPadding;
    }

    public int getHeight() {
        return this.height;
    }

    public int getInterval() {
        return this.interval;
    }

    public int getPadding() {
        return this.padding;
    }

    public int getRefresh() {
        return this.refresh;
    }

    public int getWidth() {
        return this.width;
    }

    /**
     * True when parsing failed at width or height, or when either was given as 0.
     */
    public boolean isInvalid() {
        return this.width == 0 || this.height == 0;
    }
}
