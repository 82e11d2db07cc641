package com.jaltatia.concurrent;

/** 
 * This interface cannot be instantiated. It exists solely
 * to enable sharing documentation across the intended subinterfaces.
 **/
public interface Puttable {
  
  /** 
   * Place item in the channel, possibly blocking if the channel
   * is full. 
   * @param item the element to be inserted. Should be non-null.
   * @throws InterruptedException if interrupted while waiting, 
   *  in which case the item is guarenteed not to be inserted.
   * @exception IllegalArgumentException if the item is not
   * an acceptable object 
   */
  void put(Object item) throws InterruptedException;
  
  /**
   * Place item in channel, possibly waiting up to the 
   * specified wait time if necessary for space to become available.
   * @param item the element to be inserted. Should be non-null.
   * @param msecs the number of milliseconds  to wait. 
   * If less than or equal to zero, the operation currently
   * comes down to a try.
   * @return true if successful, or false if
   *  the specified waiting time elapses before space is available.
   * @throws InterruptedException if interrupted while waiting, 
   *  in which case the item is guarenteed not to be inserted.
   * @exception IllegalArgumentException if the item is not
   * an acceptable object 
   */
  
  boolean offer(Object item, long msecs)  throws InterruptedException;
  
}
