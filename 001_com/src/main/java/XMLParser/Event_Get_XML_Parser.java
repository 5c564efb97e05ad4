/*
 * Turns an event-list XML message into MXviewEvent objects that are appended to the caller's list.
 * Items from MXview_XML_Parser are dispatched by tag index. Total, Oper and Page go to static
 * fields of the MXviewEvent class, each Event_Id starts a new event, and the remaining items fill
 * in that event. Threshold-related values are also collected for each event so that a readable
 * description can be built when Event_Description arrives, and device aliases are looked up in the
 * device table held by the MxViewUI singleton.
 */
package XMLParser;

import Event.MXviewEvent;

import RaldeVel.UIBasicParameters;

import UI.MxViewUI;

import com.peldara.net.MXview.data.MXviewDeviceData;

import java.util.Collection;
import java.util.HashMap;
import java.util.Vector;

import org.xml.sax.InputSource;

public class Event_Get_XML_Parser implements AbstractMXviewParser {

	/**
	 * The index of each tag is its case number in doParse.
	 */
	private static final String [] TagArray	={
											
											/** 0 **/  "Total",
											/** 1 **/  "Oper",
											/** 2 **/  "Page",
											/** 3 **/  "Event_Id", 
											/** 4 **/  "Device_Id", 
											/** 5 **/  "Source_IP", 
											/** 6 **/  "Type",
											/** 7 **/  "Severity", 
											/** 8 **/  "Port", 
											/** 9 **/  "Value", 
											/** 10 **/ "Threshold", 
											/** 11 **/ "Event_Time",
											/** 12 **/ "Ack_Time",
											/** 13 **/ "User",
											/** 14 **/ "Source",
											/** 15 **/ "TrapOID",
											/** 16 **/ "TrapDetail",
											/** 17 **/ "Event_Name",
											/** 18 **/ "Threshold_Type",
											/** 19 **/ "Event_Description",
											/** 20 **/ "VPN_ConnectionName",
											/** 21 **/ "SubSource"
											
										};
										
	/**
	 * Built once by the first constructor call and shared by all instances.
	 */
	private static HashMap<String, Integer> elementsMap = null;
	
	public Event_Get_XML_Parser()
	{
		if(elementsMap == null)
		{
			elementsMap = new HashMap<String, Integer>();
			
			for(int i = 0 ; i< TagArray.length ; i++)
			{
				elementsMap.put(TagArray[i], new Integer(i));
			}
		}
	}
	
	@Override
	public void doParse(InputSource XMLSource) {

		
	}

