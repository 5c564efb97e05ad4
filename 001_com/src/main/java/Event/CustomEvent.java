package Event;

import java.util.ArrayList;
import java.util.List;

/**
 * One user-defined event: the server raises it when a device property (event_name) of a
 * registered device crosses the threshold for duration minutes. threshold_type is 0 over, 1 under,
 * 2 equal, 3 not equal; the severities are 0 information, 1 warning, 2 critical. event_id is the
 * server's ID (0 for a rule the server does not know yet).
 */
public class CustomEvent {
	/**
	 * CustomEventMap uses this ID as its key.
	 */
	public int event_id;
	public String event_name;
	/**
	 * Only 0 to 3 have a meaning, as listed above; nothing here enforces that range.
	 */
	public int threshold_type;
	/**
	 * Kept as text, not as a number.
	 */
	public String threshold;
	public boolean active;
	public int event_severity;
	public int device_severity;
	public String description;
	public String recoverDescription;
	public int duration;
	/** IDs of the devices the rule watches */
	public List<Integer> devlist = new ArrayList<Integer>();
}
