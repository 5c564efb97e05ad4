/*
 * Flattens a trigger block into Progress and Status items with the shared SAX parser, folds them
 * all into one unit and appends it to the caller's Vector; a later item of the same tag overwrites
 * an earlier one.
 */
package XMLParser;

import com.peldara.net.MXview.comm.packet.TopologyUpdateStatusUnit;

import java.util.Collection;
import java.util.Vector;

import org.xml.sax.InputSource;

/*
 * CLASS Topology_Update_Status_XML_Parser IMPLEMENTS AbstractMXviewParser
 *
 * Purpose: To parse <Topology_Update> trigger blocks (progress percent and status text of the
 * server's topology job) into one TopologyUpdateStatusUnit per block.
 */
public class Topology_Update_Status_XML_Parser implements AbstractMXviewParser {

	private static String [] TagArray = {
		/** 0 **/ "Progress",
		/** 1 **/ "Status"
	};

	public Topology_Update_Status_XML_Parser()
	{
	}

	/**
	 * Does nothing; the unit is only delivered through the collection form.
	 */
	@Override
	public void doParse(InputSource XMLSource) {

	}

	@SuppressWarnings("unchecked")
	@Override
	public void doParse(InputSource XMLSource, Collection<?> collection) {

		// The caller must pass a Vector of TopologyUpdateStatusUnit; the cast is unchecked.
		Vector<TopologyUpdateStatusUnit> UnitList = (Vector<TopologyUpdateStatusUnit>) collection;

		Vector<XMLItem> XMLParseResult = new MXview_XML_Parser(TagArray, XMLSource).doParse();
		// With no matched items, no unit is added rather than an empty one.
		if(XMLParseResult.isEmpty())
			return;

		TopologyUpdateStatusUnit Unit = new TopologyUpdateStatusUnit();
		Unit.Status = "";
		for(int i = 0 ; i < XMLParseResult.size() ; i++)
		{
			XMLItem item = XMLParseResult.elementAt(i);
			// Only the two tags are collected, so any item that is not Progress is Status.
			if(item.TagName.equals(TagArray[0]))
				Unit.Progress = Group_XML_Parser.parseInt(item.Value, Unit.Progress);
			else
				Unit.Status = item.Value;
		}
		UnitList.add(Unit);
	}
}