	@Override
	public void doParse(InputSource XMLSource, Collection<?> collection) {

		// collection receives the parsed events
		Vector<MXviewEvent> EventList =  (Vector<MXviewEvent>) collection;
		
		MxViewUI MainUI =  MxViewUI.getInstance();
		
		MXviewEvent Event1=null;
		// Per-event slots used to build Description: 0 Event_Name, 1 Threshold_Type, 2 Threshold,
		// 3 Value, 4 Event_Description. A fresh array replaces it at every Event_Id.
		String [] descriptions = null;
		
		XMLItem item;
		
		/** create core parser **/ 
		MXview_XML_Parser CoreParser = new MXview_XML_Parser( 	TagArray ,  XMLSource);
		
		/** do core parser **/ 
		Vector<XMLItem> XMLParseResult =CoreParser.doParse();				

		/** XMLParse Result Dispatching **/
		for(int i=0;i<XMLParseResult.size();i++)
		{
			item = XMLParseResult.elementAt(i);
			
			if(elementsMap.containsKey(item.TagName))
			{
				switch(elementsMap.get(item.TagName).intValue())
				{
					case 0:
					{
						// These are static fields, so they describe the whole message rather than
						// one event, and the last value read wins.
						MXviewEvent.Total=Integer.parseInt(item.Value);
						break;
					}
					case 1:
					{
						MXviewEvent.Operation=Integer.parseInt(item.Value);
						break;
					}
					case 2:
					{
						MXviewEvent.PageNum=Integer.parseInt(item.Value);
						break;
					}
					case 3:
					{
						Event1=new MXviewEvent();
						Event1.EventID=Integer.parseInt(item.Value);
						descriptions = new String[5];
						
						EventList.add(Event1);
						
						break;
					}
					case 4:
					{
						Event1.DeviceID=item.Value;
						
						if(MainUI != null)
						{
							// Copies the alias of a known device. When the device is not in the
							// table the alias is left unset, and when there is no UI instance it
							// is set to empty.
							MXviewDeviceData Device_Property = MainUI.httpClt.DevicesTable.getDeivceProperty( item.Value );
							if( Device_Property != null )
							{
								Event1.Device_Alais = Device_Property.getAlias();
							}
						}
						else
						{
							Event1.Device_Alais = "";
						}
						
						break;
					}
					case 5:
					{
						Event1.SourceIp=item.Value;
						
						break;
					}
					case 6:
					{
						Event1.Type=item.Value;
						
						break;
					}
					case 7:
					{
						Event1.Severity=Integer.parseInt(item.Value);
						
						break;
					}
					case 8:
					{
						Event1.PortNum=item.Value;
						
						break;
					}
					case 9:
					{
						Event1.Value=item.Value;
						
						descriptions[3] = item.Value;
						break;
					}
					case 10:
					{
						Event1.Threshold=item.Value;

						descriptions[2] = item.Value;
						break;
					}
					case 11:
					{
						Event1.EventTime=item.Value;
						
						break;
					}
					case 12:
					{
						Event1.AckTime=item.Value;
						
						break;
					}
					case 13:
					{
						Event1.User=item.Value;
						
						break;
					}
					case 14:
					{
						// A Source value of 2 picks one string-table entry and any other number
						// picks the other; a non-numeric value throws.
						if(Integer.parseInt(item.Value)==2)
						{
							Event1.Source=UIBasicParameters.StringTable[11][14];
						}
						else
						{
							Event1.Source=UIBasicParameters.StringTable[11][15];
						}
						
						break;
					}
					case 15:
					{
						Event1.TrapOID=item.Value;
						
						break;
					}
					case 16:
					{
						Event1.TrapDetails=item.Value;
						
						break;
					}
					case 17:
					{
						descriptions[0] = item.Value;
						break;
					}
					case 18:
					{
						Event1.ThresholdType = item.Value;
						
						descriptions[1] = item.Value;
						
						break;
					}
					case 19:
					{
						Event1.EventDescription = item.Value;
						descriptions[4] = item.Value;
						
						
						// Description is built only here, so the Event_Name, Threshold and Value
						// items must come before Event_Description, and a slot not yet filled
						// prints as 'null'. Type is decimal text compared with two codes. For
						// example, Type '65792' (0x00010100) with Event_Name 'CPU', Threshold
						// '80', Value '85' and an empty description gives 'CPU: Threshold = 80 ,
						// value = 85'. Other types leave Description untouched.
						if(Long.parseLong( Event1.Type ) == 0x80010100L )
						{
							if( descriptions[4] != null && !descriptions[4].equals("") )
							{
								Event1.Description = descriptions[0] + " is recovered: Threshold = " + descriptions[2] + " , value = " + descriptions[3] + "\n"  + descriptions[4];
							}
							else
							{
								Event1.Description = descriptions[0] + " is recovered: Threshold = " + descriptions[2] + " , value = " + descriptions[3];
							}
							
						}
						else if(  Long.parseLong( Event1.Type ) == 0x00010100L )
						{
							if( descriptions[4] != null && !descriptions[4].equals("") )
							{
								Event1.Description = descriptions[0] + ": Threshold = " + descriptions[2] + " , value = " + descriptions[3] + "\n" + descriptions[4];
							}
							else
							{
								Event1.Description = descriptions[0] + ": Threshold = " + descriptions[2] + " , value = " + descriptions[3] ;
							}
						}
						
						
						
						break;
					}
					case 20:
					{
						
						Event1.VPNTunnelName = item.Value;
						
						break;
					}
					case 21:
					{
						if( item.Value.equals("1") )
						{
							Event1.Sub_Source = UIBasicParameters.StringTable[91][0];
							
							// With SubSource 1, Source is replaced by the sub-source string unless
							// it holds the entry chosen for source value 2. This step reads
							// Source, so the Source item must come first for this event.
							if(Event1.Source.equals(UIBasicParameters.StringTable[11][14]))
							{
								System.out.println("ignore trap source");
							}
							else
							{
								Event1.Source = UIBasicParameters.StringTable[91][0];
							}
						}
						
						break;
					}
					default:
					{
						break;
					}
					
				}
				
			}
			
				
		}
	}

}
