/*
 * Static forwarders with no state of their own. Each one hands its arguments to the FileUtils
 * method it wraps, or reads the platform directly, under the name its callers use. The results are
 * therefore exactly those of FileUtils.
 */
package com.ralsavia.reader.util;

import android.content.Context;
import android.os.Build;
import android.view.View;

import app.reader4.ReaderApplication;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

/**
 * The shared helpers of FileUtils under the names some screens and the API client use; each hands
 * over to FileUtils.
 */
public final class ImageUrlFormatter {

    private ImageUrlFormatter() {
    }

    /**
     * An issue's download URL made ready to load (see FileUtils.prepareUrl).
     */
    public static String format(String url) {
        return FileUtils.prepareUrl(url);
    }

    public static String getBaseDirectory() {
        return FileUtils.getBaseDirectory();
    }

    public static InputStream[] readStreams(InputStream in) throws IOException {
        return FileUtils.splitStream(in);
    }

    /**
     * The text as it reads in the given charset.
     */
    public static String decodeToString(String text, String charset) throws UnsupportedEncodingException {
        // Encodes and decodes in the same charset. Characters the charset cannot hold come back as
        // its replacement, so "é" in US-ASCII returns "?".
        return text == null ? null : new String(text.getBytes(charset), charset);
    }

    /**
     * The app's bundle id: its package name.
     */
    public static String getBundleId() {
        // Needs ReaderApplication.getApp() to be set.
        return ReaderApplication.getApp().getPackageName();
    }

    /**
     * A local media file the web client hands to the video player.
     */
    public static boolean isImageUrl(String url) {
        // True only for the video extensions FileUtils.isVideo lists; image extensions give false.
        return FileUtils.isVideo(url);
    }

    public static int parseColor(String value, int defaultColor) {
        return FileUtils.parseColor(value, defaultColor);
    }

    public static void applyBackgroundColor(int color, float alpha, View view) {
        FileUtils.applyTint(color, alpha, view);
    }

    public static boolean isSmallScreen(Context context) {
        return FileUtils.getDisplayType(context) == ReaderApplication.DisplayType.DISPLAY_PHONE;
    }

    public static boolean useSelectableBackground() {
        // True from API level 11 onward.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }
}
