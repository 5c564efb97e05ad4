/*
 * Holds one contact's name, phone and e-mail as public strings.
 */
package RaldeVel;

public class ContactDetail {
    public String Name;
    public String Phone;
    public String EMail;
	
    public void ContactDetail()
	{
	}
}
