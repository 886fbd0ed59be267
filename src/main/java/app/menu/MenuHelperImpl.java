package app.menu;

import app.ui.MenuHelper;

/**
 * The app's MenuHelper (AppModule.createMenuHelper).
 */
public class MenuHelperImpl implements MenuHelper {
}
