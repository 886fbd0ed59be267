package com.ralsavia.reader.util;

/**
 * Receives a single string result asynchronously.
 */
public interface StringCallback {

	public void onResult(String result);
	
}
