/*
 * Applies a playback XML update to the shared PlaybackUI. doParse hands the source to a
 * Trigger_XML_Parser, which turns it into a flat list of XMLItem tag/value pairs, and then walks
 * that list once. Playback-time items move the toolbar clock and slider. Each Device, Linker,
 * Group or Event section, bounded by its Start and End items, is fed item by item to a fresh
 * section parser that writes into the tables held by MainUI.httpClt. Only after a whole section is
 * consumed is the matching table or event model told to handle what was collected.
 */
package Playback.XMLParser;

import XMLParser.XMLItem;
import Playback.UI.PlaybackUI;

import java.text.DecimalFormat;
import java.util.Vector;

import org.xml.sax.InputSource;

public class LiveUpdateParser {

    /**
     * Singleton UI whose toolbar, time strings and httpClt tables these updates write to.
     */
    PlaybackUI MainUI=null;
    
    String KeyValue = "";
    
    /**
     * Element names the trigger parser keeps. An element outside this list and SecLayerTag yields
     * no item of its own, though its attributes still become playtime items. Device_Id appears
     * twice, which affects only the stored index, not the containsKey check the parser makes.
     */
    String[] PlaybackTagArray = new String[]
    {
        "Playback",
        "Playback Time",
        
        "Playback_Data",
        "Playback_Time",
        "Playback_Content",
        
        
        "Device",
        "Device_Id",
        "Device_Group",
        "Device_ModelName",
        "Device_Alias",
        "Device_Location",
        "Device_Status",
        "Device_Severity",
        "Device_IpAddr",
        "Device_MacAddr",
        "Device_SysObjectId",
        "Device_ImageURL",
        "Device_Icon_Id",
        "Device_Redundancy_Role",
        "Device_ICMP_Interval",
        "Device_SNMP_Interval",
        "Device_SNMP_Version",
        "Device_SNMP_Get_Community",
        "Device_SNMP_Set_Community",
        "Device_SNMP_Username",
        "Device_SNMP_Password",
        "Device_SNMP_Encrypt_Key",
        "Device_SNMP_Auth_Type",
        "Device_SNMP_Priv_Proto",
        "Device_SNMP_Security_Level",
        "Device_Coord_X",
        "Device_Coord_Y",
        "Device_Router_Role",
        "Name",
        "OID",
        "Status",
        "Display",
        "Device_SecuritySesing",
        
        "Linker",
        "Link_Id",
        "Link_FromDev",
        "Link_ToDev",
        "Link_Type",
        "Link_Status",
        "Link_Severity",
        "Link_FromPort",
        "Link_ToPort",
        "Link_Redundancy_Protocol",
        "Link_Group",
        "Link_Pos_X1",
        "Link_Pos_Y1",
        "Link_Pos_X2",
        "Link_Pos_Y2",
        "Link_Pos_X3",
        "Link_Pos_Y3",
        "Link_Pos_X4",
        "Link_Pos_Y4",
        "Link_Pos_X5",
        "Link_Pos_Y5",
        "Link_Pos_X6",
        "Link_Pos_Y6",
        "Link_Speed",
        "Link_Duplex",
        "VPNLink_FromIP",
        "VPNLink_ToIP",
        "LocVPN_ConnectionName",
        "RemVPN_ConnectionName",
        
        //Device Group
        "Group",
        "Group_ID",
        "Group_Name",
        "Group_Descr",
        "Coord_X",
        "Coord_Y",
        "Group_Severity",
        "Parent_ID",
        
        //Event
        "Event",
        "Event_Id",
        "Device_Id",
        "Source_IP",
        "Type",
        "Severity",
        "Port",
        "Value",
        "Threshold",
        "Event_Time",
        "Ack_Time",
        "Source",
        "TrapOID",
        "TrapDetail",
        "Event_Name",
        "Threshold_Type",
        "Event_Description",
        "User",

    };
    
    
    

    /**
     * Section tags: the parser reports each one as a Start item when it opens and an End item when
     * it closes, and doParse uses these pairs to bound the items passed to each section parser.
     */
    String[] SecLayerTag = new String[]
    {
        "Device",
        "Linker",
        "Group",
        "Event",
    };
    

    private Trigger_XML_Parser updateParser;
    private DecimalFormat iDF;
    
