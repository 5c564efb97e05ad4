package XMLParser;

import UI.HttpClient;
import UI.MxViewUI;

import com.peldara.net.MXview.trigger.message.AutoTopologyMessageHandler;

import java.util.Collection;
import java.util.Vector;

import org.xml.sax.InputSource;

/*
 * CLASS Trigger_Message_XML_Parser IMPLEMENTS AbstractMXviewParser
 *
 * Purpose: To parse <Message> and <VPNStatusChange> trigger blocks. Discovery_Percent drives
 * MxViewUI.DiscoveryPercent (the discovery progress dialogs wait for 100), Topology_Percent drives
 * MxViewUI.ProgressCount and raises HttpClient.bupdateCount (the topology progress dialog waits
 * for 100), Topology_Message becomes the latest auto-topology text. A <VPNStatusChange> block
 * carries only the device id: the caller re-reads the VPN state of the devices afterwards.
 */
public class Trigger_Message_XML_Parser implements AbstractMXviewParser {

	private static String [] TagArray = {
		/** 0 **/ "Discovery_Percent",
		/** 1 **/ "Topology_Percent",
		/** 2 **/ "Topology_Message"
	};

	public Trigger_Message_XML_Parser()
	{
	}

	/**
	 * Items are applied in document order, so the last percent value wins. A <VPNStatusChange>
	 * block matches none of the tags and changes nothing here.
	 */
	@Override
	public void doParse(InputSource XMLSource) {

		Vector<XMLItem> XMLParseResult = new MXview_XML_Parser(TagArray, XMLSource).doParse();

		for(int i = 0 ; i < XMLParseResult.size() ; i++)
		{
			XMLItem item = XMLParseResult.elementAt(i);
			if(item.TagName.equals(TagArray[0]))
			{
				MxViewUI MainUI = MxViewUI.getInstance();
				MainUI.DiscoveryPercent = Group_XML_Parser.parseInt(item.Value, MainUI.DiscoveryPercent);
			}
			else if(item.TagName.equals(TagArray[1]))
			{
				MxViewUI MainUI = MxViewUI.getInstance();
				MainUI.ProgressCount = Group_XML_Parser.parseInt(item.Value, MainUI.ProgressCount);
				// Raised on every Topology_Percent, even when the value did not change.
				HttpClient.getInstance().bupdateCount = true;
			}
			else
			{
				AutoTopologyMessageHandler.getInstance().setLatestMessage(item.Value);
			}
		}
	}

	/**
	 * Does nothing: the trigger values go to the singletons, not to a collection.
	 */
	@Override
	public void doParse(InputSource XMLSource, Collection<?> collection) {

	}
}
