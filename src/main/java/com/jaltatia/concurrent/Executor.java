package com.jaltatia.concurrent;

/**
 * A simple interface for managing execution of submitted tasks Runnable objects.
 * Normally used to set up thread-based ExecutorService services, but
 * other implementations are possible. For example, a 
 * form Executor object could instead arange execution in the
 * the current thread.
 *
 * <p> A simple little class illustrating a task-per-thread executor is: <pre>
 *
 *   class ThreadPerTaskExecutor implements Executor {
 *     public void execute(Runnable r) { new Thread(r).start(); }
 *   }
 *
 * </pre>
 * 
 **/
public interface Executor {

    /**
     * Executes the given task sometime in the future.
     * The methods of a given object may be executed
     * in different threads, but should appear to be serially so.
     * @param command the task to execute
     * @exception InterruptedException if the current thread is currently interrupted.
     * If necessary, underlying waits that are sensitive to interruption are attempted;
     * if unsupported, the current thread is at least tested for interruptedness
     * before performing the method call.
    **/
    void execute(Runnable command)  throws InterruptedException;
}
