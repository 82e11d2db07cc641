package com.jaltatia.concurrent;

/**
 * Base class for synchronized variables.
 * Subclasses maintain current value in some protected
 * field and use the lock field for all synchronization.
**/
public class SynchronizedVariable implements Executor {

  /** 
   * The object for performing synchronization. To maintain consistent
   * synch policies, subclasses must synch
   * on this lock field during reads and updates.
   **/

  protected final Object lock_;

  /**
   * Make a new SynchronizedVariable using the supplied lock
   **/
  public SynchronizedVariable(Object lock) { lock_ = lock;  }

  /**
   * Make a new SynchronizedVariable using itself as lock
   * Use this constructor in classes that are so low-level that
   * any potential use as an internal lock held for a long time
   * could cause problems.
   **/
  public SynchronizedVariable() { lock_ = this;  }
  

  /**
   * Get the lock. The only time it is really
   * necessary to access the lock itself is when you want to 
   * nest a synch block for some other reason.
   * But even in this case, if you are always
   * calling SynchronizedVariable.execute, you can use
   * the same lock objects internally maintained by these classes.
   * @return the lock object
   **/
  public Object getLock() { return lock_; }

  /**
   * Excecute the given command holding this object's lock.
   * This provides a uniform way to use nested synchronization constructions.
   * @exception InterruptedException if the current thread is interrupted
   * The current thread is guaranteed not to be in interrupted state upon
   * normal return, and the command is not executed if there is a problem.
   **/
  public void execute(Runnable command) throws InterruptedException {
    // Checks and clears the interrupt status before taking the lock. Waiting on a synchronized
    // monitor cannot be interrupted, so this is the only point where interruption is noticed.
    if (Thread.interrupted()) throw new InterruptedException();
    // This is the same lock subclasses use for reads and updates, so the command sees and changes
    // their values atomically.
    synchronized(lock_) {
      command.run();
    }
  }
  
}
