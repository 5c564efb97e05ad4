/*
 * Toolbar panel that switches the topology view between select and drag handling, aligns selected
 * nodes, toggles port display for adding links, and opens one of four control dialogs (VLAN, IGMP,
 * traffic load, security view). The four dialog fields also act as a lock. While any of them is
 * non-null, the mode and dialog handlers return at once, and DialogClosedCallback clears all four
 * and restores select mode. Handlers write the chosen mode into the shared
 * MxViewUI.TOPOLOGY_HANDLE_MODE and enable or disable buttons so only actions valid in the current
 * state can be clicked. Alignment and link toggling act on the HttpClient singleton's group and
 * device tables.
 */
package UI;

import com.peldara.net.MXview.data.MXviewGroupData;
import com.peldara.net.MXview.visualization.ControlDialogCallback;
import com.peldara.net.MXview.visualization.igmp.IGMPControlDialog;
import com.peldara.net.MXview.visualization.securityview.SecurityViewDlg;
import com.peldara.net.MXview.visualization.trafficload.TrafficLoadDialog;
import com.peldara.net.MXview.visualization.vlan.VLANControlDialog;

import java.awt.Color;
import java.awt.Frame;

import javax.swing.GroupLayout;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * Implements ControlDialogCallback so each dialog it opens can be handed this panel as its
 * callback; DialogClosedCallback is that interface's method.
 */
public class TopologyToolbarPanel extends JPanel implements javax.swing.plaf.UIResource, ControlDialogCallback {

	/**
	 * Values written to MainUI.TOPOLOGY_HANDLE_MODE; the constructor also compares its argument to
	 * TOPOLOGY_DRAG_MODE.
	 */
	public final static int TOPOLOGY_SELECT_MODE = 0;
	public final static int TOPOLOGY_DRAG_MODE = 1;
	
	/**
	 * Each of the four dialog references is non-null only from the moment its button opens it
	 * until DialogClosedCallback runs; while one is non-null, every mode and dialog handler
	 * returns without acting.
	 */
	private VLANControlDialog VCdialog = null;
	private IGMPControlDialog IGMPdialog = null;
	private TrafficLoadDialog trafficDlg = null;
        private SecurityViewDlg securityDlg = null;
	/**
	 * Component handed to every dialog as its location base; set to IGMPButton once initComponents
	 * has created it.
	 */
	private JComponent LocationBaseComponent = null;
	/**
	 * Whether link-adding port display is on. Only AddLinkSwitchButtonActionPerformed flips it,
	 * and it starts false to match the 'off' icon set in initComponents.
	 */
	private boolean AddLinkMode;
	
	/**
	 * Field initializers run before the constructor body, so this singleton is already available
	 * when initComponents reads MainUI.DefaultFont.
	 */
	MxViewUI MainUI = MxViewUI.getInstance();
	
