/*
 * Factory whose create method returns a new SectionSource.
 */
package app.factories;

import base.BaseFactory;

import content.SectionSource;

public class SectionFactory extends BaseFactory {

  @Override
  public SectionSource create() {
    return new SectionSource();
  }
}
