package com.jaltatia.concurrent;

/**
 * Mechanics for setting default queue sizes.
 * Having set this once to a large value in a system should be enough to
 * solve most problems created by channels with internally bounded waiting/
 * notification code.
 **/
public class DefaultChannelCapacity {

  /**
   * The INITIAL_CAPACITY is set high enough to avoid
   * pathologically bad behavior for most applications.
   * The capacity limits are only intended to safeguard against
   * resource failures during pathological behavior,
   * rather than to provide flow control.
   **/
  public static final int INITIAL_DEFAULT_CAPACITY = 1024;
  
  /**
   * Held in a SynchronizedInt because set and get may run on different threads. A new value
   * affects only channels created afterwards.
   */
  private static final SynchronizedInt
    defaultCapacity_ = new SynchronizedInt(INITIAL_DEFAULT_CAPACITY);

  /**
   * Set the default capacity.
   * @param capacity the new limit for new channels
   * @exception IllegalArgumentException if capacity less or equal to zero
   **/
  public static void set(int capacity) {
    // Zero and negatives are rejected, so get always returns at least 1.
    if (capacity <= 0) throw new IllegalArgumentException();
    defaultCapacity_.set(capacity);
  }

  /**
   * Get the default capacity. Initial value is
   * INITIAL_DEFAULT_CAPACITY.
   * @return the current default
   **/
  public static int get() {
    return defaultCapacity_.get();
  }

}
