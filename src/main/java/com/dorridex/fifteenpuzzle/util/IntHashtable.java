package com.dorridex.fifteenpuzzle.util;

import java.util.Hashtable;

/**
 * A hashtable with integer keys, up to the range of a long.
 */
public class IntHashtable
{
	private Hashtable table = new Hashtable();

	/**
	 * @param key	Key to look up
	 * @return		The value stored under the key, null if there is none
	 */
	public Object get(long key) {
		return table.get(Long.valueOf(key));
	}

	/**
	 * Stores a value under a key, replacing the one before
	 * @param key	Key of the value
	 * @param value	Value to store
	 */
	public void put(long key, Object value) {
		table.put(Long.valueOf(key), value);
	}
}
