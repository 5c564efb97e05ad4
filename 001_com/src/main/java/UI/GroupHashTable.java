/*
 * Keeps group data keyed by group ID and turns it into group icons on the topology canvas and
 * nodes in the device tree. getAllGroupData fetches every group from the server and passes the XML
 * to Group_XML_Parser. It then runs the queued new-group IDs, then the queued update IDs, and
 * empties each queue after its pass. The view methods read group data from the HttpClient
 * singleton's GroupTable rather than from this instance. Connection, MainUI, HttpClt and SHOW_MODE
 * are static, so every instance shares them, and each constructor call replaces MainUI and
 * Connection. keys() yields IDs ordered by group name.
 */
package UI;

import QualeDor.MXviewCGIVars;
import QualeDor.MXviewGETConnection;

import RaldeVel.UIBasicParameters;

import XMLParser.Group_XML_Parser;

import com.jidesoft.tree.TreeUtils;
import com.peldara.net.MXview.data.MXviewGroupData;
import com.peldara.net.MXview.node.MXviewNode;
import com.peldara.net.MXview.node.device.MXviewRectangle;
import com.peldara.net.MXview.treenode.MXviewTreeNode;
import com.nwoods.jgo.JGoImage;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import org.xml.sax.InputSource;

public class GroupHashTable extends Hashtable implements Comparator<String> {
        /**
         * Queue of group IDs waiting for AddNewGroupView; each method that reads or changes it
         * locks on the vector itself.
         */
        private Vector<String> NewAddedGroupList;
        /**
         * Queue of group IDs waiting for UpdateGroupView; unlike the new-group queue, no method
         * here locks on it.
         */
        private Vector<String> UpdateGroupList;
        private static MXviewGETConnection Connection;
        private static MxViewUI MainUI = null;
        private static HttpClient HttpClt = null;

        private static final int GROUP_STATUS_CREATE = -1;
        /**
         * A Group_Severity of -2 makes UpdateGroupView remove the group's view instead of
         * refreshing it.
         */
        private static final int GROUP_STATUS_DELETE = -2;
        /**
         * Static, so it is shared across instances; UpdateGroupView redraws severity borders only
         * while it is 0.
         */
        private static int SHOW_MODE = 0;

        public GroupHashTable() {
            MainUI = MxViewUI.getInstance();
            NewAddedGroupList = new Vector<String>();
            UpdateGroupList = new Vector<String>();
            Connection = new MXviewGETConnection();
        }
        public void setShowMode(int mode) {
            SHOW_MODE = mode;
        }
        public void AddNewGroupToHandleList(String GroupID)
        {
            // Duplicate IDs are kept and would be handled once per entry.
            synchronized(NewAddedGroupList) {
                NewAddedGroupList.add(GroupID);
            }
        }
        public void AddUpdateGroupToHandleList(String GroupID)
        {
            UpdateGroupList.add(GroupID);
        }
		
		//********************************************************************************************
        //call after the group XML has been parsed, add group view to GUI
		//********************************************************************************************
        
        public void StartToHandleNewGroup()
        {			
			// AddNewGroupView reads this same queue through size and indexOf to place icons; it
			// runs on this thread, which already holds the lock.
			synchronized(NewAddedGroupList) {
				for (int i = 0 ; i < NewAddedGroupList.size() ; i++)
				{
					// Extra view work runs only when the UIBasicParameters.MainUI hook is set,
					// after the group view is built.
					AddNewGroupView(NewAddedGroupList.get(i));
					if(UIBasicParameters.MainUI != null)
						UIBasicParameters.MainUI.AdditionalProcessForAddGroupView(NewAddedGroupList.get(i));						
				}
			}


			synchronized(NewAddedGroupList) {
				// The tree reloads only if something was queued, so this check must come before
				// EndHandleNewGroup empties the queue.
				if(MainUI != null && !NewAddedGroupList.isEmpty())
				{
					if(MainUI.DevicetreeModel != null)
						MainUI.DevicetreeModel.reload();
					if(MainUI.Devicelisttree != null)
					{
						MainUI.Devicelisttree.repaint();
						MainUI.Devicelisttree.validate();
					}
						
				}
			}
			// Clearing last means a group is not placed again on the next parse.
			EndHandleNewGroup();
        }

        private void EndHandleNewGroup()
        {
            synchronized(NewAddedGroupList) {
                NewAddedGroupList.clear();
            }
        }

