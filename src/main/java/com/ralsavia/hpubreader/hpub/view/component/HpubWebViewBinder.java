/*
 * Static setter for HpubSinglePageWebView's package-private asset resolver field.
 */
package com.ralsavia.hpubreader.hpub.view.component;

import com.ralsavia.reader.util.WebAssetResolver;

/**
 * Field setter of HpubSinglePageWebView (HpubComponent).
 */
public final class HpubWebViewBinder {

    private HpubWebViewBinder() {
    }

    public static void bindModalLoaderHelper(HpubSinglePageWebView instance, WebAssetResolver modalLoaderHelper) {
        instance.modalLoaderHelper = modalLoaderHelper;
    }
}
