/*
 * Extends the topology canvas for one group with panning, popup menus, group-tab navigation, node
 * alignment, and handlers that apply pushed device, group, link and PoE updates. Mouse handling
 * splits on MxViewUI.TOPOLOGY_HANDLE_MODE. When it is 1, the press, move, drag and release
 * handlers only pan the view through bHolding and OrignPoint. Otherwise, selection and tree
 * syncing run, popup menus open, and a release sends the moved coordinates through
 * UpdateCoordThread. The mouse handlers and the update listeners read and write the same
 * HttpClient device, group and link tables reached through MxViewUI. Group tabs in topologyTabb
 * are matched by group name, and TopologyOverview is pointed at whichever group view gets
 * selected.
 */
package UI;

import UI.control.UISelectionManager;

import com.peldara.net.MXview.comm.eventListener.DevicePositionUpdateListener;
import com.peldara.net.MXview.comm.eventListener.GroupPositionUpdateListener;
import com.peldara.net.MXview.comm.eventListener.LinkPositionUpdateListener;
import com.peldara.net.MXview.comm.eventListener.PoeUpdateStatusListener;
import com.peldara.net.MXview.comm.packet.DevicePositionUpdateUnit;
import com.peldara.net.MXview.comm.packet.GroupPositionUpdateUnit;
import com.peldara.net.MXview.comm.packet.LinkPositionUpdateUnit;
import com.peldara.net.MXview.data.DevicePOEData;
import com.peldara.net.MXview.data.MXviewDeviceData;
import com.peldara.net.MXview.data.MXviewGroupData;
import com.peldara.net.MXview.data.MXviewLinkData;
import com.peldara.net.MXview.data.POEStatus;
import com.peldara.net.MXview.node.MXviewLink;
import com.peldara.net.MXview.node.MXviewNode;
import com.peldara.net.MXview.view.MXviewNetworkView;
import com.nwoods.jgo.JGoImage;
import com.nwoods.jgo.JGoLinkLabel;
import com.nwoods.jgo.JGoListPosition;
import com.nwoods.jgo.JGoObject;
import com.nwoods.jgo.JGoPen;
import com.nwoods.jgo.JGoPort;
import com.nwoods.jgo.JGoSelection;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.OverlayLayout;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * Node data types checked in this class: types 0 and 3 are looked up in DevicesTable, and type 1
 * is looked up in GroupTable.
 */