        public void StartToHandleUpdateGroup()
        {
            // Runs in queue order; an entry whose severity marks deletion is removed rather than
            // redrawn.
            for (int i = 0 ; i < UpdateGroupList.size() ; i++)
            {
				UpdateGroupView(UpdateGroupList.get(i));						
            }
            EndHandleUpdateGroup();
        }

        private void EndHandleUpdateGroup()
        {
            UpdateGroupList.clear();
        }

        public MXviewGroupData get(String key) {
            // A stored value that is not MXviewGroupData would raise ClassCastException here.
            MXviewGroupData GroupData = (MXviewGroupData)super.get(key);
            return GroupData;
        }

		/**
		 * Walks the keys in name order and returns the first group whose name matches exactly. It
		 * returns null when no name matches.
		 */
		public MXviewGroupData getGroupDatabyName(String GroupName) {
            Enumeration e = this.keys();
            MXviewGroupData GroupData = null;
			
            while( e.hasMoreElements() )
            {
				GroupData = this.get(e.nextElement().toString());
                if( GroupData != null)
                {
                    if (GroupData.Group_Name.equals(GroupName))
                        return GroupData;
                    else GroupData = null;
                }
            }
			return GroupData;
        }
	
        /**
         * Every stored group is expected to have a group node; a missing one would throw here.
         */
        public void removeAllPorts(){
            Enumeration e = this.keys();
            while( e.hasMoreElements() )
            {
				MXviewGroupData GroupData = this.get(e.nextElement().toString());
                MXviewNode Node = GroupData.getGroupNode();
                Node.removeAllPorts();
            }
        }
        public void getAllGroupData()
        {
            HttpURLConnection sendConnection = null;

            URL SendAddress = null;
            try{
                // The session hash goes in a cookie so the server sees the request as an
                // authenticated GET of all groups.
                SendAddress = new URL(MainUI.Protocol + MainUI.ServerAddr + ":" + MainUI.PortNumber + "/goform/group?action=get_all");
                sendConnection = (HttpURLConnection) SendAddress.openConnection();
                sendConnection.setRequestMethod("GET");
                sendConnection.setRequestProperty("Cookie", "Hash=" + MainUI.HashCode );
                // A read that stalls for 30 seconds throws and lands in the catch block.
                sendConnection.setReadTimeout(30000);
                sendConnection.connect();
                DataInputStream repsons = new DataInputStream(sendConnection.getInputStream());

                int recvlength;
                byte temp[] = new byte[1024];
                ByteArrayOutputStream ReadXmlBuf = new ByteArrayOutputStream();
                recvlength = 0;
                // The loop ends only when read returns -1 at end of stream. A full 1024-byte
                // buffer just triggers another pass.
                while(recvlength >= 0)
                {
                    recvlength = repsons.read(temp);
                    if (recvlength > 0)
                    {
                        ReadXmlBuf.write(temp,0,recvlength);
                    }
                }
                sendConnection.disconnect();

                // The whole body is buffered first and then decoded as UTF-8 before parsing.
                StringReader srReader = new StringReader(new String(ReadXmlBuf.toByteArray(),"UTF-8"));
                InputSource Datainstream = new InputSource(srReader);

                Group_XML_Parser GroupXMLParser = new Group_XML_Parser();
                GroupXMLParser.doParse(Datainstream);

                // New groups are added before updates run, so an update can find a view that was
                // made in the same fetch.
                StartToHandleNewGroup();
                StartToHandleUpdateGroup();

            }catch(Exception ex){
                ex.printStackTrace();
                sendConnection.disconnect();
            }


        }
	
		public void SetBackgroundColor(Color NewBackgroundColor)
        {
			// Asks the server to store the colour; getRGB packs alpha and RGB into one int.
			MXviewCGIVars CGIVars = new MXviewCGIVars();
			CGIVars.setCGIType("preference");
			CGIVars.setCGIaction("background_color_set");
			CGIVars.addCGIvars("color", NewBackgroundColor.getRGB());
			CGIVars.setTimeout(10000);	
			
			// The groups are recoloured only once the server reports success; otherwise nothing
			// changes on screen.
			if(Connection.getSuccessResponse(CGIVars))
            {
                MXviewGroupData GroupData = null;
                Enumeration e = this.keys();
			
                while( e.hasMoreElements() )
                {
                    GroupData = this.get(e.nextElement().toString());
                    if( GroupData != null)
                    {
                        GroupData.UpdateBackgroundColor(NewBackgroundColor);
                    }
                }
            }
        }

