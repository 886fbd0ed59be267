/*
 * Immutable record of a toolbar entry: its title, icon and url are set once in the constructor and
 * read through public final fields.
 */
package com.ralsavia.reader.util;

/**
 * One entry of the reader's toolbar menu: what it shows and the link it opens when tapped.
 */
public class MenuAction {

    public final String title;
    public final String icon;
    public final String url;

    public MenuAction(String title, String icon, String url) {
        this.title = title;
        this.icon = icon;
        this.url = url;
    }
}
