package app.ui;

/**
 * The menu helper the graph offers (AppModule.createMenuHelper). Nothing in the app asks it for
 * anything yet, so it declares no members.
 */
public interface MenuHelper {
}
