/*
 * Two trap server slots, each an IP with its community string.
 */
package RaldeVel;

public class TrapServerData {
    public String ServerIP1;
    public String CoummityString1;
    public String ServerIP2;
    public String CoummityString2;
	
    public void TrapServerData()
	{
	}
}
