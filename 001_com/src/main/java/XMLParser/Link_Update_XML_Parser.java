/*
 * Merges link records into HttpClient's LinkTable from parsed XML. Each Link_Id looks the link up:
 * an existing entry is reused and queued as updated, while a missing one is created, stored and
 * queued as new. The tags that follow then overwrite fields of that entry until the next Link_Id.
 * The status case also raises linkStatusChanged when the incoming status differs from the stored
 * one, and the collection form of doParse is empty because this parser writes only to the table.
 */
package XMLParser;

import UI.HttpClient;

import com.peldara.net.MXview.data.MXviewLinkData;

import java.util.Collection;
import java.util.HashMap;
import java.util.Vector;

import org.xml.sax.InputSource;

/*
 * CLASS Link_Update_XML_Parser IMPLEMENTS AbstractMXviewParser
 *
 * Purpose: To parse MXview link lists (link?action=get&group=) and <Linker> trigger blocks into
 * the link table of HttpClient, queueing new and changed links for LinkHashTable.
 */
public class Link_Update_XML_Parser implements AbstractMXviewParser {

	/**
	 * Each index is the case number in doParse; a record starts at Link_Id.
	 */
	private static String [] TagArray = {
		/** 0 **/  "Link_Id",
		/** 1 **/  "Link_FromDev",
		/** 2 **/  "Link_ToDev",
		/** 3 **/  "Link_Type",
		/** 4 **/  "Link_Status",
		/** 5 **/  "Link_Severity",
		/** 6 **/  "Link_FromPort",
		/** 7 **/  "Link_ToPort",
		/** 8 **/  "Link_Redundancy_Protocol",
		/** 9 **/  "Link_Group",
		/** 10 **/ "Link_Pos_X1",
		/** 11 **/ "Link_Pos_Y1",
		/** 12 **/ "Link_Pos_X2",
		/** 13 **/ "Link_Pos_Y2",
		/** 14 **/ "Link_Pos_X3",
		/** 15 **/ "Link_Pos_Y3",
		/** 16 **/ "Link_Pos_X4",
		/** 17 **/ "Link_Pos_Y4",
		/** 18 **/ "Link_Pos_X5",
		/** 19 **/ "Link_Pos_Y5",
		/** 20 **/ "Link_Pos_X6",
		/** 21 **/ "Link_Pos_Y6",
		/** 22 **/ "Link_Speed",
		/** 23 **/ "Link_Duplex",
		/** 24 **/ "VPNLink_FromIP",
		/** 25 **/ "VPNLink_ToIP",
		/** 26 **/ "LocVPN_ConnectionName",
		/** 27 **/ "RemVPN_ConnectionName",
		/** 28 **/ "Link_Custom_Label",
		/** 29 **/ "Link_FromPort_Label",
		/** 30 **/ "Link_ToPort_Label"
	};

	/**
	 * Maps each tag name to its TagArray index; it is static, built by the first constructor call
	 * and shared by later instances and calls.
	 */
	private static HashMap<String, Integer> elementsMap = null;

	public Link_Update_XML_Parser()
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

		HttpClient iHttpClient = HttpClient.getInstance();
		MXviewLinkData LinkData = null;

		Vector<XMLItem> XMLParseResult = new MXview_XML_Parser(TagArray, XMLSource).doParse();

