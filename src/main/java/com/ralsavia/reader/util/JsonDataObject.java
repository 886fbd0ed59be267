/*
 * Wraps a single JSONObject in mData and offers typed getters with fallbacks, setters, and a
 * recursive merge of JSON text. Data arrives through setData, from a string or a file, and setData
 * returns the subclass type for chaining. Until data is set, getters and setters that touch mData
 * throw IllegalStateException, while hasKey and hasData simply return false. mergeAll works on a
 * copy and only swaps it in at the end, but putAll writes into mData key by key.
 */
package com.ralsavia.reader.util;

import androidx.annotation.Nullable;

import java.io.File;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.log.Logger;
import app.text.StringUtils;

/**
 * Abstract support class for json data objects
 */
public abstract class JsonDataObject<T extends JsonDataObject>
{
	protected static final String KEY_ENABLED = "enabled";
	protected static final String KEY_HIDDEN = "hidden";
	private JSONObject mData;

	public boolean getBooleanForKey(String key)
	{
		if (hasKey(key))
		{
			Object value = getObjectForKey(key);
			// JSONObject.NULL prints as "null", so both a JSON null and the text "null" are
			// rejected here. Only a real Boolean counts: the string "true" gives false.
			if (value != null && (!StringUtils.equalsChars("null", value.toString())))
			{
				if (value instanceof Boolean)
				{
					return (Boolean) value;
				}
			}
		}
		return false;
	}

	public JSONObject getDataAsJsonObject()
	{
		return mData;
	}

	public int getIntForKey(String key, int fallback)
	{
		try
		{
			Object value = mData.get(key);
			// Only Integer values count: a Long, a Double such as 3.0 or the string "3" all return
			// the fallback. A missing key makes get throw, which is logged and also gives the
			// fallback.
			if (value instanceof Integer)
			{
				return (Integer) value;
			}
			return fallback;
		} catch (JSONException e)
		{
			Logger.warning("Error trying to retrieve the integer value for key [" + key + "] - " + e.getMessage());
			return fallback;
		} catch (NullPointerException e)
		{
			// A NullPointerException here means setData has not yet stored any data.
			throw new IllegalStateException("The object has no data assigned");
		}
	}

	public Object getObjectForKey(String key)
	{
		try
		{
			return mData.get(key);
		} catch (JSONException e)
		{
			Logger.warning("Error trying to retrieve the value for key [" + key + "] - " + e.getMessage());
			return null;
		} catch (NullPointerException e)
		{
			throw new IllegalStateException("The object has no data assigned");
		}
	}

	public String getStringForKey(String key)
	{
		Object value = getObjectForKey(key);
		// Both a missing key and a JSON null give null. Any other value is returned in its text
		// form; for example, the number 5 becomes "5".
		return (value != null && !JSONObject.NULL.equals(value)) ? value.toString() : null;
	}

	public String getStringForKey(String key, String fallback)
	{
		try
		{
			Object value = mData.get(key);
			// Unlike the one-argument overload, a non-String value returns the fallback instead of
			// its text form.
			if (value instanceof String)
			{
				return (String) value;
			}
			return fallback;
		} catch (JSONException e)
		{
			Logger.warning("Error trying to retrieve the String value for key [" + key + "] - " + e.getMessage());
			return fallback;
		} catch (NullPointerException e)
		{
			throw new IllegalStateException("The object has no data assigned");
		}
	}

	public boolean hasData()
	{
		// An empty object {} counts as having no data.
		return (mData != null && mData.keys() != null && mData.keys().hasNext());
	}

	public boolean hasKey(String key)
	{
		return mData != null && mData.has(key);
	}

	protected boolean isEmptyOrNullString(String value)
	{
		// The literal text "null" is treated as empty as well.
		return StringUtils.isEmpty(value) || value.equals("null");
	}

	public boolean isEnabled()
	{
		if (hasData())
		{
			Object value = getObjectForKey(KEY_ENABLED);
			if (value != null)
			{
				// A present value is cast directly, so the key must hold a boolean. A missing key
				// is logged by getObjectForKey and gives false.
				return (Boolean) value;
			}
		}
		return false;
	}

