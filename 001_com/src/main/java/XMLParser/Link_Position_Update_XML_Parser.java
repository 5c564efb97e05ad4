/*
 * Turns Link_Position trigger data into LinkPositionUpdateUnit objects appended to a Vector
 * supplied by the caller: each Link_Id opens a unit, and the X3, Y3, X4 and Y4 values after it
 * fill that unit. Only the collection form of doParse does any work.
 */
package XMLParser;

import com.peldara.net.MXview.comm.packet.LinkPositionUpdateUnit;

import java.util.Collection;
import java.util.Vector;

import org.xml.sax.InputSource;

/*
 * CLASS Link_Position_Update_XML_Parser IMPLEMENTS AbstractMXviewParser
 *
 * Purpose: To parse <Link_Position> trigger blocks: a unit starts at Link_Id and takes bend
 * points 3 and 4; a coordinate not sent stays -1 (unchanged).
 */
public class Link_Position_Update_XML_Parser implements AbstractMXviewParser {

	private static String [] TagArray = {
		/** 0 **/ "Link_Id",
		/** 1 **/ "Link_Pos_X3",
		/** 2 **/ "Link_Pos_Y3",
		/** 3 **/ "Link_Pos_X4",
		/** 4 **/ "Link_Pos_Y4"
	};

	public Link_Position_Update_XML_Parser()
	{
	}

	@Override
	public void doParse(InputSource XMLSource) {

	}

	@SuppressWarnings("unchecked")
	@Override
	public void doParse(InputSource XMLSource, Collection<?> collection) {

		Vector<LinkPositionUpdateUnit> UnitList = (Vector<LinkPositionUpdateUnit>) collection;
		LinkPositionUpdateUnit Unit = null;

		Vector<XMLItem> XMLParseResult = new MXview_XML_Parser(TagArray, XMLSource).doParse();

		for(int i = 0 ; i < XMLParseResult.size() ; i++)
		{
			XMLItem item = XMLParseResult.elementAt(i);
			// Values before the first Link_Id have no unit to go to and are dropped.
			if(item.TagName.equals(TagArray[0]))
			{
				Unit = new LinkPositionUpdateUnit();
				Unit.link_id = item.Value;
				// The unit is added immediately, so the values that follow fill an object already
				// in the list.
				UnitList.add(Unit);
			}
			else if(Unit != null)
			{
				// Unlike the device and group parsers, a bad value does not keep the old one: an
				// empty or non-numeric value becomes -1, so "" gives -1 while " 120 " gives 120.
				int value = Group_XML_Parser.parseInt(item.Value, -1);
				if(item.TagName.equals(TagArray[1]))
					Unit.x3 = value;
				else if(item.TagName.equals(TagArray[2]))
					Unit.y3 = value;
				else if(item.TagName.equals(TagArray[3]))
					Unit.x4 = value;
				else if(item.TagName.equals(TagArray[4]))
					Unit.y4 = value;
			}
		}
	}
}
