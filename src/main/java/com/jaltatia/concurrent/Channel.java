package com.jaltatia.concurrent;

/**
 * <p>Base interface for channels.
 * Channels maintain object transfers; minimally,
 * those between producers and consumers. 
 * <p>
 * All methods on this interface are expected to have the potential to block.
 * Method signatures declare throwing InterruptedException.
 * It is useful to do so even in implementations that
 * do not always block, or that do not try to
 * support thread interruption policies based on InterruptedException.
 * <p>
 * Most implementations of this interface rely on some particular
 * assumptions about how blocking occurs.
 * In most implementations, interruption resulting in InterruptedEception
 * occurs only before or upon entry to a channel at the start of
 * put or take. If a channel op is put into the channel and
 * some other thread then interrupts the channel op's execution,
 * most implementations will not notice it.
 * <p>
 * Implementations for which attempted channel ops do not necessarily block before
 * or during execution should make their best efforts to cause
 * blocking methods to at least obey thread interruption policies.
 *
**/

public interface Channel extends Puttable, Takable {
  /** 
   * Place item in the channel, possibly waiting indefinitely until
   * it can be accepted. Channels implementing the BlockingQueue
   *  interface are generally preferable to those requiring use
   * of this method.
   * @param item the element to be inserted. Should be non-null.
   *   See {@link #offer} for a MUCH better option in most applications
   * @throws InterruptedException if interrupted while waiting, 
   *  in which case the item is guarenteed not to be inserted.
   * @exception IllegalArgumentException if item is not an acceptable object
   */
  void put(Object item) throws InterruptedException;

  /** 
   * Place item in the channel, waiting if necessarily up to
   * timeout millis if space is not available.
   * Channels implementing the BlockingQueue interface are generally
   *  preferable, in the case where  a timed offer is not really 
   * a timed transfer, but is instead a bounded wait for 
   * an available slot.
   * @param item the element to be inserted. Should be non-null.
   * @param timeout the maximum time to wait. If less than or
   * equal to zero, the method does not perform any timed waits, but
   * still may require access to a synchronization lock, which can
   * impose unbounded delay if there is a lot of contention
   *  for the channel.
   * @return true if accepted, else false
   * @throws InterruptedException if interrupted while waiting; 
   *  in which case the item is guarenteed not to be inserted.
   * @exception IllegalArgumentException if item is not an acceptable object
   */
  boolean offer(Object item, long timeout) throws InterruptedException;

  /** 
   * Return and remove an element from channel, or block indefinitely 
   * if none are available.
   * Implementations of  the BlockingQueue 
   * interface are generally preferable to those requiring use
   * of this method.
   * @return some item from the channel. 
   * @throws InterruptedException, in which case
   * no element is removed from channel.
   **/
  Object take() throws InterruptedException;
  
  /** 
   * Return and remove an element from channel, or time out
   * if none are available.
   * @param msecs the number of milliseconds to wait.
   * If less than or equal to zero, the
   * operation may still require access to a synchronization lock,
   * which can impose unbounded delay if there is a lot 
   * of contention for the channel.
   * @return some item, or null if the channel is empty.
   * @throws InterruptedException, in which case
   * no element is removed from channel.
   **/
  Object poll(long msecs) throws  InterruptedException;

  /**
   * Return, but do not remove, an element from channel; return null if empty.
   * This is non-blocking, and never throw sInterruptedException
   * @return some item, or null if the channel is empty.
   **/
  Object peek();
 
}
