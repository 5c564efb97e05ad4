/*
 * Splits a raw trigger string into tagged XML fragments, hands each fragment to its matching
 * parser, and then notifies registered listeners. doParse walks the string from left to right. On
 * each pass it skips to the next '<', picks a branch by start tag, cuts the text up to and
 * including the matching end tag, and parses that slice. Device, link, group, event, action,
 * message and VPN fragments act on the main UI's tables at once. Acknowledgement, license,
 * topology, position, availability and PoE fragments are gathered into lists local to the call,
 * and each list goes to its listeners only after the loop ends.
 */
package UI;

import XMLParser.Availability_Update_XML_Parser;
import XMLParser.Device_Position_Update_XML_Parser;
import XMLParser.Device_Update_XML_Parser;
import XMLParser.Event_Ack_XML_Parser;
import XMLParser.Event_Get_XML_Parser;
import XMLParser.Group_Position_Update_XML_Parser;
import XMLParser.Group_XML_Parser;
import XMLParser.License_Update_XML_Parser;
import XMLParser.Link_Position_Update_XML_Parser;
import XMLParser.Link_Update_XML_Parser;
import XMLParser.POE_Status_XML_Parser;
import XMLParser.Topology_Update_Status_XML_Parser;
import XMLParser.Trigger_Message_XML_Parser;

import com.jidesoft.grid.SortableTableModel;
import com.peldara.net.MXview.comm.eventListener.AvailabilityUpdateTriggerListener;
import com.peldara.net.MXview.comm.eventListener.DevicePositionUpdateListener;
import com.peldara.net.MXview.comm.eventListener.EventAckTriggerListener;
import com.peldara.net.MXview.comm.eventListener.GroupPositionUpdateListener;
import com.peldara.net.MXview.comm.eventListener.LicenseUpdateTriggerListener;
import com.peldara.net.MXview.comm.eventListener.LinkPositionUpdateListener;
import com.peldara.net.MXview.comm.eventListener.PoeUpdateStatusListener;
import com.peldara.net.MXview.comm.eventListener.TopologyUpdateTriggerListener;
import com.peldara.net.MXview.comm.packet.AvailabilityUpdateUnit;
import com.peldara.net.MXview.comm.packet.DevicePositionUpdateUnit;
import com.peldara.net.MXview.comm.packet.EventAckUnit;
import com.peldara.net.MXview.comm.packet.GroupPositionUpdateUnit;
import com.peldara.net.MXview.comm.packet.LicenseUpdateUnit;
import com.peldara.net.MXview.comm.packet.LinkPositionUpdateUnit;
import com.peldara.net.MXview.comm.packet.TopologyUpdateStatusUnit;
import com.peldara.net.MXview.data.DevicePOEData;

import java.io.StringReader;
import java.util.Vector;

import javax.swing.SwingUtilities;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;

public class TriggerClassifier {
	/**
	 * Set once from the UI singleton in the constructor; doParse reaches the device, link, group
	 * and event tables through its httpClt field.
	 */
	private MxViewUI MainUI;

	/**
	 * Built in the constructor; if the factory throws, the exception is only printed and this
	 * stays null.
	 */
	private SAXParser parser; 
	
	//XML TAG Sign
	private static String XMLTagSign = "<";
	
	//Trigger Source XML Tags
	private static String TriggerStartTag = "<Trigger_Detail>";
	private static String TriggerEndTag = "</Trigger_Detail>";
	/**
	 * Each start and end pair delimits one fragment, and the end tag is found with indexOf from
	 * the head of the remaining string, so the slice stops at its first occurrence. For example,
	 * in "<Device>x</Device><Linker>" the end tag sits at index 9 and is 9 characters long, so the
	 * slice is the first 18 characters.
	 */
	private static String DeviceStartTag = "<Device>";
	private static String DeviceEndTag = "</Device>";
	private static String LinkStartTag = "<Linker>";
	private static String LinkEndTag = "</Linker>";
	private static String GroupStartTag = "<Group>";
	private static String GroupEndTag = "</Group>";
	private static String EventStartTag = "<Event>";
	private static String EventEndTag = "</Event>";
	//Tags used to identify XML fragments before handing them to the XML parsers
	private static String EventAckStartTag = "<Event_Ack>";
	private static String EventAckEndTag = "</Event_Ack>";
	
	private static String LicenseUpdateStartTag = "<License_Limit>";
	private static String LicenseUpdateEndTag = "</License_Limit>";
	
	private static String TopologyUpdateStartTag = "<Topology_Update>";
	private static String TopologyUpdateEndTag = "</Topology_Update>";
	
