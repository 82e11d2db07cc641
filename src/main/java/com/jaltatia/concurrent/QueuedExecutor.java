package com.jaltatia.concurrent;

import java.util.LinkedList;

/**
 * An Executor that runs its commands one at a time, in the order they were given, on one
 * background thread. The thread is a daemon, so it does not keep the program alive once its
 * windows are gone.
 **/
public class QueuedExecutor implements Executor {

  /** The commands not yet run, oldest first. Guarded by itself. **/
  private final LinkedList<Runnable> queue_ = new LinkedList<Runnable>();

  /**
   * Make a new QueuedExecutor and start its thread.
   **/
  public QueuedExecutor() {
    Thread thread = new Thread(new Runnable() {
      public void run() {
        try {
          for (;;) {
            Runnable command;
            synchronized (queue_) {
              while (queue_.isEmpty()) queue_.wait();
              command = queue_.removeFirst();
            }
            command.run();
          }
        }
        catch (InterruptedException ex) {
          // nothing is left to do once the thread is interrupted
        }
      }
    });
    thread.setDaemon(true);
    thread.start();
  }

  /**
   * Queue the command to run after all commands given before it.
   * @exception InterruptedException if the current thread is interrupted;
   * the command is then not queued.
   **/
  public void execute(Runnable command) throws InterruptedException {
    if (Thread.interrupted()) throw new InterruptedException();
    synchronized (queue_) {
      queue_.addLast(command);
      queue_.notify();
    }
  }

}
