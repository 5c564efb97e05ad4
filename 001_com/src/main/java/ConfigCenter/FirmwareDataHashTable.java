package ConfigCenter;

import UI.DeviceHashTable;

import java.util.Arrays;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.Map;
import java.util.Set;

/**
 * The devices of the batch firmware upgrade, keyed by IP address.
 */
public class FirmwareDataHashTable extends Hashtable<String, FirmwareVersionItem>
{
	/**
	 * The entries in numeric IP order of their keys (same order as
	 * DeviceHashTable.getIPSortedHashtableByKey).
	 */
	public Map.Entry[] getIPSortedHashtableByKey()
	{
		Set set = entrySet();
		// A snapshot of the entries; later changes to the table do not reorder it.
		Map.Entry[] entries = (Map.Entry[]) set.toArray(new Map.Entry[set.size()]);
		Arrays.sort(entries, new Comparator<Map.Entry>()
		{
			public int compare(Map.Entry arg0, Map.Entry arg1)
			{
				return Long.compare(DeviceHashTable.ipStrToLong(arg0.getKey().toString()), DeviceHashTable.ipStrToLong(arg1.getKey().toString()));
			}
		});
		return entries;
	}
}
