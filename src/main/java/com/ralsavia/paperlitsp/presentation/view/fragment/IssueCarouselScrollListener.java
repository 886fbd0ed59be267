/*
 * Scales and fades the children of a horizontal issue carousel by how far each sits from the
 * centre slot, and reports the issue that settles there. onScrolled marks the fragment as
 * scrolling and records in selectedIssue the tag of a child that is close enough to the slot. When
 * the scroll state turns idle, onScrollStateChanged clears the flag and asks the fragment to show
 * that issue. Shared state is the fragment's scrolling flag and the last selectedIssue, which
 * persists from one scroll to the next.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ralsavia.reader.model.IssueModel;

import app.nav.ItemStyleProvider;

/* package */ class IssueCarouselScrollListener extends RecyclerView.OnScrollListener {

    /**
     * Holds the tag of the last child judged centred; it stays null until a scroll has selected
     * one.
     */
    private IssueModel selectedIssue;
    private final MainPublicationIssueSelectionFragment fragment;
    private final ItemStyleProvider styleProvider;
    private final int styleId;

    /* package */ IssueCarouselScrollListener(MainPublicationIssueSelectionFragment fragment, ItemStyleProvider styleProvider, int styleId) {
        this.fragment = fragment;
        this.styleProvider = styleProvider;
        this.styleId = styleId;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        // Acts only on the change to idle that follows a scroll seen by onScrolled, and only once
        // an issue has been selected.
        if (fragment.isScrolling() && newState == RecyclerView.SCROLL_STATE_IDLE && selectedIssue != null) {
            fragment.setScrolling(false);
            fragment.showIssue(selectedIssue);
        }
    }

    /**
     * Scales and fades each child by its distance from the centre slot. Does nothing when there
     * are no children.
     */
    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        int count = recyclerView.getChildCount();
        if (count == 0) {
            return;
        }
        float referencePointRatio;
        View firstChild = recyclerView.getChildAt(0);
        int firstChildWidth = firstChild.getWidth();
        int rightSpace = recyclerView.getWidth();
        // The centre slot starts where the first child would be centred. For example, a 1000 px
        // wide list with a 400 px first child gives a slot at 300.
        int referencePoint = (rightSpace - firstChildWidth) / 2;

        fragment.setScrolling(true);

        for (int i = 0; i < count; i++) {
            View child = recyclerView.getChildAt(i);

            // This branch handles children whose left edge is at or left of the slot. The ratio
            // grows from 0 at the slot to 1 one child width to the left, and it is clamped to 1
            // beyond that. With slot 300, width 400 and left 100, the ratio is 0.5, giving scale
            // 0.95 and alpha 0.75.
            if (child.getLeft() <= referencePoint) {
                if (child.getLeft() >= (referencePoint - child.getWidth())) {
                    referencePointRatio = ((referencePoint  - (child.getLeft())) * 1f) / child.getWidth();
                } else {
                    referencePointRatio = 1f;
                }

                // A child less than a tenth of its width left of the slot counts as centred.
                if (referencePointRatio < 0.1) {
                    selectedIssue = (IssueModel) child.getTag();
                }

                if (styleProvider.isAnimated(styleId)) {
                    child.setScaleY(1f - (0.1f  * referencePointRatio));
                    child.setScaleX(1f - (0.1f  * referencePointRatio));
                }
                child.setAlpha(1f - (0.5f *referencePointRatio));
            } else {
                // This branch handles children to the right of the slot. The ratio is measured
                // back from rightSpace minus the slot, and it is 0 once past that point. With the
                // same numbers, a child at left 500 gets (700 - 500) / 400 = 0.5, giving scale
                // 0.95 and alpha 0.75.
                if (child.getLeft() <= rightSpace - referencePoint) {
                    referencePointRatio = ((rightSpace - referencePoint - (child.getLeft())) * 1f) / child.getWidth();
                } else {
                    referencePointRatio = 0;
                }

                // Here a child is selected only on an exact ratio of 1.
                if (referencePointRatio == 1) {
                    selectedIssue = (IssueModel) child.getTag();
                }

                if (styleProvider.isAnimated(styleId)) {
                    child.setScaleY(0.9f + (0.1f  * referencePointRatio));
                    child.setScaleX(0.9f + (0.1f  * referencePointRatio));
                }

                child.setAlpha(0.5f + (0.5f * referencePointRatio));
            }
        }
    }
}
