/*
 * Checks a contact form whose fields are LiveData values and sends it through a ContentRequest
 * only when the email, name, subject and text are all filled and the privacy box is accepted,
 * reporting the result on a ProgressView. attachViewAndData must be called before submit, because
 * submit reads both the view and the form data without null checks. destroy drops the view, so
 * request callbacks that arrive later are ignored.
 */
package app.presenter;

import android.content.Context;

import androidx.lifecycle.LiveData;

import com.ralsavia.android.weinmagazinde.R;

import app.contact.ContactFormData;
import app.content.ContentRequest;
import app.error.ErrorBundle;
import app.nav.ProgressView;
import app.text.StringUtils;

public class ContactFormPresenter implements BasePresenter {

    private ProgressView view;
    private ContentRequest feedbackModel;

    private ContactFormData formData;

    /**
     * One callback is shared by every request, and both branches go through helpers that check the
     * view first.
     */
    private ContentRequest.Callback callback = new ContentRequest.Callback() {
        @Override
        public void onError(ErrorBundle errorBundle) {
            showError(errorBundle.getMessage());
        }

        @Override
        public void onComplete() {
            showSuccess();
        }
    };

    public ContactFormPresenter(ContentRequest feedbackModel) {
        this.feedbackModel = feedbackModel;
    }

    /**
     * Calls finish on the view before showing the message; both helpers do nothing once destroy
     * has cleared the view.
     */
    private void showError(String message) {
        if (view != null) {
            view.finish();
            view.showError(message);
        }
    }

    private void showSuccess() {
        if (view != null) {
            view.finish();
            view.dismissProgress();
        }
    }

    @Override
    public void attach(Context context) {

    }

    @Override
    public void destroy() {
        this.view = null;
    }

    @Override
    public void pause() {

    }

    /**
     * Shows progress first, then gathers every empty field into one message instead of stopping at
     * the first. For example, an empty name and an unchecked privacy box give the required-fields
     * text followed by two newline-separated labels. The request is sent only when all five checks
     * pass.
     */
    public void submit() {
        view.showProgress();
        String email = formData.getEmail().getValue();
        boolean emailEmpty = StringUtils.isEmpty(email);
        String name = formData.getName().getValue();
        boolean nameEmpty = StringUtils.isEmpty(name);
        String subject = formData.getSubject().getValue();
        boolean subjectEmpty = StringUtils.isEmpty(subject);
        String text = formData.getText().getValue();
        boolean textEmpty = StringUtils.isEmpty(text);
        LiveData<Boolean> accepted = formData.getPrivacyAccepted();
        // A form without a privacy LiveData counts as not accepted.
        boolean acceptedValue = (accepted == null) ? false : accepted.getValue();
        if (emailEmpty || nameEmpty || subjectEmpty || textEmpty || !acceptedValue) {
            StringBuilder missingFields = new StringBuilder();
            if (emailEmpty) {
                missingFields.append("\n" + view.getContext().getString(R.string.sp_email));
            }
            if (nameEmpty) {
                missingFields.append("\n" + view.getContext().getString(R.string.sp_name));
            }
            if (subjectEmpty) {
                missingFields.append("\n" + view.getContext().getString(R.string.sp_subject));
            }
            if (textEmpty) {
                missingFields.append("\n" + view.getContext().getString(R.string.sp_text));
            }
            if (!acceptedValue) {
                missingFields.append("\n" + view.getContext().getString(R.string.sp_read_privacy_policy));
            }
            showError(view.getContext().getString(R.string.sp_fields_required) + " " + missingFields.toString());
            return;
        }
        feedbackModel.request(email, name, subject, text, callback, acceptedValue);

    }

    public void attachViewAndData(ProgressView view, ContactFormData formData) {
        this.view = view;
        this.formData = formData;
    }

}
