/*
 * Marker interface in app.di; adds nothing to PageviewComponent.
 */
package app.di;

import pageview.PageviewComponent;

public interface DialogComponent extends PageviewComponent {
}
