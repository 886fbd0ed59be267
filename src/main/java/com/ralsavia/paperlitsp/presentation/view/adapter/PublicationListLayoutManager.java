/*
 * A LinearLayoutManager subclass whose protected constructor passes a null context to its
 * superclass.
 */
package com.ralsavia.paperlitsp.presentation.view.adapter;

import androidx.recyclerview.widget.LinearLayoutManager;

public class PublicationListLayoutManager extends LinearLayoutManager {

    protected PublicationListLayoutManager() {
        super(null);
    }
}
