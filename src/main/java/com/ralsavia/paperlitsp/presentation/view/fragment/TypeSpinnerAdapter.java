/*
 * A spinner adapter whose items are all the ArticleInteractionKind values in declaration order,
 * each labelled by its string resource. The constructor preselects the given value by its position
 * in that list.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import android.content.Context;

import java.util.Arrays;
import java.util.List;

import analytics2.ArticleInteractionKind;
import feeds.LabelSpinnerAdapter;

/**
 * The spinner of the newsstand search that picks what is searched: content or titles.
 */
public class TypeSpinnerAdapter extends LabelSpinnerAdapter {

    /** The search modes, in spinner order. */
    public static final class ArticleInteractionKinds {
        private ArticleInteractionKinds() {
        }

        public static List<ArticleInteractionKind> getItems() {
            // A new list on each call; positions follow the enum's declaration order, which every
            // lookup below relies on.
            return Arrays.asList(ArticleInteractionKind.values());
        }
    }

    public TypeSpinnerAdapter(Context context, ArticleInteractionKind selected) {
        super(context);
        if (selected != null) {
            // A null selection leaves the superclass's default selection.
            select(ArticleInteractionKinds.getItems().indexOf(selected));
        }
    }

    @Override
    protected String getLabel(int position) {
        // The position must lie within the enum's values, as getCount reports them.
        return context.getString(ArticleInteractionKinds.getItems().get(position).getLabelResId());
    }

    @Override
    public int getCount() {
        return ArticleInteractionKinds.getItems().size();
    }

    @Override
    public Object getItem(int position) {
        return ArticleInteractionKinds.getItems().get(position);
    }
}
