/*
 * Reads menu settings from JSON: the home entry, the menu type, and whether the powered-by logo
 * and the paywall are shown. setData caches the two visibility flags, so later reads of them do
 * not parse again.
 */
package app.config2;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;

import app.text.StringUtils;

import com.ralsavia.reader.util.JsonDataObject;

public class MenuConfig extends JsonDataObject<MenuConfig> {

	/**
	 * Both flags stay true until setData runs.
	 */
	private boolean poweredByLogoVisible = true;
	private boolean paywallVisible = true;

	public MenuConfig(){

	}

	public String getHome() {
		return getStringForKey("home");
	}

	public MenuType getMenuType() {
		String type = getStringForKey("menuType");
		if (StringUtils.isEmpty(type)) {
			// default is sidebar
			return MenuType.SIDEBAR;
		} else {
			MenuType menuType;
			try {
				// Matching ignores case, so "tabbar" gives TABBAR; an unknown value such as
				// "bottom" falls back to SIDEBAR.
				menuType = MenuType.valueOf(type.toUpperCase(Locale.ROOT));
			} catch (IllegalArgumentException e) {
				menuType = MenuType.SIDEBAR;
			}
			return menuType;
		}
	}

	/**
	 * Sets JSON data and parses specific data into access properties.
	 *
	 * @param data A String with JSON format
	 */
	@Override
	public MenuConfig setData(String data) {
		MenuConfig dataObject = super.setData(data);

		poweredByLogoVisible = isVisible("poweredByLogo");
		paywallVisible = isVisible("paywall");
		boolean loginVisible = isVisible("poweredByLogo");

		return dataObject;
	}

	private boolean isVisible(String key) {
		// A key that is absent counts as visible.
		boolean isVisible = true;

		Object configObject = getObjectForKey(key);
		if (configObject != null) {
			JSONObject configInfo;
			try {
				configInfo = (JSONObject) configObject;
				// An object without hidden throws JSONException and leaves the default true; only
				// hidden set to true hides the item.
				isVisible = !configInfo.getBoolean("hidden");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return isVisible;
	}

	boolean isPaywallVisible() {
		return paywallVisible;
	}

	boolean isPoweredByLogoVisible() {
		return poweredByLogoVisible;
	}

	/**
	 * The type of menu used by the application.
	 */
	public enum MenuType {
		/**
		 * The flag records whether this menu type uses the sidebar.
		 */
		SIDEBAR(true),
		TABBAR(false);

		private boolean usesSidebar;

		MenuType(boolean usesSidebar) {
			this.usesSidebar = usesSidebar;
		}

		/**
		 * Whether the sidebar must be visible or not.
		 */
		public boolean isSidebar() {
			return usesSidebar;
		}
	}
}
