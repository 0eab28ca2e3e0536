/*
 * Singleton PoolFactory that returns a new Chunk from each create call and an empty ArrayList
 * whose initial capacity is the requested maximum. Its private constructor keeps INSTANCE as the
 * only object.
 */
package app.pool;

import java.util.ArrayList;
import java.util.List;

import app.model.Chunk;

import app.factory.PoolFactory;

public class CellPoolFactory implements PoolFactory<Chunk> {

  private static final CellPoolFactory INSTANCE = new CellPoolFactory();

  private CellPoolFactory() {
  }

  public static CellPoolFactory getInstance() {
    return INSTANCE;
  }

  @Override
  public List<Chunk> createList(int maxNumberOfObjects) {
    return new ArrayList<Chunk>(maxNumberOfObjects);
  }

  @Override
  public Chunk create() {
    return new Chunk();
  }

}
