/*
 * Holds a SignInPresenter and a clear button. Of the three TextWatcher callbacks, only
 * onTextChanged acts.
 */
package app.nav;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;

import app.presenter.SignInPresenter;
import app.text.StringUtils;

/**
 * Shows the clear button once the search field contains text; submitQuery
 * forwards a query to the presenter.
 */
public class SearchTextWatcher implements TextWatcher {

    private SignInPresenter searchListener;
    private Button clearButton;

    public SearchTextWatcher(SignInPresenter sl, Button clearButton) {
        this.searchListener = sl;
        this.clearButton = clearButton;
    }

    public boolean submitQuery(String query) {
        // Passes the query unchanged, including null or empty strings.
        this.searchListener.selectApplication(query);
        // Always reports the query as handled, whatever the presenter does.
        return true;
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The button is only made visible here. Clearing the text does not hide it again anywhere
        // in this class.
        if (!StringUtils.isEmpty(s)) {
            this.clearButton.setVisibility(View.VISIBLE);
        }
    }
}
