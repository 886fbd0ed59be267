/*
 * Price view variant that overrides updateStatusText to set text and visibility from the bound
 * issue's purchase status alone, ignoring the listener and label arguments. Only a for-sale issue,
 * or a preview issue that is downloadable or archived, stays visible. Every other status clears
 * the text and hides the view while keeping its space in the layout.
 */
package com.ralsavia.paperlitsp.presentation.view.component;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.StringRes;

import com.ralsavia.android.weinmagazinde.R;
import com.ralsavia.reader.model.IssueModel;

import app.issue.cache.IssuePurchaseType;

import app.log.Logger;

public class IssueDetailsProductPriceTextViewTemplate3 extends ProductPriceTextView {

    public IssueDetailsProductPriceTextViewTemplate3(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void updateStatusText(PriceViewListener listener, @StringRes int labelResId) {
        IssueModel issue = getIssueModel();
        // With no issue bound the method returns before logging, and the view keeps its current
        // text and visibility.
        if (issue == null) {
            return;
        }

        IssuePurchaseType status = issue.getStatus();

        switch (status) {
            case FORSSOLOGIN:
                this.setText("");
                this.setVisibility(INVISIBLE);
                break;
            case DOWNLOADABLE:
                // For a non-preview downloadable or archived issue the text is cleared and the
                // view hidden.
                if(issue.isPreview()) {
                    this.setText("FREE");
                    this.setVisibility(VISIBLE);
                } else {
                    this.setText("");
                    this.setVisibility(INVISIBLE);
                }
                break;
            case CONSUMABLE:
                this.setText("");
                this.setVisibility(INVISIBLE);
                break;
            case FORSALE:
                // The upper-cased buy label is shown first and may later be replaced by the loaded
                // price. loadPriceOrBuy receives this view as its listener, so no outside listener
                // hears about the price.
                this.setText(getContext().getString(R.string.sp_buy).toUpperCase());
                // This step is skipped for preview issues and for issues with an empty section,
                // which leaves the buy label in place.
                if (shouldShowPrice(issue.getSection())) {
                    loadPriceOrBuy(this);
                }
                this.setVisibility(VISIBLE);
                break;
            case ARCHIVED:
                if(issue.isPreview()) {
                    this.setText("FREE");
                    this.setVisibility(VISIBLE);
                } else {
                    this.setText("");
                    this.setVisibility(INVISIBLE);
                }
                break;
            default:
                this.setText("");
                this.setVisibility(INVISIBLE);
        }

        Logger.debug("Updating text for issueStatus: " + status + ". Issue is free: " +
                issue.isPreview() + ". Text: " + this.getText());
    }
}
