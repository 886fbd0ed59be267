package com.ralsavia.paperlitsp.presentation.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.ralsavia.paperlitsp.AppTest;
import com.ralsavia.paperlitsp.HomeViews;
import com.ralsavia.paperlitsp.presentation.view.activity.PPNativeHomeActivity;

import com.ralsavia.reader.model.IssueModel;

import org.junit.Test;

/**
 * Job 10: the newsstand's details panel shows the issue the list selected first with its store
 * price (Google Play Billing, answered by the stand-in Play Store); its preview button opens the
 * reader.
 */
public class IssueDetailsTest extends AppTest {

    @Test
    public void detailsShowFirstIssueWithItsPrice() throws Exception {
        PPNativeHomeActivity home = (PPNativeHomeActivity) launch(null);
        follow(home, a -> details(home) != null && details(home).issueDescriptionTextView != null
                && details(home).issueDescriptionTextView.getText().length() > 0
                && details(home).getIssuePriceView().getText().toString().contains("€"), 15000);

        IssueDetailsFragment details = details(home);
        assertNotNull(details);
        MainPublicationIssueSelectionFragment list = HomeViews.fragment(home, MainPublicationIssueSelectionFragment.class);
        assertEquals(list.getIssues().get(0).getDescription(), details.issueDescriptionTextView.getText().toString());
        // Ausgabe 01/2026 is for sale: its price and its buy button show the store's price.
        assertEquals(View.VISIBLE, details.getIssuePriceView().getVisibility());
        assertEquals("5,90 €", details.getIssuePriceView().getText().toString());
        assertEquals("5,90 €", details.getActionPriceButtonView().getText().toString());
    }

    @Test
    public void showsIssueNameAndPreviewOpensReader() throws Exception {
        PPNativeHomeActivity home = (PPNativeHomeActivity) launch(null);
        follow(home, a -> details(home) != null && details(home).getIssue() != null
                && details(home).issueNameTextView != null && details(home).issueNameTextView.getText().length() > 0
                && details(home).previewButtonView.getVisibility() == View.VISIBLE, 15000);
        IssueDetailsFragment details = details(home);
        IssueModel issue = details.getIssue();
        assertEquals("Ausgabe 01/2026", details.issueNameTextView.getText().toString());

        // The issue for sale offers its preview.
        assertEquals(View.VISIBLE, details.previewButtonView.getVisibility());
        details.previewButtonView.performClick();
        Activity[] reader = new Activity[1];
        follow(home, a -> (reader[0] = reader[0] != null || a == home ? reader[0] : a) != null, 10000);

        assertNotNull(reader[0]);
        IssueModel opened = reader[0].getIntent().getParcelableExtra("paperlitsp.issuemodel");
        assertEquals(issue.getIssueNumber(), opened.getIssueNumber());
        assertTrue(opened.isPreview());
    }

    private static IssueDetailsFragment details(PPNativeHomeActivity home) {
        return HomeViews.fragment(home, IssueDetailsFragment.class);
    }
}
