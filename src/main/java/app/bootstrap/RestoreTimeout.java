package app.bootstrap;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Watchdog that notifies its listeners when the timeout elapses without being cancelled.
 */
public class RestoreTimeout implements Runnable
{
    /**
     * Listeners related to this timeout.
     */
    private Vector listeners;
    private boolean cancelled;

    /**
     * This is the corresponding *total* timeout in milliseconds.
     */
    private final long timeoutMillis;

    /**
     * Creates a timeout with the given duration in milliseconds.
     * @param timeoutMillis the desired timeout duration.
     */
    public RestoreTimeout(long timeoutMillis)
    {
        listeners = new Vector(1);
        cancelled = false;

        // Durations below 1 ms are rejected, so 0 cannot stand for "no timeout".
        if(timeoutMillis < 1)
        {
            throw new IllegalArgumentException("timeout must not be less than 1.");
        }

        this.timeoutMillis = timeoutMillis;
    }

    /**
     * Adds a listener that's called in case of timeout.
     * @param listener the listener for the timeout.
     */
    public void addListener(RestoreTimeoutListener listener)
    {
        listeners.addElement(listener);
    }

    /**
     * Internal: utility function to notify listeners.
     */
    protected final void notifyListeners()
    {
        Enumeration enumeration = listeners.elements();

        while(enumeration.hasMoreElements())
        {
            RestoreTimeoutListener notified = (RestoreTimeoutListener)enumeration.nextElement();

            notified.onTimeout(this);
        }
    }

    /**
     * Removes a listener from the given watchdog.
     * @param listener the listener to be removed.
     */
    public void removeListener(RestoreTimeoutListener listener)
    {
        listeners.removeElement(listener);
    }

    /**
     * Starts the watchdog.
     */
    public synchronized void start()
    {
        // Clearing the flag lets a cancelled watchdog be started again; each call spawns another
        // thread waiting on this same monitor.
        cancelled = false;

        Thread watchdogThreeed = new Thread(this, "WATCHDOG");

        // Daemon, so a pending watchdog never keeps the JVM alive.
        watchdogThreeed.setDaemon(true);
        watchdogThreeed.start();
    }

    /**
     * Cancels the watchdog.
     */
    public synchronized void cancel()
    {
        cancelled = true;

        // Wakes the waiting run loop at once so it exits without notifying, instead of sleeping
        // out the remaining time.
        notifyAll();
    }

    /**
     * Internal.
     */
    @Override
    public synchronized void run()
    {
        long current = System.currentTimeMillis();
        long end = current +timeoutMillis;

        // wait can return early on notify, interrupt or spuriously, so the remaining time is
        // recomputed each pass: with 5000 ms and a wake-up after 2000 ms, it waits 3000 more.
        // Interrupts are swallowed.
        while(!cancelled && end > current)
        {
            long waitInterval = end - current;

            try
            {
                wait(waitInterval);
            }
            catch(InterruptedException e)
            {
            }

            current = System.currentTimeMillis();
        }

        // Listeners run on the watchdog thread while it holds this object's lock, so a cancel from
        // another thread blocks until they return.
        if(!cancelled)
            notifyListeners();
    }

    /**
     * Listener interface for restore timeout.
     */
    public interface RestoreTimeoutListener
    {
        /**
         * Called when the timeout elapses. The argument is the corresponding watchdog.
         * @param watchdog the timeout.
         */
        public void onTimeout(RestoreTimeout watchdog);
    }
}
