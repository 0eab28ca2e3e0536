/*
 * Holds one value that is set once and read by blocking callers: setValue stores it and opens a
 * one-count latch, get waits on that latch, and isSet checks the latch without waiting.
 */
package app.async;

import java.util.Collection;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import app.executor.BackgroundExecutor;

public class BlockingValue<T> implements ValueSource<T> {

  private final CountDownLatch latch = new CountDownLatch(1);
  private Collection<ValueListener<T>> listeners;
  private T value;

  public synchronized void setValue(final T value) {
    // Only the first call stores a value, so later calls are ignored and readers never see it
    // change.
    if (!isSet()) {
      this.value = value;
      latch.countDown();
      if (listeners != null) {
        BackgroundExecutor.execute(new Runnable() {
          @Override
          public void run() {
            for (ValueListener<T> listener : listeners) {
              listener.accept(value);
            }
            listeners = null;
          }
        });
      }
    }
  }

  @Override
  public T get() {
    // An interrupt does not end the wait; the loop calls await again until the latch opens.
    while (true) {
      try {
        latch.await();
        break;
      } catch (InterruptedException ignored) {
      }
    }
    return value;
  }

  public boolean isSet() {
    while (true) {
      try {
        return latch.await(0, TimeUnit.MILLISECONDS);
      } catch (InterruptedException ignored) {
      }
    }
  }

}
