/*
 * Shows a coupon redemption dialog in which the redeem button sends the typed code to a
 * ViewContainerPresenter, and the presenter answers through PreviewView callbacks that show
 * errors, switch the loading container or close the dialog through refreshPreview. onCreate calls
 * the Injector, onActivityCreated hands this fragment to the presenter, onResume attaches it with
 * the current Context and onDestroy destroys it.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ralsavia.android.weinmagazinde.R;
import com.ralsavia.reader.util.FileUtils;
import com.ralsavia.reader.view.PPButton;

import app.nav.PreviewView;
import app.bootstrap.Injector;
import app.presenter.ViewContainerPresenter;
import app.text.StringUtils;
import app.feeds.BaseStyledDialogFragment;

public class CouponFragment
        extends BaseStyledDialogFragment
        implements PreviewView
{
    /**
     * Not assigned in this class; injectDependencies in onCreate comes before every other use.
     */
    ViewContainerPresenter presenter;
    @BindView(R.id.close)
    ImageView close;
    @BindView(R.id.subscription_redeem_button)
    PPButton redeemButton;
    @BindView(R.id.redeem_coupon_editext)
    EditText redeemCouponEditext;
    @BindView(R.id.dialog_loading_progressbar_container)
    View progressView;

    private void injectDependencies() {
        Injector.injectCouponFragment(this);
    }


    private void onCloseClicked(View view) {
        dismiss();
    }


    public static CouponFragment newInstance() {
        return new CouponFragment();
    }

    /**
     * Sets the loading container to VISIBLE; finish is the call that sets it to GONE.
     */
    @Override
    public void hideLoading2() {
        progressView.setVisibility(
                View.VISIBLE);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(
                savedInstanceState);
        // The view is given to the presenter here, after onCreateView has bound progressView, so
        // callbacks that change it find the field set.
        presenter.setView(
                this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(
                savedInstanceState);
        injectDependencies();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(
                R.layout.fragment_sso_coupon,
                container,
                false);
        ButterKnife.bind(
                this,
                view);
        bindTintedIcon(
                close,
                R.color.primary_tint_color_1,
                (view1) -> {
                    onCloseClicked(
                            view1);
                });
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.destroy();
    }

    @OnClick(R.id.subscription_redeem_button)
    public void onRedeemButtonPressed() {
        // The code is read from the input at tap time, with nothing cached.
        String coupon = redeemCouponEditext.getText()
                .toString();
        // An empty code does nothing, and so does a tap while presenter is null; otherwise the
        // code is passed to loadUrl unchanged.
        if (!StringUtils.isEmpty(
                coupon) && presenter != null) {
            presenter.loadUrl(coupon);
        }
    }

    @Override
    public void onDestroyView() {
        // Runs before super.onDestroyView so getView still returns the root, which is cast to
        // ViewGroup and therefore has to be one.
        FileUtils.resetTree(
                getContext(),
                (ViewGroup) getView());
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.attach(getContext());
    }

    @Override
    public void refreshPreview() {
        // Called by the presenter and only closes the dialog.
        dismiss();
    }

    @Override
    public void showError(String error) {
        Toast.makeText(getContext(), error, Toast.LENGTH_LONG).show();
    }

    @Override
    public void finish() {
        // GONE also removes the container's space from the layout.
        progressView.setVisibility(
                View.GONE);
    }
}
