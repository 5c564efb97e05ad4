/*
 * Turns a raw event record, whose Type holds a decimal event code, into display text. Each of the
 * three public entry points runs the shared description lookup first and then a severity lookup,
 * and both write their results back into the record. The description lookup parses Type as a long
 * and compares it against the code constants declared here in one long if-else chain. It then
 * fills a template row from UIBasicParameters.StringTable with fields such as PortNum, Value,
 * Threshold, User or TrapDetails. The severity lookup maps Severity to table text, and one variant
 * also raises static per-severity counters that DecreaseCountDependOnSeverity later lowers by
 * matching that same text.
 */
package Event;

import RaldeVel.UIBasicParameters;

import UI.HttpClient;
import UI.LinkHashTable;

/**
 * Plain record with public fields that callers fill in; the static methods read those fields and
 * write Description and SeverityDescription in place, so no instance state beyond the fields is
 * involved.
 */
public class MXviewEvent{
    public int EventID;
    public String Source;
    public String Sub_Source;
    public String DeviceID;
    public String SourceIp;
    public String Device_Alais;
    /**
     * Must hold the decimal form of an event code, because AssignEventDescription reads it with
     * Long.parseLong; a hex spelling such as "0x00020001", a blank string or null leaves
     * Description empty.
     */
    public String Type;
    /**
     * Only 0, 1, 2 and 10 get a severity text; any other number yields an empty
     * SeverityDescription and never touches a counter.
     */
    public int Severity;
    /**
     * Written by both severity methods; DecreaseCountDependOnSeverity expects this exact text back
     * to know which counter to lower.
     */
    public String SeverityDescription;
    /**
     * Used as a display argument in most rows, but parsed with Integer.parseInt as a 1-3 index for
     * EVENT_FIBERWARNING; several branches test it for null to choose a portless text instead.
     */
    public String PortNum;
    /**
     * Carries scaled numbers for threshold events (divided by 10000 for bandwidth and packet
     * errors, by 100 for availability) and small selector codes for fiber, USB, turbo ring, rate
     * limit and remote auth events.
     */
    public String Value;
    public String Threshold;
    public String EventTime;
    public String AckTime;
    /**
     * Overwritten by every normal return of the description lookup; for custom events the incoming
     * text is read first and written back unchanged.
     */
    public String Description;
    public String Component;
    /**
     * Inserted by the server login, logout and lockout rows.
     */
    public String User;
    /**
     * Used as the whole description for DeviceTrapReceived and inserted by the device login
     * success, user info change and firewall policy rows.
     */
    public String TrapOID;
    /**
     * When non-null, the VPN branches use it instead of VPNTunnelName; the wireless client join
     * and leave rows insert it.
     */
    public String TrapDetails;
    public String EventName;
    public String ThresholdType;
    public String EventDescription;
    /**
     * Starts as "" so the VPN branches can call length() on a freshly built event without a null
     * check; they only read it when TrapDetails is null.
     */
    public String VPNTunnelName = "";
    
    /**
     * Shared by every instance and never reset in this class; raised only by
     * AssignEventSeverityDescriptionAndCount and lowered, never below zero, by
     * DecreaseCountDependOnSeverity.
     */
    public static int talInforCount, talWarnningCount, talCriticalCount;
    
    public static int PageNum;
    public static int Operation;
    public static int Total;
    public static final int EVENT_QUERY_ALL = 0;
    public static final int EVENT_QUERY_ACK = 1;
    public static final int EVENT_QUERY_UNACK = 2;
    
    public static final int EVENT_SOURCE_MXVIEW_SERVER = 1;
    public static final int EVENT_SOURCE_TRAP = 2;
    
    public static final String EVENT_SUBSOURCE_NORMAL = "0";
    public static final String EVENT_SUBSOURCE_SECURITYSENSING = "1";
    
    /**
     * Codes are compared as long values against Long.parseLong(Type); the trailing comments give
     * the decimal form that Type carries, e.g. "131074" matches this one.
     */
    public static final long PortLinkUpEvent = 0x00020002; //131074
    public static final long PortLinkDownEvent = 0x00020001; //131073
    /**
     * Each recovery code is its event code with 0x80000000 added, e.g. 0x80020001 pairs with
     * 0x00020001. The L suffix matters: without it the int literal would be negative and widen to
     * -2147352575, which never equals the positive value parsed from Type.
     */
    public static final long PortLinkDownRecovery = 0x80020001L;
    public static final long PortLinkUpRecovery = 0x80020002L;
    
    public static final long EVENT_VPNLINK_DOWN = 0x00030001; //196609
    public static final long EVENT_VPNLINK_UP = 0x00030002; //196610
    public static final long EVENT_VPNLINK_UP_RECOVERY = 0x80030001L;
    
    public static final long EVENT_FIBERWARNING = 0x00030003; //196611
    
    public static final long inputbandwidthOverThreshold= 0x00020005; //131077
    public static final long inputbandwidthOverThresholdRecovery= 0x80020005L;
    
    public static final long inputbandwidthDownToThreshold= 0x00020006; //131078
    public static final long inputbandwidthDownToThresholdRecovery= 0x80020006L;
    
    public static final long outputbandwidthOverThreshold= 0x00020007; //131079
    public static final long outputbandwidthOverThresholdRecovery= 0x80020007L;
    
    public static final long outputbandwidthDownToThreshold= 0x00020008; //131080
    public static final long outputbandwidthDownToThresholdRecovery= 0x80020008L;
    
    
    public static final long inputPacketErrorOverThreshold= 0x00020009; //131081
    public static final long inputPacketErrorOverThresholdRecovery= 0x80020009L;
    
    public static final long outputPacketErrorOverThreshold= 0x0002000A; //131082
    public static final long outputPacketErrorOverThresholdRecovery= 0x8002000AL;
    
    public static final long ICMPFailed = 0x00010001; //65537
    public static final long ICMPOK = 0x80010001L;
    
    public static final long IcmpPacketlossOverThreshold = 0x00010002; //65538
    public static final long IcmpPacketlossOverThresholdRecovery =0x80010002L;
    
    public static final long IcmpPacketlossOverCritialThreshold = 0x00010003; //65539
    public static final long IcmpPacketlossOverCritialThresholdRecovery =0x80010003L;
    
    public static final long IcmpRTTOverThreshold = 0x00010004; //65540
    public static final long IcmpRTTOverThresholdRecovery = 0x80010004L;
    
    public static final long IcmpRTTOverCriticalThreshold = 0x00010005; //65541
    public static final long IcmpRTTOverCriticalThresholdRecovery = 0x80010005L;
    
    public static final long DevicePowerDown = 0x00010006; //65542
    public static final long DevicePowerUp = 0x80010006L;
    
