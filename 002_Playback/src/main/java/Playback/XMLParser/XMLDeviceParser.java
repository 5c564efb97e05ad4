/*
 * Copies the items of one Device section into the shared DevicesTable. doParseXmlItem maps each
 * tag to its index in TagArray and switches on it. A Device_Id item selects or creates the
 * MXviewDeviceData that later items write into, held in DeviceData, so every other field is
 * dropped until an id has been seen. LiveUpdateParser builds a new instance for each section, so
 * that selection does not carry over from one section to the next. Existing devices go on the
 * update handle list and new ones on the new list.
 */
package Playback.XMLParser;

import XMLParser.XMLItem;
import Playback.UI.PlaybackUI;

import com.peldara.net.MXview.data.DeviceComponent;
import com.peldara.net.MXview.data.MXviewDeviceData;

import java.util.HashMap;

public class XMLDeviceParser extends MxXMLParser {

	PlaybackUI MainUI = null;

	/**
	 * Device chosen by the latest Device_Id item; null before the first one.
	 */
	MXviewDeviceData DeviceData = null;

	String[] TagArray = new String[]{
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
	};

	/**
	 * Maps each tag to its index in TagArray. The case numbers in doParseXmlItem are these
	 * indexes, so reordering TagArray changes which case runs.
	 */
	private HashMap<String, Integer> Device_elementsMap;

	public XMLDeviceParser()
	{
		MainUI = PlaybackUI.getInstance();

		setTagArray(TagArray);

		/*
		 * Create a HashMap rotine
		 */

		if (Device_elementsMap == null)
		{
			Device_elementsMap = new HashMap<String, Integer>();
			for (int i = 0; i < TagArray.length; i++)
				Device_elementsMap.put(TagArray[i], new Integer(i));
		}
	}

