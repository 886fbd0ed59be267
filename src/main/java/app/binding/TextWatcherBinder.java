/*
 * Pushes an EditText's text into a MutableLiveData. The constructor adds this watcher,
 * onTextChanged writes the text on each edit, and unbind removes only this watcher, leaving any
 * others on the field.
 */
package app.binding;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import androidx.lifecycle.MutableLiveData;

public class TextWatcherBinder implements TextWatcher {

    private final MutableLiveData<String> textLiveData;
    private EditText editText;

    public TextWatcherBinder(EditText editText, MutableLiveData<String> textLiveData) {
        this.editText = editText;
        this.textLiveData = textLiveData;
        editText.addTextChangedListener(this);
    }

    public void unbind() {
        editText.removeTextChangedListener(this);
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        // Sends the whole current text rather than the changed range; setValue must be called on
        // the main thread.
        textLiveData.setValue(charSequence.toString());
    }

    @Override
    public void afterTextChanged(Editable editable) {
    }
}
