package app.timer

import java.util.Timer

object TimerFactory {

    /** Crea un Timer, con nombre si se indica uno. */
    @JvmStatic
    fun createTimer(name: String?, isDaemon: Boolean): Timer {
        // A null name falls back to the unnamed Timer constructor.
        return if (name != null) Timer(name, isDaemon) else Timer(isDaemon)
    }
}
