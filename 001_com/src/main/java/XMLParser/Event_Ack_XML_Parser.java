/*
 * Turns Event_Ack trigger data into EventAckUnit objects appended to a Vector supplied by the
 * caller, one per Event_Id in the order read.
 */
package XMLParser;

import com.peldara.net.MXview.comm.packet.EventAckUnit;

import java.util.Collection;
import java.util.Vector;

import org.xml.sax.InputSource;

/*
 * CLASS Event_Ack_XML_Parser IMPLEMENTS AbstractMXviewParser
 *
 * Purpose: To parse <Event_Ack> trigger blocks: one EventAckUnit per Event_Id.
 */
public class Event_Ack_XML_Parser implements AbstractMXviewParser {

	private static String [] TagArray = {
		/** 0 **/ "Event_Id"
	};

	public Event_Ack_XML_Parser()
	{
	}

	@Override
	public void doParse(InputSource XMLSource) {

	}

	@SuppressWarnings("unchecked")
	@Override
	public void doParse(InputSource XMLSource, Collection<?> collection) {

		Vector<EventAckUnit> UnitList = (Vector<EventAckUnit>) collection;

		Vector<XMLItem> XMLParseResult = new MXview_XML_Parser(TagArray, XMLSource).doParse();

		for(int i = 0 ; i < XMLParseResult.size() ; i++)
		{
			// Every parsed item becomes a unit without a tag check, since Event_Id is the only tag
			// requested; a repeated id gives a repeated unit.
			EventAckUnit Unit = new EventAckUnit();
			Unit.EventID = XMLParseResult.elementAt(i).Value;
			UnitList.add(Unit);
		}
	}
}
