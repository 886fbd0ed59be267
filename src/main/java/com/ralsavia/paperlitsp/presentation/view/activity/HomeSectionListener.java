/*
 * Callback for choosing one of three home sections: main publication, archive or bookmarks.
 */
package com.ralsavia.paperlitsp.presentation.view.activity;

public interface HomeSectionListener {
    void onSectionSelected(HomeSection section);

    enum HomeSection{
        MAIN_PUBLICATION, ARCHIVE, BOOKMARK
    }
}
