/*
 * Marker interface in app.di; adds nothing to CommonComponent.
 */
package app.di;

import common.CommonComponent;

public interface ActivityComponent extends CommonComponent {
}
