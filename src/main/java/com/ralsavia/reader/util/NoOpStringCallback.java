/*
 * StringCallback that ignores every result it receives.
 */
package com.ralsavia.reader.util;

public class NoOpStringCallback implements StringCallback {

	@Override
	public void onResult(String result) {
		//noop
	}

}
