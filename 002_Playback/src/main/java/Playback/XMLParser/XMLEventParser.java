/*
 * Turns a stream of event XML items into MXviewEvent objects added to a Vector the caller
 * supplies, and reports progress to the playback UI. The constructor picks the tag list passed to
 * the base parser (the full list when type is 0, the live list otherwise), but always maps tag
 * names to positions in the full list, so the switch cases follow AllTagArray order. Each Event_Id
 * item opens a new event, and every later field tag writes into the most recently added event
 * until the next Event_Id. Name, threshold type, threshold, value and extra text are gathered in a
 * per-event array and joined into the description when Event_Description arrives.
 */
package Playback.XMLParser;

import XMLParser.XMLItem;
import Event.MXviewEvent;

import Playback.UI.PlaybackUI;

import java.util.Collection;
import java.util.HashMap;
import java.util.Vector;

public class XMLEventParser extends MxXMLParser
{
	PlaybackUI MainUI=null;
	String [] LiveTagArray={"Event_Id","Device_Id","Source_IP","Type","Severity","Port","Value","Threshold","Event_Time","Ack_Time","Source","Event_Name","Threshold_Type","Event_Description","VPN_ConnectionName","User"};
	
	/**
	 * Each name's position here is its case number in doParseXmlItem, so inserting or reordering a
	 * name shifts every later case.
	 */
	String [] AllTagArray={"Total","Oper","Page","Event_Id",	"Device_Id","Source_IP","Type",	"Severity","Port","Value","Threshold","Event_Time","Ack_Time","User",	
			"Source","TrapOID","TrapDetail","Event_Name","Threshold_Type","Event_Description","VPN_ConnectionName","User"};
	
	/**
	 * The constructor casts the passed collection to this field, so events go straight into the
	 * caller's own Vector, and the argument must really be a Vector.
	 */
	Vector<MXviewEvent> Eventlist=null;
	public XMLEventParser(int type,Collection<?> elemlist)
	{
		MainUI=PlaybackUI.getInstance();

		if(type==0)
			this.setTagArray(AllTagArray);
		else
			this.setTagArray(LiveTagArray);
		Eventlist=(Vector<MXviewEvent>) elemlist;
		
    	if (this.Event_elementsMap == null) 
    	{
    		Event_elementsMap = new HashMap<String, Integer>();
			// When a name appears twice, the later put wins, so "User" resolves to index 21, not
			// 13.
			for (int i = 0; i < AllTagArray.length ; i++) 
			{
    			Event_elementsMap.put(AllTagArray[i], new Integer(i));
    		}
    	}
	}

	private HashMap<String, Integer> Event_elementsMap;	
	// 0 event name, 1 threshold type, 2 threshold, 3 value, 4 extra description
	private String [] descriptions;

