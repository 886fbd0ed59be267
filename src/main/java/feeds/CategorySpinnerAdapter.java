/*
 * Supplies the category spinner rows from a CategoriesList and puts a localized all-categories row
 * first. The row views and the selection mark come from LabelSpinnerAdapter.
 */
package feeds;

import android.content.Context;

import com.ralsavia.android.weinmagazinde.R;

import app.model.CategoriesList;

/**
 * The category spinner of the newsstand search: row 0 is "all categories", row n the category
 * n - 1 (SearchPresenter2.selectCategory reads the positions so).
 */
public class CategorySpinnerAdapter extends LabelSpinnerAdapter {
    private final CategoriesList categories;

    public CategorySpinnerAdapter(Context context, CategoriesList categories) {
        super(context);
        this.categories = categories;
    }

    public void selectCategory(int position) {
        select(position);
    }

    @Override
    protected String getLabel(int position) {
        // Row 0 shows the localized all-categories string. For example, row 3 shows the category
        // at index 2.
        return position == 0 ? context.getString(R.string.sp_search_all_categories) : categories.getCategory(position - 1).getName();
    }

    @Override
    public int getCount() {
        // With no list the spinner is empty, without even the all row. Three categories give four
        // rows.
        return categories != null ? categories.getSize() + 1 : 0;
    }

    @Override
    public Object getItem(int position) {
        // null stands for all categories. Row n returns the category at index n - 1.
        return position == 0 ? null : categories.getCategory(position - 1);
    }
}
