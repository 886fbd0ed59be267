package feeds;

import android.content.Context;

import app.model.CategoriesList;

/**
 * The category spinner of the newsstand search.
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
        return categories.getCategory(position).getName();
    }

    @Override
    public int getCount() {
        return categories != null ? categories.getSize() : 0;
    }

    @Override
    public Object getItem(int position) {
        return categories.getCategory(position);
    }
}
