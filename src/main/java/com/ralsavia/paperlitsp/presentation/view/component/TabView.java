/*
 * One lazily created instance per process, with no state or behavior; the synchronized getter
 * makes sure only one is ever created.
 */
package com.ralsavia.paperlitsp.presentation.view.component;

/**
 * The tab view the graph offers (AppModule.createTabView), one per process. Nothing in the app asks
 * it for anything yet, so it carries no other members.
 */
public class TabView {
    private static TabView instance;

    private TabView() {
    }

    public static synchronized TabView getInstance() {
        if (instance == null) {
            instance = new TabView();
        }
        return instance;
    }
}