        @Override
        public void clear()
        {
			// Detaches each group node from its parent's document before the entries go. The
			// parent lookup needs the table still filled, so super.clear must come last.
			MXviewGroupData ParentGroupData;
            MXviewGroupData GroupData;
            Enumeration groupE = this.keys();
            while( groupE.hasMoreElements() )
            {
				GroupData = this.get(groupE.nextElement().toString());
                if( GroupData != null)
                {
                    GroupData.getGroupNode().clear();
                    ParentGroupData = this.get(GroupData.parentID);
					if(ParentGroupData != null)
                        ParentGroupData.myForegroundLayer.getDocument().removeObject(GroupData.getGroupNode());
                }
            }
            super.clear();	
        }
	
        public void ClearGroupSeverityView(String GroupID)
        {
			MXviewGroupData GroupData = this.get(GroupID);
            if(GroupData == null)
                return;
			
            GroupData.getGroupNode().setBorder(null);
            GroupData.getGroupTreeNode().setExtraColor(null);
        }

        public void AddNewGroupView(String GroupID)
        {
			// Group data comes from the HttpClient singleton's table, not from this instance.
			HttpClt = HttpClient.getInstance();
			
            MXviewGroupData GroupData = HttpClt.GroupTable.get(GroupID);			

            if(GroupData == null)
                return;
			
            // Initialises the group data first; its node and tree node are fetched from it only
            // after this.
            GroupData.initialize();
			
            MXviewNode GroupNode = GroupData.getGroupNode();
            MXviewTreeNode GroupTreeNode = GroupData.getGroupTreeNode();

            // A 50x50 frame for the group icon; the node itself is sized to the image's natural
            // size.
            JGoImage nodeicon = new JGoImage(new Rectangle(0, 0, 50, 50) );
		
            nodeicon.loadImage( MxViewUI.class.getResource("images/MXview_Group_Icon_final.png"), true);
		 
			Point loc;
						
            // A stored position of (0,0) counts as unset and gets an automatic grid slot.
            if(GroupData.x == 0 && GroupData.y == 0)
            {
				// Default spot for a group saved at (0,0): six per row, 200 px apart, rows 150 px
				// apart from y=150. The slot is the group's place in the table, the groups of one
				// parse counted in queue order. With 8 groups in the table, this one last: x =
				// (8%6)*200 = 400, y = (8/6+1)*150 = 300.
				int slot = Math.max(0, HttpClt.GroupTable.size() - NewAddedGroupList.size() + NewAddedGroupList.indexOf(GroupID) + 1);
				loc = new Point((slot%6)*200,((slot/6)+1)*150);
            }		
            else
            {
				loc = new Point(GroupData.x,GroupData.y);			
            }
            //set node information
            GroupNode.initialize( GroupData.Group_ID, 1, nodeicon, GroupData.Group_Name, "", loc, new Dimension(nodeicon.getNaturalSize().width, nodeicon.getNaturalSize().height) );
            GroupNode.setToolTipText(GroupData.Group_Descr);
			
            //set tree information
            GroupTreeNode.initialize( GroupData.Group_ID, 1 );
			
            //the root group ("0") has no parent
            if(!GroupData.Group_ID.equals("0"))
            {
				MXviewGroupData parentGroupData = HttpClt.GroupTable.get(GroupData.parentID);
                if (parentGroupData != null)
                {
                    // The icon goes on the parent group's canvas layer. The tree node is inserted
                    // at index 0 and then sortChildren moves it into order.
                    parentGroupData.myForegroundLayer.addObjectAtTail(GroupNode);
                    parentGroupData.getGroupTreeNode().insert(GroupData.getGroupTreeNode(),0);
                    parentGroupData.getGroupTreeNode().sortChildren();
                    if(MainUI != null)
                        MainUI.DevicetreeModel.reload();			
                }
            }
			
			// Severity 0 removes the border, 1 draws a yellow frame and 2 a red one. Any other
			// value leaves the current border as it is.
			MXviewRectangle Border = new MXviewRectangle();


			//group severity
			switch(GroupData.Group_Severity)
			{
				case 0:		
					if (GroupNode.getBorder() != null)
						GroupNode.setBorder(null);
					break;
				case 1:		
					Border = new MXviewRectangle();
					Border.initialize(GroupNode, Color.YELLOW , true);
                    GroupNode.setBorder(Border);						
					break;				
				case 2:
					Border = new MXviewRectangle();
					Border.initialize(GroupNode, Color.RED , true);
					GroupNode.setBorder(Border);						
					break;	
			}
        }
	
