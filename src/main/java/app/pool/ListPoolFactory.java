/*
 * Singleton PoolFactory that returns a new Segment from each create call and an empty ArrayList
 * whose initial capacity is the requested maximum. Its private constructor keeps INSTANCE as the
 * only object.
 */
package app.pool;

import java.util.ArrayList;
import java.util.List;

import app.model.Segment;

import app.factory.PoolFactory;

public class ListPoolFactory implements PoolFactory<Segment> {

  private static final ListPoolFactory INSTANCE = new ListPoolFactory();

  private ListPoolFactory() {}

  public static ListPoolFactory getInstance() {
    return INSTANCE;
  }

  @Override
  public List<Segment> createList(int maxNumberOfObjects) {
    return new ArrayList<Segment>(maxNumberOfObjects);
  }

  @Override
  public Segment create() {
    return new Segment();
  }

}
