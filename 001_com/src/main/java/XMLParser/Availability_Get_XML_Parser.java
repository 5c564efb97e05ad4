/*
 * Turns the availability report into AvailabilityData records appended to a Vector supplied by the
 * caller: each Device_Id opens a record, and the tags that follow it fill that record. Only the
 * collection form of doParse does any work.
 */
package XMLParser;

import com.peldara.net.MXview.data.AvailabilityData;

import java.util.Collection;
import java.util.HashMap;
import java.util.Vector;

import org.xml.sax.InputSource;

/*
 * CLASS Availability_Get_XML_Parser IMPLEMENTS AbstractMXviewParser
 *
 * Purpose: To parse the availability report (device?action=availability_report_get): one
 * AvailabilityData per device record, a record starting at Device_Id.
 */
public class Availability_Get_XML_Parser implements AbstractMXviewParser {

	private static String [] TagArray = {
		/** 0 **/ "Device_Id",
		/** 1 **/ "StartDate",
		/** 2 **/ "EndDate",
		/** 3 **/ "Availability_Average",
		/** 4 **/ "Availability_Worst",
		/** 5 **/ "Days"
	};

	/**
	 * Maps each tag name to its index in TagArray; it is static, built by the first constructor
	 * call and then shared by every instance.
	 */
	private static HashMap<String, Integer> elementsMap = null;

	public Availability_Get_XML_Parser()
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

	@Override
	public void doParse(InputSource XMLSource) {

	}

	@SuppressWarnings("unchecked")
	@Override
	public void doParse(InputSource XMLSource, Collection<?> collection) {

		// The caller must pass a Vector whose elements are AvailabilityData; the cast is
		// unchecked.
		Vector<AvailabilityData> DataList = (Vector<AvailabilityData>) collection;
		AvailabilityData Data = null;

		Vector<XMLItem> XMLParseResult = new MXview_XML_Parser(TagArray, XMLSource).doParse();

		for(int i = 0 ; i < XMLParseResult.size() ; i++)
		{
			XMLItem item = XMLParseResult.elementAt(i);
			int tag = elementsMap.get(item.TagName).intValue();
			if(tag == 0)
			{
				Data = new AvailabilityData();
				Data.Device_id = item.Value;
				// The record is added as soon as its Device_Id is read, so the cases below fill an
				// object that is already in the list.
				DataList.add(Data);
				continue;
			}
			// Tags before the first Device_Id have no record to go to and are dropped.
			if(Data == null)
				continue;
			switch(tag)
			{
				case 1:
					// Values are stored as received, without trimming or number checks.
					Data.StartDate = item.Value;
					break;
				case 2:
					Data.EndDate = item.Value;
					break;
				case 3:
					Data.Availability_Average = item.Value;
					break;
				case 4:
					Data.Availability_Worst = item.Value;
					break;
				case 5:
					Data.Days = item.Value;
					break;
			}
		}
	}
}
