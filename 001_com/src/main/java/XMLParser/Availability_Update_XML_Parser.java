/*
 * Turns Availability_Update trigger data into AvailabilityUpdateUnit objects appended to a Vector
 * supplied by the caller, each unit begun by a Device_Id. Only the collection form of doParse does
 * any work.
 */
package XMLParser;

import com.peldara.net.MXview.comm.packet.AvailabilityUpdateUnit;

import java.util.Collection;
import java.util.Vector;

import org.xml.sax.InputSource;

/*
 * CLASS Availability_Update_XML_Parser IMPLEMENTS AbstractMXviewParser
 *
 * Purpose: To parse <Availability_Update> trigger blocks: a unit starts at Device_Id.
 */
public class Availability_Update_XML_Parser implements AbstractMXviewParser {

	private static String [] TagArray = {
		/** 0 **/ "Device_Id",
		/** 1 **/ "Availability"
	};

	public Availability_Update_XML_Parser()
	{
	}

	@Override
	public void doParse(InputSource XMLSource) {

	}

	@SuppressWarnings("unchecked")
	@Override
	public void doParse(InputSource XMLSource, Collection<?> collection) {

		Vector<AvailabilityUpdateUnit> UnitList = (Vector<AvailabilityUpdateUnit>) collection;
		AvailabilityUpdateUnit Unit = null;

		Vector<XMLItem> XMLParseResult = new MXview_XML_Parser(TagArray, XMLSource).doParse();

		for(int i = 0 ; i < XMLParseResult.size() ; i++)
		{
			XMLItem item = XMLParseResult.elementAt(i);
			if(item.TagName.equals(TagArray[0]))
			{
				Unit = new AvailabilityUpdateUnit();
				Unit.Device_id = item.Value;
				// The unit is added before its Availability arrives, so a Device_Id with no
				// Availability still yields a unit.
				UnitList.add(Unit);
			}
			else if(Unit != null)
			{
				// Any other tag is taken as the Availability of the latest unit; a second one for
				// the same unit overwrites the first, and one before any Device_Id is dropped.
				Unit.Availability = item.Value;
			}
		}
	}
}
