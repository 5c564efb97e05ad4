package ConfigCenter;

/**
 * Device of the batch dialogs' source lists. The mark tells that the device has been copied into
 * the target table; the dialogs collect the marked items when they start the batch.
 */
public class MarkableDeviceModelItem extends DeviceModelItem
{
	public String IP;
	public String ModelName;
	public String GroupID;
	private boolean Marked = false;

	public MarkableDeviceModelItem(String DeviceID, String IP, String ModelName, String GroupID)
	{
		super(DeviceID, IP + " -- " + ModelName, "", "");
		this.IP = IP;
		this.ModelName = ModelName;
		this.GroupID = GroupID;
	}

	public boolean isMarked()
	{
		return Marked;
	}

	public void setMark(boolean Mark)
	{
		Marked = Mark;
	}
}
