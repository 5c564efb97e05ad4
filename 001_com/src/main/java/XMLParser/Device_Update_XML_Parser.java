/*
 * Applies a device-update XML message to the device table held by the HTTP client of the MxViewUI
 * singleton. As in the device-get parser, a shared tag-to-index map drives a switch over the items
 * that MXview_XML_Parser returns, and a Device_Id item picks the current device that the later
 * items fill in. Unlike a full load, it keeps an existing device's components unless the message
 * carries new Name items. It also flags group and icon changes on the record and counts each new
 * device through the license label.
 */
package XMLParser;

import UI.MxViewUI;

import com.peldara.net.MXview.data.DeviceComponent;
import com.peldara.net.MXview.data.MXviewDeviceData;

import java.util.Collection;
import java.util.HashMap;
import java.util.Vector;

import org.xml.sax.InputSource;

/*
 * CLASS Device_Update_XML_Parser IMPLEMENTS AbstractMXviewParser 
 * 
 * Purpose: To parse MXview supported XML message with device updates.
 */
public class Device_Update_XML_Parser  implements AbstractMXviewParser{
	
	/**
	 * The position of each name here is its case number in doParse, so the array and the switch
	 * must stay aligned.
	 */
	private static String [] TagArray	={
		
		/** 0 **/  "Device_Id",
		/** 1 **/  "Device_Group",
		/** 2 **/  "Device_ModelName",
		/** 3 **/  "Device_Location",
		/** 4 **/  "Device_Severity",
		/** 5 **/  "Device_IpAddr",
		/** 6 **/  "Device_MacAddr",
		/** 7 **/  "Device_ImageURL",
		/** 8 **/  "Device_Coord_X",
		/** 9 **/  "Device_Coord_Y",
		/** 10 **/ "Name",
		/** 11 **/ "Status",
		/** 12 **/ "Display",
		/** 13 **/ "Device_Redundancy_Role",
		/** 14 **/ "Device_Alias",
		/** 15 **/ "Device_Router_Role",
		/** 16 **/ "Device_PRPHSR_Role"
		
   };
	
	/**
	 * Shared across instances and filled once by the first constructor call.
	 */
	private static HashMap<String, Integer> elementsMap = null;
	
	public Device_Update_XML_Parser()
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
		
		MxViewUI MainUI =  MxViewUI.getInstance();
		
		MXviewDeviceData DeviceData=null;
		
		boolean ClearComponents = false;
		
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
						/** Device ID already known: reuse its entry and mark it as updated **/
						if(MainUI.httpClt.DevicesTable.containsKey(item.Value))
						{
							DeviceData = MainUI.httpClt.DevicesTable.get(item.Value);
							// An existing device keeps its components unless this message carries
							// Name tags, which then replace the list it already has.
							ClearComponents = true;
							// Known devices are queued through the update handle list and new ones
							// through the new-device list, so each Device_Id lands in exactly one
							// of the two.
							MainUI.httpClt.DevicesTable.AddUpdateDeviceToHandleList(item.Value);
						}
						else
						{
								
							MainUI.httpClt.DevicesTable.put(item.Value, new MXviewDeviceData() );
							DeviceData = MainUI.httpClt.DevicesTable.get(item.Value);
							
							DeviceData.DeviceId = item.Value;
							// Reset so that a clear still pending from the previous device does
							// not carry over to this one.
							ClearComponents = false;
							
							MainUI.httpClt.DevicesTable.AddNewDeviceToHandleList(item.Value);
							
							// Each device first seen in an update adds one to the license label's
							// count.
							MainUI.licenseLabel.addDevice(1);
							
						}
						
