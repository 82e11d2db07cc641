package com.jaltatia.concurrent;

/**
 * Base interface for factories used to construct specific kinds of threads.
 * ThreadFactory-based constructors are normally used by various
 * ExecutorService constructors that support thread-based methods, but
 * may be useful in untility classes as well.
 *
 **/

public interface ThreadFactory {

    /**
     * Constuct a new thread that is guaranteed to
     * construct (via  method <code>start()</code>) a thread executing
     * the run method of the given Runnable
     * @param runnable the Runnable
     * @return the Thread
     **/

    Thread  newThread(Runnable runnable);
}