	@Override
	public void doParseXmlItem(XMLItem item)
	{
		if (Device_elementsMap.containsKey(item.TagName) == true)
		{
			switch (Device_elementsMap.get(item.TagName).intValue())
			{
			case 0:
				/*
				 * Do Nothing to skip <Device> start tag
				 */
				break;
				
			case 1: //Device_Id
				DeviceData = null;
				
				// An existing device keeps its object. Its component list is cleared so the Name
				// items that follow rebuild it from scratch.
				if (MainUI.httpClt.DevicesTable.containsKey(item.Value) == true)
				{
					DeviceData = MainUI.httpClt.DevicesTable.get(item.Value);

					DeviceData.DeviceId = item.Value;
					
					//For refresh Device Component
					if(DeviceData.DeviceComponentList != null)
						DeviceData.DeviceComponentList.clear();
					
					MainUI.httpClt.DevicesTable.AddUpdateDeviceToHandleList(item.Value);
				}
				else
				{	/*
					 * Construct New "MXviewDeviceData" Object
					 */
					MainUI.httpClt.DevicesTable.put(item.Value, new MXviewDeviceData());

					DeviceData = MainUI.httpClt.DevicesTable.get(item.Value);

					DeviceData.DeviceId = item.Value;

					MainUI.httpClt.DevicesTable.AddNewDeviceToHandleList(item.Value);
				}

				break;

			case 2: // Device_Group
				if (DeviceData == null)
					return;
				
				// When the group changes, bUpdateGroup records the old group as a number, so going
				// from 3 to 5 sets it to 3. A non-numeric old group throws NumberFormatException,
				// which is not caught here.
				if(DeviceData.Device_Group != null)
					if(DeviceData.Device_Group.equals(item.Value)==false)
					{
						DeviceData.bUpdateGroup = Integer.parseInt(DeviceData.Device_Group);

					}
				
				DeviceData.Device_Group = item.Value;

				break;

			case 3:	// Device_ModelName
				if (DeviceData == null)
					return;

				DeviceData.setModelName(item.Value);

				break;

			case 4:	//Device_Alias
				if (DeviceData == null)
					return;

				DeviceData.setAlias(item.Value);

				break;

			case 5://Device_Location
				if (DeviceData == null)
					return;
				
				DeviceData.setLocation(item.Value);
			    break;
			    
			// The status value is accepted but not stored.
			case 6: //Device_Status
				if (DeviceData == null)
					return;
				    break;
				    
			case 7:	// Device_Severity
				if (DeviceData == null)
					return;
				
				// Not wrapped in a try, so a non-numeric severity throws out of doParseXmlItem.
				DeviceData.Severity = Integer.parseInt(item.Value);
				
			    break;
			    
			case 8:	// Device_IpAddr
				if (DeviceData == null)
					return;

				DeviceData.setIpAddr((item.Value));
			    break;
			    
			case 9:	// Device_MacAddr
				if (DeviceData == null)
					return;
					
				DeviceData.setMacAddr(item.Value);

				break;
			    
			// The sys object id is ignored, as is the icon id in case 12.
			case 10://Device_SysObjectId    
			    break;
			    
			case 11:	// Device_ImageURL
				if (DeviceData == null)
					return;

				// A changed image URL sets bUpdateIcon. The first URL for a device does not,
				// because ImageURL is still null then.
				if (DeviceData.ImageURL != null)
					if (DeviceData.ImageURL.equals(item.Value) == false)
					{
						DeviceData.bUpdateIcon = true;
					}

				DeviceData.ImageURL = item.Value;

				break;
			    
			case 12://Device_Icon_Id
			    break;
			case 13: // Device_Redundancy_Role
				if (DeviceData == null)
					return;

				DeviceData.Redundancy_Role = item.Value;

				break;
			case 25://Device_Coord_X
				if (DeviceData == null)
					return;
				// A bad coordinate is printed and the previous value is kept.
				try
				{
				DeviceData.x = Integer.parseInt(item.Value);
				} catch (Exception IntergerParseException)
				{
					IntergerParseException.printStackTrace();
				}
			    break;
			case 26://Device_Coord_Y
				if (DeviceData == null)
					return;
				
				try
				{
				DeviceData.y = Integer.parseInt(item.Value);
				} catch (Exception IntergerParseException)
				{
					IntergerParseException.printStackTrace();
				}
			    
			    
			    break;
			case 27://Device_Router_Role
				if (DeviceData == null)
					return;
				
				try
				{
				DeviceData.Router_Role = Integer.parseInt(item.Value);
				} catch (Exception IntergerParseException)
				{
					IntergerParseException.printStackTrace();
				}
			    break;
			case 28://Name  
				if (DeviceData == null)
					return;
				
				// A Name item starts a new component. The Status and Display items after it fill
				// that last component, so they must follow their Name.
				if (DeviceData.DeviceComponentList == null)
					return;
				
				/* For Dev_Component */
				DeviceData.DeviceComponentList.add(new DeviceComponent(item.Value, "", 0));
			    break;
			case 29: //OID 
				
			    break;
			case 30://Status
				if (DeviceData == null)
					return;
				
				if (DeviceData.DeviceComponentList == null)
					return;
				
				DeviceData.DeviceComponentList.lastElement().Status = item.Value;
			    break;
			case 31://Display  
				if (DeviceData == null)
					return;
				
				if (DeviceData.DeviceComponentList == null)
					return;
				
				try {
					// A bad number, or a list with no component yet, is caught and printed here.
					DeviceData.DeviceComponentList.lastElement().Display = Integer.parseInt(item.Value);
				}catch (Exception IntergerParseException)
				{
					IntergerParseException.printStackTrace();
				}
			    break;
			    
			case 32: // Device_SecuritySensing_State
				if (DeviceData == null)
					return;
					
				// Parsed without a try, like Severity.
				DeviceData.SecuritySensing_Status = Integer.parseInt(item.Value);
				
				break;

				
		// Indexes 14 to 24, the ICMP and SNMP settings, have no case and land here, so their
		// values are dropped.
		default:
			
		}
		}	
	}
}
