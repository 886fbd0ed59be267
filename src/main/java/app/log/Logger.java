/*
 * Static logging facade over android.util.Log that stays silent until setEnabled(true) is called.
 * Each level method reads its caller from a new Throwable's stack into shared static fields, then
 * logs with the caller's file name as the tag and "[method:line] " before the message. The depth
 * variants append stack frames to the message and route it through those same level methods.
 */
package app.log;

import android.annotation.SuppressLint;
import android.os.Looper;
import android.util.Log;

public class Logger {

	private static boolean enabled = false;
	private static String fileName;
	private static String methodName;
	private static int lineNumber;

	/**
	 * Reads the fields captureCaller has just written, so it must come after that call; a call
	 * from onCreate at 42 yields "[onCreate:42] hello".
	 */
	private static String formatMessage(String message) {

		return new StringBuilder("[")
				.append(methodName).append(":").append(lineNumber)
				.append("] ").append(message).toString();

	}

	@SuppressLint("LogConditional")
	public static void debug(String message) {
		if (!Logger.isEnabled()) {
			return;
		}

		captureCaller(new Throwable().getStackTrace());
		Log.d(fileName, formatMessage(message));

	}

	public static void debugWithDefaultDepth(String message) {
		int depth = 1000;
		debugWithDepth(message, depth);

	}

	public static void debugWithDepth(String message, int depth) {
		logAtLevel(message, depth, "d");
	}

	public static void error(String message) {
		if (!Logger.isEnabled()) {
			return;
		}

		captureCaller(new Throwable().getStackTrace());
		Log.e(fileName, formatMessage(message));

	}

	private static void captureCaller(StackTraceElement[] stackTraceElements) {
		// Index 0 is the level method that created the Throwable, so index 1 is that method's
		// caller.
		int callerStackIndex = 1;
		storeCaller(stackTraceElements, callerStackIndex);
	}

	private static void storeCaller(StackTraceElement[] stackTraceElements,
			int callerStackIndex) {
		fileName = stackTraceElements[callerStackIndex].getFileName();
		methodName = stackTraceElements[callerStackIndex].getMethodName();
		lineNumber = stackTraceElements[callerStackIndex].getLineNumber();
	}

	@SuppressLint("LogConditional")
	public static void info(String message) {
		if (!Logger.isEnabled()) {
			return;
		}

		captureCaller(new Throwable().getStackTrace());
		Log.i(fileName, formatMessage(message));

	}

	public static boolean isEnabled() {
		return enabled;
	}

	private static void logAtLevel(String message, int depth, String level) {
		// A null message logs nothing here, whereas the plain level methods append it as the text
		// "null".
		if (message == null) {
			return;
		}
		if (!Logger.isEnabled()) {
			return;
		}

		StackTraceElement[] stackTraceElements = Thread.currentThread()
				.getStackTrace();

		final StringBuilder request = new StringBuilder(message);
		final int caller = 2;

		// Frames from index 2 up to depth minus one are appended; with depth 5 and a ten-frame
		// stack, frames 2, 3 and 4 each get a tab-indented line.
		for (int i = caller; i < depth && i < stackTraceElements.length; i++) {
			request.append("\n\t");
			request.append(stackTraceElements[i]);
		}
		String logMessage = request.toString() + "\n";

		// The level method records logAtLevel as its caller, so the tag and prefix name Logger's
		// own file and method. An unknown level falls back to info.
		switch (level) {
		case "d":
			Logger.debug(logMessage);
			break;
		case "i":
			Logger.info(logMessage);
			break;
		case "w":
			Logger.warning(logMessage);
			break;
		case "e":
			Logger.error(logMessage);
			break;
		default:
			Logger.info(logMessage);
			break;
		}
	}

	public static void setEnabled(boolean enabledLogger) {
		enabled = enabledLogger;
	}

	public static void warning(String message) {
		if (!Logger.isEnabled()) {
			return;
		}

		captureCaller(new Throwable().getStackTrace());
		Log.w(fileName, formatMessage(message));

	}

	@SuppressLint("LogConditional")
	public static void verbose(String logRequest) {
		if (!Logger.isEnabled()) {
			return;
		}

		captureCaller(new Throwable().getStackTrace());
		Log.v(fileName, formatMessage(logRequest));

	}

	public static void warnIfOnMainThread() {

		// myLooper matches the main looper only on the main thread, so calls from other threads
		// log nothing.
		if (Looper.myLooper() == Looper.getMainLooper()) {

			if (!Logger.isEnabled()) {
				return;
			}

			captureCaller(new Throwable().getStackTrace());
			Log.e(fileName, formatMessage("Task on UI Thread!"));
		}

	}
}
