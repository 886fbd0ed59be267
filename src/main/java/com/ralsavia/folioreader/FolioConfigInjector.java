/*
 * Gives a folio data node the issue presenter it reports to, and gives a content stack the same
 * presenter a second time, in its storage field.
 */
package com.ralsavia.folioreader;

import app.view.IssuePresenter;

/**
 * Field injector for {@link BaseOverlayData} (and so for every folio data node, actions
 * included): the issue presenter a node reports to.
 */
public final class FolioConfigInjector {
  private FolioConfigInjector() {
  }

  public static void injectConfig(BaseOverlayData instance, IssuePresenter config) {
    instance.config = config;
    // For a content stack, both fields end up pointing at the one presenter object.
    if (instance instanceof ContentStack) {
      ((ContentStack) instance).storage = config;
    }
  }
}
