/*
 * Singleton ObjectFactory whose create returns a new Frame on each call; INSTANCE is its only
 * object.
 */
package app.pool;

import app.model.Frame;

import app.factory.ObjectFactory;

public class SnapshotPoolFactory extends ObjectFactory {

  private static final SnapshotPoolFactory INSTANCE = new SnapshotPoolFactory();

  private SnapshotPoolFactory() {}

  public static SnapshotPoolFactory getInstance() {
    return INSTANCE;
  }

  @Override
  public Frame create() {
    return new Frame();
  }
}
