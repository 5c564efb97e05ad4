package Playback.XMLParser;

import Playback.UI.PlaybackGroupData;
import Playback.UI.PlaybackUI;

import XMLParser.XMLItem;

import com.peldara.net.MXview.data.MXviewGroupData;

import java.util.HashMap;

/**
 * Applies the items of one Group block of the playback stream to GroupTable: a Group_ID selects
 * the group (a new id creates it) and the later tags fill it; new and changed groups are queued
 * for GroupTable.StartToHandleNewGroup / StartToHandleUpdateGroup.
 */
public class Group_XMLParser extends MxXMLParser {

	PlaybackUI MainUI = null;

	/**
	 * Array positions are the case numbers in doParseXmlItem.
	 */
	String[] TagArray = {"Group_ID", "Group_Name", "Group_Descr", "Coord_X", "Coord_Y", "Group_Severity", "Parent_ID"};

	private HashMap<String, Integer> Group_elementsMap;

	/**
	 * Current group; stays null until the first Group_ID, so tags before it are dropped.
	 */
	MXviewGroupData GroupData = null;
	/**
	 * True when the current Group_ID was already in GroupTable. Only then does a rename record
	 * OldGroupName.
	 */
	boolean isUpdate = false;

	public Group_XMLParser()
	{
		MainUI = PlaybackUI.getInstance();
		setTagArray(TagArray);

		Group_elementsMap = new HashMap<String, Integer>();
		for (int i = 0; i < TagArray.length; i++)
			Group_elementsMap.put(TagArray[i], Integer.valueOf(i));
	}

	@Override
	public void doParseXmlItem(XMLItem item)
	{
		if (Group_elementsMap.containsKey(item.TagName) == false)
			return;

		int tag = Group_elementsMap.get(item.TagName).intValue();
		// Every tag but Group_ID needs a current group, so a tag that comes before the first
		// Group_ID is dropped.
		if (tag != 0 && GroupData == null)
			return;

		switch (tag)
		{
		case 0: //Group_ID
			// A known id gets back the stored object, so the tags that follow change it in place.
			GroupData = MainUI.httpClt.GroupTable.get(item.Value);
			if (GroupData != null)
			{
				isUpdate = true;
				MainUI.httpClt.GroupTable.AddUpdateGroupToHandleList(item.Value);
			}
			else
			{
				isUpdate = false;
				GroupData = new PlaybackGroupData();
				GroupData.Group_ID = item.Value;
				// A new group goes into GroupTable under its id before it is queued, and the tags
				// that follow fill that same object.
				MainUI.httpClt.GroupTable.put(item.Value, GroupData);
				MainUI.httpClt.GroupTable.AddNewGroupToHandleList(item.Value);
			}
			break;

		case 1: //Group_Name
			// a rename keeps the old name once, so the open tab of the group can be found
			if (isUpdate && !GroupData.Group_Name.equals(item.Value))
				GroupData.OldGroupName = GroupData.Group_Name;
			GroupData.Group_Name = item.Value;
			break;

		case 2: //Group_Descr
			// A changed description sets bdescrupdate. An equal one leaves the flag as it was.
			if (!GroupData.Group_Descr.equals(item.Value))
				GroupData.bdescrupdate = true;
			GroupData.Group_Descr = item.Value;
			break;

		case 3: //Coord_X
			GroupData.x = parseInt(item.Value, GroupData.x);
			break;

		case 4: //Coord_Y
			GroupData.y = parseInt(item.Value, GroupData.y);
			break;

		case 5: //Group_Severity (-2 = deleted)
			GroupData.Group_Severity = parseInt(item.Value, GroupData.Group_Severity);
			break;

		case 6: //Parent_ID
			GroupData.parentID = item.Value;
			break;
		}
	}

	/**
	 * An empty or non-numeric value keeps the previous value.
	 */
	static int parseInt(String Value, int Default)
	{
		try {
			// Surrounding whitespace is trimmed, so " 120 " gives 120.
			return Integer.parseInt(Value.trim());
		} catch (NumberFormatException e) {
			return Default;
		}
	}
}
