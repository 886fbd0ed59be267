/*
 * A parcelable grid item giving how many columns and rows it covers; AsymmetricRecyclerView reads
 * the column span.
 */
package com.ralsavia.paperlitsp.presentation.view.component.recyclerviewasymmetric;

import android.os.Parcelable;

/**
 * An item of an AsymmetricRecyclerView: how many columns and rows of the grid it covers.
 */
public interface AsymmetricItem extends Parcelable {
    int getColumnSpan();

    int getRowSpan();
}
