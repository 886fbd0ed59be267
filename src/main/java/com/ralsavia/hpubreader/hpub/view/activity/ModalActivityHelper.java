/*
 * Static setter for HpubModalActivity's package-private resolver field. onCreate reads that field
 * for every request and for the first load.
 */
package com.ralsavia.hpubreader.hpub.view.activity;

import com.ralsavia.reader.util.WebAssetResolver;

/**
 * Field setter of HpubModalActivity (HpubComponent).
 */
public final class ModalActivityHelper {

    private ModalActivityHelper() {
    }

    public static void injectModalLoaderHelper(HpubModalActivity instance, WebAssetResolver modalLoaderHelper) {
        instance.modalLoaderHelper = modalLoaderHelper;
    }
}