public class NetworkView extends MXviewNetworkView implements DevicePositionUpdateListener,
		GroupPositionUpdateListener, LinkPositionUpdateListener,PoeUpdateStatusListener{
	private MxViewUI MainUI;
	/**
	 * Shared by all instances, and each constructor rebuilds both cursors from the bundled images.
	 * PalmCursor shows while panning is idle and DragCursor while a button is held.
	 */
	private static Cursor PalmCursor;
	private static Cursor DragCursor;
	/**
	 * Filled by getLinkPointArray in doMouseUp. Entries 2 and 3 are then copied into
	 * Link_Pos_X3/Y3 and Link_Pos_X4/Y4 and the whole array is saved.
	 */
	private Point[] saveLinkPoint = null;
	/**
	 * Set between a press and a release in pan mode, and panning only happens while it is set.
	 */
	private boolean bHolding = false;
	private boolean bHoldingCtrlKey = false;
	private int x = 10;
	private int Y = 10;
	/**
	 * Static scratch objects reused by showSpecifiedNodeInView. They are created by the
	 * constructor, so a NetworkView must exist before that static method runs with a non-null
	 * node.
	 */
	private static Point DevicePoint ;
	private static Dimension DeviceDimension;
	/**
	 * Last pointer position during a pan. doMouseDown sets it to (-1,-1), so the first move after
	 * a press only records a position, because both coordinates must be above zero before the view
	 * shifts.
	 */
	Point OrignPoint = new Point();
	/**
	 * Id of the group shown here. It is set by initialize and starts as "0".
	 */
	public String ViewGroupId = "0";
	
	MyAdjustmentListener ScrollBarlistener = new MyAdjustmentListener();
	
	/**
	 * Requires MxViewUI.getInstance() to be ready, because the preference config is read to decide
	 * whether the document listener is added.
	 */
	public NetworkView() {
		MainUI = MxViewUI.getInstance();
		DevicePoint = new Point();
		DeviceDimension = new Dimension();
		// Six entries, because doMouseUp hands this array to getLinkPointArray and reads entries 2
		// and 3 from it.
		saveLinkPoint = new Point[6];
		for(int j = 0 ; j< 6 ; j++){
			saveLinkPoint[j] = new Point();
		}
		addMouseWheelListener(new MouseWheelZoomer(MainUI, this));
		addKeyListener(new NetworkViewKeyAdapter());
		
		setInternalMouseActions(2);
		// The document listener is installed only in display mode 1, the same mode in which the
		// handlers below reset and save link middle coordinates.
		if(MainUI.httpClt.PreferenceConfig.TopologyDisplayMode==1){
			addDocumentListener(new NetworkViewDocumentAdapter());
		}
	
		// The hotspot (12,12) is the click point inside each cursor image.
		PalmCursor = this.getToolkit().createCustomCursor(
				MxViewUI.createImageIcon("images/hand_palm.png", "").getImage(),
				new Point(12, 12), "");
		DragCursor = this.getToolkit().createCustomCursor(
				MxViewUI.createImageIcon("images/hand_grab.png","").getImage(),
				new Point(12,12), "");		

		this.getLayout();
		// OverlayLayout stacks the child panel added below over the canvas.
		this.setLayout(new OverlayLayout(this));
		JPanel panel=new JPanel();
		panel.setBackground(new Color(0,0,0));
		panel.setBounds(100, 100, 200, 200);
		this.add(panel);		
	}

	/**
	 * Only records the group id. Nothing is drawn or loaded here.
	 */
	@Override
	public void initialize(String GroupID) {	
		ViewGroupId = GroupID;		
	}

	/**
	 * Escape cancels the current mouse gesture. Key code 128 sets bHoldingCtrlKey and any other
	 * key clears it. The event always reaches the base handler afterwards.
	 */
	@Override
	public void onKeyEvent(KeyEvent evt) {
		int t = evt.getKeyCode();
		if (t == KeyEvent.VK_ESCAPE) {
			this.doCancelMouse();
		} else if (t == 128){
			bHoldingCtrlKey = true;
		} else {
			bHoldingCtrlKey = false;
		}
		super.onKeyEvent(evt);
	}	
	
	/**
	 * Opens or selects the tab of the group that holds Node, scrolls that group's view so the node
	 * is visible, then selects the node. A null Node opens the group with id "0" and returns
	 * before scrolling. If no group is found, nothing happens at all.
	 */
	public static void showSpecifiedNodeInView(MXviewNode Node) {
		MxViewUI MainUI = MxViewUI.getInstance();
		boolean AlreadyOpen = false;
		int openIndex = 0;
		MXviewGroupData GroupData = null;
		if(Node!=null)
		{
			// For a group node the target is the parent of the group found by the node's label
			// text. For device types 0 and 3 it is the device's Device_Group, and type 3 also
			// swaps Node for the device's own node so that node gets scrolled to and selected.
			if(Node.getdataType() == 1)
			{
				MXviewGroupData MyGroupData = MainUI.httpClt.GroupTable.getGroupDatabyName(Node.getTopLabel().getText());
				if(MyGroupData!=null)
				{				
					GroupData = MainUI.httpClt.GroupTable.get(MyGroupData.parentID);
				}
			}
			else if(Node.getdataType() == 0)
			{
				MXviewDeviceData DeviceData = MainUI.httpClt.DevicesTable.get(Node.getdataID());
				GroupData = MainUI.httpClt.GroupTable.get(DeviceData.Device_Group);
			}
			else if(Node.getdataType() == 3)
			{
				MXviewDeviceData DeviceData = MainUI.httpClt.DevicesTable.get(Node.getdataID());			
				GroupData = MainUI.httpClt.GroupTable.get(DeviceData.Device_Group);
				Node = DeviceData.getDeviceNode();
			}
		} else {
			GroupData = MainUI.httpClt.GroupTable.get("0");
		}	
		if(GroupData!=null){
			// Tabs are found by their title, so this relies on tab titles being equal to
			// Group_Name.
			for(int i=0;i<MainUI.topologyTabb.getTabCount();i++){
				if (GroupData.Group_Name.equals(MainUI.topologyTabb.getTitleAt(i))) {
					AlreadyOpen = true;
					openIndex = i;
					break;
				}	
			}
			// Both branches end the same way, with the overview observing the group view and the
			// tabs revalidated. Only the new-tab branch adds a tab with a ButtonTabComponent close
			// control.
			if (AlreadyOpen) {
				MainUI.TopologyOverview.setObserved(GroupData.getTopologyView());
				MainUI.topologyTabb.setSelectedIndex(openIndex);
				MainUI.topologyTabb.validate();
				MainUI.TopologyOverview.repaint();
				MainUI.TopologyOverview.validate();
			} else {
				System.out.println("addTab 1");
				MainUI.topologyTabb.addTab(GroupData.Group_Name,GroupData.getTopologyView());
				MainUI.topologyTabb.setTabComponentAt(MainUI.topologyTabb.getTabCount() - 1, 						    
										new ButtonTabComponent(MainUI.topologyTabb));			
				MainUI.TopologyOverview.setObserved(GroupData.getTopologyView());
				MainUI.topologyTabb.setSelectedIndex(MainUI.topologyTabb.getTabCount() - 1);
				MainUI.topologyTabb.validate();
				MainUI.TopologyOverview.repaint();
				MainUI.TopologyOverview.validate();
			}

			if(Node==null) return;
			Rectangle ViewRectangle = GroupData.getTopologyView().getViewRect(); 
			Node.getTopLeft(DevicePoint);
			Node.getSize(DeviceDimension);
			// Scrolling happens only if some edge of the node lies outside the visible rectangle.
			if(	(DevicePoint.x < ViewRectangle.x) ||
					(DevicePoint.x + DeviceDimension.width > ViewRectangle.x + ViewRectangle.width) ||
					(DevicePoint.y < ViewRectangle.y) ||
					(DevicePoint.y + DeviceDimension.height > ViewRectangle.y + ViewRectangle.height)) {
				// Partly visible: shift the view by the overflow. Example: with view (0,0,800,600)
				// and a node at (780,100) of size 40x40, the right edge 820 passes 800 so xShift
				// is 20. The bottom 140 lies inside, so yShift is 0 and the view moves to (20,0).
				if((DevicePoint.x < ViewRectangle.x + ViewRectangle.width) && 
					 (DevicePoint.x + DeviceDimension.width > ViewRectangle.x) &&
					 (DevicePoint.y < ViewRectangle.y + ViewRectangle.height) &&
					 (DevicePoint.y + DeviceDimension.height > ViewRectangle.y)){
					int xShift = 0;
					int yShift = 0;
					if(DevicePoint.x >= ViewRectangle.x) {
						xShift = (DevicePoint.x + DeviceDimension.width - (ViewRectangle.x + ViewRectangle.width) > 0)?
								(DevicePoint.x + DeviceDimension.width - (ViewRectangle.x + ViewRectangle.width)) : 0;
						if((DevicePoint.y + DeviceDimension.height >= ViewRectangle.y) && 
								(DevicePoint.y + DeviceDimension.height <= ViewRectangle.y + ViewRectangle.height)) {
							yShift = ((DevicePoint.y - ViewRectangle.y) < 0)? (DevicePoint.y - ViewRectangle.y) : 0;
						} else {
							yShift = (DevicePoint.y + DeviceDimension.height - (ViewRectangle.y + ViewRectangle.height) > 0)?
									(DevicePoint.y + DeviceDimension.height - (ViewRectangle.y + ViewRectangle.height)) : 0;
						}
					} else {
						// Left overflow gives a negative shift. For example, a node at x 70
						// against a view x of 100 gives xShift -30, moving the view left.
						xShift = DevicePoint.x - ViewRectangle.x;
						if((DevicePoint.y + DeviceDimension.height >= ViewRectangle.y) && 
								(DevicePoint.y + DeviceDimension.height <= ViewRectangle.y + ViewRectangle.height)) {
							yShift = ((DevicePoint.y - ViewRectangle.y) < 0)? (DevicePoint.y - ViewRectangle.y) : 0;		
						} else {
							yShift = (DevicePoint.y + DeviceDimension.height - (ViewRectangle.y + ViewRectangle.height) > 0)?
									(DevicePoint.y + DeviceDimension.height - (ViewRectangle.y + ViewRectangle.height)) : 0;
						}
					}
					GroupData.getTopologyView().setViewPosition(ViewRectangle.x + xShift, ViewRectangle.y + yShift);
				} else {
					// Fully outside: the view's corner is placed 300 units up and left of the
					// node. For example, a node at (2000,1500) puts the view at (1700,1200).
					GroupData.getTopologyView().setViewPosition(DevicePoint.x - 300, DevicePoint.y - 300);
				}
			}
			// Selection runs whether or not any scrolling was needed.
			GroupData.getTopologyView().selectObject(Node);
		
		}		
	}
	

	/**
	 * Pans in screen coordinates outside application mode, with no scale division, and runs under
	 * this view's lock. The view moves opposite to the pointer: going from (500,400) to (520,410)
	 * gives diffs of (-20,-10), so the view position drops by 20 and 10 and the content follows
	 * the pointer.
	 */
	private synchronized void sync_onMouseDragged(MouseEvent evt) {
		if (!MainUI.isApplicationMode()) {
			Point dc = evt.getLocationOnScreen();
			if (OrignPoint.getLocation().x > 0 && OrignPoint.getLocation().y > 0) {
				int x_diff = -(dc.getLocation().x - OrignPoint.getLocation().x);
				int y_diff = -(dc.getLocation().y - OrignPoint.getLocation().y);
				Point viewP = this.getViewPosition();
				this.setViewPosition(viewP.getLocation().x + x_diff,
						viewP.getLocation().y + y_diff);
			}
			OrignPoint.setLocation(dc.x, dc.y);
		}
	}

	@Override
	protected void onMouseDragged(MouseEvent evt) {
		// Only left-button drags are handled. Other buttons neither pan nor reach the base
		// handler, and in pan mode nothing happens unless a press set bHolding.
		if (SwingUtilities.isLeftMouseButton(evt)) {
			if (MxViewUI.TOPOLOGY_HANDLE_MODE == 1) {
				if (bHolding) {
					sync_onMouseDragged(evt);
				}
			} else
				super.onMouseDragged(evt);
		}
	}

	/**
	 * In pan mode, the cursor shows grab or palm depending on bHolding, and true is returned so
	 * the base class never sees the move. In the other mode, the default cursor is restored and
	 * the base class handles the move.
	 */
	@Override
	public boolean doMouseMove(int modifiers, Point dc, Point vc) {
		if (MxViewUI.TOPOLOGY_HANDLE_MODE == 1) {
			if (bHolding) {
				setCursor(DragCursor);
				// Application mode pans here from view coordinates, and the other mode pans in
				// sync_onMouseDragged. Dividing by getScale turns pixels into document units, so a
				// 20-pixel move at scale 2 shifts the view by 10. The int cast truncates toward
				// zero.
				if (MainUI.isApplicationMode()) {
					if (OrignPoint.getLocation().x > 0	&& OrignPoint.getLocation().y > 0) {
						int x_diff = -(vc.getLocation().x - OrignPoint.getLocation().x);
						int y_diff = -(vc.getLocation().y - OrignPoint.getLocation().y);
						double dx_diff = (double)x_diff / (double)getScale();
						double dy_diff = (double)y_diff / (double)getScale();
						x_diff = (int)dx_diff;
						y_diff = (int)dy_diff;
						Point viewP = this.getViewPosition();
						this.setViewPosition(viewP.getLocation().x + x_diff,viewP.getLocation().y + y_diff);
					}
					OrignPoint.setLocation(vc.x, vc.y);
				}
			} else {
				setCursor(PalmCursor);
			}
			return true;
		} else {
			setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			return super.doMouseMove(modifiers, dc, vc);
		}
	}
	
	/**
	 * Pan mode swallows double clicks by returning false, and only left-button double clicks act.
	 * On a type 3 node it reveals the node through showSpecifiedNodeInView, and on a group node it
	 * opens or selects that group's tab. The base handler still runs afterwards.
	 */
	@Override
	public boolean doMouseDblClick(int modifiers, Point dc, Point vc) {
		if (MxViewUI.TOPOLOGY_HANDLE_MODE == 1) {
			return false;
		}
		if ((modifiers & InputEvent.BUTTON1_MASK) == 0)
			return false;

		boolean AlreadyOpen = false;
		try {
			// The current group comes from the selected tab's title. Any exception in this block
			// is printed and does not stop the base handler.
			MXviewGroupData GroupData = MainUI.httpClt.GroupTable.getGroupDatabyName(MainUI.topologyTabb.getTitleAt(MainUI.topologyTabb.getSelectedIndex()));
			JGoSelection selectNodes = GroupData.getTopologyView().getSelection();
			JGoListPosition firstpos = selectNodes.getFirstObjectPos();
			if (selectNodes.getObjectAtPos(firstpos) instanceof MXviewNode) {
				MXviewNode Node = (MXviewNode)selectNodes.getObjectAtPos(firstpos);
				if (Node.getdataType() == 3) {
					NetworkView.showSpecifiedNodeInView(Node);
				} else if (Node.getdataType() == 1) {
					GroupData = MainUI.httpClt.GroupTable.get(Node.getdataID());
					int openIndex = 0;

					for(int i=0;i<MainUI.topologyTabb.getTabCount();i++) {
						if (GroupData.Group_Name.equals(MainUI.topologyTabb.getTitleAt(i))) {
							AlreadyOpen = true;
							openIndex = i;
							break;
						}
					}
					if (AlreadyOpen) {
						MainUI.TopologyOverview.setObserved(GroupData.getTopologyView());
						MainUI.topologyTabb.setSelectedIndex(openIndex);
						MainUI.topologyTabb.validate();
						MainUI.TopologyOverview.repaint();
						MainUI.TopologyOverview.validate();
					} else {
						MainUI.topologyTabb.addTab(GroupData.Group_Name,GroupData.getTopologyView());
						MainUI.topologyTabb.setTabComponentAt(MainUI.topologyTabb.getTabCount() - 1, 									    
										new ButtonTabComponent(MainUI.topologyTabb));
						MainUI.TopologyOverview.setObserved(GroupData.getTopologyView());
						MainUI.topologyTabb.setSelectedIndex(MainUI.topologyTabb.getTabCount() - 1);
						MainUI.topologyTabb.validate();
						MainUI.TopologyOverview.repaint();
						MainUI.TopologyOverview.validate();
					}
				}
			} 
		} catch (Exception ex) {
			System.out.println("Networkview doMouseDblClick");
			ex.printStackTrace();
		}
		return super.doMouseDblClick(modifiers, dc, vc);
	}

	/**
	 * In pan mode, a press starts a pan by setting bHolding and resetting OrignPoint, then returns
	 * true so no selection starts.
	 */
	@Override
	public boolean doMouseDown(int modifiers, Point dc, Point vc) {
		if (MxViewUI.TOPOLOGY_HANDLE_MODE == 1) {
			bHolding = true;
			OrignPoint.setLocation(-1, -1);
			setCursor(DragCursor);
			return true;
		}

		// A popup-trigger press returns true only when doPopupMenu does, which is for empty space
		// and nodes. Link hits show a menu and still fall through to the base handler.
		if (this.getCurrentMouseEvent() != null) {
			if ((this.getCurrentMouseEvent().isPopupTrigger())) {
				if (this.doPopupMenu(modifiers, dc, vc))
					return true;
			}
		}
		return super.doMouseDown(modifiers, dc, vc);
	}

	/**
	 * Opens AddLinkDlg only when both ports belong to type 0 nodes whose devices are found in
	 * DevicesTable, and any other pair does nothing. The dialog is owned by the first entry of
	 * Frame.getFrames and is titled with a string-table entry plus the source IP.
	 */
	public void newLink(JGoPort from, JGoPort to) {
		MXviewDeviceData ToDeviceData = null;
		MXviewDeviceData FromDeviceData = null;

		if (from.getParentJGoNode() instanceof MXviewNode) {
			MXviewNode Node = (MXviewNode)from.getParentJGoNode();

			if (Node.getdataType() == 0) {
				FromDeviceData = HttpClient.getInstance().DevicesTable.get(Node.getdataID());
			}
		}
		if (to.getParentJGoNode() instanceof MXviewNode) {
			MXviewNode Node = (MXviewNode)to.getParentJGoNode();

			if (Node.getdataType() == 0) {
				ToDeviceData = HttpClient.getInstance().DevicesTable.get(Node.getdataID());
			}
		}
		if((FromDeviceData!=null) && (ToDeviceData!=null)){
			Frame[] frames = Frame.getFrames();
			AddLinkDlg LinkDlg = new AddLinkDlg(frames[0], true, FromDeviceData.getIpAddr(), ToDeviceData.getIpAddr());
			LinkDlg.setTitle(MxViewUI.getInstance().StringTable[2][3] + " " + FromDeviceData.getIpAddr());
			Image iconfImg = MxViewUI.getInstance().getIconImg();
			LinkDlg.setIconImage(iconfImg);
			LinkDlg.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
			LinkDlg.setLocationRelativeTo(null);
			LinkDlg.pack();
			LinkDlg.setVisible(true);
			LinkDlg.setResizable(false);
		}
	}

	/**
	 * Process the update of Device position in every topology view
	 * 
	 * @param vDevicePositionUpdateUnitList the list of device positions to apply
	 */
	@Override
	public void DevicePositionUpdateProcess(
			Vector<DevicePositionUpdateUnit> vDevicePositionUpdateUnitList) {
		// Unknown device ids are skipped. A device moves only when the pushed x or y differs from
		// its node location. The stored and applied position is the pushed value minus the node's
		// position offset, the reverse of doMouseUp, which adds it. For example, pushed (300,200)
		// with offset (10,5) places the node at (290,195).
		DevicePositionUpdateUnit iDevicePositionUpdateUnit = null;
		for (int i = 0; i < vDevicePositionUpdateUnitList.size(); i++) {
			iDevicePositionUpdateUnit = vDevicePositionUpdateUnitList
					.elementAt(i);
			MXviewDeviceData DeviceData = MainUI.httpClt.DevicesTable
					.get(iDevicePositionUpdateUnit.device_id);
			if (DeviceData == null)
				continue;
			if (iDevicePositionUpdateUnit.x != DeviceData.getDeviceNode()
					.getLocation().x
					|| iDevicePositionUpdateUnit.y != DeviceData.getDeviceNode()
							.getLocation().y) {
				Point offset = DeviceData.getDeviceNode().getPositionOffset();
				DeviceData.x = iDevicePositionUpdateUnit.x - offset.x;
				DeviceData.y = iDevicePositionUpdateUnit.y - offset.y;
				DeviceData.getDeviceNode().setLocation(DeviceData.x, DeviceData.y);
				// ----- update links
				Vector<MXviewLink> v = DeviceData.getDeviceNode().getAllLinks();
				MXviewLink LinkNode = null;
				MXviewLinkData LinkData = null;
				// Each link of the moved node is re-routed with optimizePosition. In display mode
				// 1 its stored middle coordinates are also set to -1, the value this class treats
				// as unset.
				for (int j = 0; j < v.size(); j++) {
					LinkNode = v.get(j);
					if (LinkNode == null)
						continue;
					LinkData = MainUI.httpClt.LinkTable.get(LinkNode.getdataID());
					if (LinkData!= null) {								
						LinkData.optimizePosition();
						if(MainUI.httpClt.PreferenceConfig.TopologyDisplayMode==1) {
							LinkData.Link_Pos_X3 = -1;
							LinkData.Link_Pos_Y3 = -1;
							LinkData.Link_Pos_X4 = -1;
							LinkData.Link_Pos_Y4 = -1;
						}
					}
				}
			}
		}
	}

	/**
	 * Process the update of Group position in every topology view
	 * 
	 * @param vGroupPositionUpdateUnitList the list of group positions to apply
	 */
	@Override
	public void GroupPositionUpdateProcess(
			Vector<GroupPositionUpdateUnit> vGroupPositionUpdateUnitList) {
		// Works like DevicePositionUpdateProcess but for groups keyed by group_id. Unknown groups
		// are skipped, and links of a moved group node are re-routed in the same way.
		GroupPositionUpdateUnit iGroupPositionUpdateUnit = null;
		for (int i = 0; i < vGroupPositionUpdateUnitList.size(); i++) {
			iGroupPositionUpdateUnit = vGroupPositionUpdateUnitList
					.elementAt(i);
			MXviewGroupData GroupData = MainUI.httpClt.GroupTable
					.get(iGroupPositionUpdateUnit.group_id);
			if (GroupData == null)
				continue;
			if (iGroupPositionUpdateUnit.x != GroupData.getGroupNode()
					.getLocation().x
					|| iGroupPositionUpdateUnit.y != GroupData.getGroupNode()
							.getLocation().y) {
				Point offset = GroupData.getGroupNode().getPositionOffset();
				GroupData.x = iGroupPositionUpdateUnit.x - offset.x;
				GroupData.y = iGroupPositionUpdateUnit.y - offset.y;
				GroupData.getGroupNode().setLocation(GroupData.x, GroupData.y);
				// ----- update links
				Vector<MXviewLink> v = GroupData.getGroupNode().getAllLinks();
				MXviewLink LinkNode = null;
				MXviewLinkData LinkData = null;
				for (int j = 0; j < v.size(); j++) {
					LinkNode = v.get(j);
					if (LinkNode == null)
						continue;
					LinkData = MainUI.httpClt.LinkTable.get(LinkNode.getdataID());
					if (LinkData != null) {
						LinkData.optimizePosition();
						if(MainUI.httpClt.PreferenceConfig.TopologyDisplayMode==1) {
							LinkData.Link_Pos_X3 = -1;
							LinkData.Link_Pos_Y3 = -1;
							LinkData.Link_Pos_X4 = -1;
							LinkData.Link_Pos_Y4 = -1;
						}
					}
				}
			}
		}
	}
	
	/**
	 * Process the "POE status" in every topology view
	 * 
	 * @param vPOEStatusUpdateList the list of POE status per device
	 */ 
	@Override
	public void updatePOELink_inTopolgoyView(
			Vector<DevicePOEData> vPOEStatusUpdateList) {
		
		System.err.println("updatePOELink_inTopolgoyView");

		HttpClient HttpClt = HttpClient.getInstance();
		
		// for each device in vPOEStatusUpdateList
		for(int i=0;i<vPOEStatusUpdateList.size();i++){

			// For each device, each PoE port names a link by Link_id, which is looked up as its
			// decimal string. Ports whose link or link node is missing are skipped.
			int POE_deviceid = vPOEStatusUpdateList.get(i).getDevice_id();
			
			Vector<POEStatus> POEPort_list = vPOEStatusUpdateList.get(i).getPOE_Status();
		
			// for each PoE port of the device
			for(int j=0;j<POEPort_list.size();j++){
				int port_index = POEPort_list.get(j).Port_index;
				String link_id = Integer.toString(POEPort_list.get(j).Link_id);
				MXviewLinkData LinkData = HttpClt.LinkTable.get(link_id);
				if (LinkData != null) {
					MXviewLink LinkNode = LinkData.getLinkNode();
					// The device is looked up per port by its id as a string, and only its IP is
					// used, for the label text.
					MXviewDeviceData DeviceData = MainUI.httpClt.DevicesTable.get(Integer.toString(POE_deviceid));
					String DeviceIP = DeviceData.getIpAddr();
					if (LinkNode != null) {
						
						// The link is recolored to the PoE link color only when LinkTable is in
						// show mode 0, the link severity is 0 and the port reports any positive
						// power value. Otherwise the pen is left as it was.
						if(HttpClt.LinkTable.getShowMode() == 0 && LinkData.Severity == 0 &&
								isAWorkingPoELink(POEPort_list, j)){ // line = connected
							LinkNode.setPen(JGoPen.make(LinkNode.getPen()
									.getStyle(), LinkNode.getPen().getWidth(),
									MainUI.httpClt.PreferenceConfig.cPOELinkColor));
						}
						
						// A Port_Consumption of -1, or the PoE status preference turned off,
						// removes the middle label. Otherwise the label reads the IP and "port 3",
						// for example, then on a second line "15W / 48V / 300mA".
						if(!MainUI.httpClt.PreferenceConfig.showPoEStatus() || 
								POEPort_list.get(j).Port_Consumption == -1) {
							LinkNode.setMidLabel(null);
							System.out.println("Hide PoE Status on links");
						} else {							
							JGoLinkLabel fromLinkLabel = new JGoLinkLabel(
									DeviceIP + "  port " + port_index + "\n" +
									   POEPort_list.get(j).Port_Consumption
									+ "W / " 
									+ POEPort_list.get(j).Port_Voltage
									+ "V / "
									+ POEPort_list.get(j).Port_Current
									+ "mA");
							
							
							fromLinkLabel.setBold(true);
							fromLinkLabel.setTextColor(new Color(0, 0, 128));
							// Multiline without wrapping, so the embedded newline splits the label
							// into exactly two lines.
							fromLinkLabel.setEditable(true);
							fromLinkLabel.setMultiline(true);
							fromLinkLabel.setWrapping(false);
							
							LinkNode.setMidLabel(fromLinkLabel);							
							System.out.println("Show PoE Status on links");
						}
						
					}
				}
			}
		}
		
	}
	
	/**
	 * True if the consumption, voltage or current of port j is above zero. A port reporting 0 or
	 * -1 for all three counts as not working.
	 */
	private static boolean isAWorkingPoELink(Vector<POEStatus> POEPort_list,
			int j) {
		return POEPort_list.get(j).Port_Consumption > 0 || 
			   POEPort_list.get(j).Port_Voltage > 0 || 
			   POEPort_list.get(j).Port_Current > 0;
		
	}
	/**
	 * Process the update of Link position in every topology view
	 * 
	 * @param vLinkPositionUpdateUnitList the list of link positions to apply
	 */
	@Override
	public void LinkPositionUpdateProcess(
			Vector<LinkPositionUpdateUnit> vLinkPositionUpdateUnitList) {
		
		// Unknown links and links without a node are skipped. Each of x3, y3, x4 and y4 is applied
		// only if it is not -1 and differs from the matching coordinate of point 2 or 3, with -1
		// meaning no value was pushed.
		LinkPositionUpdateUnit iLinkPositionUpdateUnit = null;
		for (int i = 0; i < vLinkPositionUpdateUnitList.size(); i++) {
			boolean flag = false;
			iLinkPositionUpdateUnit = vLinkPositionUpdateUnitList
					.elementAt(i);
			MXviewLinkData LinkData = MainUI.httpClt.LinkTable
					.get(iLinkPositionUpdateUnit.link_id);
			if (LinkData == null || LinkData.getLinkNode()==null)
			{
				continue;
			}
			Point P2 = LinkData.getLinkNode().getPoint(2);
			Point P3 = LinkData.getLinkNode().getPoint(3);
			
			// Example: an x3 of 150 against a P2.x of 100 sets Link_Pos_X3 and P2.x to 150 and
			// marks the link changed. An x3 of -1 or 100 leaves both alone.
			if(	iLinkPositionUpdateUnit.x3 != -1 &&
				iLinkPositionUpdateUnit.x3 != P2.x )
			{
				flag = true;
				LinkData.Link_Pos_X3 = iLinkPositionUpdateUnit.x3;
				P2.x = LinkData.Link_Pos_X3;
			}
			if(	iLinkPositionUpdateUnit.y3 != -1 &&
				iLinkPositionUpdateUnit.y3 != P2.y )
			{
				flag = true;
				LinkData.Link_Pos_Y3 = iLinkPositionUpdateUnit.y3;
				P2.y = LinkData.Link_Pos_Y3;
			}
			if(	iLinkPositionUpdateUnit.x4 != -1 &&
				iLinkPositionUpdateUnit.x4 != P3.x )
			{
				flag = true;
				LinkData.Link_Pos_X4 = iLinkPositionUpdateUnit.x4;
				P3.x = LinkData.Link_Pos_X4;
			}
			if(	iLinkPositionUpdateUnit.y4 != -1 &&
				iLinkPositionUpdateUnit.y4 != P3.y )
			{
				flag = true;
				LinkData.Link_Pos_Y4 = iLinkPositionUpdateUnit.y4;
				P3.y = LinkData.Link_Pos_Y4 ;
			}
			
			// Stored middle coordinates that are still -1 stay -1, and the others take the current
			// point values. Then the link node is updated and every link display is refreshed,
			// once per changed link.
			if (flag) {
				System.out.println("Update Position Link:"+LinkData.linkid);
				if(LinkData.Link_Pos_X3  != -1) LinkData.Link_Pos_X3 = P2.x;
				if(LinkData.Link_Pos_Y3  != -1) LinkData.Link_Pos_Y3 = P2.y;
				if(LinkData.Link_Pos_X4  != -1) LinkData.Link_Pos_X4 = P3.x;
				if(LinkData.Link_Pos_Y4  != -1) LinkData.Link_Pos_Y4 = P3.y;
				
				LinkData.getLinkNode().update();
				MainUI.httpClt.LinkTable.RefreshAllLinkDisplay();
			}
		}
	}
	
	/**
	 * Release handler with three paths: pan mode, right button, and the default path, which
	 * clamps, syncs the trees and sends coordinates.
	 */
	@Override
	public boolean doMouseUp(int modifiers, Point dc, Point vc) {
		// Cleared first in every mode, so panning stops on any release.
		bHolding = false;

		if (MxViewUI.TOPOLOGY_HANDLE_MODE == 1) {
			this.setCursor(PalmCursor);
			return true;
		}
		this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		// The group of the selected tab, matched by title. It is read for selection checks and
		// printouts below.
		MXviewGroupData GroupDatax = MainUI.httpClt.GroupTable.getGroupDatabyName(MainUI.topologyTabb.getTitleAt(MainUI.topologyTabb.getSelectedIndex()));
		
		// Right-button release: empty space clears the selection, an unselected object gets
		// selected, and an already selected object keeps the current multi-selection. The trees
		// are then synced to the first selected node and the popup menu is shown. Returning true
		// skips the clamping and saving path below.
		if ((modifiers & InputEvent.BUTTON3_MASK) == InputEvent.BUTTON3_MASK) {
			JGoObject obj = pickDocObject(dc, true);
			
			if (obj == null) {
				this.getSelection().clearSelection();
				UISelectionManager.getInstance().refreshSelectionData(null, 2);
				doMouseClick(modifiers, dc, vc);
			} else {
				if(!GroupDatax.getTopologyView().getSelection().isSelected(obj)){
					this.selectObject(obj);
					UISelectionManager.getInstance().refreshSelectionData(null, 2);
					doMouseClick(modifiers, dc, vc);
				}
			}

			MXviewGroupData GroupData = null;
			GroupData = MainUI.httpClt.GroupTable.getGroupDatabyName(MainUI.topologyTabb.getTitleAt(MainUI.topologyTabb.getSelectedIndex()));
			JGoSelection selectNodes = GroupData.getTopologyView().getSelection();
			JGoListPosition firstpos = selectNodes.getFirstObjectPos();
			firstpos = selectNodes.getFirstObjectPos();
			if (selectNodes.getObjectAtPos(firstpos) instanceof MXviewNode) {
				MXviewNode Node = (MXviewNode) selectNodes.getObjectAtPos(firstpos);
				
				// For a device node, the device list tree selects each child of the device's group
				// whose text equals the alias, ignoring case, so the last match stays selected.
				// The subcomponent tree is then rebuilt for that device.
				if (Node.getdataType() == 0) {
					MXviewDeviceData DeviceData = MainUI.httpClt.DevicesTable.get(Node.getdataID());
					GroupData = MainUI.httpClt.GroupTable.get(DeviceData.Device_Group);
					if(GroupData != null){
							for (int i = 0; i < GroupData.getGroupTreeNode().getChildCount(); i++)
							if (GroupData.getGroupTreeNode().getChildAt(i).toString().equalsIgnoreCase(DeviceData.getAlias())) {
								TreePath SelectedPath = 
									new TreePath((((DefaultMutableTreeNode) GroupData.getGroupTreeNode().getChildAt(i)).getPath()));
								MainUI.Devicelisttree.setSelectionPath(SelectedPath);
							}
					}
					MainUI.root.removeAllChildren();
					MainUI.createSubcomponent(DeviceData.DeviceId);
					MainUI.subtreeModel.reload();
					if(Node.containsMirrorNodes()) Node.layoutMirrorNodes();
					repaint();
					validate();
				} else if (Node.getdataType() == 1) {
					GroupData = MainUI.httpClt.GroupTable.get(Node.getdataID());
					if(GroupData != null){
						if(GroupData.getGroupNode().containsMirrorNodes()) GroupData.getGroupNode().layoutMirrorNodes();
						TreePath SelectedPath = 
							new TreePath(GroupData.getGroupTreeNode().getPath());
						MainUI.Devicelisttree.setSelectionPath(SelectedPath);
						MainUI.root.removeAllChildren();
						MainUI.subtreeModel.reload();
					}
				}
			}
			System.out.println("1@Selection = "+ GroupDatax.getTopologyView().getSelection().getNumObjects());
			doPopupMenu(modifiers, dc, vc);
			return true;
		}

		// The base class handles the release first, so the positions read below already reflect
		// its move or selection change.
		super.doMouseUp(modifiers, dc, vc);
		System.out.println("2@Selection = "+ GroupDatax.getTopologyView().getSelection().getNumObjects());
		
		UISelectionManager.getInstance().refreshSelectionData(null, 2);
		MainUI.MenuItemList.refreshMainMenu();

		MXviewGroupData GroupData = null;
		String strUpdateLinkCoord = "";
		try {
			GroupData = MainUI.httpClt.GroupTable.getGroupDatabyName(MainUI.topologyTabb.getTitleAt(MainUI.topologyTabb.getSelectedIndex()));
			JGoSelection selectNodes = GroupData.getTopologyView().getSelection();
			JGoListPosition firstpos = selectNodes.getFirstObjectPos();
			
			// keep selected nodes inside the positive coordinate area
			while(firstpos!=null){
				if (selectNodes.getObjectAtPos(firstpos) instanceof MXviewNode) {
					MXviewNode Node = (MXviewNode) selectNodes.getObjectAtPos(firstpos);
					// Each negative axis is clamped on its own: (-5,-8) becomes (0,0), (-5,40)
					// becomes (0,40) and (30,-8) becomes (30,0).
					if(Node.getLocation().x < 0 && Node.getLocation().y <0){
						Node.setLocation(0,0);
					} else if (Node.getLocation().x < 0){
						int getLocation_y = Node.getLocation().y;
						Node.setLocation(0,getLocation_y);
					} else if (Node.getLocation().y < 0){
						int getLocation_x = Node.getLocation().x;
						Node.setLocation(getLocation_x,0);
					}
				}
				firstpos = selectNodes.getNextObjectPos(firstpos);
			}
			System.out.println("3@Selection = "+ GroupDatax.getTopologyView().getSelection().getNumObjects());
			
			UISelectionManager.getInstance().refreshSelectionData(null, 2);
			MainUI.MenuItemList.refreshMainMenu();
			
			// Only the first selected object drives the tree sync and link handling below.
			firstpos = selectNodes.getFirstObjectPos();
			
			if (selectNodes.getObjectAtPos(firstpos) instanceof MXviewNode) {
				MXviewNode Node = (MXviewNode) selectNodes.getObjectAtPos(firstpos);				
				
				if (Node.getdataType() == 0) {
					MXviewDeviceData DeviceData = MainUI.httpClt.DevicesTable.get(Node.getdataID());
					try {
						// A failure to fetch the latest detail data is only printed, and the sync
						// continues.
						MainUI.httpClt.DevicesTable.getDeviceDetailData(DeviceData.DeviceId);
					} catch (Exception e) {
						System.out.println("Get latest data fail");
					}
					GroupData = MainUI.httpClt.GroupTable.get(DeviceData.Device_Group);
					
					if(GroupData != null){
							for (int i = 0; i < GroupData.getGroupTreeNode().getChildCount(); i++)
							if (GroupData.getGroupTreeNode().getChildAt(i).toString().equalsIgnoreCase(DeviceData.getAlias())) {
								TreePath SelectedPath = 
									new TreePath((((DefaultMutableTreeNode) GroupData.getGroupTreeNode().getChildAt(i)).getPath()));
								MainUI.Devicelisttree.setSelectionPath(SelectedPath);
							}
					}
					MainUI.root.removeAllChildren();
					MainUI.createSubcomponent(DeviceData.DeviceId);
					MainUI.subtreeModel.reload();
					if(Node.containsMirrorNodes()) Node.layoutMirrorNodes();
					repaint();
					validate();
				} else if (Node.getdataType() == 1) {
					GroupData = MainUI.httpClt.GroupTable.get(Node.getdataID());
					if (GroupData != null) {
						if(GroupData.getGroupNode().containsMirrorNodes()) GroupData.getGroupNode().layoutMirrorNodes();
						TreePath SelectedPath = new TreePath(GroupData.getGroupTreeNode().getPath());
						MainUI.Devicelisttree.setSelectionPath(SelectedPath);
						MainUI.root.removeAllChildren();
						MainUI.subtreeModel.reload();
					}
				}
				
				// Links of the first selected node are re-routed. In display mode 1, each link's
				// point string is appended to strUpdateLinkCoord with a ';' before its middle
				// coordinates are reset to -1.
				Vector<MXviewLink> v = Node.getAllLinks();
				MXviewLink LinkNode = null;
				MXviewLinkData LinkData = null;
				for (int i = 0; i < v.size(); i++) {
					LinkNode = v.get(i);
					if (LinkNode == null)
						continue;
					LinkData = MainUI.httpClt.LinkTable.get(LinkNode.getdataID());
					if (LinkData != null) {
						LinkData.optimizePosition();
						if(MainUI.httpClt.PreferenceConfig.TopologyDisplayMode==1) {
							strUpdateLinkCoord += LinkNode.getLinkPointString() + ";";
							LinkData.Link_Pos_X3 = -1;
							LinkData.Link_Pos_Y3 = -1;
							LinkData.Link_Pos_X4 = -1;
							LinkData.Link_Pos_Y4 = -1;
						}
					}
				}

			} else if (selectNodes.getObjectAtPos(firstpos) instanceof MXviewLink) {
				MXviewLink LinkNode 
					= (MXviewLink) selectNodes.getObjectAtPos(firstpos);
				// For a selected link in display mode 1, the stored middle coordinates are reset
				// to -1 when points 2 and 3 have every coordinate set. Otherwise they take those
				// point values. The full six-point array is then saved through SaveLinkPos.
				if(LinkNode != null && MainUI.httpClt.PreferenceConfig.TopologyDisplayMode==1) {				   
					LinkNode.getLinkPointArray(saveLinkPoint);
					MXviewLinkData LinkData = MainUI.httpClt.LinkTable.get(LinkNode.getdataID());					
					if (LinkData != null) {
						if (saveLinkPoint[2].x != -1 && saveLinkPoint[3].x != -1 && 
							saveLinkPoint[2].y != -1 && saveLinkPoint[3].y != -1){
							LinkData.Link_Pos_X3 = -1;
							LinkData.Link_Pos_X4 = -1;
							LinkData.Link_Pos_Y3 = -1;
							LinkData.Link_Pos_Y4 = -1;
						} else {
							LinkData.Link_Pos_X3 = saveLinkPoint[2].x;
							LinkData.Link_Pos_X4 = saveLinkPoint[3].x;
							LinkData.Link_Pos_Y3 = saveLinkPoint[2].y;
							LinkData.Link_Pos_Y4 = saveLinkPoint[3].y;
						}
						MainUI.httpClt.SaveLinkPos(LinkData.linkid, saveLinkPoint);
					}
				 
				}
				
				if (LinkNode.getPen().getStyle() != 2) {
					MXviewLinkData LinkData =
						MainUI.httpClt.LinkTable.get(LinkNode.getdataID());
					if (LinkData.linkfromPort.equals("0")
							&& LinkData.linktoPort.equals("0")) {
					}
				}
			} else {
				// When the first selected object is neither a node nor a link, the device tree
				// selection and the subcomponent tree are cleared.
				MainUI.Devicelisttree.setSelectionPaths(null);
				MainUI.root.removeAllChildren();
				MainUI.subtreeModel.reload();
			}
			
			JGoListPosition pos = firstpos;
			String strUpdateGroupCoord = "";
			String strUpdateDeviceCoord = "";

			// Walks the whole selection and builds "id,x,y;" strings from each node location plus
			// its position offset. For example, a node at (100,50) with offset (10,5) adds
			// "id,110,55;". Nodes of types other than 0 and 1 add nothing.
			while (true) {
				if (selectNodes.getObjectAtPos(pos) instanceof MXviewNode) {
					MXviewNode HandleNode 
						= (MXviewNode) selectNodes.getObjectAtPos(pos);

					if (HandleNode.getdataType() == 1) {
						GroupData = MainUI.httpClt.GroupTable.get(HandleNode.getdataID());
						if (GroupData!=null && (getLocation().x != GroupData.x || getLocation().y != GroupData.y)) {
							Point offset = HandleNode.getPositionOffset();
							GroupData.x = HandleNode.getLocation().x + offset.x;
							GroupData.y = HandleNode.getLocation().y + offset.y;
							strUpdateGroupCoord += GroupData.Group_ID + ","+ GroupData.x + "," + GroupData.y + ";";
						}
					} else if (HandleNode.getdataType() == 0) {
						MXviewDeviceData DeviceData = MainUI.httpClt.DevicesTable.get(HandleNode.getdataID());
						if (getLocation().x != DeviceData.x || getLocation().y != DeviceData.y) {
							Point offset = HandleNode.getPositionOffset();
							DeviceData.x = HandleNode.getLocation().x + offset.x;
							DeviceData.y = HandleNode.getLocation().y + offset.y;
							strUpdateDeviceCoord += DeviceData.DeviceId + ","
									+ DeviceData.x + "," + DeviceData.y + ";";
						}
					}
				}
				pos = selectNodes.getNextObjectPos(pos);
				if (pos == null)
					break;
			}
			// One thread per release carries the group, device and link strings, any of which may
			// be empty. It is started here so the work runs off the calling thread.
			UpdateCoordThread updateThread = new UpdateCoordThread(MainUI, strUpdateGroupCoord,
					strUpdateDeviceCoord, strUpdateLinkCoord);
			updateThread.start();
		} catch (Exception Ex) {
			// Any exception skips the send, prints the trace and hands the release to the base
			// class.
			System.out.println("doMouseUp Exception");
			Ex.printStackTrace();
			return super.doMouseUp(modifiers, dc, vc);
		}

		// A release that is the platform's popup trigger also shows the menu.
		if (this.getCurrentMouseEvent() != null) {
			if ((this.getCurrentMouseEvent().isPopupTrigger())) {
				if (this.doPopupMenu(modifiers, dc, vc))
					return true;
			}
		}
		return true;
	}
	
	/**
	 * Chooses a menu by what lies under the pointer. It returns true only for empty space and node
	 * hits. Link, image and label hits show a menu but return false, and other objects are printed
	 * and return false. Empty space and node menus are placed at docToViewCoords(dc), and the
	 * others at vc.
	 */
	public boolean doPopupMenu(int modifiers, Point dc, Point vc) {
		JGoObject obj = pickDocObject(dc,true);
		Point OrgP =docToViewCoords(dc);
		MainUI.httpClt.GroupTable.getGroupDatabyName(MainUI.topologyTabb.getTitleAt(MainUI.topologyTabb.getSelectedIndex()));
		
		UISelectionManager.getInstance().refreshSelectionData(null, 2); 
		
		if (obj == null) {
			// docPoint records the document point of the click on empty space.
			docPoint = dc;
			MainUI.getViewPopupMenu().show(this, (int) OrgP.getX(), (int) OrgP.getY());
			return true;
		} else if (obj.getTopLevelObject() instanceof MXviewNode) {
			// Only an object that is itself an MXviewNode gets a menu, chosen by type 0 or 1. A
			// hit on a node's child part shows nothing but still returns true.
			if (obj instanceof MXviewNode) {
				MXviewNode Node = (MXviewNode) obj;
				if (Node != null){
					if (Node.getdataType() == 0) {
						MainUI.getDeviceNodePopupMenu().show(this,(int) OrgP.getX(), (int) OrgP.getY());
					} else if (Node.getdataType() == 1) {
						MainUI.getGroupTreeNodePopupMenu().show(this,(int) OrgP.getX(), (int) OrgP.getY());
					}
				} else {
					System.out.println("Can't get node");
				}
			}
			return true;
		} else if (obj.getTopLevelObject() instanceof MXviewLink) {
			UISelectionManager.getInstance().refreshSelectionData(null, 2);
			// Pen style 2 selects the wireless link menu, and any other style selects the ordinary
			// link menu.
			if (((MXviewLink) obj).getPen().getStyle() == 2) {
				MainUI.getWirelessLinkPopupMenu().show(this, (int) vc.getX(), (int) vc.getY());
			} else {
				MainUI.getLinkPopupMenu().show(this, (int) vc.getX(), (int) vc.getY());
			}
		} else if (obj.getTopLevelObject() instanceof JGoImage) {
			MainUI.getViewPopupMenu().show(this, (int) vc.getX(), (int) vc.getY());
		} else if (obj.getTopLevelObject() instanceof JGoLinkLabel) {
			// A link label resolves to its partner link and shows the same menus as a direct link
			// hit.
			if(obj.getTopLevelObject().getPartner() instanceof MXviewLink) {
				obj = obj.getTopLevelObject().getPartner();

				if (((MXviewLink) obj).getPen().getStyle() == 2) {
					MainUI.getWirelessLinkPopupMenu().show(this, (int) vc.getX(), (int) vc.getY());
				} else {
					MainUI.getLinkPopupMenu().show(this, (int) vc.getX(), (int) vc.getY());
				}
			}
		} else {
			System.out.println("obj.getTopLevelObject() = "
					+ obj.getTopLevelObject().toString());
			return false;
		}
		return false;
	}

	/**
	 * Moves every selected node to the smallest top found, keeping its left, and sends the moved
	 * nodes. Selections of zero or one object return at once. Example: tops 40, 25 and 60 give
	 * yTop 25, so only the nodes at 40 and 60 move and are sent.
	 */
	@SuppressWarnings("unchecked")
	public void alignSelectedNodestoTop()
	{		
		JGoSelection selection = this.getSelection();		
		if(selection.getNumObjects()<=1) return;
		int yTop = -1;
		JGoListPosition pos = selection.getFirstObjectPos();

		while(pos != null){
			if(selection.getObjectAtPos(pos) instanceof MXviewNode ){
				MXviewNode Node = (MXviewNode) selection.getObjectAtPos(pos);
				if(yTop < 0) {
					yTop = Node.getTop();
				}
				else{
					if(Node.getTop() < yTop)
						yTop = Node.getTop();
				}
			}
			pos = selection.getNextObjectPos(pos);
		}

		String strUpdateDeviceCoord = "";
		String strUpdateGroupCoord = "";
		pos = selection.getFirstObjectPos();
		while(pos != null){
			if(selection.getObjectAtPos(pos) instanceof MXviewNode ){
				MXviewNode Node = (MXviewNode) selection.getObjectAtPos(pos);
				// Only nodes that actually move are sent. Each is sent as "id,x,y;" for its type
				// (0 device, 1 group), with the position offset added, as in doMouseUp.
				if(Node.getTop() != yTop){
					Node.setLocation(Node.getLeft(), yTop);
					Point offset = Node.getPositionOffset();
					int newX = Node.getLocation().x + offset.x;
					int newY = Node.getLocation().y + offset.y;
					switch (Node.getdataType()) {
					case 0:
					MXviewDeviceData DeviceData = MainUI.httpClt.DevicesTable.get(Node.getdataID());
					if (DeviceData != null) {
						DeviceData.x = newX;
						DeviceData.y = newY;
					}
					strUpdateDeviceCoord += Node.getdataID() + ","
							+ newX + ","
							+ newY + ";";
					break;
				case 1:
					MXviewGroupData GroupData = MainUI.httpClt.GroupTable.get(Node.getdataID());
					if (GroupData != null) {
						GroupData.x = newX;
						GroupData.y = newY;
					}
					strUpdateGroupCoord += Node.getdataID() + ","
							+ newX + ","
							+ newY + ";";
					break;
				}
				}
			}
			pos = selection.getNextObjectPos(pos);
		}
		// The link string is empty, so only node coordinates are sent.
		UpdateCoordThread updateThread = new UpdateCoordThread(MainUI, strUpdateGroupCoord,
				strUpdateDeviceCoord, "");
		updateThread.start();
	}

	/**
	 * Works like alignSelectedNodestoTop, but the target is the largest top. For example, tops 40,
	 * 25 and 60 give 60, so the nodes at 40 and 25 move to top 60.
	 */
	@SuppressWarnings("unchecked")
	public void alignSelectedNodestoBottom()
	{		
		JGoSelection selection = this.getSelection();		
		if(selection.getNumObjects()<=1) return;
		int yBottom = -1;
		JGoListPosition pos = selection.getFirstObjectPos();

		while(pos != null){
			if(selection.getObjectAtPos(pos) instanceof MXviewNode ){
				MXviewNode Node = (MXviewNode) selection.getObjectAtPos(pos);
				if(yBottom < 0) {
					yBottom = Node.getTop();
				}
				else{
					if(Node.getTop() > yBottom)
						yBottom = Node.getTop();
				}
			}
			pos = selection.getNextObjectPos(pos);
		}

		String strUpdateDeviceCoord = "";
		String strUpdateGroupCoord = "";
		pos = selection.getFirstObjectPos();
		while(pos != null){
			if(selection.getObjectAtPos(pos) instanceof MXviewNode ){
				MXviewNode Node = (MXviewNode) selection.getObjectAtPos(pos);
				if(Node.getTop() != yBottom){
					Node.setLocation(Node.getLeft(), yBottom);
					Point offset = Node.getPositionOffset();
					int newX = Node.getLocation().x + offset.x;
					int newY = Node.getLocation().y + offset.y;
					switch (Node.getdataType()) {
					case 0:
					MXviewDeviceData DeviceData = MainUI.httpClt.DevicesTable.get(Node.getdataID());
					if (DeviceData != null) {
						DeviceData.x = newX;
						DeviceData.y = newY;
					}
					strUpdateDeviceCoord += Node.getdataID() + ","
							+ newX + ","
							+ newY + ";";
					break;
				case 1:
					MXviewGroupData GroupData = MainUI.httpClt.GroupTable.get(Node.getdataID());
					if (GroupData != null) {
						GroupData.x = newX;
						GroupData.y = newY;
					}
					strUpdateGroupCoord += Node.getdataID() + ","
							+ newX + ","
							+ newY + ";";
					break;
				}
				}
			}
			pos = selection.getNextObjectPos(pos);
		}
		UpdateCoordThread updateThread = new UpdateCoordThread(MainUI, strUpdateGroupCoord,
				strUpdateDeviceCoord, "");
		updateThread.start();
	}

	/**
	 * Moves selected nodes to the smallest left, keeping their tops, and sends the moved ones as
	 * alignSelectedNodestoTop does. For example, lefts 120, 80 and 200 give 80.
	 */
	public void alignSelectedNodestoLeft()
	{		
		JGoSelection selection = this.getSelection();		
		if(selection.getNumObjects()<=1) return;
		int xLeft = -1;
		JGoListPosition pos = selection.getFirstObjectPos();

		while(pos != null){
			if(selection.getObjectAtPos(pos) instanceof MXviewNode ){
				MXviewNode Node = (MXviewNode) selection.getObjectAtPos(pos);
				if(xLeft < 0) {
					xLeft = Node.getLeft();
				}
				else{
					if(Node.getLeft() < xLeft)
						xLeft = Node.getLeft();
				}
			}
			pos = selection.getNextObjectPos(pos);
		}

		String strUpdateDeviceCoord = "";
		String strUpdateGroupCoord = "";
		pos = selection.getFirstObjectPos();
		while(pos != null){
			if(selection.getObjectAtPos(pos) instanceof MXviewNode ){
				MXviewNode Node = (MXviewNode) selection.getObjectAtPos(pos);
				if(Node.getLeft() != xLeft){
					Node.setLocation(xLeft, Node.getTop());
					Point offset = Node.getPositionOffset();
					int newX = Node.getLocation().x + offset.x;
					int newY = Node.getLocation().y + offset.y;
					switch (Node.getdataType()) {
					case 0:
					MXviewDeviceData DeviceData = MainUI.httpClt.DevicesTable.get(Node.getdataID());
					if (DeviceData != null) {
						DeviceData.x = newX;
						DeviceData.y = newY;
					}
					strUpdateDeviceCoord += Node.getdataID() + ","
							+ newX + ","
							+ newY + ";";
					break;
				case 1:
					MXviewGroupData GroupData = MainUI.httpClt.GroupTable.get(Node.getdataID());
					if (GroupData != null) {
						GroupData.x = newX;
						GroupData.y = newY;
					}
					strUpdateGroupCoord += Node.getdataID() + ","
							+ newX + ","
							+ newY + ";";
					break;
				}
				}
			}
			pos = selection.getNextObjectPos(pos);
		}
		UpdateCoordThread updateThread = new UpdateCoordThread(MainUI, strUpdateGroupCoord,
				strUpdateDeviceCoord, "");
		updateThread.start();
	}

	/**
	 * Moves selected nodes to the largest left, keeping their tops. For example, lefts 120, 80 and
	 * 200 give 200, so the nodes at 120 and 80 move to left 200 and are sent.
	 */
	@SuppressWarnings("unchecked")
	public void alignSelectedNodestoRight()
	{		
		JGoSelection selection = this.getSelection();		
		if(selection.getNumObjects()<=1) return;
		int xRight = -1;
		JGoListPosition pos = selection.getFirstObjectPos();

		while(pos != null){
			if(selection.getObjectAtPos(pos) instanceof MXviewNode ){
				MXviewNode Node = (MXviewNode) selection.getObjectAtPos(pos);
				if(xRight < 0) {
					xRight = Node.getLeft();
				}
				else{
					if(Node.getLeft() > xRight)
						xRight = Node.getLeft();
				}
			}
			pos = selection.getNextObjectPos(pos);
		}

		String strUpdateDeviceCoord = "";
		String strUpdateGroupCoord = "";
		pos = selection.getFirstObjectPos();
		while(pos != null){
			if(selection.getObjectAtPos(pos) instanceof MXviewNode ){
				MXviewNode Node = (MXviewNode) selection.getObjectAtPos(pos);
				if(Node.getLeft() != xRight){
					Node.setLocation(xRight, Node.getTop());
					Point offset = Node.getPositionOffset();
					int newX = Node.getLocation().x + offset.x;
					int newY = Node.getLocation().y + offset.y;
					switch (Node.getdataType()) {
					case 0:
					MXviewDeviceData DeviceData = MainUI.httpClt.DevicesTable.get(Node.getdataID());
					if (DeviceData != null) {
						DeviceData.x = newX;
						DeviceData.y = newY;
					}
					strUpdateDeviceCoord += Node.getdataID() + ","
							+ newX + ","
							+ newY + ";";
					break;
				case 1:
					MXviewGroupData GroupData = MainUI.httpClt.GroupTable.get(Node.getdataID());
					if (GroupData != null) {
						GroupData.x = newX;
						GroupData.y = newY;
					}
					strUpdateGroupCoord += Node.getdataID() + ","
							+ newX + ","
							+ newY + ";";
					break;
				}
				}
			}
			pos = selection.getNextObjectPos(pos);
		}
		UpdateCoordThread updateThread = new UpdateCoordThread(MainUI, strUpdateGroupCoord,
				strUpdateDeviceCoord, "");
		updateThread.start();
	}
}