	private static String DevicePositionUpdateStartTag = "<Device_Position>";
	private static String DevicePositionUpdateEndTag = "</Device_Position>";

	private static String GroupPositionUpdateStartTag = "<Group_Position>";
	private static String GroupPositionUpdateEndTag = "</Group_Position>";

	private static String LinkPositionUpdateStartTag = "<Link_Position>";
	private static String LinkPositionUpdateEndTag = "</Link_Position>";

	private static String AvailabilityUpdateStartTag = "<Availability_Update>";
	private static String AvailabilityUpdateEndTag = "</Availability_Update>";
	
	private static String POEStatusStartTag = "<Device_POEStatus>";
	private static String POEStatusEndTag = "</Device_POEStatus>";
	
	/**
	 * Message and VPNStatusChange fragments both go to TriggerMessageXMLParser; only the VPN
	 * branch then asks the device table to re-judge VPN status.
	 */
	private static String MessageStartTag = "<Message>";
	private static String MessageEndTag = "</Message>";

	private static String VPNStatusChangedStartTag = "<VPNStatusChange>";
	private static String VPNStatusChangedEndTag = "</VPNStatusChange>";
		
	//Action XML TAGe
    private static String ActionStartTag = "<Action>";
    private static String ActionEndTag = "</Action>";
    
   	/**
   	 * These parser fields are static but assigned in the constructor, so every new
   	 * TriggerClassifier replaces the parsers that all instances share.
   	 */
   	private static Group_XML_Parser GroupXMLParser;
   	private static Device_Update_XML_Parser DeviceUpdateXMLParser;
	private static Link_Update_XML_Parser LinkUpdateXMLParser;
	private static Event_Get_XML_Parser EventGetXMLParser;
	private static Event_Ack_XML_Parser EventAckXMLParser;
	private static License_Update_XML_Parser LicenseUpdateXMLParser;
	private static Topology_Update_Status_XML_Parser TopologyUpdateXMLParser;
	private static Device_Position_Update_XML_Parser DevicePositionUpdateXMLParser;
	private static Group_Position_Update_XML_Parser GroupPositionUpdateXMLParser;
	private static Link_Position_Update_XML_Parser LinkPositionUpdateXMLParser;
	private static Availability_Update_XML_Parser AvailabilityUpdateXMLParser;
	private static POE_Status_XML_Parser POEStatusXMLParser;
			
	private static Trigger_Message_XML_Parser TriggerMessageXMLParser;
	
   	/**
   	 * Each instance has its own listener vectors, one for each kind of fragment that is gathered
   	 * during a call; they receive the gathered units after the loop.
   	 */
   	private Vector<EventAckTriggerListener> vEventAckTriggerListener;
   	private Vector<LicenseUpdateTriggerListener> vLicenseUpdateTriggerListener;
   	private Vector<TopologyUpdateTriggerListener> vTopologyUpdateTriggerListener;
   	private Vector<DevicePositionUpdateListener> vDevicePositionUpdateTriggerListener;
   	private Vector<GroupPositionUpdateListener> vGroupPositionUpdateTriggerListener;
   	private Vector<LinkPositionUpdateListener> vLinkPositionUpdateTriggerListener;
   	private Vector<AvailabilityUpdateTriggerListener> vAvailabilityUpdateTriggerListener;
   	private Vector<PoeUpdateStatusListener> vPoeupdateTriggerListener;
	
