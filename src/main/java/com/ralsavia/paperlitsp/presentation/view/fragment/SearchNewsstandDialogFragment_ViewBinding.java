/*
 * Connects the search dialog's fields to views found by id in the given root, checking each view's
 * type. It also routes the search field's editor actions to target.search(). unbind() clears every
 * bound field, removes that listener, and may run only once.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralsavia.android.weinmagazinde.R;
import com.ralsavia.reader.view.PPTextView;

public class SearchNewsstandDialogFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which also marks the bindings as cleared.
   */
  private SearchNewsstandDialogFragment target;

  /**
   * Kept so unbind can remove the editor listener after target.search has been cleared.
   */
  private View searchView;

  @UiThread
  public SearchNewsstandDialogFragment_ViewBinding(final SearchNewsstandDialogFragment target, View source) {
    this.target = target;

    View view;
    // Each findRequired call throws if the id is missing from the layout or the view has another
    // type; the quoted field name appears in the message.
    target.resultsFound = Utils.findRequiredViewAsType(source, R.id.results_found, "field 'resultsFound'", PPTextView.class);
    target.publicationSelection = Utils.findRequiredViewAsType(source, R.id.publication_selection, "field 'publicationSelection'", AppCompatSpinner.class);
    target.categoriesSelection = Utils.findRequiredViewAsType(source, R.id.categories_selection, "field 'categoriesSelection'", AppCompatSpinner.class);
    target.typeSelection = Utils.findRequiredViewAsType(source, R.id.type_selection, "field 'typeSelection'", AppCompatSpinner.class);
    view = Utils.findRequiredView(source, R.id.search, "field 'search' and method 'search'");
    target.search = Utils.castView(view, R.id.search, "field 'search'", EditText.class);
    searchView = view;
    ((TextView) view).setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView p0, int p1, KeyEvent p2) {
        return target.search();
      }
    });
    target.listView = Utils.findRequiredViewAsType(source, R.id.issues_listview, "field 'listView'", RecyclerView.class);
    target.close = Utils.findRequiredViewAsType(source, R.id.close, "field 'close'", ImageView.class);
    target.loading_progress = Utils.findRequiredView(source, R.id.loading_progress, "field 'loading_progress'");
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchNewsstandDialogFragment target = this.target;
    // A second unbind call fails here instead of clearing fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.resultsFound = null;
    target.publicationSelection = null;
    target.categoriesSelection = null;
    target.typeSelection = null;
    target.search = null;
    target.listView = null;
    target.close = null;
    target.loading_progress = null;

    ((TextView) searchView).setOnEditorActionListener(null);
    searchView = null;
  }
}