    /**
     * Device trap codes share the 0x1071 and 0x1072 prefixes; none of them has a recovery code
     * declared here, so each maps to a single text.
     */
    public static final long Turboringtopologychanged =0x10710001; //275841025
    public static final long Turboringcouplingportchanged =0x10710002; //275841026
    public static final long Turboringmasterchanged =0x10710003; //275841027
    public static final long Deviceconfigurationchanged =0x10710004; //275841028
    public static final long Devicefirmwareupdated =0x10710005; //275841029
    public static final long DeviceTrapReceived =0x10710006; //275841030
    public static final long Deviceinformreceived =0x10710007; //275841031
    public static final long RateLimitedOn =0x10710008; //275841032
    public static final long LLDPChanged =0x10710009; //275841033
    
    public static final long PortTrafficoverload =0x10720001; //275906561
    public static final long PortLoopDetected =0x10720002; //275906562
    
    public static final long EVENT_PD_OVER_CURRENT =0x1071000A; //275841034
    public static final long EVENT_PD_CHECK_FAIL =0x1071000B; //275841035
    public static final long EVENT_PD_POWER_ON =0x1071000C; //275841036
    public static final long EVENT_PD_POWER_OFF =0x1071000D; //275841037
    public static final long EVENT_EXCEED_THRESHOLD =0x1071000E; //275841038
    public static final long EVENT_PSE_FET_BAD =0x1071000F; //275841039
    public static final long EVENT_PSE_OVER_TEMP =0x10710010; //275841040
    public static final long EVENT_PSE_VEEUVLO =0x10710011; //275841041
    public static final long EVENT_IEI_ABC02_WARNING =0x10710012; //275841042
    public static final long EVENT_IEI_TURBORING_MASTER_MISMATCH =0x10710013; //275841043
    public static final long EVENT_IEI_USER_LOGIN_SUCCESS =0x10710014; //275841044
    public static final long EVENT_IEI_USER_LOGIN_FAIL =0x10710015; //275841045
    public static final long EVENT_IEI_LOGGING_CAPACITY =0x10710016; //275841046
    public static final long EVENT_IEI_USER_INFO_CHG =0x10710017; //275841047
    public static final long EVENT_IEI_CONFIG_IMPORT =0x10710018; //275841048
    public static final long EVENT_IEI_PHR_FUNCTION_FAIL =0x10710019; //275841049
    public static final long EVENT_EDR_FIREWALL_POLICY =0x1071001A; //275841050
    public static final long EVENT_IEI_FIBER_WARNING =0x10720003; //275906563
    public static final long EVENT_IEI_MAC_STICKY_VIOLATION =0x1071001B; //275841051
    public static final long EVENT_IEI_REMOTE_AUTH_SUCCESS =0x1071001C; //275841052
    public static final long EVENT_IEI_REMOTE_AUTH_FAIL =0x1071001D; //275841053
    
    
    public static final long EVENT_NPORT_SYSLOG_OVER_THRESHOLD = 0x10A10001; //278986753
    
    /**
     * Declared without a decimal comment, but Type must still carry the decimal value, e.g.
     * "65543" for 0x00010007.
     */
    public static final long DeviceSNMPunreachable = 0x00010007;
    public static final long DeviceSNMPreachable = 0x80010007L;
    
    public static final long AvailabilityDown = 0x0001000D;
    public static final long AvailabilityDownRecovery = 0x8001000DL;
    
    public static final long TrunkPortLinkUp = 0x00020004;
    public static final long TrunkPortLinkUpRecovery = 0x80020004L;
    public static final long TrunkPortLinkDown = 0x00020003;
    public static final long TrunkPortLinkDownRecovery = 0x80020003L;
    
    public static final long LicenseNotEnough = 0x1000000E;

    public static final long DiskSpaceNotEnough = 0x1000000F;
    public static final long DiskSpaceLessThanMinimum = 0x10000010;
    
    public static final long AllEventsCleared = 0x1000000B;
    
    /**
     * ColdStart, WarmStart and AuthFail map to fixed rows of StringTable[64], while DI_ON and
     * DI_OFF insert Value into rows 24 and 25 of StringTable[76].
     */
    public static final long ColdStart = 0x10010008;
    public static final long WarmStart = 0x10010009;
    public static final long AuthFail = 0x1001000A;
    public static final long DI_ON = 0x1001000B;
    public static final long DI_OFF = 0x1001000C;
    
    public static final long POWER_TYPE_DANGER = 0x0001000E;
	public static final long POWER_TYPE_DANGER_RECOVER = 0x8001000EL;
    
    /**
     * Besides the exact-match role, CUSTOM_EVENT_TRIGGERED is used as a bit mask by the last
     * branch of AssignEventDescription, which decides the text for every code that no earlier
     * branch matched.
     */
    public static final long CUSTOM_EVENT_TRIGGERED = 0x00010100; 
    public static final long CUSTOM_EVENT_RECOVERED = 0x80010100L; 
    
    public static final long IW_Client_Joined = 0x10f10006;
    public static final long IW_Client_Left = 0x10f10007;
    
    /**
     * Server-side codes with the 0x1000 prefix; each maps to a StringTable[64] row, and only the
     * user login, logout and lockout ones insert the User field.
     */
    public static final long EVENT_MXVIEW_SMS_SUCCESS = 0x1000000C;
    public static final long EVENT_MXVIEW_SMS_FAIL = 0x1000000D;
    public static final long EVENT_MXVIEW_AUTO_TOPOLOGY_FINISHED = 0x10000011;
    public static final long EVENT_MXVIEW_AUTO_TOPOLOGY_STARTED = 0x10000012;
    public static final long EVENT_MXVIEW_SERVER_START = 0x10000013;
    public static final long EVENT_MXVIEW_DB_BACKUP_EVENT = 0x10000014;
    public static final long EVENT_MXVIEW_USER_LOGIN_SUCCESSFUL = 0x10000015;
    public static final long EVENT_MXVIEW_USER_LOGIN_FAILED = 0x10000016;
    public static final long EVENT_MXVIEW_USER_BAD_LOGIN = 0x10000017;
    public static final long EVENT_MXVIEW_USER_LOGOUT = 0x10000018;
    public static final long EVENT_MXVIEW_USER_LOCKOUT = 0x10000019;
    
    /**
     * Security event pairs; each attack code and its recovery code get separate fixed rows in
     * StringTable[91].
     */
    public static final long EVENT_DDOS_ATTACK = 0x00010010;
    public static final long EVENT_DDOS_ATTACK_RECOVERY = 0x80010010L;
    
    public static final long EVENT_FIREWALL_ATTACK = 0x00010011;
    public static final long EVENT_FIREWALL_ATTACK_RECOVERY = 0x80010011L;
    
    public static final long EVENT_TRUSTED_ACCESS_ATTACK = 0x00010012;
    public static final long EVENT_TRUSTED_ACCESS_ATTACK_RECOVERY = 0x80010012L;
    
    public static final long EVENT_TOO_MANY_LOGIN_FAILURE = 0x00010013;
    public static final long EVENT_TOO_MANY_LOGIN_FAILURE_RECOVERY = 0x80010013L;
    
