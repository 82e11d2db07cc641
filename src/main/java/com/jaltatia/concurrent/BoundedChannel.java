package com.jaltatia.concurrent;

/**
 * A channel with a known maximum number of elements it can hold
 **/

public interface BoundedChannel extends Channel {
  /** 
   * Report the static maximum number of elements that can be held.
   * @return the maximum number of elements.
   **/
  int capacity();
}
