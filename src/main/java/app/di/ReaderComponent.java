/*
 * Type returned by InjectionComponentImpl.Builder.build; adds nothing to ReaderNavigator.
 */
package app.di;

import reader2.ReaderNavigator;

public interface ReaderComponent extends ReaderNavigator {
}
