/*
 * Applies link XML items to the link table held by the playback UI's HTTP client, creating or
 * updating one MXviewLinkData for each link id. A Link_Id item selects the current link and
 * registers it in the table's new-link or update-link handle list, and every tag after it writes
 * into that link until the next Link_Id. Tags that arrive before any Link_Id are dropped, because
 * the current link is still null. Tag names map to their positions in TagArray, and those
 * positions are the switch case numbers.
 */
package Playback.XMLParser;

import XMLParser.XMLItem;
import Playback.UI.PlaybackUI;

import com.peldara.net.MXview.data.MXviewLinkData;

import java.util.HashMap;

public class XMLLinkerParser extends MxXMLParser
{   PlaybackUI MainUI=null;
    /**
     * Order matters: each index is a case number in doParseXmlItem, so adding or moving a name
     * means renumbering the cases after it.
     */
    String[] TagArray={"Link_Id","Link_FromDev","Link_ToDev","Link_Type","Link_Status","Link_Severity","Link_FromPort","Link_ToPort","Link_Redundancy_Protocol","Link_Group"
    		,"Link_Pos_X1","Link_Pos_Y1","Link_Pos_X2","Link_Pos_Y2","Link_Pos_X3","Link_Pos_Y3","Link_Pos_X4","Link_Pos_Y4","Link_Pos_X5","Link_Pos_Y5","Link_Pos_X6","Link_Pos_Y6",
    		"Link_Speed","Link_Duplex","VPNLink_FromIP","VPNLink_ToIP","LocVPN_ConnectionName","RemVPN_ConnectionName"};
    
	/**
	 * The current link is kept across calls, which is how the field tags after a Link_Id know
	 * which link to update.
	 */
	MXviewLinkData LinkData=null;
	
	public XMLLinkerParser()
    {
		MainUI=PlaybackUI.getInstance();
        this.setTagArray(TagArray);

    	if (this.Link_elementsMap == null) {
    		Link_elementsMap = new HashMap<String, Integer>();
			for (int i = 0; i < TagArray.length ; i++) {
    			Link_elementsMap.put(TagArray[i], new Integer(i));
    		}
    	}
    }

    private HashMap<String, Integer> Link_elementsMap;

