/*
 * Public string fields describing one action with its contact and file details.
 */
package RaldeVel;

public class ActionDetail {
	public String ID;
    public String Name;
    public String Type;
    public String Phone;
    public String Email;
    public String FileName;
    public String Mobile;
    
	public void ActionDetail()
	{
	}
}
