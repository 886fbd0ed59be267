/*
 * Static setters that write a WebAssetResolver, a Navigator and an IssuePresenter straight into
 * the assetResolver, navigator and presenter fields of the given PPReaderView, replacing any
 * earlier value.
 */
package com.ralsavia.reader.pdf;

import com.ralsavia.reader.util.WebAssetResolver;
import app.navigation.Navigator;
import app.view.IssuePresenter;

public final class PdfReaderViewAccessors {

    public static void setViewSettings(PPReaderView view, WebAssetResolver resolver) {
        view.assetResolver = resolver;
    }

    public static void setViewTheme(PPReaderView view, Navigator app) {
        view.navigator = app;
    }

    public static void setViewController(PPReaderView view, IssuePresenter controller) {
        view.presenter = controller;
    }
}
