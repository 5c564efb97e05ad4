/*
 * Turns Device_Position trigger data into DevicePositionUpdateUnit objects appended to a Vector
 * supplied by the caller: each Device_Id opens a unit, and the X and Y coordinates after it fill
 * that unit. Only the collection form of doParse does any work.
 */
package XMLParser;

import com.peldara.net.MXview.comm.packet.DevicePositionUpdateUnit;

import java.util.Collection;
import java.util.Vector;

import org.xml.sax.InputSource;

/*
 * CLASS Device_Position_Update_XML_Parser IMPLEMENTS AbstractMXviewParser
 *
 * Purpose: To parse <Device_Position> trigger blocks: a unit starts at Device_Id and takes the
 * Device_Coord_X / Device_Coord_Y that follow.
 */
public class Device_Position_Update_XML_Parser implements AbstractMXviewParser {

	private static String [] TagArray = {
		/** 0 **/ "Device_Id",
		/** 1 **/ "Device_Coord_X",
		/** 2 **/ "Device_Coord_Y"
	};

	public Device_Position_Update_XML_Parser()
	{
	}

	@Override
	public void doParse(InputSource XMLSource) {

	}

	@SuppressWarnings("unchecked")
	@Override
	public void doParse(InputSource XMLSource, Collection<?> collection) {

		Vector<DevicePositionUpdateUnit> UnitList = (Vector<DevicePositionUpdateUnit>) collection;
		DevicePositionUpdateUnit Unit = null;

		Vector<XMLItem> XMLParseResult = new MXview_XML_Parser(TagArray, XMLSource).doParse();

		for(int i = 0 ; i < XMLParseResult.size() ; i++)
		{
			XMLItem item = XMLParseResult.elementAt(i);
			// Coordinates that come before the first Device_Id have no unit to go to and are
			// skipped.
			if(item.TagName.equals(TagArray[0]))
			{
				Unit = new DevicePositionUpdateUnit();
				Unit.device_id = item.Value;
				// Added at once, so a unit whose coordinates never arrive stays in the list with
				// its initial x and y.
				UnitList.add(Unit);
			}
			else if(Unit != null && item.TagName.equals(TagArray[1]))
			{
				// Passing the current x as the default means an empty or non-numeric coordinate
				// leaves it unchanged, while " 40 " is trimmed and stored as 40.
				Unit.x = Group_XML_Parser.parseInt(item.Value, Unit.x);
			}
			else if(Unit != null && item.TagName.equals(TagArray[2]))
			{
				Unit.y = Group_XML_Parser.parseInt(item.Value, Unit.y);
			}
		}
	}
}
