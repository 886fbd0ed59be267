package app.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

/**
 * Holds five LiveData values that callers read and write directly through the getters: an error
 * message, a label, a loading text, a subtitle and a visibility flag.
 */
public class InfoViewModel extends ViewModel {
  private MutableLiveData<String> errorMessage = new MutableLiveData<>();
  private MutableLiveData<String> label = new MutableLiveData<>();
  private MutableLiveData<String> loading = new MutableLiveData<>();
  private MutableLiveData<String> subtitle = new MutableLiveData<>();
  private MutableLiveData<Boolean> visibility = new MutableLiveData<>();

  public InfoViewModel() {
    // A fresh LiveData has no value, so visibility always starts as false, while the other four
    // stay null until set.
    if (visibility.getValue() == null) {
      visibility.setValue(false);
    }
  }

  public MutableLiveData<String> getErrorMessage() {
    return errorMessage;
  }

  public MutableLiveData<String> getSubtitle() {
    return subtitle;
  }

  public MutableLiveData<String> getLabel() {
    return label;
  }

  public MutableLiveData<Boolean> getVisibility() {
    return visibility;
  }

  public MutableLiveData<String> getLoading() {
    return loading;
  }
}
