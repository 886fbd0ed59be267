/*
 * Contract for a runnable request delivering a BillingInfo and a Modal together, or an error.
 */
package app.content;

import app.error.ErrorBundle;
import app.model.BillingInfo;
import app.model.Modal;

public interface ResourceRequest extends Runnable {

    void request(Callback callback);

    interface Callback {
        void onError(ErrorBundle error);
        void onResult(BillingInfo token, Modal result);
    }
}
