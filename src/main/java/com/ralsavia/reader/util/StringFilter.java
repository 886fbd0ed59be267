package com.ralsavia.reader.util;

/**
 * Predicate on strings, used by ImageItem to decide whether it applies to a name.
 */
public interface StringFilter {

	boolean matches(String str);

}
