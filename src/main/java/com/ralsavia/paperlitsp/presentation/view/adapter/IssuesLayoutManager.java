/*
 * A LinearLayoutManager created with a null context through its protected constructor.
 */
package com.ralsavia.paperlitsp.presentation.view.adapter;

import androidx.recyclerview.widget.LinearLayoutManager;

public class IssuesLayoutManager extends LinearLayoutManager {
    protected IssuesLayoutManager() {
        super(null);
    }
}