    public LiveUpdateParser(){
        
        MainUI = PlaybackUI.getInstance();
        // One parser is built here and reused by every doParse call. It returns the same Vector
        // each time and clears it on setXMLSource, so a result must be used before the next parse.
        updateParser = new Trigger_XML_Parser(PlaybackTagArray,SecLayerTag);
        // Pads to two digits, so 5 becomes 05 in the hour, minute and second strings.
        iDF = new DecimalFormat("00");
    }
    
    
    public void doParse(InputSource XMLSource){
        updateParser.setXMLSource(XMLSource);
        Vector<XMLItem> XMLParseResult = updateParser.doParse();
        
        XMLItem subitem = null;
        
        // i is also advanced inside the section branches, so after a section the loop resumes just
        // past its End item.
        for (int i=0; XMLParseResult.size()>i; i++ ){  
            
            XMLItem item = XMLParseResult.elementAt(i);
            // playtime items come from any element attribute and Playback_Time from the element's
            // text. Both carry a timestamp whose year is the first four characters, the date the
            // first ten, and the time starts at index 11.
            if(      item.TagName.equals("playtime") 
                    || item.TagName.equals("Playback_Time"))
            {
                // A year below 1973 leaves the UI untouched. A non-numeric prefix throws
                // NumberFormatException out of doParse, since nothing here catches it.
                if(Integer.parseInt(item.Value.substring(0, 4))>=1973)
                {
                    MainUI.iplaybackToolbarPanel.timeLabel.setText(item.Value);
                    System.out.println("timeLabel="+MainUI.iplaybackToolbarPanel.timeLabel.getText());
                    
                    MainUI.strSelectedDate=item.Value.substring(0,10);
                    
                    // For a time part 13:05:30 at index 11, hour is read up to the first colon
                    // (13), min between the next two colons (5) and sec from the last two
                    // characters (30), so TimelineValue is 47130 seconds.
                    int hour = Integer.parseInt(item.Value.substring(11, item.Value.indexOf(":",11)));
                    
                    int pos = item.Value.indexOf(":",11);
                    int min = Integer.parseInt(item.Value.substring(pos+1, item.Value.indexOf(":",pos+1)));
                    
                    int sec = Integer.parseInt(item.Value.substring(item.Value.length()-2, item.Value.length()));
                    
                    MainUI.strHour=iDF.format(hour);
                    MainUI.strMin=iDF.format(min);
                    MainUI.strSec=iDF.format(sec);
                    
                    int TimelineValue= hour*60*60+min*60+sec;
                    
                        
                    // The slider counts minutes: 47130 / 60 = 783. A thumb the user is dragging
                    // is left where it is, since its listener takes any change then for a seek.
                    if(!MainUI.iplaybackToolbarPanel.timeSlider.getValueIsAdjusting())
                        MainUI.iplaybackToolbarPanel.timeSlider.setValue(TimelineValue/60);
                }
            }

            // Only Start items open a section. End items reached here match no branch and are
            // passed over.
            for (int j=0 ; j<SecLayerTag.length; j++)
            {
                if((item.TagName.equals(SecLayerTag[j])) && (item.Value.equals("Start")))
                {
                    if(SecLayerTag[j].equals("Device"))
                    {
                        XMLDeviceParser GetDeviceXMLParser = new XMLDeviceParser();
                        
                        // Steps to the first item after Start. The loop stops on this section's
                        // End item or, when the list runs out without one, on the last item, which
                        // is still fed to the section parser.
                        i++;
                        subitem = XMLParseResult.elementAt(i);
                        while (!subitem.TagName.equals(SecLayerTag[j]) ||
                                !subitem.Value.equals("End"))
                        {
                            GetDeviceXMLParser.doParseXmlItem(subitem);
                            subitem = null;
                            
                            //for handle empty content (no end tag)
                            if(XMLParseResult.size()<= i + 1)
                                break;
                            
                            i++;
                            subitem = XMLParseResult.elementAt(i);
                        }
                        
                        // Called only after the whole section is fed, so the new and update handle
                        // lists filled by XMLDeviceParser are complete.
                        MainUI.httpClt.DevicesTable.StartToHandleNewDevice();
                        MainUI.httpClt.DevicesTable.StartToHandleUpdateDevice();
                        
                        // continue resumes the j loop with the same Start item. The four tags
                        // differ, so no other branch matches, and the outer i++ then steps past
                        // the End item.
                        continue;
                    }
                    else if(SecLayerTag[j].equals("Linker"))
                    {
                        XMLLinkerParser LinkerParser = new XMLLinkerParser();
                        
                        i++;
                        subitem = XMLParseResult.elementAt(i);
                        while (!subitem.TagName.equals(SecLayerTag[j]) ||
                                !subitem.Value.equals("End"))
                        {
                            LinkerParser.doParseXmlItem(subitem);
                            subitem = null;
                            
                            //for handle empty content (no end tag)
                            if(XMLParseResult.size()<= i + 1)
                                break;
                            
                            i++;
                            subitem = XMLParseResult.elementAt(i);
                        }
                        
                        // As with devices, the link table is told to handle new and updated links
                        // only once the section has been fed.
                        MainUI.httpClt.LinkTable.StartToHandleNewLink();
                        MainUI.httpClt.LinkTable.StartToHandleUpdateLink();
                        
                        continue;
                    }
                    else if(SecLayerTag[j].equals("Group"))
                    {
                        Group_XMLParser GroupUpdateParser = new Group_XMLParser();
                        
                        i++;
                        subitem = XMLParseResult.elementAt(i);
                        while (!subitem.TagName.equals(SecLayerTag[j]) ||
                                !subitem.Value.equals("End"))
                        {
                            GroupUpdateParser.doParseXmlItem(subitem);
                            subitem = null;
                            
                            //for handle empty content (no end tag)
                            if(XMLParseResult.size()<= i + 1)
                                break;
                            
                            i++;
                            subitem = XMLParseResult.elementAt(i);
                        }
                        
                        // Group handling likewise waits until the whole section has been fed.
                        MainUI.httpClt.GroupTable.StartToHandleNewGroup();
                        MainUI.httpClt.GroupTable.StartToHandleUpdateGroup();
                        
                        continue;
                    }
                    else if(SecLayerTag[j].equals("Event"))
                    {
                        // reset the reused event list
                        MainUI.httpClt.REventlist.clear();

                        // The parser gets the just-cleared REventlist, so it holds only this
                        // update's events by the time UpdateRecentEventModel is called.
                        XMLEventParser EventParser=new XMLEventParser(1, MainUI.httpClt.REventlist);
                        
                        i++;
                        subitem = XMLParseResult.elementAt(i);
                        while (!subitem.TagName.equals(SecLayerTag[j]) ||
                                !subitem.Value.equals("End"))
                        {
                            EventParser.doParseXmlItem(subitem);
                            subitem = null;
                            
                            //for handle empty content (no end tag)
                            if(XMLParseResult.size()<= i + 1)
                                break;
                            
                            i++;
                            subitem = XMLParseResult.elementAt(i);
                        }
                        
                        MainUI.UpdateRecentEventModel();
                        
                        continue;
                    }
                }
            }
        }
        
    }
    
}
