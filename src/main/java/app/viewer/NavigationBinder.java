/*
 * Static helper that sets a PPBottomNavigationView's readerHost field from outside the view.
 */
package app.viewer;

import com.ralsavia.reader.view.PPBottomNavigationView;

import app.reader4.ReaderHost;

final public class NavigationBinder {
  public static void bindListener(PPBottomNavigationView bottomNavigationView, ReaderHost listener) {
    bottomNavigationView.readerHost = listener;
  }
}
