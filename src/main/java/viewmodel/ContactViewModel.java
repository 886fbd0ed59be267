/*
 * Keeps each contact form field in a MutableLiveData owned by the ViewModel, so the same holders
 * outlive activity recreation and the form can both observe and write them. The text fields start
 * with no value, so getValue returns null until one is set. Privacy acceptance starts as false.
 */
package viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.contact.ContactFormData;

/**
 * Keeps what was typed into the contact form across configuration changes.
 */
public class ContactViewModel extends ViewModel implements ContactFormData {
    private final MutableLiveData<String> email = new MutableLiveData<>();
    private final MutableLiveData<String> name = new MutableLiveData<>();
    private final MutableLiveData<String> subject = new MutableLiveData<>();
    private final MutableLiveData<String> text = new MutableLiveData<>();
    /**
     * It starts at false rather than unset, so getValue yields a Boolean from the start.
     */
    private final MutableLiveData<Boolean> privacyAccepted = new MutableLiveData<>(false);

    @Override
    public MutableLiveData<String> getEmail() {
        return email;
    }

    @Override
    public MutableLiveData<String> getName() {
        return name;
    }

    @Override
    public MutableLiveData<String> getSubject() {
        return subject;
    }

    @Override
    public MutableLiveData<String> getText() {
        return text;
    }

    @Override
    public MutableLiveData<Boolean> getPrivacyAccepted() {
        return privacyAccepted;
    }
}
