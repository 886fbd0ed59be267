/*
 * A view contract for a paywall. It exposes its model, product sections, activity, context and
 * layout, and it can refresh, show products or an error, and dismiss, including with state loss
 * allowed.
 */
package app.purchase;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import app.nav.CollapsibleSection;

import com.ralsavia.paperlitsp.presentation.view.paywall.PaywallModel;

import java.util.ArrayList;

public interface PaywallView {

    PaywallModel getPaywallModel();

    void refreshView();

    ArrayList<CollapsibleSection> getProducts();

    void dismiss();

    void dismissAllowingStateLoss();

    void showError();

    FragmentActivity getActivity();

    Context getContext();

    int getLayoutResId();

    void showProducts(CollapsibleSection products);
}
