package com.dorridex.fifteenpuzzle.util;

import java.util.Hashtable;

/**
 * A hashtable with int keys.
 */
public class IntHashtable
{
	private Hashtable table = new Hashtable();

	/**
	 * @param key	Key to look up
	 * @return		The value stored under the key, null if there is none
	 */
	public Object get(int key) {
		return table.get(Integer.valueOf(key));
	}

	/**
	 * Stores a value under a key, replacing the one before
	 * @param key	Key of the value
	 * @param value	Value to store
	 */
	public void put(int key, Object value) {
		table.put(Integer.valueOf(key), value);
	}
}
