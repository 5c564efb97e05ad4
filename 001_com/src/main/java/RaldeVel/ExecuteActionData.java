/*
 * Public strings describing an executed action with its source, event message type and
 * description; calling ExecuteActionData() sets all seven to empty.
 */
package RaldeVel;

public class ExecuteActionData {
	public String ID;
    public String Name;
    public String Type;
    public String FileName;
    public String Source;
    public String Event_Msg_Type;
    public String Description;
    
    public void ExecuteActionData()
	{
    	ID = "";
        Name = "";
        Type = "";
        FileName = "";
        Source = "";
        Event_Msg_Type = "";
        Description = "";
	}
   
}