		for(int i = 0 ; i < XMLParseResult.size() ; i++)
		{
			XMLItem item = XMLParseResult.elementAt(i);
			int tag = elementsMap.get(item.TagName).intValue();
			// Tags before the first Link_Id are skipped, since there is no entry yet to write to.
			if(tag != 0 && LinkData == null)
			{
				continue;
			}
			switch(tag)
			{
				case 0://Link_Id
					// An entry found here keeps every field this record does not send, because the
					// cases below overwrite only what arrives.
					LinkData = iHttpClient.LinkTable.get(item.Value);
					if(LinkData != null)
					{
						// the flag tells this update's handler whether the status changed
						LinkData.linkStatusChanged = false;
						iHttpClient.LinkTable.AddUpdateLinkToHandleList(item.Value);
					}
					else
					{
						LinkData = new MXviewLinkData();
						LinkData.linkid = item.Value;
						// The new entry is stored and queued before its fields are read, so the
						// cases below fill the same object that the table and the handle list
						// refer to.
						iHttpClient.LinkTable.put(item.Value, LinkData);
						iHttpClient.LinkTable.AddNewLinkToHandleList(item.Value);
					}
					break;
				case 1://Link_FromDev
					LinkData.linkFromDev = item.Value;
					break;
				case 2://Link_ToDev
					LinkData.linkToDev = item.Value;
					break;
				case 3://Link_Type
					LinkData.linkType = item.Value;
					break;
				case 4://Link_Status
					// Compared with the stored status, the flag having been cleared at this
					// record's Link_Id; for example, stored "1" with incoming "0" sets it, while a
					// repeated "1" leaves it as it was.
					if(!LinkData.linkStatus.equals(item.Value))
						LinkData.linkStatusChanged = true;
					LinkData.linkStatus = item.Value;
					break;
				case 5://Link_Severity
					// A non-numeric severity keeps the previous severity.
					LinkData.Severity = Group_XML_Parser.parseInt(item.Value, LinkData.Severity);
					break;
				case 6://Link_FromPort
					LinkData.linkfromPort = item.Value;
					break;
				case 7://Link_ToPort
					LinkData.linktoPort = item.Value;
					break;
				case 8://Link_Redundancy_Protocol
					LinkData.RedundancyType = item.Value;
					break;
				case 9://Link_Group
					LinkData.linkGroup = item.Value;
					break;
				case 10:
					// Bend points follow a different rule from severity: a missing or non-numeric
					// value becomes -1 rather than keeping the old one, so "abc" gives -1 while "
					// 35 " gives 35.
					LinkData.Link_Pos_X1 = Group_XML_Parser.parseInt(item.Value, -1);
					break;
				case 11:
					LinkData.Link_Pos_Y1 = Group_XML_Parser.parseInt(item.Value, -1);
					break;
				case 12:
					LinkData.Link_Pos_X2 = Group_XML_Parser.parseInt(item.Value, -1);
					break;
				case 13:
					LinkData.Link_Pos_Y2 = Group_XML_Parser.parseInt(item.Value, -1);
					break;
				case 14:
					LinkData.Link_Pos_X3 = Group_XML_Parser.parseInt(item.Value, -1);
					break;
				case 15:
					LinkData.Link_Pos_Y3 = Group_XML_Parser.parseInt(item.Value, -1);
					break;
				case 16:
					LinkData.Link_Pos_X4 = Group_XML_Parser.parseInt(item.Value, -1);
					break;
				case 17:
					LinkData.Link_Pos_Y4 = Group_XML_Parser.parseInt(item.Value, -1);
					break;
				case 18:
					LinkData.Link_Pos_X5 = Group_XML_Parser.parseInt(item.Value, -1);
					break;
				case 19:
					LinkData.Link_Pos_Y5 = Group_XML_Parser.parseInt(item.Value, -1);
					break;
				case 20:
					LinkData.Link_Pos_X6 = Group_XML_Parser.parseInt(item.Value, -1);
					break;
				case 21:
					LinkData.Link_Pos_Y6 = Group_XML_Parser.parseInt(item.Value, -1);
					break;
				case 22://Link_Speed
					LinkData.linkSpeed = item.Value;
					break;
				case 23://Link_Duplex
					LinkData.linkDuplex = item.Value;
					break;
				case 24://VPNLink_FromIP
					// The VPN endpoint addresses go into the gateway fields: From into the local
					// one, To into the remote one.
					LinkData.LocGateway = item.Value;
					break;
				case 25://VPNLink_ToIP
					LinkData.RemGateway = item.Value;
					break;
				case 26://LocVPN_ConnectionName
					LinkData.loc_VPN_Connection_Name = item.Value;
					break;
				case 27://RemVPN_ConnectionName
					LinkData.rem_VPN_Connection_Name = item.Value;
					break;
				case 28://Link_Custom_Label: "1" = the custom port labels are shown
					// Only the text 1 after trimming turns it on: " 1 " gives true, while "0",
					// "true" or an empty value give false.
					LinkData.useCustomLabel = item.Value.trim().equals("1");
					break;
				case 29://Link_FromPort_Label
					// The port labels are stored as sent, whether or not useCustomLabel is set.
					LinkData.customFromPortLabel = item.Value;
					break;
				case 30://Link_ToPort_Label
					LinkData.customToPortLabel = item.Value;
					break;
			}
		}
	}

	/**
	 * Links only go into the HttpClient table.
	 */
	@Override
	public void doParse(InputSource XMLSource, Collection<?> collection) {

	}
}
