/*
 * Runs queued Runnables one at a time, in queue order, on a single low-priority daemon thread.
 * Tasks can be queued at any time. They wait in the queue until the Controller starts the thread,
 * and stay queued across a stop, since stopping only interrupts the thread.
 */
package worker;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * One background thread that runs bitmap load tasks in the order they were queued. The thread is
 * started by its controller and may be started again after it stopped; queued tasks wait for it.
 */
public class BitmapWorker {

    private final BlockingQueue<Runnable> queue = new LinkedBlockingQueue<>();
    private final Controller controller = new Controller();
    /**
     * This is volatile so that isAlive sees the thread that restart or stop set from another
     * thread.
     */
    private volatile Thread thread;

    public boolean isAlive() {
        Thread current = thread;
        return current != null && current.isAlive();
    }

    public Controller getController() {
        return controller;
    }

    public void enqueue(Runnable task) {
        queue.add(task);
    }

    private void drain() {
        try {
            while (!Thread.currentThread().isInterrupted()) {
                // take blocks while the queue is empty. A task that throws ends the thread, and
                // the tasks left wait for the next restart.
                queue.take().run();
            }
        } catch (InterruptedException e) {
            // Restores the interrupt flag that take cleared, and the thread then ends.
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Starts and stops the worker's thread.
     */
    public class Controller {

        public synchronized void restart() {
            // A live thread is kept, so repeated restart calls never start a second one while it
            // runs.
            if (isAlive()) {
                return;
            }
            Thread next = new Thread(BitmapWorker.this::drain, "BitmapWorker");
            next.setPriority(Thread.MIN_PRIORITY);
            next.setDaemon(true);
            thread = next;
            next.start();
        }

        public synchronized void stop() {
            Thread current = thread;
            if (current != null) {
                current.interrupt();
            }
            thread = null;
        }
    }
}