    /**
     * Selector values that are compared with event fields. Several groups reuse the same numbers:
     * 2 is a turbo ring change, a TX low power fiber warning, an unauthorized USB device, a
     * mismatched master or a RADIUS server. Each value is therefore only meaningful together with
     * the event type it is read under.
     */
    public static final int NEW_TOPOLOGY_TAG = 0;
    public static final int UPDATE_TOPOLOGY_TAG = 1;
    
    /**
     * Value of a Turboringtopologychanged event; the description branch only separates 3 and 4
     * (chain head or tail) from everything else, so 2 and any other number get the generic ring
     * text.
     */
    public static final int TURBORING_TOPOLOGY_CHANGED = 2;
    
    public static final int TURBOCHAIN_HEAD_CHANGED = 3;
    public static final int TURBOCHAIN_TAIL_CHANGED = 4;
    
    /**
     * Value codes of EVENT_FIBERWARNING, mapped to StringTable[89] entries 1-4; any other code
     * leaves the warning-type text blank but the row is still formatted.
     */
    public static final int FIBER_TXLOWPOWER_WARNING = 2;
    public static final int FIBER_RXLOWPOWER_WARNING = 3;
    public static final int FIBER_TXHIGHPOWER_WARNING = 4;
    public static final int FIBER_TEMPERATURE_WARNING = 5;
    /**
     * Value codes of EVENT_IEI_ABC02_WARNING, mapped to StringTable[88] entries 7-13; any other
     * number or a non-numeric Value uses entry 14.
     */
    public static final int USB_NO_ENOUGH_SPACE = 1;
    public static final int USB_UNAUTH_DEVICE = 2;
    public static final int USB_EXPORT_CONFIG_FAIL = 3;
    public static final int USB_EXPORT_LOG_FAIL = 4;
    public static final int USB_AUTO_IMPORT_FAIL = 5;
    public static final int USB_IS_ATTACHED = 6;
    public static final int USB_IS_DETACHED = 7;
    
    public static final int TURBO_RING_MASTER_MATCHED = 1;
    public static final int TURBO_RING_MASTER_MISMATCHED = 2;
    
    /**
     * Value codes of EVENT_IEI_FIBER_WARNING, mapped to StringTable[88] entries 27-30;
     * FIBER_STATUS_NONE has no case of its own and shares the default entry 26.
     */
    public static final int FIBER_STATUS_NONE = 1;
    public static final int FIBER_STATUS_TXLOW = 2;
    public static final int FIBER_STATUS_RXLOW = 3;
    public static final int FIBER_STATUS_TXHIGH = 4;
    public static final int FIBER_STATUS_TEMP = 5;
    
    /**
     * Value codes of the two remote authentication events; each event has its own group of three
     * StringTable[88] rows for TACACS, RADIUS and the fallback.
     */
    public static final int TACACS_SERVER = 1;
    public static final int RADIUS_SERVER = 2;
    
    /**
     * Values of the function flag passed to AssignEventDescription: true formats availability
     * events with their figures, false picks fixed summary rows.
     */
    private static final boolean PARSE_CONTENT = true;
    private static final boolean GET_DESCRIPTION = false;
    
    
    // define HTTP client;
    private static HttpClient HttpClt;

    
    /**
     * Each construction stores HttpClient.getInstance() into the static field, so the field is
     * only set after some event has been created; none of the static methods here need an
     * instance.
     */
    public MXviewEvent() {

        HttpClt = HttpClient.getInstance();
    }
    
    /**
     * Full conversion: formats descriptions with the event's figures and sets the severity text
     * without touching the counters.
     */
    public static void ParseEventDescription(MXviewEvent Event)
    {
        AssignEventDescription(Event, PARSE_CONTENT);
        AssignEventSeverityDescription(Event);
    }
    
    /**
     * Differs from ParseEventDescription only for the two availability codes, which get fixed text
     * instead of formatted percentages; counters stay unchanged.
     */
    public static void getEventDescription(MXviewEvent Event)    
    {
        AssignEventDescription(Event, GET_DESCRIPTION);
        AssignEventSeverityDescription(Event);
    }
    
    /**
     * Adds the event to the static severity tallies; calling it twice for the same event counts it
     * twice, since nothing records that an event was already counted.
     */
    public static void ParseEventDescriptionAndCount(MXviewEvent Event)
    {
        AssignEventDescription(Event, PARSE_CONTENT);
        AssignEventSeverityDescriptionAndCount(Event);
    }
    