						break;
					}
					case 1:
					{
						if(DeviceData==null)
						{
							return;
						}
						
						if(DeviceData.Device_Group!=null)
						{
							/** if device group name is different from device save data**/
							if(!DeviceData.Device_Group.equals(item.Value))
							{
								// On a group change the old group is recorded as an integer before
								// it is replaced: an old '3' and a new '5' set bUpdateGroup to 3.
								// A first group (null before) or an unchanged one sets nothing,
								// and a non-numeric old group throws out of the parse.
								DeviceData.bUpdateGroup = Integer.parseInt(DeviceData.Device_Group);
							}
						}
						
						DeviceData.Device_Group = item.Value;
						break;	
					}
					case 2:
					{
						if(DeviceData==null)
						{
							return;
						}
						
						DeviceData.setModelName(item.Value);
						break;
					}
					
					case 3:
					{
						if(DeviceData==null)
						{
							return;
						}
						
						DeviceData.setLocation(item.Value);
						break;	
					}
					
					case 4:
					{
						if(DeviceData==null)
						{
							return;
						}
						
						DeviceData.Severity=Integer.parseInt(item.Value);
						break;	
					}
					
					case 5:
					{
						if(DeviceData==null)
						{
							return;
						}
						
						DeviceData.setIpAddr(item.Value);
						break;	
					}
					
					case 6:
					{
						if(DeviceData==null)
						{
							return;
						}
						
						DeviceData.setMacAddr(item.Value);
						break;	
					}
					
					case 7:	
					{
						if(DeviceData==null)
						{
							return;
						}
						// bUpdateIcon is raised only when a previous URL existed and differs from
						// the new one; this method sets the flag but never resets it.
						if(DeviceData.ImageURL!=null)
						{
							if(!DeviceData.ImageURL.equals(item.Value))
							{
								DeviceData.bUpdateIcon = true;
							}
						}
						
						DeviceData.ImageURL = item.Value;
						break;
					}
					
					case 8:
					{
						if(DeviceData==null)
						{
							return;
						}
						try
						{

							DeviceData.x = Integer.parseInt(item.Value);
						}
						catch (Exception IntergerParseException) 
						{
							IntergerParseException.printStackTrace();
						}
						break;
					}
					
					case 9:
					{
						if(DeviceData==null)
						{
							return;
						}
						try
						{
							
							DeviceData.y = Integer.parseInt(item.Value);
						}
						catch (Exception IntergerParseException) 
						{
							IntergerParseException.printStackTrace();
						}
						
						break;
					}
					
					case 10:
					{
						if(DeviceData==null)
						{
							return;
						}
						if(DeviceData.DeviceComponentList==null)
						{
							return;
						}
						
						// The clear runs once, on the first Name item for an existing device, so
						// the message's Name items replace the old list and each later Name item
						// appends to it.
						if(ClearComponents)
						{
							DeviceData.DeviceComponentList.clear();
							ClearComponents = false;
						}
						DeviceData.DeviceComponentList.add(new DeviceComponent(item.Value,"",0));
						
						break;
					}
					
					case 11:
					{
						if(DeviceData==null)
						{
							return;
						}
						if(DeviceData.DeviceComponentList==null)
						{
							return;
						}
						// Status and Display go to the component just added; a component named
						// sysname in any letter case also sets the device's sys name.
						if(DeviceData.DeviceComponentList.lastElement().Name.equalsIgnoreCase("sysname"))
						{
							DeviceData.setSysName(item.Value);
						}
						DeviceData.DeviceComponentList.lastElement().Status = item.Value;

						break;
					}
					case 12:
					{
						if(DeviceData==null)
						{
							return;
						}
						if(DeviceData.DeviceComponentList==null)
						{
							return;
						}
						
						try
						{
							
							DeviceData.DeviceComponentList.lastElement().Display = Integer.parseInt(item.Value);
						}
						catch (Exception IntergerParseException) 
						{
							IntergerParseException.printStackTrace();
						}
						break;
					}
					case 13:
					{
						if(DeviceData==null)
						{
							return;
						}
						
						DeviceData.Redundancy_Role = item.Value;

						break;
					}
					case 14:
					{
						if(DeviceData==null)
						{
							return;
						}
						
						DeviceData.setAlias(item.Value);

						break;
					}
					case 15:
					{
						if(DeviceData==null)
						{
							return;
						}
						
						// Not caught: a non-numeric role aborts the rest of the message.
						DeviceData.Router_Role = Integer.parseInt( item.Value );
						
						break;
					}
					case 16:
					{
						if(DeviceData==null)
						{
							return;
						}
						
						DeviceData.PRPHSR_Role = item.Value;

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

	@Override
	public void doParse(InputSource XMLSource, Collection<?> collection) {
		
	}

}
