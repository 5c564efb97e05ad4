/*
 * Turns Group_Position trigger data into GroupPositionUpdateUnit objects appended to a Vector
 * supplied by the caller: each Group_ID opens a unit, and the Coord_X and Coord_Y after it set its
 * position. Only the collection form of doParse does any work.
 */
package XMLParser;

import com.peldara.net.MXview.comm.packet.GroupPositionUpdateUnit;

import java.util.Collection;
import java.util.Vector;

import org.xml.sax.InputSource;

/*
 * CLASS Group_Position_Update_XML_Parser IMPLEMENTS AbstractMXviewParser
 *
 * Purpose: To parse <Group_Position> trigger blocks: a unit starts at Group_ID and takes the
 * Coord_X / Coord_Y that follow.
 */
public class Group_Position_Update_XML_Parser implements AbstractMXviewParser {

	private static String [] TagArray = {
		/** 0 **/ "Group_ID",
		/** 1 **/ "Coord_X",
		/** 2 **/ "Coord_Y"
	};

	public Group_Position_Update_XML_Parser()
	{
	}

	@Override
	public void doParse(InputSource XMLSource) {

	}

	@SuppressWarnings("unchecked")
	@Override
	public void doParse(InputSource XMLSource, Collection<?> collection) {

		Vector<GroupPositionUpdateUnit> UnitList = (Vector<GroupPositionUpdateUnit>) collection;
		GroupPositionUpdateUnit Unit = null;

		Vector<XMLItem> XMLParseResult = new MXview_XML_Parser(TagArray, XMLSource).doParse();

		for(int i = 0 ; i < XMLParseResult.size() ; i++)
		{
			XMLItem item = XMLParseResult.elementAt(i);
			// Coordinates before the first Group_ID have no unit to go to and are skipped.
			if(item.TagName.equals(TagArray[0]))
			{
				Unit = new GroupPositionUpdateUnit();
				Unit.group_id = item.Value;
				UnitList.add(Unit);
			}
			else if(Unit != null && item.TagName.equals(TagArray[1]))
			{
				// A coordinate that is empty or not a number keeps the unit's current value
				// instead of overwriting it; " 25 " is trimmed and stored as 25.
				Unit.x = Group_XML_Parser.parseInt(item.Value, Unit.x);
			}
			else if(Unit != null && item.TagName.equals(TagArray[2]))
			{
				Unit.y = Group_XML_Parser.parseInt(item.Value, Unit.y);
			}
		}
	}
}