      /**
       * Compares the parsed code against each constant in turn and writes the chosen text to
       * Description. Exceptions from parsing numeric fields in branches without their own catch
       * propagate to the caller, which then skips its severity step. Description is only written
       * at the very end, so such an exception leaves the previous Description in place.
       */
      private static void AssignEventDescription(MXviewEvent Event, boolean function)   {
        String EventDescription = "";
        long EventType;
        
        // Long.parseLong throws NumberFormatException for null or non-numeric Type; the catch
        // blanks Description and returns normally, so the caller still assigns the severity text.
        try {
            EventType = Long.parseLong(Event.Type);
        } catch (Exception ParseException) {
            
            Event.Description = EventDescription;
            
            return;
        }
        
        // The link up, link down and recovery rows all insert PortNum; only link down has a
        // portless fallback, so a null PortNum in the other three is handed to String.format,
        // which renders it as "null".
        if (EventType == PortLinkUpEvent)
        {
           EventDescription = String.format(UIBasicParameters.StringTable[76][0], Event.PortNum);
        }
        else if (EventType == PortLinkUpRecovery)
        {
           EventDescription = String.format(UIBasicParameters.StringTable[76][1], Event.PortNum);
        }
        else if (EventType == PortLinkDownEvent)
        {
            // A null PortNum selects the general row [49][4], which takes no arguments.
            if(Event.PortNum != null)
            {
                EventDescription = String.format(UIBasicParameters.StringTable[76][2], Event.PortNum);
            }
            else
            {
                EventDescription = UIBasicParameters.StringTable[49][4];
            }
        }
        else if (EventType == PortLinkDownRecovery)
        {
           EventDescription = String.format(UIBasicParameters.StringTable[76][3], Event.PortNum);
        }
        else if (EventType == inputbandwidthOverThreshold)
        {
            // Bandwidth events carry Value and Threshold scaled by 10000, and both are divided
            // back before formatting. For example, Value "1250000" and Threshold "1000000" become
            // 125.0 and 100.0, which String.valueOf prints as "125.0" and "100.0".
            if(Event.PortNum != null)
            {
                double value = Double.parseDouble(Event.Value);
                value = value / 10000;
                double threshold = Double.parseDouble(Event.Threshold);
                threshold = threshold / 10000;
                
                EventDescription = String.format(UIBasicParameters.StringTable[76][4], Event.PortNum, String.valueOf(value), String.valueOf(threshold));
            }
            else
            {
                // Without a port the event is reported with a general row that takes no arguments.
                EventDescription = UIBasicParameters.StringTable[49][6];
            }
        }
        else if (EventType == inputbandwidthOverThresholdRecovery)
        {
            // Recovery branches repeat the same scaling without a PortNum check; a null or
            // non-numeric Value or Threshold makes parseDouble throw out of the method.
            double value = Double.parseDouble(Event.Value);
                value = value / 10000;
                double threshold = Double.parseDouble(Event.Threshold);
                threshold = threshold / 10000;
           EventDescription = String.format(UIBasicParameters.StringTable[76][5], Event.PortNum, String.valueOf(value), String.valueOf(threshold));
            
        }
        
        else if (EventType == inputbandwidthDownToThreshold)
        {
            if(Event.PortNum != null)
            {
                double value = Double.parseDouble(Event.Value);
                value = value / 10000;
                double threshold = Double.parseDouble(Event.Threshold);
                threshold = threshold / 10000;
                
                EventDescription = String.format(UIBasicParameters.StringTable[76][6], Event.PortNum, String.valueOf(value), String.valueOf(threshold));
                
                
            }
            else
            {
                EventDescription = UIBasicParameters.StringTable[49][7];
            }
        }
        else if (EventType == inputbandwidthDownToThresholdRecovery)
        {
            double value = Double.parseDouble(Event.Value);
                value = value / 10000;
                double threshold = Double.parseDouble(Event.Threshold);
                threshold = threshold / 10000;
            EventDescription = String.format(UIBasicParameters.StringTable[76][7], Event.PortNum, String.valueOf(value), String.valueOf(threshold));
        }
        else if (EventType == outputbandwidthOverThreshold)
        {
            if(Event.PortNum != null)
            {
                double value = Double.parseDouble(Event.Value);
                value = value / 10000;
                double threshold = Double.parseDouble(Event.Threshold);
                threshold = threshold / 10000;
                
                EventDescription = String.format(UIBasicParameters.StringTable[76][8], Event.PortNum, String.valueOf(value), String.valueOf(threshold));
                
            }
            else
            {
                EventDescription = UIBasicParameters.StringTable[49][10];
            }
        }
        else if (EventType == outputbandwidthOverThresholdRecovery)
        {
            double value = Double.parseDouble(Event.Value);
                value = value / 10000;
                double threshold = Double.parseDouble(Event.Threshold);
                threshold = threshold / 10000;
            EventDescription = String.format(UIBasicParameters.StringTable[76][9], Event.PortNum, String.valueOf(value), String.valueOf(threshold));
        }
        
        else if (EventType == outputbandwidthDownToThreshold)
        {
            // The output direction uses rows 8-11 of StringTable[76] and the portless rows
            // [49][10] and [49][11], mirroring input rows 4-7 and [49][6] and [49][7].
            if(Event.PortNum != null)
            {
                double value = Double.parseDouble(Event.Value);
                value = value / 10000;
                double threshold = Double.parseDouble(Event.Threshold);
                threshold = threshold / 10000;
                EventDescription = String.format(UIBasicParameters.StringTable[76][10], Event.PortNum, String.valueOf(value), String.valueOf(threshold));
            }
            else
            {
                    EventDescription = UIBasicParameters.StringTable[49][11];
            }
        }
        else if (EventType == outputbandwidthDownToThresholdRecovery)
        {
            double value = Double.parseDouble(Event.Value);
                value = value / 10000;
                double threshold = Double.parseDouble(Event.Threshold);
                threshold = threshold / 10000;
            EventDescription = String.format(UIBasicParameters.StringTable[76][11], Event.PortNum, String.valueOf(value), String.valueOf(threshold));
        }
        
        else if (EventType == inputPacketErrorOverThreshold)
        {
            // Packet error counts use the same 10000 scale, so Value "25000" prints as 2.5; the
            // portless rows are [49][8] for input and [49][12] for output.
            if(Event.PortNum != null)
            {
                double value = Double.parseDouble(Event.Value);
                value = value / 10000;
                double threshold = Double.parseDouble(Event.Threshold);
                threshold = threshold / 10000;
                EventDescription = String.format(UIBasicParameters.StringTable[76][12], Event.PortNum, String.valueOf(value), String.valueOf(threshold));
            }
            else
            {
                EventDescription = UIBasicParameters.StringTable[49][8];
            }
        }
        else if (EventType == inputPacketErrorOverThresholdRecovery)
        {
            double value = Double.parseDouble(Event.Value);
                value = value / 10000;
                double threshold = Double.parseDouble(Event.Threshold);
                threshold = threshold / 10000;
            EventDescription = String.format(UIBasicParameters.StringTable[76][13], Event.PortNum, String.valueOf(value), String.valueOf(threshold));
        }
        
        else if (EventType == outputPacketErrorOverThreshold)
        {
            if(Event.PortNum != null)
            {
                double value = Double.parseDouble(Event.Value);
                value = value / 10000;
                double threshold = Double.parseDouble(Event.Threshold);
                threshold = threshold / 10000;
                EventDescription = String.format(UIBasicParameters.StringTable[76][14], Event.PortNum, String.valueOf(value), String.valueOf(threshold));
            }
            else
            {
                EventDescription = UIBasicParameters.StringTable[49][12];
            }
        }
        else if (EventType == outputPacketErrorOverThresholdRecovery)
        {
            double value = Double.parseDouble(Event.Value);
                value = value / 10000;
                double threshold = Double.parseDouble(Event.Threshold);
                threshold = threshold / 10000;
            EventDescription = String.format(UIBasicParameters.StringTable[76][15], Event.PortNum, String.valueOf(value), String.valueOf(threshold));
        }
        
        else if (EventType == TrunkPortLinkUp)
        {
            // Trunk rows insert PortNum and Value as plain strings without scaling.
            // TrunkPortLinkUpRecovery has no branch and shares no bit with the custom mask, so
            // that code ends with an empty Description.
            EventDescription = String.format(UIBasicParameters.StringTable[76][19], Event.PortNum, Event.Value);
        }
        else if (EventType == TrunkPortLinkDown)
        {
            EventDescription = String.format(UIBasicParameters.StringTable[76][20], Event.PortNum, Event.Value);
        }
        
        else if (EventType == TrunkPortLinkDownRecovery)
        {
            EventDescription = String.format(UIBasicParameters.StringTable[76][21], Event.PortNum, Event.Value);
        }
        
        else if (EventType == DevicePowerUp)
        {
            // A missing Value is passed as "" so the row shows nothing, rather than the word
            // "null" that String.format would print for a null argument.
            if(Event.Value == null)
            {
                EventDescription = String.format(UIBasicParameters.StringTable[76][22], "");
            }
            else
            {
                EventDescription = String.format(UIBasicParameters.StringTable[76][22], Event.Value);
            }
        }
        else if (EventType == DevicePowerDown)
        {
            if(Event.Value == null)
            {
                EventDescription = String.format(UIBasicParameters.StringTable[76][23], "");
            }
            else{
                EventDescription = String.format(UIBasicParameters.StringTable[76][23], Event.Value);
            }
        }
        
        else if (EventType == EVENT_VPNLINK_DOWN)
        {
            // A non-null TrapDetails is the text inserted and VPNTunnelName is ignored; otherwise
            // the tunnel name is inserted, with "" passed explicitly when it is empty.
            if (Event.TrapDetails != null) 
            {
                if(Event.TrapDetails.length() >=0 ) 
                {
                    EventDescription = String.format(UIBasicParameters.StringTable[86][0], Event.TrapDetails);
                }
            }
            else 
            {
               if (Event.VPNTunnelName.length() <=0 ) 
               {
                   EventDescription = String.format(UIBasicParameters.StringTable[86][0], "");
               }
               else 
               {
                   EventDescription = String.format(UIBasicParameters.StringTable[86][0], Event.VPNTunnelName);
               }
            }
        }
        else if (EventType == EVENT_VPNLINK_UP || EventType == EVENT_VPNLINK_UP_RECOVERY)
        {
              // Link up and its recovery code share row [86][1] and the same choice as link down:
              // TrapDetails first, then the tunnel name.
              if (Event.TrapDetails != null) 
            {
                if(Event.TrapDetails.length() >=0 ) 
                {
                    EventDescription = String.format(UIBasicParameters.StringTable[86][1], Event.TrapDetails);
                }
            }
              else
              {
                  if (Event.VPNTunnelName.length() <=0 ) 
               {
                   EventDescription = String.format(UIBasicParameters.StringTable[86][1], "");
               }
               else 
               {
                   EventDescription = String.format(UIBasicParameters.StringTable[86][1], Event.VPNTunnelName);
               }
              }
        }
        
        else if (EventType == EVENT_FIBERWARNING)
        {
           // Both Value and PortNum must be present, otherwise Description stays empty. Each is
           // parsed as an int, so a non-numeric string throws out of the method.
           if (Event.Value != null && Event.PortNum != null)
            {
                int fiber_warning_type = Integer.parseInt(Event.Value);
                int port_index = Integer.parseInt(Event.PortNum);
                String FiberEventType = "";
                String PortLabel = "";                
                // Value "3" picks [89][2], and a code outside 2-5 leaves FiberEventType empty
                // while the row is still formatted.
                switch(fiber_warning_type)
                {
                    case FIBER_TXLOWPOWER_WARNING:
                        FiberEventType = UIBasicParameters.StringTable[89][1];
                        break;
                        
                    case FIBER_RXLOWPOWER_WARNING:
                        FiberEventType = UIBasicParameters.StringTable[89][2];
                        break;
                        
                    case FIBER_TXHIGHPOWER_WARNING:
                        FiberEventType = UIBasicParameters.StringTable[89][3];
                        break;
                        
                    case FIBER_TEMPERATURE_WARNING:
                        FiberEventType = UIBasicParameters.StringTable[89][4];
                        break;
                        
                    default:
                        FiberEventType = "";
                        break;
                }    
                
                // PortNum 1, 2 or 3 picks a label from LinkHashTable, and any other index leaves
                // PortLabel empty. With Value "3" and PortNum "2", the row gets the PORTB label
                // and [89][2].
                switch(port_index)
                {
                    case 1:
                        PortLabel = LinkHashTable.REDUNDANCY_PROTOCOL_PORTLABEL_PORTA;
                        break;
                    case 2:
                        PortLabel = LinkHashTable.REDUNDANCY_PROTOCOL_PORTLABEL_PORTB;
                        break;
                    case 3:
                        PortLabel = LinkHashTable.REDUNDANCY_PROTOCOL_PORT_INTERLINK;
                        break;
                    default:
                        break;
                }            
                EventDescription = String.format(UIBasicParameters.StringTable[89][0], PortLabel, FiberEventType); 
            }
        }
        
        else if (EventType == DeviceTrapReceived)
        {
            EventDescription = String.format(Event.TrapOID);
        }
        
        else if (EventType == Turboringtopologychanged)
        {
            // Value must be numeric here, since Integer.parseInt throws on null or text. A value
            // of 3 or 4 picks the chain row [43][22], and anything else picks the ring row
            // [43][13].
            int topologyChangeType = Integer.parseInt(Event.Value);
            if((topologyChangeType == TURBOCHAIN_HEAD_CHANGED) || (topologyChangeType == TURBOCHAIN_TAIL_CHANGED))
            {
                EventDescription = UIBasicParameters.StringTable[43][22];
            }
            else
            {
                EventDescription = UIBasicParameters.StringTable[43][13];
            }
        }
        else if (EventType == Turboringcouplingportchanged)
        {
            EventDescription = UIBasicParameters.StringTable[43][14];
        }
        else if (EventType == Turboringmasterchanged)
        {
            EventDescription = UIBasicParameters.StringTable[43][15];
        }
        else if (EventType == Deviceconfigurationchanged)
        {
            EventDescription = UIBasicParameters.StringTable[43][16];
        }
        else if (EventType == Devicefirmwareupdated)
        {
            EventDescription = UIBasicParameters.StringTable[43][17];
        }
        
        else if (EventType == Deviceinformreceived)
        {
            EventDescription = UIBasicParameters.StringTable[43][18];
        }
        else if (EventType == Deviceinformreceived)
        {
            EventDescription = UIBasicParameters.StringTable[43][18];
        }
        
        else if (EventType == AllEventsCleared) 
        {
            EventDescription = UIBasicParameters.StringTable[21][16];
        }
        
        else if (EventType == LicenseNotEnough) {
            EventDescription = UIBasicParameters.StringTable[62][4];
        }
        
        else if (EventType == DiskSpaceNotEnough) {
            EventDescription = UIBasicParameters.StringTable[47][17];
        }
        
        else if (EventType == DiskSpaceLessThanMinimum) {
            EventDescription = UIBasicParameters.StringTable[47][18];
        }
        
        else if (EventType == DeviceSNMPunreachable) {
            EventDescription = UIBasicParameters.StringTable[43][19];
        }
        
        else if (EventType == DeviceSNMPreachable) {
            EventDescription = UIBasicParameters.StringTable[43][20];
        }
        else if (EventType == EVENT_TRUSTED_ACCESS_ATTACK) {
            // Security codes map to fixed StringTable[91] rows without arguments, attacks to
            // entries 1-3 and 7, and their recoveries to entries 4-6 and 8.
            EventDescription = UIBasicParameters.StringTable[91][3];
        }
        else if (EventType == EVENT_TRUSTED_ACCESS_ATTACK_RECOVERY) {
            EventDescription = UIBasicParameters.StringTable[91][6];
        }
        else if (EventType == EVENT_DDOS_ATTACK) {
            EventDescription = UIBasicParameters.StringTable[91][1];
        }
        else if (EventType == EVENT_DDOS_ATTACK_RECOVERY) {
            EventDescription = UIBasicParameters.StringTable[91][4];
        }
        else if (EventType == EVENT_FIREWALL_ATTACK) {
            EventDescription = UIBasicParameters.StringTable[91][2];
        }
        else if (EventType == EVENT_FIREWALL_ATTACK_RECOVERY) {
            EventDescription = UIBasicParameters.StringTable[91][5];
        }
        
        else if (EventType == EVENT_TOO_MANY_LOGIN_FAILURE) {
            EventDescription = UIBasicParameters.StringTable[91][7];
        }
        
        else if (EventType == EVENT_TOO_MANY_LOGIN_FAILURE_RECOVERY) {
            EventDescription = UIBasicParameters.StringTable[91][8];
        }
        
        else if (EventType == ColdStart)
        {
            // Device start and auth notices and the server notices that follow use fixed
            // StringTable[64] rows; only the user login, logout and lockout branches insert a
            // field.
            EventDescription = UIBasicParameters.StringTable[64][0];
        }
        else if (EventType == WarmStart)
        {
            EventDescription = UIBasicParameters.StringTable[64][1];
        }
        else if (EventType == AuthFail)
        {
            EventDescription = UIBasicParameters.StringTable[64][2];
        }
        else if (EventType == EVENT_MXVIEW_SMS_SUCCESS)
        {
            EventDescription = UIBasicParameters.StringTable[64][8];
        }
        else if (EventType == EVENT_MXVIEW_SMS_FAIL)
        {
            EventDescription = UIBasicParameters.StringTable[64][9];
        }
        else if (EventType == EVENT_MXVIEW_AUTO_TOPOLOGY_FINISHED)
        {
            EventDescription = UIBasicParameters.StringTable[64][10];
        }
        else if (EventType == EVENT_MXVIEW_AUTO_TOPOLOGY_STARTED)
        {
            EventDescription = UIBasicParameters.StringTable[64][11];
        } 
        else if (EventType == EVENT_MXVIEW_SERVER_START)
        {
            EventDescription = UIBasicParameters.StringTable[64][12];
        } 
        else if (EventType == EVENT_MXVIEW_DB_BACKUP_EVENT)
        {
            // Value "0" selects the row that takes PortNum and Threshold, with Threshold
            // zero-padded to six digits, e.g. "930" becomes "000930"; any other Value uses the
            // fixed row [64][13]. Value must not be null, and Threshold must parse as an int when
            // Value is "0".
            if (Event.Value.equalsIgnoreCase("0")) {
                EventDescription = String.format(UIBasicParameters.StringTable[64][14], Event.PortNum, String.format("%06d", Integer.parseInt(Event.Threshold)));
            } else {
                EventDescription = UIBasicParameters.StringTable[64][13];
            }
        } 
        else if (EventType == EVENT_MXVIEW_USER_LOGIN_SUCCESSFUL)
        {
            EventDescription = String.format(UIBasicParameters.StringTable[64][17], Event.User);
        } 
        else if (EventType == EVENT_MXVIEW_USER_LOGIN_FAILED || EventType == EVENT_MXVIEW_USER_BAD_LOGIN)
        {
            // A failed login and a bad login share one row; lockout uses the separate row
            // [64][29].
            EventDescription = String.format(UIBasicParameters.StringTable[64][18], Event.User);
        } 
        else if (EventType == EVENT_MXVIEW_USER_LOGOUT)
        {
            EventDescription = String.format(UIBasicParameters.StringTable[64][19], Event.User);
        }
        else if (EventType == EVENT_MXVIEW_USER_LOCKOUT)
        {
            EventDescription = String.format(UIBasicParameters.StringTable[64][29], Event.User);
        }
        else if (EventType == AvailabilityDown) {
            // Only the availability branches read the function flag: GET_DESCRIPTION gives the
            // fixed row [49][13], and PARSE_CONTENT formats the figures.
            if(!function)  {
                EventDescription = UIBasicParameters.StringTable[49][13];
            }
            else{
                try {
                    // Availability is stored multiplied by 100, so Value "9950" and Threshold
                    // "9900" become 99.5 and 99.0. Any parse or format failure is caught, printed
                    // to standard output and replaced with fixed English text instead of a table
                    // row.
                    float value = Float.parseFloat(Event.Value) / 100;
                    float threshold = Float.parseFloat(Event.Threshold) / 100;
                    EventDescription = String.format(UIBasicParameters.StringTable[76][26],value,threshold);
                }
                catch (Exception e) {
                    EventDescription = "Device availability is lower than threshold value";
                    System.out.println(e.toString());
                }
            }
        }
        
        else if (EventType == AvailabilityDownRecovery) {  
            if (!function) {
                EventDescription = UIBasicParameters.StringTable[49][14];
            }
            else{
                try {
                    // Value and Threshold both equal to "10100" select the dedicated row [76][28]
                    // instead of the formatted one. A null Value throws inside the try and also
                    // lands in the catch's fixed English text.
                    if(Event.Value.equals("10100") && Event.Threshold.equals("10100")){
                        EventDescription = UIBasicParameters.StringTable[76][28];
                    }
                    else {
                        float value = Float.parseFloat(Event.Value) / 100;
                        float threshold = Float.parseFloat(Event.Threshold) / 100;
                        EventDescription = String.format(UIBasicParameters.StringTable[76][27],value,threshold);
                    }
                }
                catch (Exception e) {
                    EventDescription = "Device availability is greater than threshold value.";
                    System.out.println(e.toString());
                }
                
            }
        }
        
        else if (EventType == POWER_TYPE_DANGER){
            // POWER_TYPE_DANGER uses row 30 and its recovery uses row 29 of StringTable[76],
            // passing "" when Value is null so no "null" appears.
            if(Event.Value == null){
                EventDescription = String.format(UIBasicParameters.StringTable[76][30], "");
            }
            else {
                EventDescription = String.format(UIBasicParameters.StringTable[76][30], Event.Value);
            }
        }
        
        else if (EventType == POWER_TYPE_DANGER_RECOVER){
            if(Event.Value == null){
                EventDescription = String.format(UIBasicParameters.StringTable[76][29], "");
            }
            else {
                EventDescription = String.format(UIBasicParameters.StringTable[76][29], Event.Value);
            }
        }
        
        else if (EventType == EVENT_PSE_FET_BAD){
            // The PSE rows take no arguments but still pass through String.format, so the table
            // text is read as a format pattern.
            EventDescription = String.format(UIBasicParameters.StringTable[76][42]);
        }
        
        else if (EventType == EVENT_PSE_OVER_TEMP){
            EventDescription = String.format(UIBasicParameters.StringTable[76][43]);
        }
        
        else if (EventType == EVENT_PSE_VEEUVLO){
            EventDescription = String.format(UIBasicParameters.StringTable[76][44]);
        }
        
        else if (EventType == EVENT_PD_POWER_ON){
            // PD power on and off insert PortNum only; the PD check-fail and exceed-threshold rows
            // further down take no arguments.
            EventDescription = String.format(UIBasicParameters.StringTable[76][39], Event.PortNum);
        }
        
        else if (EventType == EVENT_PD_POWER_OFF){
            EventDescription = String.format(UIBasicParameters.StringTable[76][40], Event.PortNum);
        }
        
        else if (EventType == DI_ON){
            // Digital input rows insert Value exactly as received.
            EventDescription = String.format(UIBasicParameters.StringTable[76][24], Event.Value);
        }
        
        else if (EventType == DI_OFF){
            EventDescription = String.format(UIBasicParameters.StringTable[76][25], Event.Value);
        }
        
        else if (EventType == RateLimitedOn){
            // Value must be non-null here; "2" selects row [76][34], and any other string selects
            // [76][35], both with PortNum inserted.
            if (Event.Value.equals("2")) {
                EventDescription = String.format(UIBasicParameters.StringTable[76][34], Event.PortNum);
            }
            else {
                EventDescription = String.format(UIBasicParameters.StringTable[76][35], Event.PortNum);
            }
        }
        
        else if (EventType == LLDPChanged) {
            EventDescription = String.format(UIBasicParameters.StringTable[76][36]);
        }
        
        else if (EventType == EVENT_PD_OVER_CURRENT){
            EventDescription = String.format(UIBasicParameters.StringTable[76][37], Event.PortNum);
        }
        
        else if (EventType == EVENT_PD_CHECK_FAIL){
            EventDescription = String.format(UIBasicParameters.StringTable[76][38]);
        }
        
        else if (EventType == EVENT_EXCEED_THRESHOLD){
            EventDescription = String.format(UIBasicParameters.StringTable[76][41]);
        }
        
        else if (EventType == ICMPFailed) {
            EventDescription = UIBasicParameters.StringTable[43][6];
        }
        
        else if (EventType == ICMPOK) {
            EventDescription = UIBasicParameters.StringTable[43][7];
        }
        
        else if (EventType == IcmpPacketlossOverThreshold) {
            // ICMP packet loss rows insert Value and Threshold unscaled, unlike the port threshold
            // events. Codes such as IcmpRTTOverThreshold that have no branch of their own reach
            // the mask test at the end.
            EventDescription = String.format(UIBasicParameters.StringTable[76][16], Event.Value, Event.Threshold);
        }
        
        else if (EventType == IcmpPacketlossOverThresholdRecovery){
            EventDescription = String.format(UIBasicParameters.StringTable[76][17], Event.Value, Event.Threshold);
        }
        
        else if (EventType == IcmpPacketlossOverCritialThreshold){
            EventDescription = String.format(UIBasicParameters.StringTable[76][18], Event.Value, Event.Threshold);
        }
        
        else if (EventType == PortTrafficoverload){
            // With no Value both arguments are blank, even when PortNum is set; otherwise PortNum
            // and Value are inserted.
            if (Event.Value == null) {
                EventDescription = String.format(UIBasicParameters.StringTable[76][31], "", "");
            }
            else{
                EventDescription = String.format(UIBasicParameters.StringTable[76][31], Event.PortNum, Event.Value);
            }
        }
        
        else if (EventType == PortLoopDetected){
            // Value only chooses the row: null gives the portless row [76][32], and anything else
            // gives the per-port row [76][33] with PortNum. Value itself is never printed.
            if (Event.Value == null) {
                EventDescription = String.format(UIBasicParameters.StringTable[76][32]);
            }
            else{
                EventDescription = String.format(UIBasicParameters.StringTable[76][33], Event.PortNum);
            }
        }
        
        else if (EventType == IW_Client_Joined){
			// Wireless client join and leave insert TrapDetails into rows 6 and 7 of
			// StringTable[64].
			EventDescription = String.format(UIBasicParameters.StringTable[64][6], Event.TrapDetails);
        }
        
		else if (EventType == IW_Client_Left){
			EventDescription = String.format(UIBasicParameters.StringTable[64][7], Event.TrapDetails);
        }
        
        else if (EventType == EVENT_IEI_ABC02_WARNING){
            try {
                // USB warnings always use the wrapper row [88][6] and vary only the inserted
                // reason. Value "6" inserts [88][12], while "9" or "abc" inserts [88][14]. A null
                // Value also reaches the catch, because Integer.parseInt throws
                // NumberFormatException for null.
                switch(Integer.parseInt(Event.Value)) {
                    case USB_NO_ENOUGH_SPACE:
                        EventDescription = String.format(UIBasicParameters.StringTable[88][6], UIBasicParameters.StringTable[88][7]);
                        break;
                        
                    case USB_UNAUTH_DEVICE:
                        EventDescription = String.format(UIBasicParameters.StringTable[88][6], UIBasicParameters.StringTable[88][8]);
                        break;
                        
                    case USB_EXPORT_CONFIG_FAIL:
                        EventDescription = String.format(UIBasicParameters.StringTable[88][6], UIBasicParameters.StringTable[88][9]);
                        break;
                        
                    case USB_EXPORT_LOG_FAIL:
                        EventDescription = String.format(UIBasicParameters.StringTable[88][6], UIBasicParameters.StringTable[88][10]);
                        break;
                        
                    case USB_AUTO_IMPORT_FAIL:
                        EventDescription = String.format(UIBasicParameters.StringTable[88][6], UIBasicParameters.StringTable[88][11]);
                        break;
                        
                    case USB_IS_ATTACHED:
                       EventDescription = String.format(UIBasicParameters.StringTable[88][6], UIBasicParameters.StringTable[88][12]);
                        break;
                        
                    case USB_IS_DETACHED:
                        EventDescription = String.format(UIBasicParameters.StringTable[88][6], UIBasicParameters.StringTable[88][13]);
                        break;
                        
                    default:
                        EventDescription = String.format(UIBasicParameters.StringTable[88][6], UIBasicParameters.StringTable[88][14]);
                        break;
                }
            }
			catch (NumberFormatException nef) {
                EventDescription = String.format(UIBasicParameters.StringTable[88][6], UIBasicParameters.StringTable[88][14]);
            }
        }
        
		else if (EventType == EVENT_IEI_TURBORING_MASTER_MISMATCH){
            try {
                // 1 and 2 pick the matched and mismatched rows; anything else, including a null or
                // non-numeric Value, gives [88][17].
                switch(Integer.parseInt(Event.Value)) {
                    case TURBO_RING_MASTER_MATCHED:
                        EventDescription = UIBasicParameters.StringTable[88][15];
                        break;
                    case TURBO_RING_MASTER_MISMATCHED:
                        EventDescription = UIBasicParameters.StringTable[88][16];
                        break;
                    default:
                        EventDescription = UIBasicParameters.StringTable[88][17];
                        break;
                }
            }
			catch (NumberFormatException nef) {
                EventDescription = UIBasicParameters.StringTable[88][17];
            }
        }
        
		else if (EventType == EVENT_IEI_USER_LOGIN_SUCCESS){
			// Login success and user info change insert TrapOID, while login fail formats its row
			// with no argument.
			EventDescription = String.format(UIBasicParameters.StringTable[88][18], Event.TrapOID);
        }
		else if (EventType == EVENT_IEI_USER_LOGIN_FAIL){
			EventDescription = String.format(UIBasicParameters.StringTable[88][19]);
        }
        
		else if (EventType == EVENT_IEI_LOGGING_CAPACITY){
			EventDescription = UIBasicParameters.StringTable[88][20];
        }
        
		else if (EventType == EVENT_IEI_USER_INFO_CHG){
			EventDescription = String.format(UIBasicParameters.StringTable[88][21], Event.TrapOID);
        }
        
		else if (EventType == EVENT_IEI_CONFIG_IMPORT){
			EventDescription = UIBasicParameters.StringTable[88][22];
        }
        
		else if (EventType == EVENT_IEI_PHR_FUNCTION_FAIL){
			EventDescription = UIBasicParameters.StringTable[88][23];
        }
		else if (EventType == EVENT_EDR_FIREWALL_POLICY){
			EventDescription = String.format(UIBasicParameters.StringTable[88][24], Event.TrapOID);
        }
        
		else if (EventType == EVENT_IEI_FIBER_WARNING){
            try {
                // Value 2-5 picks status text [88][27] through [88][30], inserted with PortNum
                // into row [88][25]. A value of 1, any other number, or an unparsable Value
                // inserts [88][26].
                switch(Integer.parseInt(Event.Value)) {
                    case FIBER_STATUS_TXLOW:
                        EventDescription = String.format(UIBasicParameters.StringTable[88][25], UIBasicParameters.StringTable[88][27], Event.PortNum );
                        break;
                    case FIBER_STATUS_RXLOW:
                        EventDescription = String.format(UIBasicParameters.StringTable[88][25], UIBasicParameters.StringTable[88][28], Event.PortNum);
                        break;
                    case FIBER_STATUS_TXHIGH:
                        EventDescription = String.format(UIBasicParameters.StringTable[88][25], UIBasicParameters.StringTable[88][29], Event.PortNum);
                        break;
                    case FIBER_STATUS_TEMP:
                        EventDescription = String.format(UIBasicParameters.StringTable[88][25], UIBasicParameters.StringTable[88][30], Event.PortNum);
                        break;
                    default:
                        EventDescription = String.format(UIBasicParameters.StringTable[88][25], UIBasicParameters.StringTable[88][26], Event.PortNum);
                        break;
                }
            }
			catch (NumberFormatException nef) {
                EventDescription = String.format(UIBasicParameters.StringTable[88][25], UIBasicParameters.StringTable[88][26], Event.PortNum);
            }
        }
        
		else if (EventType == EVENT_IEI_MAC_STICKY_VIOLATION){
            EventDescription = UIBasicParameters.StringTable[88][31];
        }
        
		else if (EventType == EVENT_IEI_REMOTE_AUTH_SUCCESS){
            try {
                // 1 and 2 choose the TACACS and RADIUS rows; other numbers and parse failures use
                // [88][32].
                switch(Integer.parseInt(Event.Value)) {
                    case TACACS_SERVER:
                        EventDescription = UIBasicParameters.StringTable[88][33];
                        break;
                    case RADIUS_SERVER:
                        EventDescription = UIBasicParameters.StringTable[88][34];
                        break;
                    default:
                        EventDescription = UIBasicParameters.StringTable[88][32];
                        break;
                }
            }
			catch (NumberFormatException nef) {
                EventDescription = UIBasicParameters.StringTable[88][32];
            }
        }
        
		else if (EventType == EVENT_IEI_REMOTE_AUTH_FAIL){
            try {
                // Same selection as the success event, with this event's own group: 36 and 37,
                // falling back to [88][35].
                switch(Integer.parseInt(Event.Value)) {
                    case TACACS_SERVER:
                        EventDescription = UIBasicParameters.StringTable[88][36];
                        break;
                    case RADIUS_SERVER:
                        EventDescription = UIBasicParameters.StringTable[88][37];
                        break;
                    default:
                        EventDescription = UIBasicParameters.StringTable[88][35];
                        break;
                }
            }
			catch (NumberFormatException nef) {
                EventDescription = UIBasicParameters.StringTable[88][35];
            }
        }
        
        else if (EventType == EVENT_NPORT_SYSLOG_OVER_THRESHOLD){
            EventDescription = UIBasicParameters.StringTable[96][0];
        }
        
        else if ((EventType & CUSTOM_EVENT_TRIGGERED) > 0) //custom events
        {
            // Reached only by codes that matched no earlier branch. The mask 0x00010100 accepts
            // any code with bit 0x10000 or bit 0x100 set, e.g. CUSTOM_EVENT_RECOVERED 0x80010100
            // and also IcmpRTTOverThreshold 0x00010004, and keeps the Description the caller
            // supplied. Codes sharing neither bit, such as 0x80020004, end with an empty
            // Description.
            EventDescription = Event.Description;
        }
        
        // Single write point: every path that returns normally, matched or not, replaces the
        // previous Description.
        Event.Description = EventDescription;
    }
      
