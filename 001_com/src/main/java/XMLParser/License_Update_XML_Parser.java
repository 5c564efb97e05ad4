/*
 * Collects DevicesUsed and TalDevicesLimit from License_Limit trigger data into a single
 * LicenseUpdateUnit appended to a Vector supplied by the caller.
 */
package XMLParser;

import com.peldara.net.MXview.comm.packet.LicenseUpdateUnit;

import java.util.Collection;
import java.util.Vector;

import org.xml.sax.InputSource;

/*
 * CLASS License_Update_XML_Parser IMPLEMENTS AbstractMXviewParser
 *
 * Purpose: To parse <License_Limit> trigger blocks (devices in use and the device limit) into
 * one LicenseUpdateUnit per block.
 */
public class License_Update_XML_Parser implements AbstractMXviewParser {

	private static String [] TagArray = {
		/** 0 **/ "DevicesUsed",
		/** 1 **/ "TalDevicesLimit"
	};

	public License_Update_XML_Parser()
	{
	}

	@Override
	public void doParse(InputSource XMLSource) {

	}

	@SuppressWarnings("unchecked")
	@Override
	public void doParse(InputSource XMLSource, Collection<?> collection) {

		Vector<LicenseUpdateUnit> UnitList = (Vector<LicenseUpdateUnit>) collection;

		Vector<XMLItem> XMLParseResult = new MXview_XML_Parser(TagArray, XMLSource).doParse();
		// With no items at all, nothing is appended and the caller's list is left as it was.
		if(XMLParseResult.isEmpty())
			return;

		// A single unit takes every item from this source, so if a tag occurs more than once, its
		// last value wins.
		LicenseUpdateUnit Unit = new LicenseUpdateUnit();
		for(int i = 0 ; i < XMLParseResult.size() ; i++)
		{
			XMLItem item = XMLParseResult.elementAt(i);
			// Any item that is not DevicesUsed is taken as the limit, since these are the only two
			// tags requested.
			if(item.TagName.equals(TagArray[0]))
				Unit.DevicesUsed = item.Value;
			else
				Unit.TalDevicesLimit = item.Value;
		}
		UnitList.add(Unit);
	}
}