	@Override
	public void doParseXmlItem(XMLItem newitem)
	{
		// Tags missing from the full list are skipped without error.
		if (Event_elementsMap.containsKey(newitem.TagName) == false)
    		return;
    	
    	switch(Event_elementsMap.get(newitem.TagName).intValue())
    	{
    		case 0://"Total"
    			// Total, Oper and Page are written to static fields of MXviewEvent, so every event
    			// shares these values instead of holding its own copy.
    			MXviewEvent.Total=Integer.parseInt(newitem.Value);
    			break;
    			
    		case 1://"Oper"
    			MXviewEvent.Operation=Integer.parseInt(newitem.Value);
    			break;   			    			

    		case 2://"Page"
    			MXviewEvent.PageNum=Integer.parseInt(newitem.Value);
    			break;
    			
    		case 3://"Event_Id"
    			// Starts a new event, and every tag after it fills this event until the next
    			// Event_Id.
    			Eventlist.add(new MXviewEvent());
    			Eventlist.lastElement().EventID=Integer.parseInt(newitem.Value);
    			Eventlist.lastElement().Description="";
    			// A fresh array for each event keeps parts of the previous event out of this one's
    			// description.
    			descriptions=new String [5];
    			for(int i=0;i<5;i++)
    				descriptions[i]="";
    			// The id is also sent to the playback data, and the message line shows a table
    			// string followed by the id.
    			MainUI.PlaybackData.SetPlaybackEventID(Integer.parseInt(newitem.Value));
    			MainUI.PlayMessage.setText(MainUI.StringTable[75][13]+": "+newitem.Value);
    			break;

    		case 4://"Device_Id"
    			if(Eventlist.lastElement()==null)return;
    			Eventlist.lastElement().DeviceID=newitem.Value;
    			break;
    			
    		case 5://"Source_IP"
    			if(Eventlist.lastElement()==null)return;
    			Eventlist.lastElement().SourceIp=newitem.Value;
    			break;

    		case 6://"Type"
    			if(Eventlist.lastElement()==null)return;
    			Eventlist.lastElement().Type=newitem.Value;
    			break;

    		case 7://"Severity"
    			if(Eventlist.lastElement()==null)return;
    			Eventlist.lastElement().Severity=Integer.parseInt(newitem.Value);
    			break;

    		case 8://"Port"
    			if(Eventlist.lastElement()==null)return;
    			Eventlist.lastElement().PortNum=newitem.Value;
    			break;

    		case 9://"Value"
    			if(Eventlist.lastElement()==null)return;
    			Eventlist.lastElement().Value=newitem.Value;
    			descriptions[3]=newitem.Value;
    			break;

    		case 10://"Threshold"
    			if(Eventlist.lastElement()==null)return;
    			Eventlist.lastElement().Threshold=newitem.Value;
    			descriptions[2]=newitem.Value;
    			break;

    		case 11://"Event_Time"
    			if(Eventlist.lastElement()==null)return;
    			Eventlist.lastElement().EventTime=newitem.Value;
    			break;

    		case 12://"Ack_Time"
    			if(Eventlist.lastElement()==null)return;
    			Eventlist.lastElement().AckTime=newitem.Value;
    			break;

    		case 13://"User"
    			if(Eventlist.lastElement()==null)return;
    			Eventlist.lastElement().User=newitem.Value;
    			break;

    		case 14://"Source"
    			if(Eventlist.lastElement()==null)return;
    			// A Source of 2 picks one UI table string and any other number picks the other; a
    			// non-numeric value throws NumberFormatException.
    			if(Integer.parseInt(newitem.Value)==2)
    				Eventlist.lastElement().Source=MainUI.StringTable[11][14];
    			else
    				Eventlist.lastElement().Source=MainUI.StringTable[11][15];
    			break;
    			
    		case 15://"TrapOID"
    			if(Eventlist.lastElement()==null)return;
    			Eventlist.lastElement().TrapOID=newitem.Value;
    			break;
    			
    		case 16://"TrapDetail"
    			if(Eventlist.lastElement()==null)return;
    			Eventlist.lastElement().TrapDetails=newitem.Value;
    			break;
  
    		case 17://"Event_Name"
    			if(Eventlist.lastElement()==null)return;
    			// The event name is kept only for building the description, not as a field of the
    			// event.
    			descriptions[0]=newitem.Value;
    			break;
    			
    		case 18://"Threshold_Type"
    		{
    			if(Eventlist.lastElement()==null)return;
    			MXviewEvent newevent=Eventlist.lastElement();
    			newevent.ThresholdType=newitem.Value;
    			descriptions[1]=newitem.Value;
        		break;
    		}
    			
    		case 19://"Event_Description"
    		{
    			if(Eventlist.lastElement()==null)return;
    			MXviewEvent newevent=Eventlist.lastElement();
    			descriptions[4]=newitem.Value;
    			// The text uses only the parts that have already arrived, so Event_Name, Threshold
    			// and Value must come before Event_Description, and Type must already be set and
    			// numeric. For any other Type, Description stays the empty string set at Event_Id.
    			// Example: name "CPU", threshold "80", value "95" and type 65792 give "CPU:
    			// Threshold = 80 , value = 95", plus a new line of extra text if that text is not
    			// empty.
    			if(Long.parseLong(newevent.Type)==2147549440L)
    			{
    				newevent.Description=descriptions[0]+ " is recovered: Threshold = "+descriptions[2]+" , value = "+descriptions[3];
        			if(descriptions[4]!=null && !descriptions[4].equals("") )
            			newevent.Description=newevent.Description+"\n"+descriptions[4];
    			}
    			else if(Long.parseLong(newevent.Type)==65792L)
    			{
    				newevent.Description=descriptions[0]+ ": Threshold = "+descriptions[2]+" , value = "+descriptions[3];
        			if(descriptions[4]!=null && !descriptions[4].equals("") )
            			newevent.Description=newevent.Description+"\n"+descriptions[4];
    			}
    			break;
    		}
    			
    		case 20://"VPN_ConnectionName"
    		{
    			if(Eventlist.lastElement()==null)return;
    			MXviewEvent newevent=Eventlist.lastElement();
    			newevent.VPNTunnelName=newitem.Value;
    			break;
    		}
    		
    		case 21://"User"
    		{
    			if(Eventlist.lastElement()==null)return;
    			MXviewEvent newevent=Eventlist.lastElement();
    			newevent.User=newitem.Value;
    			break;  			
    		}
    	}
	}
}