	/** Creates new form TopologyToolbarPanel */
	public TopologyToolbarPanel(int topology_mode) {
        // Must run first, because the buttons are created here and are null until then.
        initComponents();
        // Assigned after initComponents because IGMPButton does not exist before it.
        LocationBaseComponent = IGMPButton;
        this.AddLinkMode = false;
        // Starts in the select-mode button state (align and add-link enabled, Select disabled,
        // Drag enabled) whatever topology_mode is; TOPOLOGY_HANDLE_MODE itself is not set here.
        switchTopologyButtons(true);
        SelectTopologyButton.setEnabled(false);
        // Only AddLinkSwitchButton depends on the argument: with TOPOLOGY_DRAG_MODE (1) it
        // overrides the enable from switchTopologyButtons and ends disabled.
        if(topology_mode == TOPOLOGY_DRAG_MODE)
        	AddLinkSwitchButton.setEnabled(false);
        else
        	AddLinkSwitchButton.setEnabled(true);
        this.setVisible(true);
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {

        // All eleven buttons are created before any is configured or laid out; each listener below
        // only forwards to the matching private handler.
        DragTopologyButton = new javax.swing.JButton();
        SelectTopologyButton = new javax.swing.JButton();
        VlanButton = new javax.swing.JButton();
        IGMPButton = new javax.swing.JButton();
        TopAlignButton = new javax.swing.JButton();
        BottomAlignButton = new javax.swing.JButton();
        LeftAlignButton = new javax.swing.JButton();
        RightAlignButton = new javax.swing.JButton();
        AddLinkSwitchButton = new javax.swing.JButton();
        TrafficLoadBtn = new javax.swing.JButton();
        SecurityViewBtn = new javax.swing.JButton();

        setFont(MainUI.DefaultFont);

        DragTopologyButton.setFont(MainUI.DefaultFont);
        // Icons load from the classpath under /UI/images; getResource returns null when the named
        // file is not on the classpath.
        DragTopologyButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/UI/images/toolbar_grab.png"))); // NOI18N
        DragTopologyButton.setBorderPainted(false);
        DragTopologyButton.setCursor(new java.awt.Cursor(java.awt.Cursor.DEFAULT_CURSOR));
        DragTopologyButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                DragTopologyButtonActionPerformed(evt);
            }
        });

        SelectTopologyButton.setFont(MainUI.DefaultFont);
        SelectTopologyButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/UI/images/toolbar_select.png"))); // NOI18N
        SelectTopologyButton.setBorderPainted(false);
        SelectTopologyButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                SelectTopologyButtonActionPerformed(evt);
            }
        });

        VlanButton.setFont(MainUI.DefaultFont);
        VlanButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/UI/images/toolbar_vlan.png"))); // NOI18N
        VlanButton.setBorderPainted(false);
        VlanButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                VlanButtonActionPerformed(evt);
            }
        });

        IGMPButton.setFont(MainUI.DefaultFont);
        IGMPButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/UI/images/toolbar_igmp.png"))); // NOI18N
        IGMPButton.setBorderPainted(false);
        IGMPButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                IGMPButtonActionPerformed(evt);
            }
        });

        TopAlignButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/UI/images/toolbar_align_top.png"))); // NOI18N
        TopAlignButton.setBorderPainted(false);
        TopAlignButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                TopAlignButtonActionPerformed(evt);
            }
        });

        BottomAlignButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/UI/images/toolbar_align_bottom.png"))); // NOI18N
        BottomAlignButton.setBorderPainted(false);
        BottomAlignButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                BottomAlignButtonActionPerformed(evt);
            }
        });

        LeftAlignButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/UI/images/toolbar_align_left.png"))); // NOI18N
        LeftAlignButton.setBorderPainted(false);
        LeftAlignButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                LeftAlignButtonActionPerformed(evt);
            }
        });

        RightAlignButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/UI/images/toolbar_align_right.png"))); // NOI18N
        RightAlignButton.setBorderPainted(false);
        RightAlignButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                RightAlignButtonActionPerformed(evt);
            }
        });

        // Starts with the 'off' icon, matching AddLinkMode false; the handler swaps between this
        // and the 'on' icon.
        AddLinkSwitchButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/UI/images/toolbar_add_link_off.png"))); // NOI18N
        AddLinkSwitchButton.setBorderPainted(false);
        AddLinkSwitchButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                AddLinkSwitchButtonActionPerformed(evt);
            }
        });

        TrafficLoadBtn.setFont(MainUI.DefaultFont);
        TrafficLoadBtn.setIcon(new javax.swing.ImageIcon(getClass().getResource("/UI/images/trafficLoad.png"))); // NOI18N
        TrafficLoadBtn.setBorderPainted(false);
        TrafficLoadBtn.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                TrafficLoadBtnActionPerformed(evt);
            }
        });

        // Unlike the other buttons, this one keeps its border painted and its default font.
        SecurityViewBtn.setIcon(new javax.swing.ImageIcon(getClass().getResource("/UI/images/MXview Security View2_23.png"))); // NOI18N
        SecurityViewBtn.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                SecurityViewBtnActionPerformed(evt);
            }
        });

        // GroupLayout places the eleven buttons in one row, each fixed at 24 pixels with zero
        // gaps, so the row is 264 pixels wide, in this order: select, drag, four align, add link,
        // VLAN, IGMP, traffic load, security view.
        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addComponent(SelectTopologyButton, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE)
                .addGap(0, 0, 0)
                .addComponent(DragTopologyButton, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE)
                .addGap(0, 0, 0)
                .addComponent(TopAlignButton, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE)
                .addGap(0, 0, 0)
                .addComponent(BottomAlignButton, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE)
                .addGap(0, 0, 0)
                .addComponent(LeftAlignButton, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE)
                .addGap(0, 0, 0)
                .addComponent(RightAlignButton, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE)
                .addGap(0, 0, 0)
                .addComponent(AddLinkSwitchButton, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE)
                .addGap(0, 0, 0)
                .addComponent(VlanButton, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE)
                .addGap(0, 0, 0)
                .addComponent(IGMPButton, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE)
                .addGap(0, 0, 0)
                .addComponent(TrafficLoadBtn, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE)
                .addGap(0, 0, 0)
                .addComponent(SecurityViewBtn, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE))
        );
        // Vertically all buttons share one 24-pixel band in a parallel group, followed by a
        // zero-height gap.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(SelectTopologyButton, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE)
                    .addComponent(DragTopologyButton, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE)
                    .addComponent(TopAlignButton, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE)
                    .addComponent(BottomAlignButton, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE)
                    .addComponent(LeftAlignButton, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE)
                    .addComponent(RightAlignButton, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE)
                    .addComponent(AddLinkSwitchButton, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE)
                    .addComponent(VlanButton, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE)
                    .addComponent(IGMPButton, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE)
                    .addComponent(TrafficLoadBtn, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE)
                    .addComponent(SecurityViewBtn, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE))
                .addGap(0, 0, 0))
        );
    }
    
    /**
     * Resets the toolbar to select mode after a dialog: re-enables align, add-link and all four
     * dialog buttons, disables Select, and clears every dialog reference so the early-return
     * guards in the handlers let clicks through again. All four fields are cleared regardless of
     * which dialog was open.
     */
    public void DialogClosedCallback(){
    	
    	switchTopologyButtons(true);
    	
    	DragTopologyButton.setEnabled(true);
    	SelectTopologyButton.setEnabled(false);
    	
    	VlanButton.setEnabled(true);
    	IGMPButton.setEnabled(true);
        TrafficLoadBtn.setEnabled(true);
        SecurityViewBtn.setEnabled(true);
    	MainUI.TOPOLOGY_HANDLE_MODE = TOPOLOGY_SELECT_MODE;
    	this.VCdialog = null;
        this.IGMPdialog = null;
        this.trafficDlg = null;
        this.securityDlg = null;
    }
    
    /**
     * Enters drag mode: align and add-link buttons are disabled, and Drag itself is disabled so
     * only Select can leave the mode.
     */
    private void DragTopologyButtonActionPerformed(java.awt.event.ActionEvent evt) {
        
        
    	// Returns while any dialog is open; Drag and Select stay enabled then, so this guard is
    	// what makes their clicks do nothing.
    	if(this.VCdialog!=null || this.IGMPdialog!=null || this.trafficDlg!=null || this.securityDlg!=null)
            return;
    	
    	switchTopologyButtons(false);
    	
    	DragTopologyButton.setEnabled(false);
    	SelectTopologyButton.setEnabled(true);
    	VlanButton.setEnabled(true);
    	IGMPButton.setEnabled(true);
        TrafficLoadBtn.setEnabled(true);
        SecurityViewBtn.setEnabled(true);
        
    	// Shared mode flag held on MxViewUI; 1 means drag.
    	MainUI.TOPOLOGY_HANDLE_MODE = TOPOLOGY_DRAG_MODE;
    }

    /**
     * Mirror of the drag handler; it restores the select-mode button state, the same one
     * DialogClosedCallback sets.
     */
    private void SelectTopologyButtonActionPerformed(java.awt.event.ActionEvent evt) {
    	
    	if(this.VCdialog!=null || this.IGMPdialog!=null || this.trafficDlg!=null || this.securityDlg!=null)
            return;
    	
    	switchTopologyButtons(true);
    	
    	DragTopologyButton.setEnabled(true);
    	SelectTopologyButton.setEnabled(false);
    	
    	VlanButton.setEnabled(true);
    	IGMPButton.setEnabled(true);
        TrafficLoadBtn.setEnabled(true);
        SecurityViewBtn.setEnabled(true);
    	MainUI.TOPOLOGY_HANDLE_MODE = TOPOLOGY_SELECT_MODE;
    }

    /**
     * Opens the VLAN dialog and locks the toolbar: all four dialog buttons are disabled and the
     * mode is forced to select. Drag and Select remain clickable, but the guard blocks them until
     * DialogClosedCallback clears the reference.
     */
    private void VlanButtonActionPerformed(java.awt.event.ActionEvent evt) {
    	
    	if (this.VCdialog != null || this.IGMPdialog != null || this.trafficDlg != null || this.securityDlg != null)
            return;
    	
    	switchTopologyButtons(false);
    	
    	DragTopologyButton.setEnabled(true);
    	SelectTopologyButton.setEnabled(true);
    	
    	IGMPButton.setEnabled(false);
    	VlanButton.setEnabled(false);
        TrafficLoadBtn.setEnabled(false);
        SecurityViewBtn.setEnabled(false);
    	
    	MainUI.TOPOLOGY_HANDLE_MODE = TOPOLOGY_SELECT_MODE;
    	// The dialog's owner is the first frame returned by Frame.getFrames(), not necessarily the
    	// frame holding this panel.
    	Frame[] frames = Frame.getFrames();

    	// Assigned before setVisible, so the guard is already closed while the dialog appears.
    	VCdialog = new VLANControlDialog(frames[0], this, this.LocationBaseComponent, false);
    	VCdialog.setVisible(true);
    	VCdialog.setAlwaysOnTop(true);
    }
    
    /**
     * Same locking as the VLAN handler, but it first checks that the IGMP service is available.
     */
    private void IGMPButtonActionPerformed(java.awt.event.ActionEvent evt) {
    	
    	if(this.VCdialog!=null || this.IGMPdialog!=null || this.trafficDlg!=null || this.securityDlg!=null)
            return;
    	
    	// When unavailable, an information message from MainUI.StringTable[11][60] is shown and no
    	// button state or mode changes.
    	if(!IGMPControlDialog.isIGMPServiceAvailable()){	// IGMP service is not available
    		JOptionPane.showMessageDialog(null, 
			MainUI.StringTable[11][60], "", 
			JOptionPane.INFORMATION_MESSAGE);
    		return;
    	}
    	
    	switchTopologyButtons(false);
    	
    	DragTopologyButton.setEnabled(true);
    	SelectTopologyButton.setEnabled(true);
    	
    	VlanButton.setEnabled(false);
    	IGMPButton.setEnabled(false);
        TrafficLoadBtn.setEnabled(false);
        SecurityViewBtn.setEnabled(false);
    	
    	// Only this handler recolors the add-link button's foreground; nothing in the panel sets
    	// it back.
    	AddLinkSwitchButton.setForeground(Color.red);
    	MainUI.TOPOLOGY_HANDLE_MODE = TOPOLOGY_SELECT_MODE;
    	Frame[] frames = Frame.getFrames();
    	IGMPdialog = new IGMPControlDialog(frames[0], this, this.LocationBaseComponent, false);
    	IGMPdialog.setVisible(true);
        IGMPdialog.setAlwaysOnTop(true);
    }
    
    /**
     * Enables or disables the four alignment buttons and the add-link button together; each caller
     * sets the mode and dialog buttons itself.
     */
    private void switchTopologyButtons(boolean doEnable){
    	
    	if(doEnable){
	    	BottomAlignButton.setEnabled(true);
	    	LeftAlignButton.setEnabled(true);
	    	RightAlignButton.setEnabled(true);
	    	TopAlignButton.setEnabled(true);
	    	AddLinkSwitchButton.setEnabled(true);
    	} else {
    		BottomAlignButton.setEnabled(false);
	    	LeftAlignButton.setEnabled(false);
	    	RightAlignButton.setEnabled(false);
	    	TopAlignButton.setEnabled(false);
	    	AddLinkSwitchButton.setEnabled(false);
    	}
    }
    
    /**
     * Each align handler finds the group whose name equals the selected topology tab's title and
     * asks its view, cast to NetworkView, to align the selected nodes; if no group has that name,
     * the click does nothing. The local MainUI shadows the field but holds the same singleton.
     */
    private void TopAlignButtonActionPerformed(java.awt.event.ActionEvent evt) {
    	HttpClient HttpClt = HttpClient.getInstance();
    	MxViewUI MainUI = MxViewUI.getInstance();
    	MXviewGroupData GroupData = HttpClt.GroupTable.getGroupDatabyName(MainUI.topologyTabb.getTitleAt(
    			MainUI.topologyTabb.getSelectedIndex()));
    	if(GroupData!=null)
    		((NetworkView)GroupData.getTopologyView()).alignSelectedNodestoTop();
    }

    /**
     * Same lookup as the top-align handler, aligning to the bottom.
     */
    private void BottomAlignButtonActionPerformed(java.awt.event.ActionEvent evt) {
    	HttpClient HttpClt = HttpClient.getInstance();
    	MxViewUI MainUI = MxViewUI.getInstance();
    	MXviewGroupData GroupData = HttpClt.GroupTable.getGroupDatabyName(MainUI.topologyTabb.getTitleAt(
    			MainUI.topologyTabb.getSelectedIndex()));
    	if(GroupData!=null)
    		((NetworkView)GroupData.getTopologyView()).alignSelectedNodestoBottom();
    }
    
    /**
     * Same lookup as the top-align handler, aligning to the left.
     */
    private void LeftAlignButtonActionPerformed(java.awt.event.ActionEvent evt) {
    	HttpClient HttpClt = HttpClient.getInstance();
    	MxViewUI MainUI = MxViewUI.getInstance();
    	MXviewGroupData GroupData = HttpClt.GroupTable.getGroupDatabyName(MainUI.topologyTabb.getTitleAt(
    			MainUI.topologyTabb.getSelectedIndex()));
    	if(GroupData!=null)
    		((NetworkView)GroupData.getTopologyView()).alignSelectedNodestoLeft();
    }
    
    /**
     * Same lookup as the top-align handler, aligning to the right.
     */
    private void RightAlignButtonActionPerformed(java.awt.event.ActionEvent evt) {
    	HttpClient HttpClt = HttpClient.getInstance();
    	MxViewUI MainUI = MxViewUI.getInstance();
    	MXviewGroupData GroupData = HttpClt.GroupTable.getGroupDatabyName(MainUI.topologyTabb.getTitleAt(
    			MainUI.topologyTabb.getSelectedIndex()));
    	if(GroupData!=null)
    		((NetworkView)GroupData.getTopologyView()).alignSelectedNodestoRight();
    }
    
    /**
     * The flag, the icon and the device table's port visibility change together, so the icon
     * always matches AddLinkMode. Example: the first click (flag false) sets the 'on' icon, sets
     * the flag true and calls switchToVisiblePort; the next click reverses all three.
     */
    private void AddLinkSwitchButtonActionPerformed(java.awt.event.ActionEvent evt) {
    	
    	HttpClient HttpClt = HttpClient.getInstance();
    	if(this.AddLinkMode){	// turn off
    		this.AddLinkSwitchButton.setIcon(new javax.swing.ImageIcon(getClass().getResource(
    		"/UI/images/toolbar_add_link_off.png"))); // NOI18N
    		// Repaints so the new icon appears at once.
    		AddLinkSwitchButton.repaint();
    		this.AddLinkMode = false;
    		HttpClt.DevicesTable.switchToHiddenPort();
    	} else {
    		this.AddLinkSwitchButton.setIcon(new javax.swing.ImageIcon(getClass().getResource(
    		"/UI/images/toolbar_add_link_on.png"))); // NOI18N
    		AddLinkSwitchButton.repaint();
    		this.AddLinkMode = true;
    		HttpClt.DevicesTable.switchToVisiblePort();
    	}
    }
    
    /**
     * Opens the traffic-load dialog with the same button locking as the other dialogs. It leaves
     * TOPOLOGY_HANDLE_MODE unchanged and does not call setAlwaysOnTop.
     */
    private void TrafficLoadBtnActionPerformed(java.awt.event.ActionEvent evt) {
        
        if(this.VCdialog!=null || this.IGMPdialog!=null || this.trafficDlg!=null || this.securityDlg!=null)
            return;
        
        switchTopologyButtons(false);
        
        DragTopologyButton.setEnabled(true);
    	SelectTopologyButton.setEnabled(true);
    	
    	VlanButton.setEnabled(false);
    	IGMPButton.setEnabled(false);
        TrafficLoadBtn.setEnabled(false);
        SecurityViewBtn.setEnabled(false);
        
        // The owner here is the nearest Frame ancestor of this panel rather than the first of
        // Frame.getFrames(); getAncestorOfClass returns null if the panel has no Frame ancestor.
        Frame frame = (Frame)SwingUtilities.getAncestorOfClass (java.awt.Frame.class, this);
        trafficDlg = new TrafficLoadDialog(frame, this, this.LocationBaseComponent, false);
    	trafficDlg.setVisible(true);
    }
    
    /**
     * Opens the security view dialog with the same locking, select-mode reset and always-on-top
     * handling as the VLAN handler.
     */
    private void SecurityViewBtnActionPerformed(java.awt.event.ActionEvent evt){
        if(this.VCdialog!=null || this.IGMPdialog!=null || this.trafficDlg!=null || this.securityDlg!=null)
            return;
        
        switchTopologyButtons(false);
        
        DragTopologyButton.setEnabled(true);
    	SelectTopologyButton.setEnabled(true);
    	
    	VlanButton.setEnabled(false);
    	IGMPButton.setEnabled(false);
        TrafficLoadBtn.setEnabled(false);
        SecurityViewBtn.setEnabled(false);
        
        MainUI.TOPOLOGY_HANDLE_MODE = TOPOLOGY_SELECT_MODE;
    	Frame[] frames = Frame.getFrames();
    	
        securityDlg = new SecurityViewDlg(frames[0], this, this.LocationBaseComponent, false);
    	securityDlg.setVisible(true);
        securityDlg.setAlwaysOnTop(true);

    }


    // Variables declaration
    private javax.swing.JButton AddLinkSwitchButton;
    private javax.swing.JButton BottomAlignButton;
    private javax.swing.JButton DragTopologyButton;
    private javax.swing.JButton IGMPButton;
    private javax.swing.JButton LeftAlignButton;
    private javax.swing.JButton RightAlignButton;
    private javax.swing.JButton SecurityViewBtn;
    private javax.swing.JButton SelectTopologyButton;
    private javax.swing.JButton TopAlignButton;
    private javax.swing.JButton TrafficLoadBtn;
    private javax.swing.JButton VlanButton;
    // End of variables declaration

}