		public void UpdateGroupView(String GroupID)
        {
			HttpClt = HttpClient.getInstance();
			
            MXviewGroupData GroupData = HttpClt.GroupTable.get(GroupID);			

            if(GroupData == null)
                return;
			
			// Deletion is checked first, so a deleted group skips the rename and tooltip steps.
			if(GroupData.Group_Severity == GROUP_STATUS_DELETE)
            {
				DeleteGroup(GroupData.Group_ID); 
                return;	
            }
			
			/* update group */
			if(!GroupData.OldGroupName.isEmpty())
			{
				//one shot operation
				GroupData.getGroupNode().getTopLabel().setText(GroupData.Group_Name);
				// The tree node's user object is its shown label, so it must follow the new name.
				GroupData.getGroupTreeNode().setUserObject(GroupData.Group_Name);
				if(MainUI != null)
				{
					MXviewGroupData parentGroupData = HttpClt.GroupTable.get(GroupData.parentID);					
					if(parentGroupData != null)
						parentGroupData.getGroupTreeNode().sortChildren();
					// After sorting, the model is reloaded and the tree fully expanded so the
					// renamed group shows in its new spot.
					MainUI.DevicetreeModel.reload();	
					TreeUtils.expandAll(MainUI.Devicelisttree, true);
					//update tab
					for(int t = 0 ; t < MainUI.topologyTabb.getTabCount() ; t++)
					{
						// Tabs are matched by the old name; only the first tab with that title is
						// renamed.
						if(MainUI.topologyTabb.getTitleAt(t).equals(GroupData.OldGroupName))
						{
							MainUI.topologyTabb.setTitleAt(t,GroupData.Group_Name);
							MainUI.topologyTabb.repaint();
							MainUI.topologyTabb.validate();
							break;
						}
					}
				}
			}
			// Clearing the old name makes the rename happen only once, on this update.
			GroupData.OldGroupName = "";
			// The tooltip changes only when the description-changed flag is set; the flag is then
			// reset.
			if(GroupData.bdescrupdate)
				GroupData.getGroupNode().setToolTipText(GroupData.Group_Descr);
			GroupData.bdescrupdate = false;
			// Borders are redrawn only in show mode 0; other modes keep whatever border is there.
			if(SHOW_MODE == 0)
			{		
				MXviewNode GroupNode = GroupData.getGroupNode();
				MXviewRectangle Border = new MXviewRectangle();				
				//group severity
				switch(GroupData.Group_Severity)
				{
					case 0:		
						if (GroupNode.getBorder() != null)
							GroupNode.setBorder(null);
						break;
					case 1:		
						Border = new MXviewRectangle();
						Border.initialize(GroupNode, Color.YELLOW , true);
                        GroupNode.setBorder(Border);						
						break;				
					case 2:
						Border = new MXviewRectangle();
						Border.initialize(GroupNode, Color.RED , true);
                        GroupNode.setBorder(Border);						
						break;	
				}
			}
			if(MainUI != null)
			{
				MainUI.Devicelisttree.repaint(); 
			}
        }

        private void DeleteGroup(String GroupID)
        {
			// Removal from the UI is left to the UIBasicParameters.MainUI hook; without it nothing
			// happens.
			if(UIBasicParameters.MainUI != null)
				UIBasicParameters.MainUI.DeleteGroupView(GroupID);
        }
		
		//keys are returned sorted by group name
		@Override
		public Enumeration<String> keys() {
			// Each call copies every key and sorts it, costing O(n log n). Changes made later to
			// the table do not show in the returned enumeration.
			List<String> tmp = Collections.list(super.keys());
			Collections.sort(tmp, this);
			return Collections.enumeration(tmp);
		}

		@Override
		public int compare(String o1, String o2) {
			MXviewGroupData g1 = get(o1);
			MXviewGroupData g2 = get(o2);
			if(g1 == null || g2 == null)
				return -1;
			return g1.Group_Name.compareTo(g2.Group_Name);
		}	
}
