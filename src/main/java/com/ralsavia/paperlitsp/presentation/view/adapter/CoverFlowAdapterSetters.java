/*
 * Two static setters assign the adapter's package-private purchaseManager and filter fields from
 * outside its own methods, without checking the values.
 */
package com.ralsavia.paperlitsp.presentation.view.adapter;

import app.purchases.PurchaseCache;
import app.receiver.DownloadStateUpdater;

public final class CoverFlowAdapterSetters {

    public static void setPurchaseManager(CoverFlowIssueAdapter impl, PurchaseCache val) {
        impl.purchaseManager = val;
    }

    public static void setFilter(CoverFlowIssueAdapter impl, DownloadStateUpdater val) {
        impl.filter = val;
    }

}
