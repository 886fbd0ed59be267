/*
 * Reads paywall settings from JSON: the action buttons, whether subscription expiry dates are
 * shown, and the login and registration texts. setData parses the strings section into a
 * PaywallStrings object, and the text getters delegate to it, so setData must run before they are
 * used.
 */
package app.config2;

import androidx.annotation.Nullable;

import java.util.ArrayList;

import com.ralsavia.reader.util.JsonDataObject;

public class PaywallConfig extends JsonDataObject<PaywallConfig> {

	private PaywallStrings strings;

	public String getLoginDescription() {
		return strings.getLoginDescription();
	}

	public String getLoginTitle() {
		return strings.getLoginTitle();
	}

	public String getRegistrationDescription() {
		return strings.getRegistrationDescription();
	}

	public String getRegistrationTitle() {
		return strings.getRegistrationTitle();
	}

	@Nullable
	public ArrayList<PaywallAction> getPaywallActions() {
		// Stays null when there is no items array, while an array of only unknown tags gives an
		// empty list.
		ArrayList<PaywallAction> actions = null;
		String[] itemsStringsArray = getItemsStringsArray();
		if (itemsStringsArray != null) {
			// Sized for every tag even though unknown tags are dropped; ["sp_paywall_login",
			// "other"] gives [LOGIN].
			actions = new ArrayList<PaywallAction>(itemsStringsArray.length);
			for (String stringAction : itemsStringsArray) {
				PaywallAction action = PaywallAction.fromTag(stringAction);
				if (action != null)
					actions.add(action);
			}
		}
		return actions;
	}

	boolean showsSubscriptionsExpirationDate() {
		// Defaults to true when the key is absent.
		boolean showSubscriptionExpiringDate = true;

		String tagExpirationDate = "showsSubscriptionsExpirationDate";
		if (hasKey(tagExpirationDate)) {
			try {
				showSubscriptionExpiringDate = (boolean) getObjectForKey(tagExpirationDate);
			}
			catch (ClassCastException e) {
				e.printStackTrace();
			}
		}

		return showSubscriptionExpiringDate;
	}

	/**
	 * @see com.ralsavia.reader.util.JsonDataObject#setData(String)
	 * @inheritDoc
	 */
	@Override
	public PaywallConfig setData(String data) {
		PaywallConfig dataObject = super.setData(data);
		strings = new PaywallStrings().setData(dataObject.getStringForKey("strings"));
		return dataObject;
	}

	private class PaywallStrings extends JsonDataObject<PaywallStrings> {

		private String loginTitleKey = "loginTitle";
		private String loginDescriptionKey = "loginDescription";
		private String registrationTitleKey = "registrationTitle";
		private String registrationDescriptionKey = "registrationDescription";

		public String getLoginDescription() {
			// Reads through the outer strings field, which after setData is this same object.
			return strings.getStringForKey(loginDescriptionKey);
		}

		public String getLoginTitle() {
			return strings.getStringForKey(loginTitleKey);
		}

		public String getRegistrationDescription() {
			return strings.getStringForKey(registrationDescriptionKey);
		}

		public String getRegistrationTitle() {
			return strings.getStringForKey(registrationTitleKey);
		}
	}

	public enum PaywallAction {

		LOGIN,
		REGISTRATION,
		SUBSCRIPTIONS,
		BUY;

		@Nullable
		public static PaywallAction fromTag(String stringAction) {
			// Tags with no match return null so callers can skip them.
			switch (stringAction) {
				case "sp_paywall_login":
					return LOGIN;
				case "sp_paywall_registration":
					return REGISTRATION;
				case "sp_paywall_subscription":
					return SUBSCRIPTIONS;
				case "sp_paywall_buy":
					return BUY;
			}
			return null;
		}
	}
}
