package XMLParser;

import UI.HttpClient;

import com.peldara.net.MXview.data.MXviewGroupData;

import java.util.Collection;
import java.util.HashMap;
import java.util.Vector;

import org.xml.sax.InputSource;

/*
 * CLASS Group_XML_Parser IMPLEMENTS AbstractMXviewParser
 *
 * Purpose: To parse MXview group lists (group?action=get_all) and <Group> trigger blocks into the
 * group table of HttpClient, queueing new and changed groups for GroupHashTable.
 */
public class Group_XML_Parser implements AbstractMXviewParser {

	/**
	 * Each index is the case number in doParse; a record starts at Group_ID.
	 */
	private static String [] TagArray = {
		/** 0 **/ "Group_ID",
		/** 1 **/ "Group_Name",
		/** 2 **/ "Group_Descr",
		/** 3 **/ "Coord_X",
		/** 4 **/ "Coord_Y",
		/** 5 **/ "Group_Severity",
		/** 6 **/ "Parent_ID"
	};

	/**
	 * The map is built by the first constructor call and then shared by all instances.
	 */
	private static HashMap<String, Integer> elementsMap = null;

	public Group_XML_Parser()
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
		MXviewGroupData GroupData = null;
		// a group already in the table is an update: a changed name or description is flagged
		boolean isUpdate = false;

		Vector<XMLItem> XMLParseResult = new MXview_XML_Parser(TagArray, XMLSource).doParse();

		for(int i = 0 ; i < XMLParseResult.size() ; i++)
		{
			XMLItem item = XMLParseResult.elementAt(i);
			int tag = elementsMap.get(item.TagName).intValue();
			if(tag != 0 && GroupData == null)
			{
				// fields before the first Group_ID have no record to go to
				continue;
			}
			switch(tag)
			{
				case 0:
				{
					// A Group_ID repeated within one response reuses the same record and is queued
					// again as an update.
					GroupData = iHttpClient.GroupTable.get(item.Value);
					if(GroupData != null)
					{
						isUpdate = true;
						iHttpClient.GroupTable.AddUpdateGroupToHandleList(item.Value);
					}
					else
					{
						isUpdate = false;
						GroupData = new MXviewGroupData();
						GroupData.Group_ID = item.Value;
						// A new group enters the table before its fields are read; the following
						// cases fill the same object in place.
						iHttpClient.GroupTable.put(item.Value, GroupData);
						iHttpClient.GroupTable.AddNewGroupToHandleList(item.Value);
					}
					break;
				}
				case 1:
				{
					// OldGroupName is set only for an existing group whose name changes, and it
					// keeps the name held before this change.
					if(isUpdate && !GroupData.Group_Name.equals(item.Value))
						GroupData.OldGroupName = GroupData.Group_Name;
					GroupData.Group_Name = item.Value;
					break;
				}
				case 2:
				{
					// The description flag is set for new records too, whenever the text differs
					// from what the record held.
					if(!GroupData.Group_Descr.equals(item.Value))
						GroupData.bdescrupdate = true;
					GroupData.Group_Descr = item.Value;
					break;
				}
				case 3:
				{
					GroupData.x = parseInt(item.Value, GroupData.x);
					break;
				}
				case 4:
				{
					GroupData.y = parseInt(item.Value, GroupData.y);
					break;
				}
				case 5:
				{
					// A non-numeric severity keeps the previous severity.
					GroupData.Group_Severity = parseInt(item.Value, GroupData.Group_Severity);
					break;
				}
				case 6:
				{
					GroupData.parentID = item.Value;
					break;
				}
			}
		}
	}

	/**
	 * Groups only go into the HttpClient table.
	 */
	@Override
	public void doParse(InputSource XMLSource, Collection<?> collection) {

	}

	/**
	 * An empty or non-numeric value keeps the previous value.
	 */
	static int parseInt(String Value, int Default)
	{
		// Value must not be null, because only NumberFormatException is caught. For example, " 12
		// " gives 12 and "12a" gives Default.
		try {
			return Integer.parseInt(Value.trim());
		} catch(NumberFormatException e) {
			return Default;
		}
	}
}
