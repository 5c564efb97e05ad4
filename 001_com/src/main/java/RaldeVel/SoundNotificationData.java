/*
 * Links an action name and ID to a sound file and its real path.
 */
package RaldeVel;

public class SoundNotificationData {
	public String ActionName;
	public String ActionID;
    public String Type;
    public String FileName; 
    public String RealFilePath;
    
    public void SoundNotificationData()
	{
	}
}
