/*
 * Marker interface in app.di; adds nothing to core.CoreComponent.
 */
package app.di;

import core.CoreComponent;

public interface FragmentComponent extends CoreComponent {
}
