/*
 * Factory whose create method returns a new LinkSource.
 */
package app.factories;

import base.BaseFactory;

import content.LinkSource;

public class LinkFactory extends BaseFactory {

  @Override
  public LinkSource create() {
    return new LinkSource();
  }
}
