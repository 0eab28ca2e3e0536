/*
 * Singleton ObjectFactory whose create returns a new Block on each call; INSTANCE is its only
 * object.
 */
package app.pool;

import app.model.Block;

import app.factory.ObjectFactory;

public class FramePoolFactory extends ObjectFactory {

  private static final FramePoolFactory INSTANCE = new FramePoolFactory();

  private FramePoolFactory() {}

  public static FramePoolFactory getInstance() {
    return INSTANCE;
  }

  @Override
  public Block create() {
    return new Block();
  }

}
