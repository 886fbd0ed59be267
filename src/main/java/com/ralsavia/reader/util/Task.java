/*
 * Declares one no-argument, no-result execute method for a unit of work.
 */
package com.ralsavia.reader.util;

public interface Task {
	public void execute();
}
