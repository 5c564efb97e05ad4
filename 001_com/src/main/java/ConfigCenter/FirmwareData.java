package ConfigCenter;

/**
 * One device of the server's firmware version list (device?action=firmware_versions_get), filled
 * field by field by FirmwareVersionDialog's parser.
 */
public class FirmwareData
{
	/**
	 * Every field is null until the parser sets it.
	 */
	public String ID;
	public String Group;
	public String IP;
	public String ModelName;
	public String MAC;
	public String FirmwareVersion;
}
