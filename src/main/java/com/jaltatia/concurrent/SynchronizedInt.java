package com.jaltatia.concurrent;

/**
 * An int that can be set and read from different threads.
 * Reads and updates hold the lock of SynchronizedVariable.
 **/
public class SynchronizedInt extends SynchronizedVariable {

  /** The value; read and written only while holding lock_. **/
  protected int value_;

  /**
   * Make a new SynchronizedInt holding initialValue, using itself as lock.
   **/
  public SynchronizedInt(int initialValue) {
    super();
    value_ = initialValue;
  }

  /**
   * Return the current value.
   **/
  public int get() {
    synchronized (lock_) {
      return value_;
    }
  }

  /**
   * Set to newValue.
   **/
  public void set(int newValue) {
    synchronized (lock_) {
      value_ = newValue;
    }
  }

}
