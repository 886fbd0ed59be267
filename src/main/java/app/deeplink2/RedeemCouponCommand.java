/*
 * Redeems the coupon code in the second path segment through the billing connector. A loading view
 * is added over the activity's content as soon as the command is built. execute2 starts the
 * connector with this command as the callback and submits the code. Success and failure both
 * remove the view and release the connector.
 */
package app.deeplink2;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import app.nav.BillingServiceConnector;
import app.bootstrap.Injector;
import com.ralsavia.android.weinmagazinde.R;

import java.util.List;

public class RedeemCouponCommand extends BaseCommand implements BillingServiceConnector.RedeemCallback {

	BillingServiceConnector overlay;
	private View loadingView;

	public RedeemCouponCommand(FragmentActivity activity, String path) {
		super(activity, path);
		Injector.injectRedeemCouponCommand(this);
		// The view is added here, before execute2, so building the command already covers the
		// screen.
		showLoadingView(activity);
	}

	@Override
	public void execute2() {
		try {
			overlay.start(activity, this);
			overlay.redeem(getCouponCode());
		} catch (CommandException e) {
			onRedeemFailure();
			Log.i("RedeemCouponCommand", "Exception: " + e.getMessage());
		}
	}

	@Override
	public void onRedeemFailure() {
		removeLoadingView();
		dismissOverlay();
	}

	@Override
	public void onRedeemSuccess() {
		removeLoadingView();
		dismissOverlay();
	}

	private void dismissOverlay() {
		overlay.release();
		overlay = null;
	}

	private void showLoadingView(FragmentActivity activity) {
		loadingView = LayoutInflater.from(activity).inflate(R.layout.redeemcoupon_view_loading, null, false);
		((ViewGroup) activity.findViewById(android.R.id.content)).addView(loadingView);
	}

	private String getCouponCode() throws CommandException {
		List<String> list = getPathSegments();
		// For example, "redeem/ABC" yields "ABC"; fewer than two segments raise CommandException,
		// which execute2 treats as a redeem failure.
		if (list.size() < 2) {
			throw new CommandException("No field parameter");
		}
		int index = 1;
		return list.get(index);
	}

	private void removeLoadingView() {
		((ViewGroup) activity.findViewById(android.R.id.content)).removeView(loadingView);
	}
}
