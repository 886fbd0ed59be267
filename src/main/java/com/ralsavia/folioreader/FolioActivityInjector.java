package com.ralsavia.folioreader;

import app.config.PageViewer;

/**
 * Field injector for {@link PPFolioReaderActivity}.
 */
public final class FolioActivityInjector {
  private FolioActivityInjector() {
  }

  /**
   * Plain assignment of the page viewer.
   */
  public static void injectSetSession(PPFolioReaderActivity instance, PageViewer session) {
    instance.pageViewer = session;
  }

  /**
   * Plain assignment of the folio reader that loads and closes the folio.
   */
  public static void injectSetFolioReader(PPFolioReaderActivity instance, FolioReader folioReader) {
    instance.panelController = folioReader;
  }
}
