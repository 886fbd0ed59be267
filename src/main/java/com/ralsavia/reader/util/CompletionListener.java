/*
 * Callback with no arguments that signals some work has finished.
 */
package com.ralsavia.reader.util;

public interface CompletionListener {

	public void onComplete();
	
}
