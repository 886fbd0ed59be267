/*
 * Static setters that let code in other packages assign the package-private session and
 * purchaseState fields of an IssueViewHolder.
 */
package com.ralsavia.paperlitsp.presentation.view.adapter;

import app.config2.AppConfiguration;
import app.account.AccountManager;

public final class IssueViewHolderSetters {

    public static void setSettings(IssueViewHolder vh, AppConfiguration settings) {
        vh.session = settings;
    }

    public static void setPurchaseState(IssueViewHolder vh, AccountManager purchaseState) {
        vh.purchaseState = purchaseState;
    }

}
