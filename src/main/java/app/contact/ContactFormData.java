/*
 * Each field is a MutableLiveData, so the screen and its observers share one value per field and
 * see each change as it is set.
 */
package app.contact;

import androidx.lifecycle.MutableLiveData;

/**
 * The fields of the contact form as the screen fills them in.
 */
public interface ContactFormData {
    MutableLiveData<String> getEmail();

    MutableLiveData<String> getName();

    MutableLiveData<String> getSubject();

    MutableLiveData<String> getText();

    MutableLiveData<Boolean> getPrivacyAccepted();
}
