/*
 * Connects a PreviewView to a BillingServiceConnector for redeeming a URL. attach stores the
 * context and starts the connector with this presenter as its redeem callback. loadUrl sets up the
 * view container, hides loading and asks the connector to redeem. On success the view finishes and
 * refreshes its preview; on failure it only finishes. Both attach and setView must come before
 * loadUrl.
 */
package app.presenter;

import android.content.Context;
import android.view.ViewGroup;

import com.ralsavia.reader.util.FileUtils;

import app.nav.BillingServiceConnector;
import app.nav.PreviewView;

public class ViewContainerPresenter implements BasePresenter, BillingServiceConnector.RedeemCallback {
    BillingServiceConnector presenter;
    private PreviewView view;
    private Context context;

    public ViewContainerPresenter(BillingServiceConnector presenter) {
        this.presenter = presenter;
    }

    private void attachView() {
        FileUtils.setupContainer(context, (ViewGroup) view.getView());
        view.hideLoading2();
    }

    @Override
    public void onRedeemSuccess() {
        this.view.finish();
        this.view.refreshPreview();
    }

    @Override
    public void destroy() {
        // The connector is released once and then cleared, so a second destroy() skips it. The
        // view and context are then dropped.
        if (presenter != null) {
            presenter.release();
            presenter = null;
        }
        context = null;
        view = null;
    }

    public void loadUrl(String url) {
        attachView();
        presenter.redeem(url);
    }

    @Override
    public void onRedeemFailure() {
        this.view.finish();
    }

    public void setView(PreviewView view) {
        this.view = view;
    }

    @Override
    public void attach(Context context) {
        this.context = context;
        presenter.start(context, this);
    }
}
