/*
 * A StringFilter whose matches returns true for every input, null included.
 */
package com.ralsavia.reader.util;

public class AcceptAllStringFilter implements StringFilter {

	@Override
	public boolean matches(String element) {
		return true;
	}
}
