/*
 * Per-device alarm thresholds as strings: link down plus warning and critical pairs for ping round
 * trip, packet loss, bandwidth, errors and collisions.
 */
package RaldeVel;

public class ThreshodDetial {
    public String Device_id;
    public String LinkDown;
    public String Ping_RTTWarning;
    public String Ping_RTTCritical;
    public String Ping_Packetloss_Warning;
    public String Ping_Packetloss_Critical;
    public String Bandwidth_Warning;
    public String Bandwidth_Critical;
    public String Error_Warning;
    public String Error_Critical;
    public String Collision_Warning;
    public String Collision_Critical;
    
    public void ThreshodDetial()
	{
	}
}
