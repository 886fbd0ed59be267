/*
 * Matches a string exactly when FileUtils.isEmpty returns false for it.
 */
package com.ralsavia.reader.util;

public class NonEmptyStringFilter implements StringFilter {
	
	@Override
	public boolean matches(String element) {
		return FileUtils.isEmpty(element)==false;
	}
}
