/*
 * Two callbacks the home toolbar implements to follow the second navigation level opening and
 * closing.
 */
package toolbar;

/**
 * The home screen's toolbar, told when the second level of navigation opens over the first and
 * when it closes again, so it can show or hide its back navigation.
 */
public interface ToolbarController {

    void onSecondLevelShown();

    void onSecondLevelHidden();
}
