/*
 * A notification with its action IDs; ActionIDCount starts at 0 and is not derived from the
 * vector.
 */
package RaldeVel;

import java.util.Vector;

public class NotificationDetail {
    public String ID;
    public String Name;
    public String Type;
    public String Source;
    public String Component;
    public String Severity;
    public Vector<String> ActionID = new Vector<String>();
	public int ActionIDCount = 0;
	
    public void NotificationDetail()
	{
	}
}