   /**
    * The strings assigned here are the same table entries DecreaseCountDependOnSeverity compares
    * against, so changing one mapping requires changing the other to keep the counters balanced.
    */
   private static void AssignEventSeverityDescription(MXviewEvent Event) {
        String Description = "";
        
        // Severity 2 gives [43][2], Severity 10 gives [43][21], and 5 or -1 falls to default and
        // gives "".
        switch(Event.Severity)
        {
            case 0:
                Description = UIBasicParameters.StringTable[43][0];
                break;
                
            case 1:
                Description = UIBasicParameters.StringTable[43][1];
                break;
                
            case 2:
                Description = UIBasicParameters.StringTable[43][2];
                break;
                
            case 10:
                Description = UIBasicParameters.StringTable[43][21];
                break;
                
            default:
                break;
                
            
        }

        Event.SeverityDescription = Description;
    }
   
    /**
     * Same mapping as AssignEventSeverityDescription, plus a counter increment for 0, 1 and 2.
     * Severity 10 gets its text but is not counted, so a later decrease with that text changes
     * nothing.
     */
    private static void AssignEventSeverityDescriptionAndCount(MXviewEvent Event) {
        String Description = "";
        
        switch(Event.Severity)
        {
            case 0:
                Description = UIBasicParameters.StringTable[43][0];
                talInforCount ++;
                break;
                
            case 1:
                Description = UIBasicParameters.StringTable[43][1];
                talWarnningCount ++ ;
                break;
                
            case 2:
                Description = UIBasicParameters.StringTable[43][2];
                talCriticalCount ++;
                break;
                
            case 10:
                Description = UIBasicParameters.StringTable[43][21];
                break;
                
            default:
                break;
                
        }

        Event.SeverityDescription = Description;
    }
    
      /**
       * Undoes one count by matching the severity text, not the number, against StringTable[43]
       * entries 0-2; any other string changes nothing. Each counter stops at zero, so extra calls
       * cannot drive it negative. A null Severity throws NullPointerException from equals.
       */
      public static void DecreaseCountDependOnSeverity(String Severity)
      {
          if(Severity.equals(UIBasicParameters.StringTable[43][0])){
              if(talInforCount > 0){
                  talInforCount --;
              }
          } else if (Severity.equals(UIBasicParameters.StringTable[43][1])){
              if(talWarnningCount > 0){
                  talWarnningCount --;
              }
          } else if (Severity.equals(UIBasicParameters.StringTable[43][2])){
              if(talCriticalCount > 0){
                  talCriticalCount --;
              }
          }
      }
}
