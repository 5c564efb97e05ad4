package XMLParser;

import com.peldara.net.MXview.data.DevicePOEData;
import com.peldara.net.MXview.data.POEStatus;

import java.util.Collection;
import java.util.HashMap;
import java.util.Vector;

import org.xml.sax.InputSource;

/*
 * CLASS POE_Status_XML_Parser IMPLEMENTS AbstractMXviewParser
 *
 * Purpose: To parse PoE readings (device?action=poe_status_get replies and <Device_POEStatus>
 * trigger blocks): a device record starts at Device_Id, a port record at Port_index.
 */
public class POE_Status_XML_Parser implements AbstractMXviewParser {

	private static String [] TagArray = {
		/** 0 **/ "Device_Id",
		/** 1 **/ "Port_index",
		/** 2 **/ "Link_id",
		/** 3 **/ "Port_Consumption",
		/** 4 **/ "Port_Voltage",
		/** 5 **/ "Port_Current"
	};

	/**
	 * Built once by the first constructor and shared by all instances.
	 */
	private static HashMap<String, Integer> elementsMap = null;

	public POE_Status_XML_Parser()
	{
		if(elementsMap == null)
		{
			elementsMap = new HashMap<String, Integer>();
			for(int i = 0 ; i < TagArray.length ; i++)
			{
				elementsMap.put(TagArray[i], Integer.valueOf(i));
			}
		}
	}

	/**
	 * PoE readings are only returned through the collection form.
	 */
	@Override
	public void doParse(InputSource XMLSource) {

	}

	/**
	 * The collection must be a Vector of DevicePOEData. A device already in it gets its readings
	 * updated in place (ports matched by Port_index), so polling the same list again does not
	 * grow it.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void doParse(InputSource XMLSource, Collection<?> collection) {

		// The cast does not check element types. A Vector holding other types fails only when an
		// element is used.
		Vector<DevicePOEData> POEDataList = (Vector<DevicePOEData>) collection;
		DevicePOEData POEData = null;
		POEStatus Port = null;

		// A new flattener for each call. A parse error only shortens the item list.
		Vector<XMLItem> XMLParseResult = new MXview_XML_Parser(TagArray, XMLSource).doParse();

		for(int i = 0 ; i < XMLParseResult.size() ; i++)
		{
			XMLItem item = XMLParseResult.elementAt(i);
			// Every item's tag comes from TagArray, so this lookup is never null.
			int tag = elementsMap.get(item.TagName).intValue();
			int value = Group_XML_Parser.parseInt(item.Value, -1);
			// A new Device_Id also drops the current port, so later port fields never land on the
			// previous device.
			if(tag == 0)
			{
				POEData = null;
				Port = null;
				for(int j = 0 ; j < POEDataList.size() ; j++)
				{
					if(POEDataList.get(j).getDevice_id() == value)
					{
						POEData = POEDataList.get(j);
						break;
					}
				}
				if(POEData == null)
				{
					POEData = new DevicePOEData(value);
					// An unknown device is appended to the caller's list, which is how the list
					// grows on first poll.
					POEDataList.add(POEData);
				}
				continue;
			}
			// Items before the first Device_Id are skipped.
			if(POEData == null)
				continue;
			if(tag == 1)
			{
				Port = null;
				for(int j = 0 ; j < POEData.getPOE_Status().size() ; j++)
				{
					if(POEData.getPOE_Status().get(j).Port_index == value)
					{
						Port = POEData.getPOE_Status().get(j);
						break;
					}
				}
				if(Port == null)
				{
					// The port just added is read back as the last element.
					POEData.addPOEStatus();
					Port = POEData.getPOE_Status().lastElement();
					Port.Port_index = value;
				}
				continue;
			}
			// Port fields that come before any Port_index of their device are dropped.
			if(Port == null)
				continue;
			// Only the fields present in this reply are written, so a field left out keeps its
			// earlier reading.
			switch(tag)
			{
				case 2:
					Port.Link_id = value;
					break;
				case 3:
					Port.Port_Consumption = value;
					break;
				case 4:
					Port.Port_Voltage = value;
					break;
				case 5:
					Port.Port_Current = value;
					break;
			}
		}
	}
}
