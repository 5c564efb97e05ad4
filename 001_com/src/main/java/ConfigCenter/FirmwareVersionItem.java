package ConfigCenter;

/**
 * Device of the batch firmware upgrade with the firmware version the server reported for it.
 */
public class FirmwareVersionItem extends MarkableDeviceModelItem
{
	public String FirmwareVersion;

	public FirmwareVersionItem(String DeviceID, String IP, String ModelName, String GroupID, String FirmwareVersion)
	{
		// DisplayInfo becomes "IP -- model name". toString shows that text, not the version.
		super(DeviceID, IP, ModelName, GroupID);
		this.FirmwareVersion = FirmwareVersion;
	}
}
