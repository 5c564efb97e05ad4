package ConfigCenter;

/**
 * One device of the config centre's device lists. A JList shows an item by toString, so it
 * returns DisplayInfo ("IP -- model name").
 */
public class DeviceModelItem
{
	public String DeviceID;
	public String DisplayInfo;
	public String MAC;
	public String Location;

	/**
	 * MAC and Location may be empty strings; MarkableDeviceModelItem always passes "" for both.
	 */
	public DeviceModelItem(String DeviceID, String DisplayInfo, String MAC, String Location)
	{
		this.DeviceID = DeviceID;
		this.DisplayInfo = DisplayInfo;
		this.MAC = MAC;
		this.Location = Location;
	}

	@Override
	public String toString()
	{
		return DisplayInfo;
	}
}