	/**
	 * Copies one key from mergeInto into base. When both sides hold objects, it recurses over the
	 * nested keys; otherwise the incoming value replaces the base value. Example: merging
	 * {"a":{"y":3}} into {"a":{"x":1,"y":2}} gives {"a":{"x":1,"y":3}}. A type mismatch throws
	 * IllegalArgumentException unless one side is JSON null; a JSONException is only logged, and
	 * merging goes on.
	 */
	private void merge(String key, JSONObject base, JSONObject mergeInto)
	{
		try
		{
			if (base.has(key))
			{
				Object baseValue = base.get(key);
				Object mergeValue = mergeInto.get(key);
				// Types are compared by exact class, so, for example, an Integer base value and a
				// Long incoming value count as different.
				if (!mergeValue.getClass().equals(baseValue.getClass())
						&& !mergeValue.equals(JSONObject.NULL) && !baseValue.equals(JSONObject.NULL))
				{
					throw new IllegalArgumentException("Provided data for key [" + key + "] has different value types compared to the base");
				}
				if (baseValue instanceof JSONObject && mergeValue instanceof JSONObject)
				{
					JSONObject mergeObject = (JSONObject) mergeValue;
					JSONObject baseObject = (JSONObject) baseValue;
					KEYS:
					for (Iterator<String> keys = mergeObject.keys(); true; ) {
							if (!keys.hasNext()) break KEYS;
						String innerKey = keys.next();

						// The nested base object is passed on and updated in place, so the change
						// shows up inside base.
						merge(innerKey, baseObject, mergeObject);
					}
				} else
				{
					base.put(key, mergeValue);
				}
			} else
			{
				base.put(key, mergeInto.get(key));
			}
		} catch (JSONException e)
		{
			Logger.error("Error merging the data for key: " + key);
		}
	}

	public void mergeAll(String data)
	{
		String lastKey = "";
		try
		{
			// Reparsing mData's text gives an independent copy, so mData changes only if every key
			// is merged without an exception escaping. A type mismatch propagates out of this
			// method and leaves mData as it was.
			JSONObject base = new JSONObject(mData.toString());
			JSONObject mergeInto = new JSONObject(data);
			for (Iterator<String> keys = mergeInto.keys(); keys.hasNext(); )
			{
				lastKey = keys.next();
				merge(lastKey, base, mergeInto);
			}
			mData = base;
		} catch (JSONException e)
		{
			Logger.warning("Error trying to setting the value for key [" + lastKey + "] - " + e.getMessage());

		} catch (NullPointerException e)
		{
			throw new IllegalStateException("The object has no data assigned");
		}
	}

	public void put(String key, Object o)
	{
		try
		{
			mData.put(key, o);
		} catch (JSONException e)
		{
			Logger.warning("Error trying to setting the value for key [" + key + "] - " + e.getMessage());

		} catch (NullPointerException e)
		{
			throw new IllegalStateException("The object has no data assigned");
		}
	}


	public void putAll(String data)
	{
		String lastKey = "";
		try
		{
			JSONObject mergeInto = new JSONObject(data);
			for (Iterator<String> keys = mergeInto.keys(); keys.hasNext(); )
			{
				lastKey = keys.next();
				// This is a shallow overwrite with no recursion. Keys written before a failure
				// stay in mData.
				mData.put(lastKey, mergeInto.get(lastKey));
			}
		} catch (JSONException e)
		{
			Logger.warning("Error trying to setting the value for key [" + lastKey + "] - " + e.getMessage());

		} catch (NullPointerException e)
		{
			throw new IllegalStateException("The object has no data assigned");
		}
	}

	public T setData(String data)
	{
		try
		{
			// Invalid or null input is logged at debug level and leaves the previous data in
			// place.
			mData = new JSONObject(data);
		} catch (JSONException | NullPointerException e)
		{
			Logger.debug("PPJsonDataObject.setData - the data provided is not valid" + e);
		}
		//noinspection unchecked
		return (T) this;
	}

	@Override
	public String toString()
	{
		return mData.toString();
	}

	@Override
	public boolean equals(Object obj)
	{
		// Equality compares the serialized text, so key order matters, and two different
		// subclasses holding the same text are equal.
		return obj != null && obj instanceof JsonDataObject && obj.toString().equals(this.toString());
	}

	public T setData(File file)
	{
		return setData(FileUtils.readFile(file.getAbsolutePath()));
	}

	@Nullable
	protected JSONArray getItemsJsonArray() {
		if (!hasKey("items")) {
			return null;
		}

		JSONArray itemArray = null;
		// The value is read as text and reparsed, so a stored JSONArray comes back as a new array.
		// Unparsable text gives null.
		String items = getStringForKey("items");
		if (!StringUtils.isEmpty(items)) {
			try {
				itemArray = new JSONArray(items);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return itemArray;
	}

	@Nullable
	protected String[] getItemsStringsArray() {
		JSONArray jsonArray = getItemsJsonArray();
		// Without items, the result is an empty array. If an element fails to read, the loop stops
		// and the remaining slots stay null.
		String[] strings = new String[0];

		if (jsonArray != null) {
			try {
				strings = new String[jsonArray.length()];
				for (int i = 0; i < jsonArray.length(); i++) {
					strings[i] = jsonArray.getString(i);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return strings;
	}
}
