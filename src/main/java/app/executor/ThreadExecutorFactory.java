/*
 * Lazily builds one ThreadPoolExecutor-backed ThreadExecutor and returns that same instance on
 * every later call. getInstance is synchronized, so concurrent first calls cannot create two
 * pools.
 */
package app.executor;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Hands out the one background executor of the app: a small pool of worker threads.
 */
public final class ThreadExecutorFactory {

    private static final int CORE_POOL_SIZE = 3;
    private static final int MAX_POOL_SIZE = 5;
    private static final int KEEP_ALIVE_SECONDS = 10;

    private static ThreadExecutor instance;

    private ThreadExecutorFactory() {
    }

    public static synchronized ThreadExecutor getInstance() {
        if (instance == null) {
            instance = new JobExecutor();
        }
        return instance;
    }

    private static final class JobExecutor implements ThreadExecutor {

        private final ThreadPoolExecutor pool;

        JobExecutor() {
            final AtomicInteger counter = new AtomicInteger();
            ThreadFactory threadFactory = runnable -> {
                // Threads are named app_job_0, app_job_1 and so on, and the counter belongs to
                // this one pool.
                Thread thread = new Thread(runnable, "app_job_" + counter.getAndIncrement());
                // Daemon threads do not keep the JVM alive at exit.
                thread.setDaemon(true);
                return thread;
            };
            // The queue is unbounded, so its offer never fails and extra tasks wait behind the
            // three core threads. The pool therefore does not grow toward MAX_POOL_SIZE.
            pool = new ThreadPoolExecutor(CORE_POOL_SIZE, MAX_POOL_SIZE, KEEP_ALIVE_SECONDS, TimeUnit.SECONDS,
                    new LinkedBlockingQueue<>(), threadFactory);
        }

        @Override
        public void execute(Runnable runnable) {
            if (runnable == null) {
                throw new IllegalArgumentException("Runnable to execute cannot be null");
            }
            pool.execute(runnable);
        }
    }
}
