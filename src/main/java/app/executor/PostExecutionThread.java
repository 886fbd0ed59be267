/*
 * Implementations decide how a posted Runnable reaches the delivery thread.
 */
package app.executor;

/**
 * The thread use-case results are delivered on (the main thread).
 */
public interface PostExecutionThread {

    void post(Runnable runnable);
}
