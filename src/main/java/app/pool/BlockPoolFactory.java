/*
 * Singleton PoolFactory that returns a new Cell from each create call and an empty ArrayList whose
 * initial capacity is the requested maximum. Its private constructor keeps INSTANCE as the only
 * object.
 */
package app.pool;

import java.util.ArrayList;
import java.util.List;

import app.model.Cell;

import app.factory.PoolFactory;

public class BlockPoolFactory implements PoolFactory<Cell> {

  private static final BlockPoolFactory INSTANCE = new BlockPoolFactory();

  private BlockPoolFactory() {}

  public static BlockPoolFactory getInstance() {
    return INSTANCE;
  }

  @Override
  public List<Cell> createList(int maxNumberOfObjects) {
    return new ArrayList<Cell>(maxNumberOfObjects);
  }

  @Override
  public Cell create() {
    return new Cell();
  }

}
