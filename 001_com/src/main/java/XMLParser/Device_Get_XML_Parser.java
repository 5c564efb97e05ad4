/*
 * Turns a device-list XML message into device records. Each constructor call makes sure a shared
 * tag-to-index map exists. Each doParse gives the tag list and the input to MXview_XML_Parser,
 * then walks the returned items in order and switches on each tag's index. A Device_Id item
 * selects or creates the current device record, and each later item writes one field of that
 * record, so a field item that arrives before any Device_Id ends the parse. The one-argument form
 * merges into the shared HttpClient device table; the two-argument form appends fresh records to
 * the caller's list and does not touch that table.
 */
package XMLParser;

import UI.HttpClient;
import UI.MxViewUI;

import com.peldara.net.MXview.data.DeviceComponent;
import com.peldara.net.MXview.data.MXviewDeviceData;

import java.util.Collection;
import java.util.HashMap;
import java.util.Vector;

import org.xml.sax.InputSource;

/*
 * CLASS Device_Get_XML_Parser IMPLEMENTS AbstractMXviewParser 
 * 
 * Purpose: To parse MXview supported XML message. ( Device_Get )
 */
public class Device_Get_XML_Parser implements AbstractMXviewParser{
	
	/**
	 * Tags the core parser extracts. The position of each name is its case number in both switch
	 * statements, so a new tag must be appended and given a matching case; inserting a tag in the
	 * middle would shift every later index and break the cases.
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
	 * Maps each tag name to its position in TagArray. It is static, built once by the first
	 * constructor call and then shared by all instances.
	 */
	private static HashMap<String, Integer> elementsMap = null;
	
	public Device_Get_XML_Parser()
	{
		// Only the first construction fills the map; later instances reuse it as it is.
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
	public void doParse(InputSource XMLSource) 
	{	
		// Results go into the process-wide device table held by the HttpClient singleton, so a
		// device that is seen again is updated in place rather than duplicated.
		HttpClient iHttpClient = HttpClient.getInstance();
		
		MXviewDeviceData DeviceData=null;
		
		XMLItem item;
		
		/** create core parser **/ 
		MXview_XML_Parser CoreParser = new MXview_XML_Parser( 	TagArray ,  XMLSource);
		
		/** do core parser **/ 
		Vector<XMLItem> XMLParseResult =CoreParser.doParse();
		
		
		/** XMLParse Result Dispatching **/
		for(int i=0;i<XMLParseResult.size();i++)
		{
			item = XMLParseResult.get(i);
			
			
			// Items whose tag is not in the map are skipped.
			if(elementsMap.containsKey(item.TagName))
			{
				switch(elementsMap.get(item.TagName).intValue())
				{
					case 0:
					{
						/** Device ID already known: reuse its entry and reset its components **/
						if(iHttpClient.DevicesTable.containsKey(item.Value))
						{
							DeviceData = iHttpClient.DevicesTable.get(item.Value);						
							DeviceData.DeviceId = item.Value;							
							
							// Clearing the list lets the Name, Status and Display items that
							// follow rebuild the components from scratch, while the other fields
							// are simply overwritten.
							DeviceData.DeviceComponentList.clear();
							
						}
						else
						{
			
							// A new device is stored first and then fetched back, so DeviceData
							// refers to the table's entry; it is then registered under the same ID
							// through AddNewDeviceToHandleList.
							iHttpClient.DevicesTable.put(item.Value, new MXviewDeviceData() );
							DeviceData = iHttpClient.DevicesTable.get(item.Value);
							
							DeviceData.DeviceId = item.Value;
							
							iHttpClient.DevicesTable.AddNewDeviceToHandleList(item.Value);							
						}
						
						break;
					}
					case 1:
					{
						// A field item with no current device stops the whole parse and drops
						// every item after it; each field case below makes the same check.
						if(DeviceData==null)
						{
							return;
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
						
						// Unlike the coordinate cases, a non-numeric severity is not caught, so
						// the NumberFormatException leaves this method and ends the parse.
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
						
						DeviceData.ImageURL = item.Value;
						break;
					}
					
					case 8:
					{
						if(DeviceData==null)
						{
							return;
						}
						// A bad coordinate only prints a stack trace: x keeps its earlier value
						// and the loop moves on to the next item.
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
						
						// A Name item opens a new component with that name, an empty string and 0;
						// the Status and Display items that follow update this component through
						// lastElement().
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
						// Status and Display apply to the component added most recently. A
						// component named sysname in any letter case also copies its status to the
						// device: Name 'SysName' followed by Status 'core-1' sets both the
						// component's Status and the device's sys name to 'core-1'.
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
							
							// A non-numeric Display value is printed and skipped, so the component
							// keeps its earlier Display value.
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
						
						// Router_Role is parsed without a catch, so a non-numeric value ends the
						// parse with an exception.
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
		
		// collection receives the parsed devices
		Vector<MXviewDeviceData> DeviceList =  (Vector<MXviewDeviceData>) collection;
		
		MxViewUI.getInstance();
		
		MXviewDeviceData DeviceData=null;
		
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
						// Every Device_Id creates a new record and appends it to the caller's
						// list, even when the same ID appears twice, so a repeated ID gives
						// duplicate entries; the shared device table is not consulted.
						DeviceData = new MXviewDeviceData();
						DeviceData.DeviceId = item.Value;
						
						DeviceList.add(DeviceData);
												
						break;
					}
					case 1:
					{
						if(DeviceData==null)
						{
							return;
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
						// Same sysname rule as in the table-merging form: the device's sys name
						// follows the status of a component named sysname.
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
						
						// As in the other form, a non-numeric role is not caught and aborts the
						// remaining items.
						DeviceData.Router_Role = Integer.parseInt( item.Value );
						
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
