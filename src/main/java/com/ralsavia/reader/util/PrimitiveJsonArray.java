/*
 * JSONArray built from any Java array by reflection, so primitive arrays work too. Each element,
 * boxed by Array.get, is passed through JsonMapWrapper.wrap and appended in order; a non-array
 * argument throws JSONException.
 */
package com.ralsavia.reader.util;

import java.lang.reflect.Array;

import org.json.JSONArray;
import org.json.JSONException;

public class PrimitiveJsonArray extends JSONArray {
	public PrimitiveJsonArray(Object array) throws JSONException {
		super();
		if (!array.getClass().isArray()) {
			throw new JSONException("Not a primitive array: " + array.getClass());
		}
		final int length = Array.getLength(array);
		for (int index = 0; index < length; ++index) {
			put(JsonMapWrapper.wrap(Array.get(array, index)));
		}
	}
}
