package com.jaltatia.concurrent;

/** 
 * This interface cannot be instantiated. It exists solely
 * to enable sharing documentation across the intended subinterfaces.
 **/
public interface Takable {
  
  /** 
   * Return and remove an item from the channel, possibly waiting
   * indefinitely until such an item exists.
   * @return some item from the channel. 
   * @throws InterruptedException if interrupted while waiting
   * no element is removed from channel.
   **/
   Object take() throws InterruptedException;
  
  /** 
   * Return and remove an item from channel, waiting at most
   * the given time if none are available.
   * @param msecs the number of milliseconds to wait.
   * If less than or equal to zero, the
   * operation may still proceed if an item is immediately
   * available.
   * @return some item, or null if the channel is empty.
   * @throws InterruptedException if interrupted while waiting
   * no element is removed from channel.
   **/
  Object poll(long msecs) throws  InterruptedException;

}