	/**
	 * Order matters here: MainUI is fetched first, then the parsers and empty listener lists are
	 * created. SAX parser creation comes last, and if it fails the exception is printed rather
	 * than thrown.
	 */
	public TriggerClassifier()
	{
		MainUI=MxViewUI.getInstance();
		GroupXMLParser = new Group_XML_Parser();
		DeviceUpdateXMLParser = new Device_Update_XML_Parser();
		LinkUpdateXMLParser = new Link_Update_XML_Parser();
		EventGetXMLParser =  new  Event_Get_XML_Parser();
		EventAckXMLParser = new  Event_Ack_XML_Parser();
		LicenseUpdateXMLParser = new License_Update_XML_Parser();
		TopologyUpdateXMLParser = new Topology_Update_Status_XML_Parser();
		DevicePositionUpdateXMLParser = new Device_Position_Update_XML_Parser();
		GroupPositionUpdateXMLParser = new Group_Position_Update_XML_Parser();
		LinkPositionUpdateXMLParser = new Link_Position_Update_XML_Parser();
		AvailabilityUpdateXMLParser = new Availability_Update_XML_Parser();
		POEStatusXMLParser = new POE_Status_XML_Parser();
		
		TriggerMessageXMLParser = new Trigger_Message_XML_Parser();
		
		vEventAckTriggerListener = new Vector<EventAckTriggerListener>();
		vLicenseUpdateTriggerListener = new  Vector<LicenseUpdateTriggerListener>();
		vTopologyUpdateTriggerListener = new Vector<TopologyUpdateTriggerListener>();
		vDevicePositionUpdateTriggerListener = new Vector<DevicePositionUpdateListener>();
		vGroupPositionUpdateTriggerListener = new Vector<GroupPositionUpdateListener>();
		vLinkPositionUpdateTriggerListener = new Vector<LinkPositionUpdateListener>();
		vAvailabilityUpdateTriggerListener = new Vector<AvailabilityUpdateTriggerListener>();
		vPoeupdateTriggerListener = new Vector<PoeUpdateStatusListener>();
		
		try {				
			SAXParserFactory parserFact = SAXParserFactory.newInstance();
			parser = parserFact.newSAXParser();
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * RawString must be non-null, since isEmpty is called on it first. The method consumes the
	 * string fragment by fragment and returns nothing; all of its effects go to the UI tables and
	 * the listeners.
	 */
	public void doParse(String RawString)
	{
		String ParsingString="";
		int index = 0;
		
		// These lists stay null until the first fragment of their kind appears. Null means none
		// was seen, so those listeners are not called at all. A fragment that yields no units
		// still creates an empty list, and listeners are then called with it.
		Vector<EventAckUnit> vEventAckUnitList = null; 	
		Vector<LicenseUpdateUnit> vLicenseUpdateUnitList = null; 
		Vector<TopologyUpdateStatusUnit> vTopologyUpdateUnitList = null;
		Vector<DevicePositionUpdateUnit> vDevicePositionUpdateUnitList = null;
		Vector<GroupPositionUpdateUnit> vGroupPositionUpdateUnitList = null;
		Vector<LinkPositionUpdateUnit> vlinkPositionUpdateUnitList = null;
		Vector<AvailabilityUpdateUnit> vAvailabilityUpdateUnitList = null;
		Vector<DevicePOEData> vPoeUpdateUnitList = null;
		
		// Each pass removes at least one tag from the front, or else breaks. The loop therefore
		// ends when the string is used up, when no '<' is left, or when a tag is unknown.
		while(!RawString.isEmpty())
		{
			//skip to the next tag; stop when only trailing text is left
			index = RawString.indexOf(XMLTagSign);
			if(index < 0)
			{
				break;
			}
			// This drops any leading text so the startsWith checks see the tag itself. For
			// example, "  \n<Group>..." has its '<' at index 3 and becomes "<Group>...".
			RawString = RawString.substring(index);

			if(RawString.startsWith(TriggerStartTag)==true)
			{
				// Only the wrapper tag is removed; the loop then meets the first inner fragment.
				RawString = RawString.substring(TriggerStartTag.length());
			}
			else if(RawString.startsWith(TriggerEndTag)==true)
			{
				RawString = RawString.substring(TriggerEndTag.length());
			}
			else if(RawString.startsWith(DeviceStartTag)==true)
			{
				index = RawString.indexOf(DeviceEndTag);
				ParsingString = RawString.substring(0, index + DeviceEndTag.length());
				StringReader sReader = new StringReader(ParsingString);
				InputSource instream = new InputSource(sReader);	
				
				// The device parser works from the slice alone. New devices are handled before
				// updated ones, and only after parsing.
				DeviceUpdateXMLParser.doParse(instream);
				MainUI.httpClt.DevicesTable.StartToHandleNewDevice();
				MainUI.httpClt.DevicesTable.StartToHandleUpdateDevice();
					
				RawString = RawString.substring(index + DeviceEndTag.length());
			}
			else if(RawString.startsWith(LinkStartTag)==true)
			{
				index = RawString.indexOf(LinkEndTag);
				ParsingString = RawString.substring(0, index + LinkEndTag.length());				
				StringReader sReader = new StringReader(ParsingString);
				InputSource instream = new InputSource(sReader);	
				
				LinkUpdateXMLParser.doParse(instream);
				
				// The pending check comes before handling starts, so the wait text from
				// StringTable[61][4] is shown while parsed links are still queued.
				if ( MainUI.httpClt.LinkTable.LinksWaitForHandle() ){ //Show message to wait
					MainUI.MessageLabel.setText(MainUI.StringTable[61][4]);
				}
				
				MainUI.httpClt.LinkTable.StartToHandleNewLink();
				MainUI.httpClt.LinkTable.StartToHandleUpdateLink();
				
				RawString = RawString.substring(index + LinkEndTag.length());
			}	
			else if(RawString.startsWith(GroupStartTag)==true)
			{
				index = RawString.indexOf(GroupEndTag);
				ParsingString = RawString.substring(0, index + GroupEndTag.length());
				StringReader sReader = new StringReader(ParsingString);
				InputSource instream = new InputSource(sReader);	
				
				// Group fragments follow the same pattern as devices: parse, handle new groups,
				// then handle updated groups.
				GroupXMLParser.doParse(instream);
				MainUI.httpClt.GroupTable.StartToHandleNewGroup();
				MainUI.httpClt.GroupTable.StartToHandleUpdateGroup();
				RawString = RawString.substring(index + GroupEndTag.length());
			}
			else if(RawString.startsWith(EventStartTag)==true)
			{
				index = RawString.indexOf(EventEndTag);
				ParsingString = RawString.substring(0, index + EventEndTag.length());
				StringReader sReader = new StringReader(ParsingString);
				InputSource instream = new InputSource(sReader);

				// The shared recent-event list is cleared first, so after parsing it holds only
				// this fragment's events.
				MainUI.httpClt.REventlist.clear();
				
				SortableTableModel model = (SortableTableModel)MainUI._recentTable.getModel();

				// A re-sort happens only when the table is sorted on exactly one column and more
				// than one sort column is allowed. In that case the table is unsorted before the
				// model changes and sorted again afterwards.
				boolean resortEventTable = model.getSortingColumns().size() == 1
						&& model.getMaximumSortColumns() != 1;
				if(resortEventTable)
				{
					// This local task records in its invoked flag that the unsort has run, and the
					// wait loop below polls that flag.
					class UnsortEventTableTask implements Runnable
					{
						public boolean invoked = false;
						@Override
						public void run() {
							System.out.println("unsort");
							MainUI._recentTable.unsort();
							invoked = true;
						}						
					}
					
					UnsortEventTableTask task = new UnsortEventTableTask();
					// On the Swing event thread the task runs inline; on any other thread it is
					// queued with invokeLater.
					if(SwingUtilities.isEventDispatchThread()) task.run(); else SwingUtilities.invokeLater(task);

					// Off the Swing event thread this busy-wait blocks until the unsort has run
					// there, so the event list is refilled only after the table is unsorted; on
					// the event thread the task has already run.
					while(!task.invoked)
					{
						try {
							Thread.sleep(10);
						} catch (InterruptedException ex) {}
					}
				}
				
				// The parser fills REventlist, and UpdateRecentEventModel then rebuilds the
				// recent-event table model from that list.
				EventGetXMLParser.doParse(instream,MainUI.httpClt.REventlist);
				
				MainUI.UpdateRecentEventModel();
				
				if(resortEventTable)
				{
					// This second task mirrors the first one, but it sorts again instead of
					// unsorting.
					class SortByDefaultIndexEventTableTask implements Runnable
					{
						public boolean invoked = false;
						@Override
						public void run() {
							
							System.out.println("sort column");
							// The table is sorted again on column index 1 once the model has been
							// rebuilt.
							MainUI._recentTable.sortColumn(1, true, false);
							
							invoked = true;
						}						
					}
					
					SortByDefaultIndexEventTableTask task = new SortByDefaultIndexEventTableTask();
					
					if(SwingUtilities.isEventDispatchThread()) task.run(); else SwingUtilities.invokeLater(task);
					
					// This loop waits for the re-sort in the same way as the unsort wait.
					while(!task.invoked)
					{
						try {
							Thread.sleep(10);
						} catch (InterruptedException e) {}
					}
				}
				
				// The cursor moves past the closing Event tag only after the table work is done.
				RawString = RawString.substring(index + EventEndTag.length());
			}
            //Parse Message Action
            else if (RawString.startsWith(ActionStartTag))
            {
            	index = RawString.indexOf(ActionEndTag);
            	ParsingString = RawString.substring(0,index+ActionEndTag.length());
            	StringReader sReader = new StringReader(ParsingString);
				InputSource instream = new InputSource(sReader);
            	// The action detail is read from the slice first, and ExecuteNotificationAction is
            	// called right after it.
            	MainUI.httpClt.GetExecuteActionDetial(instream);
            	MainUI.ExecuteNotificationAction();

            	RawString = RawString.substring(index + ActionEndTag.length());
            }

			else if(RawString.startsWith(EventAckStartTag)==true)
			{
				index = RawString.indexOf(EventAckEndTag);
				ParsingString = RawString.substring(0, index + EventAckEndTag.length());
				StringReader sReader = new StringReader(ParsingString);
				InputSource instream = new InputSource(sReader);

				// The list is created lazily and reused by every Event_Ack fragment in this call,
				// so several fragments add to one list and each listener gets a single call.
				if(vEventAckUnitList == null)
				{
					vEventAckUnitList = new Vector<EventAckUnit>();
				}
				EventAckXMLParser.doParse(instream,vEventAckUnitList);
				
				RawString = RawString.substring(index + EventAckEndTag.length());
			}	
			else if(RawString.startsWith(LicenseUpdateStartTag)==true)
			{
				index = RawString.indexOf(LicenseUpdateEndTag);
				ParsingString = RawString.substring(0, index + LicenseUpdateEndTag.length());
				StringReader sReader = new StringReader(ParsingString);
				InputSource instream = new InputSource(sReader);
				
				// License fragments add to one lazily created list in the same way.
				if(vLicenseUpdateUnitList == null)
				{
					vLicenseUpdateUnitList = new Vector<LicenseUpdateUnit>();
				}
				
				LicenseUpdateXMLParser.doParse(instream,vLicenseUpdateUnitList);
				
				RawString = RawString.substring(index + LicenseUpdateEndTag.length());
			}	
			else if(RawString.startsWith(TopologyUpdateStartTag))
			{
				index = RawString.indexOf(TopologyUpdateEndTag);
				ParsingString = RawString.substring(0, index + TopologyUpdateEndTag.length());
				StringReader sReader = new StringReader(ParsingString);
				InputSource instream = new InputSource(sReader);
				
				// Topology status units from every Topology_Update fragment in the string add to
				// this one list.
				if(vTopologyUpdateUnitList == null)
				{
					vTopologyUpdateUnitList = new Vector<TopologyUpdateStatusUnit>();
				}
				
				TopologyUpdateXMLParser.doParse(instream, vTopologyUpdateUnitList);
				
				RawString = RawString.substring(index + TopologyUpdateEndTag.length());
			}
			else if(RawString.startsWith(DevicePositionUpdateStartTag))
			{
				index = RawString.indexOf(DevicePositionUpdateEndTag);
				ParsingString = RawString.substring(0, index + DevicePositionUpdateEndTag.length());
				StringReader sReader = new StringReader(ParsingString);
				InputSource instream = new InputSource(sReader);
				
				// Device position units are gathered in the same way for delivery after the loop.
				if(vDevicePositionUpdateUnitList == null)
				{
					vDevicePositionUpdateUnitList = new Vector<DevicePositionUpdateUnit>();
				}
				
				DevicePositionUpdateXMLParser.doParse(instream,vDevicePositionUpdateUnitList);
				
				RawString = RawString.substring(index + DevicePositionUpdateEndTag.length());
			}
			else if(RawString.startsWith(GroupPositionUpdateStartTag))
			{
				index = RawString.indexOf(GroupPositionUpdateEndTag);
				ParsingString = RawString.substring(0, index + GroupPositionUpdateEndTag.length());
				StringReader sReader = new StringReader(ParsingString);
				InputSource instream = new InputSource(sReader);
				
				// Group position units are gathered in the same way.
				if(vGroupPositionUpdateUnitList == null)
				{
					vGroupPositionUpdateUnitList = new Vector<GroupPositionUpdateUnit>();
				}
				
				GroupPositionUpdateXMLParser.doParse(instream,vGroupPositionUpdateUnitList);
				
				RawString = RawString.substring(index + GroupPositionUpdateEndTag.length());
			}
			else if(RawString.startsWith(LinkPositionUpdateStartTag))
			{
				index = RawString.indexOf(LinkPositionUpdateEndTag);
				ParsingString = RawString.substring(0, index + LinkPositionUpdateEndTag.length());
				StringReader sReader = new StringReader(ParsingString);
				InputSource instream = new InputSource(sReader);
				
				// Link position units are gathered in the same way.
				if(vlinkPositionUpdateUnitList == null)
				{
					vlinkPositionUpdateUnitList = new Vector<LinkPositionUpdateUnit>();
				}
				
				LinkPositionUpdateXMLParser.doParse(instream,vlinkPositionUpdateUnitList);
				
				RawString = RawString.substring(index + LinkPositionUpdateEndTag.length());
			}
			else if(RawString.startsWith(AvailabilityUpdateStartTag))
			{
				index = RawString.indexOf(AvailabilityUpdateEndTag);
				ParsingString = RawString.substring(0, index + AvailabilityUpdateEndTag.length());
				StringReader sReader = new StringReader(ParsingString);
				InputSource instream = new InputSource(sReader);
				
				// Availability units are gathered in the same way.
				if(vAvailabilityUpdateUnitList == null)
				{
					vAvailabilityUpdateUnitList = new Vector<AvailabilityUpdateUnit>();
				}
				
				AvailabilityUpdateXMLParser.doParse(instream,vAvailabilityUpdateUnitList);
				
				RawString = RawString.substring(index + AvailabilityUpdateEndTag.length());
			}
			else if(RawString.startsWith(POEStatusStartTag))
			{
				index = RawString.indexOf(POEStatusEndTag);
				ParsingString = RawString.substring(0, index + POEStatusEndTag.length());
				StringReader sReader = new StringReader(ParsingString);
				InputSource instream = new InputSource(sReader);
				
				// PoE fragments fill DevicePOEData entries, which the PoE listeners receive after
				// the loop.
				if(vPoeUpdateUnitList == null)
				{
					vPoeUpdateUnitList = new Vector<DevicePOEData>();
				}
				
				POEStatusXMLParser.doParse(instream,vPoeUpdateUnitList);
				
				RawString = RawString.substring(index + POEStatusEndTag.length());
			}
			else if(RawString.startsWith(MessageStartTag))
			{
				index = RawString.indexOf(MessageEndTag);
				ParsingString = RawString.substring(0, index + MessageEndTag.length());
				StringReader sReader = new StringReader(ParsingString);
				InputSource instream = new InputSource(sReader);
				
				// A plain message is handed to the message parser, and no table is refreshed.
				TriggerMessageXMLParser.doParse(instream);
					
				RawString = RawString.substring(index + MessageEndTag.length());
			}
			else if(RawString.startsWith(VPNStatusChangedStartTag))
			{				
				index = RawString.indexOf(VPNStatusChangedEndTag);
				ParsingString = RawString.substring(0, index + VPNStatusChangedEndTag.length());
				StringReader sReader = new StringReader(ParsingString);
				InputSource instream = new InputSource(sReader);
				TriggerMessageXMLParser.doParse(instream);
				// Device VPN status is judged again after the VPN fragment has been parsed.
				MainUI.httpClt.DevicesTable.judgeVPNStatus();			
					
				RawString = RawString.substring(index + VPNStatusChangedEndTag.length());
			}
			else
			{
				// An unknown tag stops the loop and prints what is left of the string. Any
				// fragments after it are not processed, but lists already gathered are still
				// delivered below.
				System.out.println("TriggerStringParser parse unknown");
				System.out.println("***********");
				System.out.println(RawString);
				System.out.println("***********");
				break;
			}
		}
		

		
		// Delivery order is fixed: availability, acknowledgements, license, topology, device
		// position, group position, link position, PoE. Each listener of a kind receives the same
		// Vector instance.
		if(vAvailabilityUpdateUnitList != null)
		{
			for(int i=0; i<vAvailabilityUpdateTriggerListener.size(); i++)
			{
				vAvailabilityUpdateTriggerListener.elementAt(i).AvailabilityUpdateProcess(vAvailabilityUpdateUnitList);
			}
		}
		
		if(vEventAckUnitList != null)
		{
			for(int i=0; i<vEventAckTriggerListener.size(); i++)
			{
				vEventAckTriggerListener.elementAt(i).EventAckProcess(vEventAckUnitList);
			}
			
			// The event counts are refreshed only after every acknowledgement listener has run.
			MainUI.httpClt.GetEventCount();
			MainUI.httpClt.SetAllEvnetCount();
		}
		
		// License listeners run only if at least one License_Limit fragment was seen.
		if(vLicenseUpdateUnitList != null)
		{
			for(int i=0; i<vLicenseUpdateTriggerListener.size(); i++)
			{
				vLicenseUpdateTriggerListener.elementAt(i).LicenseUpdateProcess(vLicenseUpdateUnitList);
			}
		}
		
		// Topology listeners run after the license listeners and before the position listeners.
		if(vTopologyUpdateUnitList != null)
		{
			for(int i=0; i<vTopologyUpdateTriggerListener.size(); i++)
			{
				vTopologyUpdateTriggerListener.elementAt(i).TopologyUpdateProcess(vTopologyUpdateUnitList);
			}
		}
		// Device, group and link position lists are each delivered only if their own kind
		// appeared.
		if(vDevicePositionUpdateUnitList != null)
		{
			for(int i=0; i<vDevicePositionUpdateTriggerListener.size(); i++)
			{
				vDevicePositionUpdateTriggerListener.elementAt(i).DevicePositionUpdateProcess(vDevicePositionUpdateUnitList);
			}
		}
		if(vGroupPositionUpdateUnitList != null)
		{
			for(int i=0; i<vGroupPositionUpdateTriggerListener.size(); i++)
			{
				vGroupPositionUpdateTriggerListener.elementAt(i).GroupPositionUpdateProcess(vGroupPositionUpdateUnitList);
			}
		}
		if(vlinkPositionUpdateUnitList != null)
		{
			for(int i=0; i<vLinkPositionUpdateTriggerListener.size(); i++)
			{
				vLinkPositionUpdateTriggerListener.elementAt(i).LinkPositionUpdateProcess(vlinkPositionUpdateUnitList);
			}
		}
		
		// PoE listeners are notified last, through updatePOELink_inTopolgoyView.
		if(vPoeUpdateUnitList != null)
		{
			for(int i=0; i<vPoeupdateTriggerListener.size(); i++)
			{
				vPoeupdateTriggerListener.elementAt(i).updatePOELink_inTopolgoyView(vPoeUpdateUnitList);
			}
		}
		
		
		// This line prints after delivery, including when the loop ended on an unknown tag.
		System.out.println("TriggerStringParser parse over");
	}
	
	/**
	 * Listeners are compared by reference, so adding the same object twice keeps one entry; equal
	 * but distinct objects are both kept.
	 */
	public void addEventAckTriggerListener(EventAckTriggerListener l)
	{
		boolean isAdded = false;
		
		for(int i=0;i<vEventAckTriggerListener.size(); i++)
		{
			if(vEventAckTriggerListener.elementAt(i)==l)
			{
				isAdded = true;
				break;
			}
		}
		
		if(isAdded==false)
		{
			vEventAckTriggerListener.add(l);
		}
	}
	
	/**
	 * This removes the first entry that is the same reference; an absent listener leaves the list
	 * unchanged.
	 */
	public void removeEventAckTriggerListener(EventAckTriggerListener l)
	{
		for(int i=0;i<vEventAckTriggerListener.size(); i++)
		{
			if(vEventAckTriggerListener.elementAt(i)==l)
			{
				vEventAckTriggerListener.remove(i);
				break;
			}
		}
	}
	
	/**
	 * Adds a license listener by the same reference check, so there are no duplicates.
	 */
	public void addLicenseUpdateListener(LicenseUpdateTriggerListener l)
	{
		boolean isAdded = false;
		
		for(int i=0;i<vLicenseUpdateTriggerListener.size(); i++)
		{
			if(vLicenseUpdateTriggerListener.elementAt(i)==l)
			{
				isAdded = true;
				break;
			}
		}
		
		if(isAdded==false)
		{
			vLicenseUpdateTriggerListener.add(l);
		}
	}
	
	/**
	 * Removes the first matching license listener reference, if there is one.
	 */
	public void removeLicenseUpdateListener(LicenseUpdateTriggerListener l)
	{
		for(int i=0;i<vLicenseUpdateTriggerListener.size(); i++)
		{
			if(vLicenseUpdateTriggerListener.elementAt(i)==l)
			{
				vLicenseUpdateTriggerListener.remove(i);
				break;
			}
		}
	}
	
	/**
	 * Adds a topology listener by the same reference check, so there are no duplicates.
	 */
	public void addTopologyUpdateListener(TopologyUpdateTriggerListener l)
	{
		boolean isAdded = false;
		
		for(int i=0;i<vTopologyUpdateTriggerListener.size(); i++)
		{
			if(vTopologyUpdateTriggerListener.elementAt(i)==l)
			{
				isAdded = true;
				break;
			}
		}
		
		if(isAdded==false)
		{
			vTopologyUpdateTriggerListener.add(l);
		}
	}
	
	/**
	 * Removes the first matching topology listener reference, if there is one.
	 */
	public void removeTopologyUpdateListener(TopologyUpdateTriggerListener l)
	{
		for(int i=0;i<vTopologyUpdateTriggerListener.size(); i++)
		{
			if(vTopologyUpdateTriggerListener.elementAt(i)==l)
			{
				vTopologyUpdateTriggerListener.remove(i);
				break;
			}
		}
	}
	
	/**
	 * Adds a device position listener by the same reference check, so there are no duplicates.
	 */
	public void addDevicePositionUpdateListener(DevicePositionUpdateListener l)
	{
		boolean isAdded = false;
		
		for(int i=0;i<vDevicePositionUpdateTriggerListener.size(); i++)
		{
			if(vDevicePositionUpdateTriggerListener.elementAt(i)==l)
			{
				isAdded = true;
				break;
			}
		}
		
		if(isAdded==false)
		{
			vDevicePositionUpdateTriggerListener.add(l);
		}
	}
	
	/**
	 * Removes the first matching device position listener reference, if there is one.
	 */
	public void removeDevicePositionUpdateListener(DevicePositionUpdateListener l)
	{
		for(int i=0;i<vDevicePositionUpdateTriggerListener.size(); i++)
		{
			if(vDevicePositionUpdateTriggerListener.elementAt(i)==l)
			{
				vDevicePositionUpdateTriggerListener.remove(i);
				break;
			}
		}
	}
	
	/**
	 * Adds a group position listener by the same reference check, so there are no duplicates.
	 */
	public void addGroupPositionUpdateListener(GroupPositionUpdateListener l)
	{
		boolean isAdded = false;
		
		for(int i=0;i<vGroupPositionUpdateTriggerListener.size(); i++)
		{
			if(vGroupPositionUpdateTriggerListener.elementAt(i)==l)
			{
				isAdded = true;
				break;
			}
		}
		
		if(isAdded==false)
		{
			vGroupPositionUpdateTriggerListener.add(l);
		}
	}
	
	/**
	 * Removes the first matching group position listener reference, if there is one.
	 */
	public void removeGroupPositionUpdateListener(GroupPositionUpdateListener l)
	{
		for(int i=0;i<vGroupPositionUpdateTriggerListener.size(); i++)
		{
			if(vGroupPositionUpdateTriggerListener.elementAt(i)==l)
			{
				vGroupPositionUpdateTriggerListener.remove(i);
				break;
			}
		}
	}
	
	/**
	 * Adds a link position listener by the same reference check, so there are no duplicates.
	 */
	public void addLinkPositionUpdateListener(LinkPositionUpdateListener l)
	{
		boolean isAdded = false;
		
		for(int i=0;i<vLinkPositionUpdateTriggerListener.size(); i++)
		{
			if(vLinkPositionUpdateTriggerListener.elementAt(i)==l)
			{
				isAdded = true;
				break;
			}
		}
		
		if(isAdded==false)
		{
			vLinkPositionUpdateTriggerListener.add(l);
		}
	}
	
	/**
	 * Removes the first matching link position listener reference, if there is one.
	 */
	public void removeLinkPositionUpdateListener(LinkPositionUpdateListener l)
	{
		for(int i=0;i<vLinkPositionUpdateTriggerListener.size(); i++)
		{
			if(vLinkPositionUpdateTriggerListener.elementAt(i)==l)
			{
				vLinkPositionUpdateTriggerListener.remove(i);
				break;
			}
		}
	}
	
	/**
	 * Adds an availability listener by the same reference check, so there are no duplicates.
	 */
	public void addAvailabilityUpdateListener(AvailabilityUpdateTriggerListener l)
	{
		boolean isAdded = false;
		
		for(int i=0;i<vAvailabilityUpdateTriggerListener.size(); i++)
		{
			if(vAvailabilityUpdateTriggerListener.elementAt(i)==l)
			{
				isAdded = true;
				break;
			}
		}
		
		if(isAdded==false)
		{
			vAvailabilityUpdateTriggerListener.add(l);
		}
	}
	
	/**
	 * Removes the first matching availability listener reference, if there is one.
	 */
	public void removeAvailabilityUpdateListener(AvailabilityUpdateTriggerListener l)
	{
		for(int i=0;i<vAvailabilityUpdateTriggerListener.size(); i++)
		{
			if(vAvailabilityUpdateTriggerListener.elementAt(i)==l)
			{
				vAvailabilityUpdateTriggerListener.remove(i);
				break;
			}
		}
	}
	
	/**
	 * Adds a PoE listener by the same reference check, so there are no duplicates.
	 */
	public void addPoeStatusUpdateListener(PoeUpdateStatusListener l)
	{
		boolean isAdded = false;
		
		for(int i=0;i<vPoeupdateTriggerListener.size(); i++)
		{
			if(vPoeupdateTriggerListener.elementAt(i)==l)
			{
				isAdded = true;
				break;
			}
		}
		
		if(isAdded==false)
		{
			vPoeupdateTriggerListener.add(l);
		}
	}
	
	/**
	 * Removes the first matching PoE listener reference and prints a line when it is found.
	 */
	public void removePoeUpdateListener(PoeUpdateStatusListener l)
	{
		for(int i=0;i<vPoeupdateTriggerListener.size(); i++)
		{
			if(vPoeupdateTriggerListener.elementAt(i)==l)
			{
				System.out.println("Removing the poe listener");
				vPoeupdateTriggerListener.remove(i);
				break;
			}
		}
	}
	
	/**
	 * Returns the internal vector itself, so changes a caller makes to it change which PoE
	 * listeners doParse notifies.
	 */
	public Vector<PoeUpdateStatusListener> getPoeListener() {
		return vPoeupdateTriggerListener;
	}
}
