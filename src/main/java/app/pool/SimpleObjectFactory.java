/*
 * Singleton ObjectFactory whose create returns a new Snapshot on each call; the private
 * constructor leaves INSTANCE as its only object.
 */
package app.pool;

import app.model.Snapshot;

import app.factory.ObjectFactory;

public class SimpleObjectFactory extends ObjectFactory {

  private static final SimpleObjectFactory INSTANCE = new SimpleObjectFactory();

  private SimpleObjectFactory() {}

  public static SimpleObjectFactory getInstance() {
    return INSTANCE;
  }

  @Override
  public Snapshot create() {
    return new Snapshot();
  }

}
