/*
 * Mouse handling for a playback topology view, which is also shared state for the node tabs of the
 * PlaybackUI singleton. A press sets bHolding and, when no node or link is selected, clears the
 * pan anchor. Drags or moves while held then pan the view: in screen coordinates through
 * onMouseDragged, or in scaled view coordinates through doMouseMove in application mode. A release
 * records the selected device IP or group name on the UI, a double-click opens a group node's tab,
 * and a popup trigger over a device node shows a menu whose items are enabled by privilege. The
 * static showSpecifiedNodeInView opens the tab holding a node and scrolls the node into sight.
 */
package Playback.UI;

import UI.PrivilegedMenuItem;

import com.peldara.net.MXview.data.MXviewDeviceData;
import com.peldara.net.MXview.data.MXviewGroupData;
import com.peldara.net.MXview.node.MXviewLink;
import com.peldara.net.MXview.node.MXviewNode;
import com.peldara.net.MXview.view.MXviewNetworkView;
import com.nwoods.jgo.JGoListPosition;
import com.nwoods.jgo.JGoObject;
import com.nwoods.jgo.JGoSelection;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JPopupMenu;

	public class PlaybackNetworkView extends MXviewNetworkView {
		PlaybackUI MainUI;

		public PlaybackNetworkView() {
			
			// Every handler reads the tab pane, the group and device tables and the selection
			// strings through this one singleton.
			MainUI = PlaybackUI.getInstance();

			saveLinkPoint = new Point[6];
			for (int j=0;j<6;j++) {
				saveLinkPoint[j] = new Point();
			}
	          
		    // DevicePoint and DeviceDimension are static, so each new view replaces the scratch
		    // objects that showSpecifiedNodeInView uses for every view.
		    DevicePoint = new Point();
		    DeviceDimension = new Dimension();
			
			// Wheel events go to MouseWheelZoomer, which gets both the UI and this view.
			addMouseWheelListener(new MouseWheelZoomer(MainUI, this));
			setInternalMouseActions(2);
			
			// hand cursors: open palm while idle, grabbing hand while dragging
			 PalmCursor =  getToolkit().createCustomCursor(
					        PlaybackUI.createImageIcon("images/hand_palm.png","").getImage(),
					        new Point(20,20), "" );
			 // The cursors are static, so building another view reloads them for all views; the
			 // hotspot sits 20 pixels in from the image's corner.
			 DragCursor = getToolkit().createCustomCursor(
					        PlaybackUI.createImageIcon("images/hand_grab.png","").getImage(),
					        new Point(20,20), "" );
			
			 this.setCursor(PalmCursor);	

		}
		
		Point[] saveLinkPoint =null;
		Point LastDownPoint = new Point();
		/**
		 * True from doMouseDown until doMouseUp; it picks the panning path in the drag and move
		 * handlers and the drag cursor.
		 */
		boolean bHolding = false;
		/**
		 * Last pointer position seen during a pan. doMouseDown sets it to (-1,-1), meaning no
		 * anchor yet, so the first event after a press only records a position and does not
		 * scroll.
		 */
		Point  OrignPoint = new Point();
		private static Cursor PalmCursor;
		private static Cursor DragCursor;
      int x=50;
		int Y=50;

		
			public void initialize(String GroupID)
			{
				
			}
			/**
			 * Pans in screen coordinates, which do not shift when the view scrolls under the
			 * pointer; it does nothing in application mode, where doMouseMove pans instead.
			 */
			private synchronized void sync_onMouseDragged(MouseEvent evt)
			{
				if(MainUI.isApplicationMode() == false)
				{
				Point dc = evt.getLocationOnScreen();
				// Both coordinates must be positive, so the (-1,-1) anchor set on press is
				// skipped, and so is a pointer at screen x or y of 0 or less.
				if(OrignPoint.getLocation().x > 0 && OrignPoint.getLocation().y > 0)
				{
					// The difference is negated so the content follows the hand: anchor (100,100),
					// pointer (110,95) gives (-10,5), moving a view position of (200,200) to
					// (190,205).
					int x_diff = -(dc.getLocation().x - OrignPoint.getLocation().x);
					int y_diff = -(dc.getLocation().y - OrignPoint.getLocation().y);
				
					Point viewP = getViewPosition();
					setViewPosition(viewP.getLocation().x+x_diff,viewP.getLocation().y+y_diff);
				}
				// The anchor is replaced on every event, so each event pans only by the distance
				// moved since the previous one.
				OrignPoint.setLocation(dc.x,dc.y);
				}
			}

			protected void onMouseDragged(MouseEvent evt)
			
			{
					
				if (bHolding)
					{
					// The selection checked belongs to the topology view of the selected tab,
					// found by matching the tab title against group names.
					MXviewGroupData GroupData = MainUI.httpClt.GroupTable.getGroupDatabyName(MainUI.topologyTabb.getTitleAt(MainUI.topologyTabb.getSelectedIndex()));
					JGoSelection selectNodes = GroupData.getTopologyView().getSelection();	
					JGoListPosition firstpos = selectNodes.getFirstObjectPos();
					
					// pan the view only when no node or link is selected
					if (!( (selectNodes.getObjectAtPos(firstpos) instanceof MXviewNode) || (selectNodes.getObjectAtPos(firstpos) instanceof MXviewLink) ) )
					sync_onMouseDragged(evt);
					}
				else
				   super.onMouseDragged( evt );
						
		    }
			
			

			/**
			 * Always returns true. While held it shows the drag cursor, and in application mode it
			 * pans here using view coordinates.
			 */
			public boolean doMouseMove(int modifiers, Point dc, Point vc)         { 
				if (bHolding) {

					setCursor(DragCursor);
					
					if(MainUI.isApplicationMode())
					{
							if(OrignPoint.getLocation().x > 0 && OrignPoint.getLocation().y > 0)
							{
								int x_diff = -(vc.getLocation().x - OrignPoint.getLocation().x);
								int y_diff = -(vc.getLocation().y - OrignPoint.getLocation().y);
							
								// The view-coordinate difference is divided by the view scale and
								// truncated: at scale 2, a 15 pixel move shifts the view by 7
								// units.
								double dx_diff = x_diff / this.getScale();
								double dy_diff = y_diff / this.getScale();
								x_diff = (int)dx_diff;
								y_diff = (int)dy_diff;
								Point viewP = getViewPosition();
								setViewPosition(viewP.getLocation().x+x_diff,viewP.getLocation().y+y_diff);
								
							}
							// The anchor is stored in view coordinates here, unlike the screen
							// coordinates stored by sync_onMouseDragged.
							OrignPoint.setLocation(vc.x,vc.y);
					}
				}
				else
						setCursor(PalmCursor);
				return true; 
			}
			
			/**
			 * Acts only when the first selected object is a group node (data type 1). It selects
			 * that group's tab if one exists, otherwise adds one. Exceptions are printed, and
			 * JGo's default double-click handling runs in every case.
			 */
			public boolean doMouseDblClick(int modifiers, Point dc, Point vc)
			{
				boolean AlreadyOpen =false;
			
			    try {
			    	MXviewGroupData GroupData = null;
			    	int openIndex =0;
					GroupData = MainUI.httpClt.GroupTable.getGroupDatabyName(MainUI.topologyTabb.getTitleAt(MainUI.topologyTabb.getSelectedIndex()));	
				
					JGoSelection selectNodes = GroupData.getTopologyView().getSelection();	
					JGoListPosition firstpos = selectNodes.getFirstObjectPos();
					if ( (selectNodes.getObjectAtPos(firstpos) instanceof MXviewNode))
					{
						  MXviewNode Node = (MXviewNode) selectNodes.getObjectAtPos(firstpos);
						  if (Node.getdataType()==1)
						   {
							  // GroupData is replaced by the double-clicked group's own entry,
							  // looked up by the node's data ID.
							  GroupData = MainUI.httpClt.GroupTable.get(Node.getdataID());
							  
						   // Tabs are matched by title against Group_Name, and the first match
						   // wins.
						   for (int i=0;i<MainUI.topologyTabb.getTabCount();i++)
							{
							    	
									if (GroupData.Group_Name.equals(MainUI.topologyTabb.getTitleAt(i)))
									{
										AlreadyOpen = true;
										openIndex=i;
										break;
									}
							}
					
							if(AlreadyOpen)
							{
									MainUI.topologyTabb.setSelectedIndex(openIndex);
									MainUI.topologyTabb.validate();
							}
							else
							{
									// The tab component is the group's topology view. The
									// ButtonTabComponent is flagged false here, while
									// showSpecifiedNodeInView passes true.
									MainUI.topologyTabb.addTab(GroupData.Group_Name, GroupData.getTopologyView());

									MainUI.topologyTabb.setTabComponentAt(MainUI.topologyTabb.getTabCount()-1,new ButtonTabComponent(MainUI.topologyTabb,false));
									MainUI.topologyTabb.setSelectedIndex(MainUI.topologyTabb.getTabCount()-1);
									MainUI.topologyTabb.validate();
								
						  }
						   }
					}
				} catch (Exception ex) {
					System.out.println("Networkview doMouseDblClick");
					ex.printStackTrace();
				}
				
				return super.doMouseDblClick( modifiers, dc, vc );

			}
			
			
			/**
			 * bHolding is set before the lookup, so panning stays possible even if the lookup
			 * below throws.
			 */
			public boolean doMouseDown(int modifiers, Point dc, Point vc)	{
				bHolding = true;
				try {
										
					MXviewGroupData GroupData = MainUI.httpClt.GroupTable.getGroupDatabyName(MainUI.topologyTabb.getTitleAt(MainUI.topologyTabb.getSelectedIndex()));
						

					JGoSelection selectNodes = GroupData.getTopologyView().getSelection();	
					JGoListPosition firstpos = selectNodes.getFirstObjectPos();
					// When a node or link is selected, the anchor is left alone and the cursor
					// unchanged, and onMouseDragged then hands the drag to JGo instead of panning.
					if (!( (selectNodes.getObjectAtPos(firstpos) instanceof MXviewNode) || (selectNodes.getObjectAtPos(firstpos) instanceof MXviewLink) ) )
					{
						OrignPoint.setLocation(-1,-1);
						this.setCursor(DragCursor);
					}

				} catch (Exception ex) {
					System.out.println("Networkview doMouseDown");
					ex.printStackTrace();
				}

		        // The popup trigger is checked on both press and release because AWT reports it on
		        // press on some platforms and on release on others. If doPopupMenu returns true,
		        // JGo's default press handling is skipped.
		        if (this.getCurrentMouseEvent()!=null && this.getCurrentMouseEvent().isPopupTrigger() && doPopupMenu(modifiers, dc, vc)) 
		              return true;
				return super.doMouseDown(modifiers, dc, vc);
			}

			/**
			 * Ends the hold and restores the palm cursor, then runs JGo's default release handling
			 * before reading the first selected object.
			 */
			public boolean doMouseUp(int modifiers, Point dc, Point vc)	{
				bHolding = false;
				this.setCursor(PalmCursor);

				super.doMouseUp( modifiers, dc, vc );
				
				String DeviceIP="";
				String ModolName="";
				
				try  {
					MXviewGroupData GroupData = MainUI.httpClt.GroupTable.getGroupDatabyName(MainUI.topologyTabb.getTitleAt(MainUI.topologyTabb.getSelectedIndex()));
					JGoSelection selectNodes = GroupData.getTopologyView().getSelection();	
				
					JGoListPosition firstpos = selectNodes.getFirstObjectPos();
					if ( (selectNodes.getObjectAtPos(firstpos) instanceof MXviewNode))
					{
						MXviewNode Node = (MXviewNode) selectNodes.getObjectAtPos(firstpos);

						// Data type 0 is a device. Only a device found in DevicesTable sets
						// strSeletedIP and re-lays out its mirror nodes.
						if (Node.getdataType()== 0)//for device
						{
							MXviewDeviceData DeviceData = MainUI.httpClt.DevicesTable.get(Node.getdataID());
							
							if (DeviceData != null) 
							{
								DeviceIP = DeviceData.getIpAddr();
								ModolName = DeviceData.getModelName();
								MainUI.strSeletedIP = DeviceIP;

								if(Node.containsMirrorNodes())
								{
									Node.layoutMirrorNodes();	
								}
								
							}
							
						}
						
						else if (Node.getdataType() ==1)//for group
						{
							
							// For a group node the IP is cleared and the group is identified by
							// the text of the node's top label.
							MainUI.strSeletedIP = "";
							MainUI.strSelectedGroup = Node.getTopLabel().getText();
						}	
						
					}
					else if ( (selectNodes.getObjectAtPos(firstpos) instanceof MXviewLink))
					{
						// Selecting a link, or nothing, clears the selected IP.
						MainUI.strSeletedIP = "";
						MXviewLink LinkNode = (MXviewLink) selectNodes.getObjectAtPos(firstpos);
					}
					else
					{
						MainUI.strSeletedIP = "";
					}

				} catch (Exception Ex)
				{
					System.out.println("doMouseUp Exception");
					Ex.printStackTrace();
					// On failure the default handler's result is returned at once and the popup
					// check is skipped.
					return	super.doMouseUp( modifiers, dc, vc );
				}
				
		        // A release always returns true, whether or not a popup was shown.
		        if (this.getCurrentMouseEvent()!=null && this.getCurrentMouseEvent().isPopupTrigger() && doPopupMenu(modifiers, dc, vc)) 
		              return true;
				return true;
			}

			// opens the tab of the node's parent group (root group if Node is null) and scrolls the node into view
		      public static void showSpecifiedNodeInView(MXviewNode Node)
		      {
		    	  // Being static, the method fetches the singleton itself instead of using a
		    	  // view's field.
		    	  PlaybackUI MainUI = PlaybackUI.getInstance();
		    	  boolean AlreadyOpen =false;
		          int openIndex =0;
		       MXviewGroupData GroupData = null;
		       if (Node!=null)
		       {
		           // For a group node the target tab is its parent group, looked up through
		           // parentID. For a device it is the group named by Device_Group, and a null node
		           // targets the group keyed "0".
		           if (Node.getdataType()== 1) 
		    	  {
		    	   MXviewGroupData MyGroupData = MainUI.httpClt.GroupTable.get(Node.getdataID());
		    	  if (MyGroupData !=null)	   
		    	   GroupData = MainUI.httpClt.GroupTable.get(MyGroupData.parentID);
		           }
		           else
		           {
		        	   MXviewDeviceData DeviceData = MainUI.httpClt.DevicesTable.get(Node.getdataID());
		        	   if (DeviceData !=null)
		        		   GroupData = MainUI.httpClt.GroupTable.get(DeviceData.Device_Group);
		           }
		       }
		       else
		       {
		    	   GroupData = MainUI.httpClt.GroupTable.get("0");
		       }
		       // If no group resolves, because of a missing table entry or parent, nothing is
		       // opened or scrolled.
		       if (GroupData!=null)
		    	   {
		    	   for (int i=0;i<MainUI.topologyTabb.getTabCount();i++)
		           {
		       			if (GroupData.Group_Name.equals(MainUI.topologyTabb.getTitleAt(i)))
		       			{
		       				AlreadyOpen = true;
		       				openIndex=i;
		       				break;
		       			}
		           }
		      
		       if(AlreadyOpen)
		       {
		    	   MainUI.topologyTabb.setSelectedIndex(openIndex);
		    	   MainUI.topologyTabb.validate();
		       }
		       else
		       {

		    	   MainUI.topologyTabb.addTab(GroupData.Group_Name, GroupData.getTopologyView());

		    	   MainUI.topologyTabb.setTabComponentAt(MainUI.topologyTabb.getTabCount()-1,new ButtonTabComponent(MainUI.topologyTabb,true));
		    	   MainUI.topologyTabb.setSelectedIndex(MainUI.topologyTabb.getTabCount()-1);
		    	   MainUI.topologyTabb.validate();
		           
		       }
		       // With no node, the method stops once the group's tab is shown.
		       if (Node == null) return;
		       Rectangle ViewRectangle = (GroupData.getTopologyView()).getViewRect();
		        Node.getTopLeft(DevicePoint);
		       Node.getSize(DeviceDimension);
		       
		       System.out.println("devicepointx="+DevicePoint.x);
		        // node not fully inside the visible rectangle
		        if (!((DevicePoint.x >= ViewRectangle.x) && (DevicePoint.x + DeviceDimension.width <= ViewRectangle.x + ViewRectangle.width) && (DevicePoint.y >= ViewRectangle.y) && (DevicePoint.y+ DeviceDimension.height <=  ViewRectangle.y + ViewRectangle.height)))
		        {
		        	// node completely outside: jump to it; otherwise shift just enough to show it
		        	if ((DevicePoint.x >= ViewRectangle.x + ViewRectangle.width) || (DevicePoint.x + DeviceDimension.width <= ViewRectangle.x) || (DevicePoint.y >= ViewRectangle.y + ViewRectangle.height) || (DevicePoint.y + DeviceDimension.height <= ViewRectangle.y))
	 		        {
	        		// A node wholly outside the visible rectangle is placed 300 units right of and
	        		// below the view's top-left corner: a node at (1000,800) gives view position
	        		// (700,500).
	        		GroupData.getTopologyView().setViewPosition(DevicePoint.x-300,DevicePoint.y-300);
	 		        }
		        	else
		        	{
		        	// A partly visible node is revealed by the smallest shift. With view
		        	// (0,0,500,400) and a 40x40 node at (480,100), xShift is 520-500=20 and yShift
		        	// is 0, so the view moves to (20,0).
		        	int xShift =0;
		        	int yShift =0;
		        		if (DevicePoint.x>=ViewRectangle.x)
		        			{
		  		        	   xShift = (DevicePoint.x + DeviceDimension.width - (ViewRectangle.x + ViewRectangle.width) >0)?(DevicePoint.x + DeviceDimension.width - (ViewRectangle.x + ViewRectangle.width)):0;
		  		        	   // If the node's bottom edge is inside the view, only the top can be
		  		        	   // cut off, giving a negative or zero shift; otherwise the bottom
		  		        	   // overhang gives a positive one.
		  		        	   if ((DevicePoint.y + DeviceDimension.height >= ViewRectangle.y) && (DevicePoint.y + DeviceDimension.height <= ViewRectangle.y + ViewRectangle.height))
		  		        	   yShift = (DevicePoint.y - ViewRectangle.y < 0)?(DevicePoint.y - ViewRectangle.y):0;
		  		        	   else
		  		        	   yShift = (DevicePoint.y + DeviceDimension.height - (ViewRectangle.y + ViewRectangle.height) >0)?(DevicePoint.y + DeviceDimension.height - (ViewRectangle.y + ViewRectangle.height)):0;
		        		
		        		}
		        		else
		        		{
		        			// A node clipped on the left gives a negative shift: view x 100 and
		        			// node x 90 give -10.
		        			xShift = DevicePoint.x - ViewRectangle.x;
		        			if ((DevicePoint.y + DeviceDimension.height >= ViewRectangle.y) && (DevicePoint.y + DeviceDimension.height <= ViewRectangle.y + ViewRectangle.height))
		  		        	   yShift = (DevicePoint.y - ViewRectangle.y < 0)?(DevicePoint.y - ViewRectangle.y):0;
		  		        	   else
		  		        	   yShift = (DevicePoint.y + DeviceDimension.height - (ViewRectangle.y + ViewRectangle.height) >0)?(DevicePoint.y + DeviceDimension.height - (ViewRectangle.y + ViewRectangle.height)):0;
		        		}
		        		GroupData.getTopologyView().setViewPosition(ViewRectangle.x+xShift, ViewRectangle.y+yShift);
		        		
		        		System.out.println("setpostion x="+ ViewRectangle.x+xShift);
		        		System.out.println("setpostion y="+ ViewRectangle.y+yShift);
		        		
		        	}
		         }  
		       // The node is selected in its group's view once the view has scrolled to it.
		       GroupData.getTopologyView().selectObject(Node);

		    	   }

		      }
		      
		  	/**
		  	 * Sends group, device and link coordinate strings to the HTTP client, in that order,
		  	 * on its own thread. Empty strings are skipped, and a null string would throw in run.
		  	 */
		  	class UpdateCoordThread extends Thread{

		  		String strUpdateGroupCoord ="";
					String strUpdateDeviceCoord="";
					String strUpdateLinkCoord="";
					
		  		public UpdateCoordThread(String GroupCoord,String DeviceCoord,String LinkCoord)
		  		{
		  		   strUpdateGroupCoord = GroupCoord;
		  		   strUpdateDeviceCoord = DeviceCoord;
		  		   strUpdateLinkCoord = LinkCoord;

		  		}
		  		public void run()
		  		{

					if (strUpdateGroupCoord.length() != 0)
					{
						MainUI.httpClt.UpdateGroupIconCoord(strUpdateGroupCoord);
					}
					if (strUpdateDeviceCoord.length() != 0)
					{
						MainUI.httpClt.UpdateDeviceIconCoord(strUpdateDeviceCoord);
					}
					if (strUpdateLinkCoord.length() != 0)
					{
						MainUI.httpClt.UpdateMultipleLinkCoord(strUpdateLinkCoord);
					}
				
		  		}
		  	}
			//popup menu items enabled by privilege role
			class PopupMenuItemLinkedList extends Vector
			{
			 /**
			  * Same singleton as the outer view's MainUI, held in this inner class's own field.
			  */
			 private PlaybackUI MainUI = PlaybackUI.getInstance();
			 public PopupMenuItemLinkedList()
			 {
				 
			 }
			 // enables each item according to the account level and the device model level
			 public void SwitchToDeviceMode(String DeviceModel)
			 {
				 // Privilege 1 gives the higher account level. Any item whose account authority
				 // exceeds that level is disabled.
				 long AccountLevel=0;
				 long DeviceLevel=0;		
				 
				  if (MainUI.Privilege ==1 )
					  AccountLevel = 12288L;
				  else
					  AccountLevel = 4096L;
				  
				  // The device level comes from an exact model-name match, and any unlisted model
				  // gets the highest level, 96.
				  if (DeviceModel.equals("Unknown Device"))
					  DeviceLevel=16L;
				  else if(DeviceModel.equals("ICMP Device"))
					  DeviceLevel=32L;
				  else if(DeviceModel.equals("SNMP Device"))
					  DeviceLevel=48L;
				  else if(DeviceModel.equals("MOXA Device"))
					  DeviceLevel=64L;
				  else
					  DeviceLevel=96L;
				  
				  for (int i=0;i<size();i++)
				  {
					  // Every element must be a PrivilegedMenuItem, or the cast throws.
					  PrivilegedMenuItem PItem = (PrivilegedMenuItem) elementAt(i);
					  if (AccountLevel >= PItem.getAccountAuthority())
					  {
						 
						  PItem.setEnabled(true);
						  // Type authority 256 leaves the item enabled, 512 disables it, and 768
						  // compares device levels: an SNMP Device (48) disables an item needing
						  // 64. Any other type value stays enabled.
						  if (PItem.getTypeAuthority() == 256L)
						     PItem.setEnabled(true);
						  else if (PItem.getTypeAuthority() == 512L)
								PItem.setEnabled(false);
						  else if (PItem.getTypeAuthority() == 768L)
						  {
							  if (DeviceLevel>= PItem.getDeviceAuthority())
							  {
								  PItem.setEnabled(true);
							  }
							  else
								  PItem.setEnabled(false);
						  }
						  
					  }
					  else
					  {
						  PItem.setEnabled(false);
					  }
				  }
			 }
			}
			  /**
			   * Builds a new menu on every call. Of the filled slots, only 0 and 1 are added to
			   * the returned menu, but all the filled slots go through the privilege pass.
			   */
			  public JPopupMenu getNodePopupMenu(String DeviceModel)
			   {
			    JPopupMenu NodePopupMenu;
			    NodePopupMenu = new JPopupMenu( "" );
			    NodePopupMenu.setFont(MainUI.DefaultFont);
			    
			 	final   PrivilegedMenuItem DevicePopupItem[] = new PrivilegedMenuItem[15];					    
				DevicePopupItem[0] =    new    PrivilegedMenuItem( MainUI.StringTable[3][1],2L);
				DevicePopupItem[13] =    new    PrivilegedMenuItem( MainUI.StringTable[4][5],2L);
				DevicePopupItem[13].setFont(MainUI.DefaultFont);
				DevicePopupItem[13].addActionListener(new MenuActionListener(MainUI));
				DevicePopupItem[1] =    new    PrivilegedMenuItem( MainUI.StringTable[3][2],2L);
				DevicePopupItem[2] =    new    PrivilegedMenuItem( MainUI.StringTable[3][22],2L ); 
				DevicePopupItem[3] =    new    PrivilegedMenuItem( MainUI.StringTable[3][20],2L );
				DevicePopupItem[6] =    new    PrivilegedMenuItem( MainUI.StringTable[3][0],1L );
				DevicePopupItem[7] =    new    PrivilegedMenuItem( MainUI.StringTable[3][19],1L );
				DevicePopupItem[6].setFont(MainUI.DefaultFont);
				DevicePopupItem[7].setFont(MainUI.DefaultFont);
				DevicePopupItem[6].addActionListener(new MenuActionListener(MainUI));
				DevicePopupItem[7].addActionListener(new MenuActionListener(MainUI));
			   
				DevicePopupItem[8] =    new    PrivilegedMenuItem( MainUI.StringTable[3][11],1L );
				DevicePopupItem[9] =    new    PrivilegedMenuItem( MainUI.StringTable[3][12],1L );
				DevicePopupItem[8].setFont(MainUI.DefaultFont);
				DevicePopupItem[9].setFont(MainUI.DefaultFont);
				DevicePopupItem[8].addActionListener(new MenuActionListener(MainUI));
				DevicePopupItem[9].addActionListener(new MenuActionListener(MainUI));
			 
				for ( int i=0;i < 6;i++ )
				{
					// Null slots are skipped; slots 6 to 9 and 13 got their font and listener
					// above.
					if (DevicePopupItem[i] ==null) continue;
					DevicePopupItem[i].setFont(MainUI.DefaultFont);
					DevicePopupItem[i].addActionListener(new MenuActionListener(MainUI));
					if (i==0)
					NodePopupMenu.add( DevicePopupItem[i] );
					else if (i==1)
					{
						NodePopupMenu.add( DevicePopupItem[i] );
					}
					else if (i==4)
					{
						NodePopupMenu.addSeparator();
						NodePopupMenu.add( DevicePopupItem[i] );  
					} 
				}
				
				// The list collects every non-null item in index order for SwitchToDeviceMode.
				PopupMenuItemLinkedList DevicePopupMenuList = new PopupMenuItemLinkedList();
				for ( int i=0;i < DevicePopupItem.length;i++ )
				{
					if (DevicePopupItem[i] ==null) continue;
				DevicePopupMenuList.add(DevicePopupItem[i]);
				}
				
				//disable & enable by login user 
				DevicePopupMenuList.SwitchToDeviceMode(DeviceModel);

			    return NodePopupMenu;
			    }
			  
			   /**
			    * Returns true when nothing is picked or a node is picked, with a menu shown only
			    * for a device node whose data is found. It returns false for other objects such as
			    * links, so the caller falls through to default handling.
			    */
			   public boolean doPopupMenu( int modifiers, Point dc, Point vc )  {
			     JGoObject obj = pickDocObject( dc, true );
			     if ( obj == null ) return true;
			     if ( obj.getTopLevelObject() instanceof MXviewNode) {
			    	
			       	MXviewNode Node = (MXviewNode) obj.getTopLevelObject();
			       	if (Node.getdataType() == 0)//device level 
			       	{
			        	MXviewDeviceData DeviceData = MainUI.httpClt.DevicesTable.get(Node.getdataID());
			        	
			            if (DeviceData != null) {
			                getNodePopupMenu(DeviceData.getModelName()).show(this, (int) vc.x, (int) vc.y);
			            }
			            else System.out.println("Can't get node");		
			       	} 
			       return true;
			     }
			     return false;
			   }

		    /**
		     * Static scratch for node bounds, written by showSpecifiedNodeInView and shared across
		     * all views.
		     */
		    private static Point DevicePoint;
		    private static Dimension DeviceDimension;
	}
