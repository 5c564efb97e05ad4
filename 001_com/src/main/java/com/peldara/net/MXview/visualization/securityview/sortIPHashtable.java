/*
 * A raw Hashtable of scan results keyed by IP address text, whose entries can be listed sorted by
 * key.
 */
package com.peldara.net.MXview.visualization.securityview;

import UI.DeviceHashTable;

import java.util.Arrays;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.Map;
import java.util.Set;

/**
 * Scan results keyed by device IP address, listed in numeric IP order.
 */
public class sortIPHashtable extends Hashtable {

	public Map.Entry[] getIPSortedHashtableByKey() {
		Set set = entrySet();
		Map.Entry[] entries = (Map.Entry[]) set.toArray(new Map.Entry[set.size()]);
		Arrays.sort(entries, new Comparator<Map.Entry>() {
			public int compare(Map.Entry arg0, Map.Entry arg1) {
				// Keys are compared by the long that ipStrToLong gives for each, not as text, so
				// each key's toString must be an IP address string.
				return Long.compare(DeviceHashTable.ipStrToLong(arg0.getKey().toString()),
						DeviceHashTable.ipStrToLong(arg1.getKey().toString()));
			}
		});
		return entries;
	}
}