    @Override
    public void doParseXmlItem(XMLItem newitem)
    { if (Link_elementsMap.containsKey(newitem.TagName) == false) 
      {
    		return;
      }
    
      // Unknown tags have already returned, so the lookup here always finds an index.
      switch(Link_elementsMap.get(newitem.TagName).intValue())
      {  	case 0://Link_Id
      		    if(MainUI.httpClt.LinkTable.containsKey(newitem.Value))
       		    {
       		    	LinkData=MainUI.httpClt.LinkTable.get(newitem.Value);
       		    	MainUI.httpClt.LinkTable.AddUpdateLinkToHandleList(newitem.Value);
       		    }
       		    else
       		    {
       		    	MainUI.httpClt.LinkTable.put(newitem.Value, new MXviewLinkData());
       		    	LinkData=MainUI.httpClt.LinkTable.get(newitem.Value);
       		    	LinkData.linkid=newitem.Value;
       		    	MainUI.httpClt.LinkTable.AddNewLinkToHandleList(newitem.Value);
       		    }
       		   
        		break;
        		
      	case 1://Link_FromDev
      			if(LinkData!=null)
      				LinkData.linkFromDev=newitem.Value;
       			break;
              
       	case 2://Link_ToDev
       			if(LinkData!=null)
       				LinkData.linkToDev=newitem.Value;
       			break;

       	case 3://Link_Type
       			if(LinkData!=null)
       				LinkData.linkType=newitem.Value;
       			break;
       			
       	case 4://Link_Status
       			if(LinkData!=null)
       			{
       		      	 // Compares against the stored status before overwriting it. This parser only
       		      	 // ever sets the flag to true.
       		      	 if(!LinkData.linkStatus.equals(newitem.Value))
       		       		 LinkData.linkStatusChanged=true;

       		    	LinkData.linkStatus=newitem.Value;
       			}
       			break;
       			
       	case 5://Link_Severity
       			if(LinkData!=null)
       				LinkData.Severity=Integer.parseInt(newitem.Value);
       			break;
       			
        case 6://Link_FromPort
   				if(LinkData!=null)
   					LinkData.linkfromPort=newitem.Value;
   				break;
   				
        case 7://Link_ToPort
        			if(LinkData!=null)
        				LinkData.linktoPort=newitem.Value;
        			break;
        			
       case 8://Link_Redundancy_Protocol
    			if(LinkData!=null)
    				LinkData.RedundancyType = newitem.Value;
    			break;
   		  		
       case 9://Link_Group
    			if(LinkData!=null)
    				LinkData.linkGroup = newitem.Value;
    			break;
   		  		
       case 10://Link_Pos_X1
    			if(LinkData!=null)
    				LinkData.Link_Pos_X1 = Integer.parseInt(newitem.Value);
    			break;
   		  		
       case 11://Link_Pos_Y1
    			if(LinkData!=null)
    				LinkData.Link_Pos_Y1 = Integer.parseInt(newitem.Value);
    			break;
   		  		
       case 12://Link_Pos_X2
    			if(LinkData!=null)
    				LinkData.Link_Pos_X2 = Integer.parseInt(newitem.Value);
    			break;
   		  		
       case 13://Link_Pos_Y2
    			if(LinkData!=null)
    				LinkData.Link_Pos_Y2 = Integer.parseInt(newitem.Value);
    			break;

       case 14://Link_Pos_X3
   			if(LinkData!=null)
   				LinkData.Link_Pos_X3 = Integer.parseInt(newitem.Value);
   			break;
 		  		
      case 15://Link_Pos_Y3
   			if(LinkData!=null)
   				LinkData.Link_Pos_Y3 = Integer.parseInt(newitem.Value);
   			break;
 		  		
      case 16://Link_Pos_X4
   			if(LinkData!=null)
   				LinkData.Link_Pos_X4 = Integer.parseInt(newitem.Value);
   			break;
 		  		
      case 17://Link_Pos_Y4
   			if(LinkData!=null)
   				LinkData.Link_Pos_Y4 = Integer.parseInt(newitem.Value);
   			break;
 		  		
      case 18://Link_Pos_X5
   			if(LinkData!=null)
   				LinkData.Link_Pos_X5 = Integer.parseInt(newitem.Value);
   			break;
 		  		
     case 19://Link_Pos_Y5
  			if(LinkData!=null)
  				LinkData.Link_Pos_Y5 = Integer.parseInt(newitem.Value);
  			break;
		  		
    case 20://Link_Pos_X6
 			if(LinkData!=null)
 				LinkData.Link_Pos_X6 = Integer.parseInt(newitem.Value);
 			break;
		  		
   case 21://Link_Pos_Y6
			if(LinkData!=null)
				LinkData.Link_Pos_Y6 = Integer.parseInt(newitem.Value);
			break;
		  		
   case 22://Link_Speed
			if(LinkData!=null)
				LinkData.linkSpeed = newitem.Value;
			break;
		  		
  case 23://Link_Duplex
			if(LinkData!=null)
				LinkData.linkDuplex = newitem.Value;
			break;

  case 24://VPNLink_FromIP
			// The VPN endpoint addresses are stored in the link's local and remote gateway fields.
			if(LinkData!=null)
				LinkData.LocGateway = newitem.Value;
			break;
		  		
 case 25://VPNLink_ToIP
			if(LinkData!=null)
				LinkData.RemGateway = newitem.Value;
			break;

 case 26://LocVPN_ConnectionName
			if(LinkData!=null)
				LinkData.loc_VPN_Connection_Name=newitem.Value;
			break;

 case 27://RemVPN_ConnectionName
 			if(LinkData!=null)
 				LinkData.rem_VPN_Connection_Name=newitem.Value;
 			break;
      }
   }

}
