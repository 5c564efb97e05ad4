/*
 * Serial port, baud rate and mode used for SMS sending.
 */
package RaldeVel;

public class SMSDetail
{
	public String Comport;
	public int BaudRate;
	public int Mode;
    
	public void SMSDetail()
	{
	}
}
