/*
 * Runs a setup wizard dialog whose pages run in order: welcome, group creation, SNMP settings,
 * scan range, device discovery with a progress bar, trap server setup, trap progress and a closing
 * page. Each Next click runs jbtnNextActionPerformed, which switches on StepCount, sends the
 * current page's input to MainUI.httpClt, rebuilds ContantPanel for the next page and then
 * increments StepCount, so the page constants are the counter's values. Fields carry state between
 * pages: the SNMP widgets read back on the next click, scanRange (set only on the virtual demo
 * path) and n_snap_path (read from the environment in the constructor). Trap setting uses two
 * threads, one sending the request and a scroll pane polling a progress URL that re-enables Next
 * when it stops. The last page can launch an external tool found at n_snap_path before the dialog
 * is disposed.
 */
package UI;

import RaldeVel.TrapServerData;

import com.jidesoft.field.IPTextField;
import com.peldara.mxstudio.interoperate.DeviceInformationExchange;
import com.peldara.net.MXview.data.MXviewGroupData;
import com.peldara.net.MXview.data.ScanRange;
import com.peldara.net.MXview.mib.MibActionHandler;
import com.peldara.net.MXview.ui.component.MXviewProgressBar;
import com.peldara.net.MXview.utility.stringClipper;
import com.peldara.net.MXview.virtualdemo.VirtualDemoHandler;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.HeadlessException;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.KeyEvent;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.Enumeration;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.LayoutStyle;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.text.Document;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

/**
 * Swing dialog that holds the whole wizard; every page is built into the same ContantPanel, and
 * the code replaces the panel's contents rather than swapping panels.
 */
public class WizardDlg extends javax.swing.JDialog {																/**Wizard Constants**/
    /**
     * StepCount holds one of these values; the Next handler's switch reads it to decide which page
     * is being left.
     */
    private static final int WELCOME_PAGE = 0;							//Page 0
    private static final int CREATE_GROUP_PAGE = 1;						//Page 1
    private static final int SETUP_SNMP_PAGE = 2;						//Page 2
    private static final int SCAN_RANGE_PAGE = 3;						//Page 3
    private static final int DISCOVERY_PAGE = 4;						//Page 4
    /**
     * On the trap page, choosing no server or cancelling adds one extra increment, so StepCount
     * moves past DO_SET_TRAP_SERVER_PAGE straight to FINAL_PAGE.
     */
    private static final int SET_TRAP_SERVER_PAGE = 5;					//Page 5
    private static final int DO_SET_TRAP_SERVER_PAGE = 6;				//Page 6
    private static final int FINAL_PAGE = 7;							//Page 7
    /**
     * No case in the Next handler's switch uses this value; the demo network path is taken from
     * the welcome page's checkbox instead.
     */
    private static final int DEMO_NETWORK_PAGE = 8;
    
    /**
     * Main window that owns the string table, fonts, HTTP client and device tree. Almost every
     * page builder reads from it, so it must be set before any of them runs.
     */
    MxViewUI MainUI;
    
    private javax.swing.JPasswordField jPwd;
    private javax.swing.JPasswordField jTxtEncrpKey;
    private javax.swing.JComboBox jcmbAuth;
    private javax.swing.JComboBox jcmbEncry;
    private javax.swing.JComboBox jcmbVersion;
    private javax.swing.JLabel jlblAuth;
    private javax.swing.JLabel jlblDataKey;
    private javax.swing.JLabel jlblEncry;
    private javax.swing.JLabel jlblPwd;
    private javax.swing.JLabel jlblRead;
    private javax.swing.JLabel jlblUserName;
    private javax.swing.JLabel jlblVersion;
    private javax.swing.JLabel jlblWrite;
    private javax.swing.JTextField jtxtReadCommunity;
    private javax.swing.JTextField jtxtUserName;
    private javax.swing.JTextField jtxtWriteCommunity;
    private javax.swing.JLabel jLabelEncryptionType;
    private javax.swing.JTextField jTxtEncryptionType;
    public JLabel jlblWarnningMsg;				// Warning message below the progress bar
    public JLabel jlblNotificationMsg;			// Notification message on the discovery page
    public JLabel jlblScanCompleteMsg;			// Discovery Completed Message.
    MXviewProgressBar jProgressBar1;
    String				StepTitle;				// Update Progress bar Title
    String				StepDescr;				// Description of Update Progress bar
    IPTextField	TrapServeriP1;		// SetTrapServerToAll Dialog中的IP1
    JTextField			jTxtCommunity;			// SetTrapToAll Dialog中的Community Name TextBox
    JComboBox			jcmbServerNo;			// SetTrapToAll Dialog中Server No.選擇Combo Box
    String				CreateSaveNameString;	// (Create Group) Save Name
    String				CreateSaveDescrString;	// (Create Group) Save Description
    int					StepCount = 0;			// Current wizard page (see page constants)
    JPanel				panel1;
    JPanel				DescriptionPanel = new JPanel();
    JTextPane			Descriptionstr = new JTextPane();
    
    /* Progress Bar Update Thread */
    UpdateProgressBar	updateProgressBarThread = null;
    
    /* Create Group Component */
    DefaultListModel listModel;
    
    /* Wizard Label */
    JLabel jlblWizContent1 = new JLabel();
    /**
     * Labels 1 to 6 are reused by both the welcome page and the closing page; each page builder
     * resets their visibility, fonts and text.
     */
    JLabel jlblWizContent2 = new JLabel();
    JLabel jlblWizContent3 = new JLabel();
    JLabel jlblWizContent4 = new JLabel();
    JLabel jlblWizContent5 = new JLabel();
    JLabel jlblWizContent6 = new JLabel();
    
    /* Set Trap to All Component */
    SetTrapToAllScollPane	ProgressScrollPane;
    /**
     * ProgressThread runs ProgressScrollPane's polling loop, and sThread sends the set-all-trap
     * request; both are created and started together on the trap page.
     */
    Thread					ProgressThread;
    SetAllTrapServerThread	sThread;
    /**
     * Set to false when trap setting starts; nothing in this dialog reads it.
     */
    boolean					SetFinished;
    
    /**
     * Vertical gap in pixels that SNMPPanelLayout puts around the write community row. It is 15
     * for V1/V2c and 0 for V3, where the community rows are hidden, so it must be set before
     * SNMPPanelLayout is called.
     */
    int ReadWriteCommunityGap = 15;
    /**
     * Value of the N_snap_Path environment variable, or null when it is unset. A null value hides
     * the closing page's checkbox and the welcome page's fourth label, and skips the tool launch.
     */
    String n_snap_path = null;
    /**
     * Checkbox on the closing page; when it is left selected, Next on that page launches the
     * external tool at n_snap_path.
     */
    JCheckBox nSnapCheckBox = new JCheckBox();
    /**
     * Welcome page checkbox. When it is selected, leaving the welcome page starts the virtual demo
     * and creates its group.
     */
    JCheckBox demoNetworkCheckBox = new JCheckBox();
    /**
     * Created in the constructor. It starts the virtual demo, supplies the IPs the demo uses and
     * records the demo scan range.
     */
    VirtualDemoHandler vdHandler;
    /**
     * Stays null unless the demo path ran createVirtualDemoScanRange. When set, it replaces the
     * scan list rows and hides the closing page's tool checkbox.
     */
    ScanRange scanRange;
    
    /**
     * The order matters. initComponents creates the buttons before they are styled. MainUI must be
     * set before initDemoNetworkCheckBox reads the string table and device count. checkNSnap must
     * run before CreateFirstStepWizard, which hides label 6 when n_snap_path is null.
     */
    public WizardDlg(java.awt.Frame parent, boolean modal, MxViewUI parentUI) {
        super(parent, modal);
        initComponents();
        MainUI = parentUI;
        jbtnNext.setFont(MainUI.DefaultFont);
        jbtnCancel.setFont(MainUI.DefaultFont);
        // Button captions come from MainUI.StringTable, replacing the literal "Next"/"Cancel"
        // texts set in initComponents.
        jbtnNext.setText(MainUI.StringTable[55][3]);
        jbtnCancel.setText(MainUI.StringTable[18][6]);
        
        lblMoxapic.setIcon(createImageIcon("images/Wizard.jpg",
				"the middle button"));
                
        Descriptionstr.setEditable(false);
        initDemoNetworkCheckBox();
        checkNSnap();
        vdHandler = new VirtualDemoHandler();
        // Builds the welcome page while StepCount is still 0 (WELCOME_PAGE), so the first Next
        // click is handled as leaving the welcome page.
        CreateFirstStepWizard(ContantPanel);
        
        this.setFocusable(true);
        // The dialog is made focusable so the key adapter added here can receive key events.
        this.addKeyListener(new DialogKeyAdapter(this));
        this.setResizable(false);
    }
    
    /**
     * This method is called from within the constructor to initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is always
     * regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {
        
        // The separator and banner label sit outside ContantPanel; only ContantPanel and the
        // description panel change from page to page.
        underSeperate = new javax.swing.JSeparator();
        lblMoxapic = new javax.swing.JLabel();
        ContantPanel = new javax.swing.JPanel();
        BottomPanel = new javax.swing.JPanel();
        jbtnNext = new javax.swing.JButton();
        jbtnCancel = new javax.swing.JButton();
        
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        
        // ContantPanel is capped at 700 by 423, the same size as the gaps in its placeholder
        // layout below, so page contents fit that area.
        ContantPanel.setMaximumSize(new Dimension(700, 423));
        
        GroupLayout ContantPanelLayout = new GroupLayout(ContantPanel);
        ContantPanel.setLayout(ContantPanelLayout);
        ContantPanelLayout.setHorizontalGroup(
                ContantPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGap(0, 700, Short.MAX_VALUE)
                );
        ContantPanelLayout.setVerticalGroup(
                ContantPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGap(0, 423, Short.MAX_VALUE)
                );
        
        jbtnNext.setText("Next");
        jbtnNext.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jbtnNextActionPerformed(evt);
            }
        });
        
        jbtnCancel.setText("Cancel");
        jbtnCancel.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jbtnCancelActionPerformed(evt);
            }
        });
        
        GroupLayout BottomPanelLayout = new GroupLayout(BottomPanel);
        BottomPanel.setLayout(BottomPanelLayout);
        BottomPanelLayout.setHorizontalGroup(
                BottomPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(GroupLayout.Alignment.TRAILING, BottomPanelLayout.createSequentialGroup()
                .addContainerGap(478, Short.MAX_VALUE)
                .addComponent(jbtnNext, GroupLayout.PREFERRED_SIZE, 100, GroupLayout.PREFERRED_SIZE)
                .addGap(18, 18, 18)
                .addComponent(jbtnCancel, GroupLayout.PREFERRED_SIZE, 100, GroupLayout.PREFERRED_SIZE)
                .addGap(4, 4, 4))
                );
        
        // Linking sizes keeps Next and Cancel the same width even after their captions change.
        BottomPanelLayout.linkSize(SwingConstants.HORIZONTAL, new Component[]{jbtnCancel, jbtnNext});
        
        BottomPanelLayout.setVerticalGroup(
                BottomPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(GroupLayout.Alignment.TRAILING, BottomPanelLayout.createSequentialGroup()
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addGroup(BottomPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(jbtnNext)
                .addComponent(jbtnCancel, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
                );
        
        BottomPanelLayout.linkSize(SwingConstants.VERTICAL, new Component[]{jbtnCancel, jbtnNext});
        
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(lblMoxapic, GroupLayout.DEFAULT_SIZE, 700, Short.MAX_VALUE)
                .addComponent(BottomPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(underSeperate, GroupLayout.DEFAULT_SIZE, 700, Short.MAX_VALUE)
                .addComponent(ContantPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                );
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addComponent(lblMoxapic, GroupLayout.PREFERRED_SIZE, 52, GroupLayout.PREFERRED_SIZE)
                .addGap(0, 0, 0)
                .addComponent(ContantPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addGap(0, 0, 0)
                .addComponent(underSeperate, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGap(0, 0, 0)
                .addComponent(BottomPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                );
        
        // pack sizes the dialog from these preferred sizes once; later pages change contents but
        // do not call pack again.
        pack();
    }// </editor-fold>//GEN-END:initComponents
    /**
     * Looks the path up as a class resource relative to MxViewUI. When it is missing, it prints
     * the path to standard error and returns null, so the caller gets a label without an icon.
     */
    protected ImageIcon createImageIcon(String path, String description) {
        java.net.URL imgURL = MxViewUI.class.getResource(path);
        if (imgURL != null) {
            return new ImageIcon(imgURL, description);
        } else {
            System.err.println("Couldn't find file: " + path);
            return null;
        }
    }
    /**
     * Leaves the page that StepCount names: validates and saves its input, builds the next page,
     * and then increments StepCount at the end. Early returns (failed validation, failed search,
     * empty device list) skip that increment, so the user stays on the same page. For example,
     * from SET_TRAP_SERVER_PAGE with OK chosen, StepCount goes 5 to 6; with no server, it goes 5
     * to 6 inside the case and then 6 to 7 at the end.
     */
    private void jbtnNextActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jbtnNextActionPerformed
        
        // A new GroupLayout replaces the content pane's layout on every click. The page builders
        // that receive it (group, SNMP, closing page) define its groups.
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // Each case builds the next page; the case label names the page being left, not the page
        // being shown.
        switch (StepCount) {
            case WELCOME_PAGE:
                // On the demo path the virtual demo is started and its group is created or looked
                // up before the group page is built. The topology tab is switched afterwards so it
                // shows the demo group.
                if (demoNetworkCheckBox.isSelected()) {
                    startVirtualDemo();
                    MXviewGroupData virtualGroup = createVirtualDemoGroup();
                    initCreateGroupPage(layout);
                    setTopologyViewToVirtualDemoGroup(virtualGroup);
                } else {
                    initCreateGroupPage(layout);
                }
                break;
            // Leaving the group page stores nothing; groups were already created through the
            // Create button.
            case CREATE_GROUP_PAGE:
                
                initSetupSNMPPage(layout);
                break;
            case SETUP_SNMP_PAGE:
                //Check Password
                
                if (jcmbVersion.getSelectedIndex() == 2) {
                    if (jcmbEncry.getSelectedIndex() == 2 || jcmbEncry.getSelectedIndex() == 1) {
                        // Only V3 (index 2) is checked. With AuthNoPriv (1) or AuthPriv (2), a
                        // password under 8 characters is rejected. With AuthPriv, an encryption
                        // key under 8 characters is also rejected. Example: AuthPriv, an
                        // 8-character password and a 6-character key shows the warning and
                        // returns.
                        if ((jcmbEncry.getSelectedIndex() == 2 || jcmbEncry.getSelectedIndex() == 1) && jPwd.getText().length() < 8) {
                            JOptionPane.showMessageDialog(this, MainUI.StringTable[53][3]);
                            return;
                            
                        } else if (jcmbEncry.getSelectedIndex() == 2 && jTxtEncrpKey.getText().length() < 8) {
                            
                            // Same message as the short password case; returning here keeps
                            // StepCount on SETUP_SNMP_PAGE.
                            JOptionPane.showMessageDialog(this, MainUI.StringTable[53][3]);
                            return;
                        }
                    }
                }
                
                // Store SNMP settings
                String Priv_Proto = "1";
                // Combo indexes are sent as one-based strings: V1, V2c and V3 become "1", "2" and
                // "3", and NoAuth, AuthNoPriv and AuthPriv become "1", "2" and "3". Priv_Proto is
                // always "1".
                MainUI.httpClt.SetSnmpConfig(
                        (jcmbVersion.getSelectedIndex() + 1) + "",
                        jtxtReadCommunity.getText(), jtxtWriteCommunity.getText(),
                        (jcmbEncry.getSelectedIndex() + 1) + "", (jcmbAuth.getSelectedIndex() + 1) + "",
                        jtxtUserName.getText(), jPwd.getText(), jTxtEncrpKey.getText(), Priv_Proto);
                
                // The demo scan range must be computed before initScanRangePage, which puts it
                // into the scan list when scanRange is not null.
                if(vdHandler.isVirtualDemoShown()){
                    createVirtualDemoScanRange();
                }
                // Builds the scan range page, which also starts the discovery request to the
                // server.
                initScanRangePage(); 
                
                break;
            case SCAN_RANGE_PAGE:
                // The progress page is built before the search starts, so the progress bar and
                // message labels exist when the search and the progress thread use them.
                initUpdateProgressPage();	// initial the Progress Bar
                
                // Search Devices
                if(!MainUI.DoSearchDevices()){
                     // When the search call reports failure, goBackToCreateGroupPage shows an
                     // error and rebuilds the scan range page. The return skips the increment, so
                     // StepCount stays on SCAN_RANGE_PAGE.
                     goBackToCreateGroupPage(evt);
                     return;
                }
                    
                
                // Let Progress Bar StartUp
                
                updateProgressBarThread = new UpdateProgressBar(MainUI,this);
                // Next stays disabled while discovery runs; this handler does not re-enable it.
                updateProgressBarThread.start();
                
                jbtnNext.setEnabled(false);
                break;
            // Leaving the discovery page builds the trap server form prefilled from the server's
            // current trap settings.
            case DISCOVERY_PAGE:
                initSetTrapServerPage();			// Create Set Trap Server Page
                
                break;
            case SET_TRAP_SERVER_PAGE:
                // The returned frame array is not used.
                Frame.getFrames();
                String TrapServerIP = "";
                if (TrapServeriP1.getText().equalsIgnoreCase("0.0.0.0")
                        || TrapServeriP1.getText().equalsIgnoreCase("")) {
                    TrapServerIP = "";
                } else {
                    TrapServerIP = TrapServeriP1.getText();
                }
                if (TrapServerIP.compareTo("") != 0) {
                    // Value 0 is JOptionPane.OK_OPTION; Cancel or closing the dialog both take the
                    // else branch to the closing page.
                    int returnValue = JOptionPane.showConfirmDialog(this, MainUI.StringTable[57][1], "",
                            JOptionPane.OK_CANCEL_OPTION);
                    if (returnValue == 0) {							// OK
                        // The trap form is cleared so the progress scroll pane can take the whole
                        // ContantPanel.
                        ContantPanel.removeAll();
                        
                        // Enable SetTrapToAll Scroll Pane Thread
                        ProgressScrollPane = new SetTrapToAllScollPane();
                        // The scroll pane is the Runnable; its run method polls the server and
                        // writes progress lines into its text pane.
                        ProgressThread = new Thread(ProgressScrollPane);
                        
                        // Enable Set All Trap Server Thead
                        sThread = new SetAllTrapServerThread(TrapServerIP, jTxtCommunity.getText());
                        
                        // The scroll pane must be added to the layout before its thread starts, so
                        // the polled text appears in a visible component.
                        CreateSetTrapAllProgressPanel(ContantPanel);
                        
                        ContantPanel.repaint();
                        ContantPanel.validate();
                        
                        this.repaint();
                        this.validate();
                        // Next stays disabled until SetTrapToAllScollPane.run finishes or fails
                        // and enables it again.
                        jbtnNext.setEnabled(false);
                        System.out.println("OK Done " + StepCount);
                        
                        // Setting Trap Server Finished or Not
                        SetFinished = false;
                        
                        // The request thread starts first and the polling thread right after; both
                        // then run concurrently with the event thread.
                        sThread.start();								// sThread Start
                        ProgressThread.start();							// ProgressThread Start
                        System.out.println("Thread Start" + StepCount);
                        
                    } else {										// Cancel or closed
                        // This extra increment, together with the one at the end of the handler,
                        // moves StepCount from 5 to 7 (FINAL_PAGE), past the trap progress step.
                        createFinalPage(layout);
                        StepCount++;
                    }
                    
                } else {
                    createFinalPage(layout);
                    StepCount++;
                }
                break;
                
            case DO_SET_TRAP_SERVER_PAGE:
                
                // Reached after the trap progress finishes and Next is enabled again; the end
                // increment moves StepCount to FINAL_PAGE.
                createFinalPage(layout);
                break;
                
            case FINAL_PAGE:                
                // The tool runs only when the checkbox is selected and the environment variable
                // was set. Otherwise the dialog is just disposed.
                if(nSnapCheckBox.isSelected() && n_snap_path != null){
                    // All devices are selected first so getDeviceInformation(null) can collect
                    // every device.
                    MainUI.selectAllDevices();
                    DeviceInformationExchange[] array = MainUI.getDeviceInformation(null);
                    // An empty array shows an error and returns before dispose, so the wizard
                    // stays open on the closing page.
                    if(array.length == 0){
                        JOptionPane.showMessageDialog(this, MainUI.StringTable[56][10], MainUI.StringTable[56][8], JOptionPane.ERROR_MESSAGE);
                        return;
                    }
                        // transfer information to device information store pool

                    MainUI.copy_devices(array);
                    // The launch runs inside doPrivileged. Any exception from startNSnap is
                    // printed and reported in a dialog with no parent, and the wizard still
                    // disposes afterwards.
                    AccessController.doPrivileged(new PrivilegedAction() {

                        public Object run() {
                            try {
                                startNSnap();
                            } catch (Exception e) {
                                e.printStackTrace();
                                JOptionPane.showMessageDialog(null, MainUI.StringTable[56][7], MainUI.StringTable[56][8], JOptionPane.ERROR_MESSAGE);
                            }
                            return null;
                        }
                    });
                    // The select-all done for the export is undone in the device tree.
                    MainUI.Devicelisttree.clearSelection();
                }
                // StepCount is still incremented after dispose, which leaves it past every page
                // constant.
                dispose();
                break;
            default:
                break;
        }
        StepCount++;
        
    }//GEN-LAST:event_jbtnNextActionPerformed

    /**
     * Adds a tab for the group's topology view, then selects the first tab titled "Virtual Demo
     * network" and points the overview panel at the group's view. If no tab has that title, the
     * tab is added but nothing is selected or redrawn.
     */
    private void setTopologyViewToVirtualDemoGroup(MXviewGroupData group) {
        MainUI.topologyTabb.addTab(group.Group_Name, group.getTopologyView());
        for (int i = 0; i < MainUI.topologyTabb.getTabCount(); i++) {
            if (MainUI.topologyTabb.getTitleAt(i).equals("Virtual Demo network")) {
                MainUI.topologyTabb.setSelectedIndex(i);
                MainUI.topologyTabb.validate();
                MainUI.TopologyOverview.setObserved(group.getTopologyView());
                MainUI.TopologyOverview.repaint();
                MainUI.TopologyOverview.validate();
                break;
            }
        }
    }

    /**
     * Creates the demo group under the group named "Root" at point (300, 300) only when GroupTable
     * has no entry for the name. It then calls getAllGroupData and looks the group up by name, so
     * it returns the group whether or not it was just created.
     */
    private MXviewGroupData createVirtualDemoGroup() {
        if (MainUI.httpClt.GroupTable.get("Virtual Demo network") == null) {
            MainUI.httpClt.AddNewGroupRequest("Virtual Demo network",
                    "This group is automatically created when you start the demo network.",
                    MainUI.httpClt.GroupTable.getGroupDatabyName("Root").Group_ID, new Point(300,300));
            MainUI.DevicetreeModel.reload();
        }
        // Its result is not used; the lookup on the next line does the return.
        MainUI.httpClt.GroupTable.getAllGroupData();
        return MainUI.httpClt.GroupTable.getGroupDatabyName("Virtual Demo network");
    }

    /**
     * Turns the lowest and highest demo IPs into one active scan range named "Virtual Network" for
     * the group "Virtual Demo network", and records it with the demo handler. If computeIPRange
     * returns null, scanRange stays null.
     */
    private void createVirtualDemoScanRange() {
        int[] ipRange = computeIPRange();
        if(ipRange != null){
            scanRange = new ScanRange(true, tranformIPFromIntToString(ipRange[0]),
                        tranformIPFromIntToString(ipRange[1]), "Virtual Network", "Virtual Demo network");
            if(vdHandler != null){
                vdHandler.recordDemoScanRange(scanRange);
            }
        }
    }

    /**
     * Returns {lowest, highest} of the demo IPs packed as ints. It starts at MAX_VALUE and
     * MIN_VALUE, so an empty list returns those two values unchanged, not null. Any address that
     * cannot be resolved makes the whole method return null.
     */
    private int[] computeIPRange() {
        int[] ipRange = new int[2];
        ipRange[0] = Integer.MAX_VALUE;
        ipRange[1] = Integer.MIN_VALUE;
        for(String ip : vdHandler.getUsedIPList()){
            try {
                InetAddress inetaddr = InetAddress.getByName(ip);
                
                // Address bytes are signed, so mask them before combining
                int intIP =((inetaddr.getAddress()[0] & 0xFF) << 24) + ((inetaddr.getAddress()[1] & 0xFF) << 16) + ((inetaddr.getAddress()[2] & 0xFF) << 8) + (inetaddr.getAddress()[3] & 0xFF);
                // Values are compared as signed ints.
                if(intIP > ipRange[1])
                    ipRange[1] = intIP;
                if(intIP < ipRange[0])
                    ipRange[0] = intIP;
            } catch (UnknownHostException ex) {
                // One failed lookup abandons the range, and no scan range is recorded.
                return null;
            }
        }
        return ipRange;
    }

    private String tranformIPFromIntToString(int minIP) {
        try {
            byte[] bytes = BigInteger.valueOf(minIP).toByteArray();
            // getByAddress accepts only 4- or 16-byte arrays; any other length throws here, is
            // logged, and makes the method return null.
            InetAddress Addr=InetAddress.getByAddress(bytes);
            return Addr.getHostAddress();
        } catch (UnknownHostException ex) {
            Logger.getLogger(WizardDlg.class.getName()).log(Level.SEVERE, null, ex);
        }
        return null;
    }
    
    

    /**
     * The command line is built from the MXviewPRO environment variable, the preference language
     * and the tool's path, and it runs with the tool's folder as its working directory. Its
     * output is read while it runs, and the call blocks until the process exits before printing
     * its standard output.
     */
    private void startNSnap() throws IOException, InterruptedException {
        // The path is wrapped in quotes so spaces in it survive splitting by Runtime.exec.
        StringBuilder cmd = new StringBuilder("\"" + System.getenv("MXviewPRO") + "\\bin\\uac.exe\" ");
        cmd.append("java -jar N-snap.exe wizard ");
        cmd.append(MainUI.httpClt.PreferenceConfig.lang+ " \"" + n_snap_path + "\"");
        // The third argument makes n_snap_path the process's working directory.
        Process p = Runtime.getRuntime().exec(cmd.toString(), null, new File(n_snap_path));
        // Standard error is handed to its own thread while this thread reads standard output.
        new Thread(new MibActionHandler.StdErrHandler(p)).start();
        InputStream stdout = p.getInputStream();
        BufferedReader reader = new BufferedReader(new InputStreamReader(stdout));
        String output = "";
        String tmp = "";
        // The loop runs until readLine returns null at the end of output. The final null is
        // appended too, because the append happens before the test.
        do {
            tmp = reader.readLine();
            output = output + tmp;
        } while (tmp != null);
        // Called after output is drained; the Next handler that called this does not return until
        // the process ends.
        p.waitFor();
        System.out.println(output);
    }
    
    /**
     * Builds the closing page. It drops the description panel, resets the content pane groups to
     * the banner label alone, fills ContantPanel with the closing labels and checkbox, renames
     * Next and hides Cancel, so the dialog can only be finished or closed.
     */
    private void createFinalPage(GroupLayout layout) {
        // Remove Description Panel
        remove(DescriptionPanel);
        
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(lblMoxapic, GroupLayout.DEFAULT_SIZE, 700, Short.MAX_VALUE)
                );
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addComponent(lblMoxapic, GroupLayout.PREFERRED_SIZE, 52, GroupLayout.PREFERRED_SIZE)
                .addGap(0, 0, 0))
                );
        
        // The previous page's components are removed before the closing page's labels are added.
        ContantPanel.removeAll();
        
        ContantPanel.setBackground(Color.WHITE);
        createOtherStepWizard(ContantPanel);
        
        // Change "Next" Button Name
        jbtnNext.setText(MainUI.StringTable[59][7]);
        // Cancel is hidden so only the renamed Next button remains on the closing page.
        jbtnCancel.setVisible(false);
        
    }
    
    /**
     * The description pane is cleared and refilled: a bold 16-point title line, then a plain
     * 14-point text indented by eight spaces.
     */
    private void initSetTrapServerPage() {
        Descriptionstr.setText("");
        StepTitle = "    " + MainUI.StringTable[59][5] + "\n";
        insertDocument(Descriptionstr, new Font("Dialog", Font.BOLD, 16), StepTitle);
        StepDescr = "        " + MainUI.StringTable[59][6];
        insertDocument(Descriptionstr, new Font("Dialog", Font.PLAIN, 14), StepDescr);
        ContantPanel.removeAll();
        
        CreateSetTrapServerToAllDevices(ContantPanel);
    }
    
    /**
     * Despite the name, this re-runs the SNMP step. It sets StepCount to SETUP_SNMP_PAGE and calls
     * the Next handler, which saves the SNMP fields again, rebuilds the scan range page and
     * increments StepCount to SCAN_RANGE_PAGE. The caller then returns without its own increment.
     */
    private void goBackToCreateGroupPage(ActionEvent evt) throws HeadlessException {
        StepCount = 2;
        JOptionPane.showMessageDialog(this,
                MainUI.StringTable[59][12], MainUI.StringTable[59][11],
                JOptionPane.ERROR_MESSAGE);
        // The SNMP widgets from the earlier page still hold their values, so their validation and
        // save run again with the same input.
        jbtnNextActionPerformed(evt);
        // Next is re-enabled so the user can start a new search from the rebuilt scan range page.
        jbtnNext.setEnabled(true);
    }
    
    /**
     * Replaces ContantPanel with the progress bar page; the description text is rebuilt the same
     * way as on the other pages.
     */
    private void initUpdateProgressPage() {
        Descriptionstr.setText("");
        StepTitle = "    " + MainUI.StringTable[59][1] + "\n";
        insertDocument(Descriptionstr, new Font("Dialog", Font.BOLD, 16), StepTitle);
        StepDescr = "        " + MainUI.StringTable[59][2];
        insertDocument(Descriptionstr, new Font("Dialog", Font.PLAIN, 14), StepDescr);
        ContantPanel.removeAll();
        CreateDiscoveryProgressBar(ContantPanel);
    }
    
    private void initScanRangePage() {
        Descriptionstr.setText("");
        StepTitle = "    " + MainUI.StringTable[4][2] + "\n";
        insertDocument(Descriptionstr, new Font("Dialog", Font.BOLD, 16), StepTitle);
        StepDescr = "        " + MainUI.StringTable[59][0];
        insertDocument(Descriptionstr, new Font("Dialog", Font.PLAIN, 14), StepDescr);
        
        ContantPanel.removeAll();
        // The discovery count is reset to 0 before the discovery request is started.
        MainUI.httpClt.talDiscoveryNum = 0;
        // Asks the server for its discovery settings through the client's discovery connection
        // type; createScanNetworklist then builds the scan list into ContantPanel.
        MainUI.httpClt.StartConnection(MainUI.Protocol + MainUI.ServerAddr + ":"
                + MainUI.PortNumber + "/goform/discovery?action=get",
                HttpClient.CONNECTION_TYPE_DISCOVERY, true);
    
        MainUI.createScanNetworklist(ContantPanel);
        // On the demo path, every existing row is removed one at a time from index 0 until none
        // remain, and a single row is added from scanRange's fields.
        if (scanRange != null){
            while(MainUI.ScanNetworkModel.getRowCount()>0){
                MainUI.ScanNetworkModel.removeRow(0);
            }
            MainUI.ScanNetworkModel.addRow(new Object[]{scanRange.isActive, scanRange.firstIP, scanRange.lastIP, scanRange.name, scanRange.group});
        }
    }
    
    /**
     * Builds the SNMP page with V1 selected and only the community fields shown. The description
     * panel is removed and re-added through the passed layout, and the SNMP widgets are created
     * anew, so earlier input on this page is not kept.
     */
    private void initSetupSNMPPage(GroupLayout layout) {
        ContantPanel.removeAll();
        Descriptionstr.setText("");
        // Taking the panel off first avoids the layout holding an old reference before it is
        // placed again below.
        remove(DescriptionPanel);
        StepTitle = "    " + MainUI.StringTable[58][4] + "\n";
        insertDocument(Descriptionstr, new Font("Dialog", Font.BOLD, 16), StepTitle);
        StepDescr = "        " + MainUI.StringTable[58][5];
        insertDocument(Descriptionstr, new Font("Dialog", Font.PLAIN, 14), StepDescr);
        DescriptionPanel.setLayout(new java.awt.BorderLayout());
        DescriptionPanel.add(Descriptionstr, BorderLayout.CENTER);
        
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(DescriptionPanel, GroupLayout.DEFAULT_SIZE, 700, Short.MAX_VALUE));
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup().addComponent(DescriptionPanel, GroupLayout.PREFERRED_SIZE, 52, GroupLayout.PREFERRED_SIZE).addGap(0, 0, 0)));
        
        CreateSNMPSetupComponent(ContantPanel);
        
        // Index 0 is V1. The visibility lines that follow give the V1/V2c field set, the same one
        // the version listener uses for indexes 0 and 1.
        jcmbVersion.setSelectedIndex(0);
        
        jtxtReadCommunity.setVisible(true);
        jtxtWriteCommunity.setVisible(true);
        
        // V3-only fields start hidden and are shown again by the version listener when index 2 is
        // chosen.
        jtxtUserName.setVisible(false);
        jlblUserName.setVisible(false);
        jlblAuth.setVisible(false);
        jcmbAuth.setVisible(false);
        jlblPwd.setVisible(false);
        jPwd.setVisible(false);
        jLabelEncryptionType.setVisible(false);
        jTxtEncryptionType.setVisible(false);
        jlblEncry.setVisible(false);
        jcmbEncry.setVisible(false);
        jlblDataKey.setVisible(false);
        jTxtEncrpKey.setVisible(false);
    }
    
    /**
     * Builds the group page. The banner label is removed and replaced with the description panel
     * at the top, and createGroupComponent fills ContantPanel with the group list and Create
     * button.
     */
    private void initCreateGroupPage(GroupLayout layout) {
        ContantPanel.removeAll();
        remove(lblMoxapic);
        StepTitle = "    " + MainUI.StringTable[71][11] + "\n";
        // The description pane is not cleared first, so this title is appended after any text
        // already in it.
        insertDocument(Descriptionstr, new Font("Dialog", Font.BOLD, 16), StepTitle);
        DescriptionPanel.setLayout(new java.awt.BorderLayout());
        DescriptionPanel.add(Descriptionstr, BorderLayout.CENTER);
        
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(DescriptionPanel, GroupLayout.DEFAULT_SIZE, 700, Short.MAX_VALUE));
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup().addComponent(DescriptionPanel, GroupLayout.PREFERRED_SIZE, 52, GroupLayout.PREFERRED_SIZE).addGap(0, 0, 0)));
        
        createGroupComponent(ContantPanel);
    }
    
    /**
     * Stops the two background threads held by MainUI, when they exist, before disposing the
     * dialog; StepCount and any threads started by this dialog are left as they are.
     */
    private void jbtnCancelActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jbtnCancelActionPerformed
        if (MainUI.ExecuteLLDPThread != null) {
            MainUI.ExecuteLLDPThread.stop();
        }
        if (MainUI.AutopologyThread != null) {
            MainUI.AutopologyThread.stop();
        }
        dispose();
    }//GEN-LAST:event_jbtnCancelActionPerformed
    
    
    
    /* Create Progress Bar Panel*/
    private void CreateDiscoveryProgressBar(JPanel ContantPanel) {
        // Builds a new progress bar at 0 and new message labels on each call, replacing the public
        // fields that other classes can reach.
        jProgressBar1 = new MXviewProgressBar();
        jProgressBar1.setValue(0);
        jlblWarnningMsg = new javax.swing.JLabel();
        jlblNotificationMsg = new javax.swing.JLabel();
        jlblScanCompleteMsg = new javax.swing.JLabel();
        
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        
        // Style 1 is Font.BOLD; the notification and completion labels use the default font family
        // and size in bold.
        jlblNotificationMsg.setFont(new java.awt.Font(MainUI.DefaultFont.getFamily(), 1, MainUI.DefaultFont.getSize()));
        jlblNotificationMsg.setText(MainUI.StringTable[60][2]);
        
        jlblScanCompleteMsg.setFont(new java.awt.Font(MainUI.DefaultFont.getFamily(), 1, MainUI.DefaultFont.getSize()));
        // The completion label starts hidden; nothing in this file makes it visible.
        jlblScanCompleteMsg.setVisible(false);
        
        // The progress bar and the warning and completion labels sit at x 165, and the
        // notification label sits further left at x 75.
        GroupLayout layout = new GroupLayout(ContantPanel);
        ContantPanel.setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                .addGap(165, 165, 165)
                .addComponent(jProgressBar1, GroupLayout.PREFERRED_SIZE, 380, GroupLayout.PREFERRED_SIZE))
                .addGroup(layout.createSequentialGroup()
                .addGap(165, 165, 165)
                .addComponent(jlblWarnningMsg))
                .addGroup(layout.createSequentialGroup()
                .addGap(165, 165, 165)
                .addComponent(jlblScanCompleteMsg))
                .addGroup(layout.createSequentialGroup()
                .addGap(75, 75, 75)
                .addComponent(jlblNotificationMsg)))
                .addContainerGap(72, Short.MAX_VALUE))
                );
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                .addGap(140, 140, 140)
                .addComponent(jProgressBar1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGap(10, 10, 10)
                .addComponent(jlblWarnningMsg)
                .addGap(180, 180, 180)
                .addComponent(jlblScanCompleteMsg)
                .addGap(0, 0, 0)
                .addComponent(jlblNotificationMsg)
                .addContainerGap(10, Short.MAX_VALUE))
                );
    }

    /**
     * Builds the closing page into ContantPanel. Labels 1 to 3 carry the completion text, labels 4
     * to 6 are hidden, and the checkbox state decides which layout is used.
     */
    private void createOtherStepWizard(JPanel ContantPanel) {

        jlblWizContent1.setVisible(true);
        jlblWizContent2.setVisible(true);
        jlblWizContent3.setVisible(true);
        // Labels 4 and 5 still get text below but stay hidden on this page.
        jlblWizContent4.setVisible(false);
        jlblWizContent5.setVisible(false);
        jlblWizContent6.setVisible(false);
        
        // The checkbox starts visible and selected; initNsnapCheckbox may then unselect, disable
        // or hide it.
        nSnapCheckBox.setVisible(true);
        nSnapCheckBox.setSelected(true);
        /* Added Component */
        panel1 = new JPanel();
        initWizardLabels();
        
        
        jlblWizContent2.setFont(new java.awt.Font("Dialog", Font.BOLD, 20));
        jlblWizContent3.setFont(new java.awt.Font("Dialog", Font.BOLD, 20));
        
        jlblWizContent1.setText(MainUI.StringTable[59][8] + "!");
        jlblWizContent2.setText(MainUI.StringTable[62][2]);
        jlblWizContent3.setText(MainUI.StringTable[62][3]);
        // Must run before setWizardPanelLayout, which chooses its layout from the checkbox's
        // visibility.
        initNsnapCheckbox();
        jlblWizContent4.setText("2. " + MainUI.StringTable[56][3]);
        jlblWizContent5.setText("3. " + MainUI.StringTable[56][4]);
        // GroupLayout skips invisible components by default, so hidden labels take no space in the
        // chosen layout.
        setWizardPanelLayout(ContantPanel);
    }
    
    /**
     * Styles the demo checkbox. It is hidden as soon as the client already holds any device, so
     * the demo is offered only on an empty device table.
     */
    private void initDemoNetworkCheckBox() {
        demoNetworkCheckBox.setFont(new java.awt.Font("Dialog", Font.PLAIN, 16));  // NOI18N
        demoNetworkCheckBox.setBackground(Color.white);
        demoNetworkCheckBox.setEnabled(true);
        demoNetworkCheckBox.setText(MainUI.StringTable[56][13]);
        if(getDeviceCount()>0){
            demoNetworkCheckBox.setVisible(false);
        } 
    }

    /**
     * Applies the device count limits to the tool checkbox. With the path set and 0 devices, or
     * more than 100 devices (e.g. 150), the box is unselected and disabled and an info dialog is
     * shown; exactly 100 is still allowed. A null path or an existing demo scanRange then hides
     * and unselects it.
     */
    private void initNsnapCheckbox() throws HeadlessException {
        nSnapCheckBox.setFont(new java.awt.Font("Dialog", Font.PLAIN, 16));  // NOI18N
        nSnapCheckBox.setBackground(Color.white);
        nSnapCheckBox.setEnabled(true);
        nSnapCheckBox.setText(MainUI.StringTable[56][6]);
        // getDeviceCount is called again for each test, so it reads the current size of the
        // client's device table.
        if (n_snap_path != null && getDeviceCount() == 0) {
            nSnapCheckBox.setSelected(false);
            JOptionPane.showMessageDialog(this, MainUI.StringTable[56][10], MainUI.StringTable[56][8], JOptionPane.INFORMATION_MESSAGE);
            nSnapCheckBox.setEnabled(false);
        } else if (n_snap_path != null && getDeviceCount() > 100) {
            // The two messages are joined with a newline so they appear on separate lines in the
            // dialog.
            nSnapCheckBox.setSelected(false);
            JOptionPane.showMessageDialog(this, MainUI.StringTable[56][11] + "\n" + MainUI.StringTable[56][12], MainUI.StringTable[56][8], JOptionPane.INFORMATION_MESSAGE);
            nSnapCheckBox.setEnabled(false);
        }
        
        // This test runs after the count tests, so it overrides them. On the demo path the box is
        // hidden even when a path is set.
        if (n_snap_path == null || scanRange != null) {
            nSnapCheckBox.setVisible(false);
            nSnapCheckBox.setSelected(false);
        }
    }

    /**
     * Size of the client's DevicesTable; the checkboxes use it to decide whether to show or
     * enable.
     */
    private int getDeviceCount() {
        return MainUI.httpClt.DevicesTable.size();
    }

    /**
     * Builds the welcome page: six labels with a numbered list and, when n_snap_path is set, a
     * fourth item. The tool checkbox is hidden here and the demo checkbox is placed under the
     * list.
     */
    private void CreateFirstStepWizard(JPanel ContantPanel) {
        jlblWizContent1.setVisible(true);
        jlblWizContent2.setVisible(true);
        jlblWizContent3.setVisible(true);
        jlblWizContent4.setVisible(true);
        jlblWizContent5.setVisible(true);
        jlblWizContent6.setVisible(true);
        // The tool checkbox belongs to the closing page and is kept out of view on the welcome
        // page.
        nSnapCheckBox.setVisible(false);

        System.out.println("print label");
        /* Added Component */
        panel1 = new JPanel();
        
        // With no tool path, label 6 (the fourth list item) is hidden even though its text is
        // still set below.
        if (n_snap_path == null) {
            jlblWizContent6.setVisible(false);
        }
        
        initWizardLabels();      
        
        jlblWizContent1.setText(MainUI.StringTable[56][0] + ". ");
        jlblWizContent2.setText(MainUI.StringTable[56][1] + ":");
        jlblWizContent3.setText("1. " + MainUI.StringTable[56][2]);
        jlblWizContent6.setText("4. " + MainUI.StringTable[56][9]);
        jlblWizContent4.setText("2. " + MainUI.StringTable[56][3]);
        jlblWizContent5.setText("3. " + MainUI.StringTable[56][4]);
        
        setFirstPageLayout(ContantPanel);
    }

    /**
     * Stacks the six labels from y 64 and places the demo checkbox 120 pixels below label 6. It
     * then makes panel1 fill ContantPanel through attachPanelToDialog.
     */
    private void setFirstPageLayout(JPanel ContantPanel) {
        GroupLayout panel1Layout = new GroupLayout(panel1);
        panel1.setLayout(panel1Layout);
        panel1Layout.setHorizontalGroup(
            panel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, panel1Layout.createSequentialGroup()
                .addGap(100, 100, 100)
                .addGroup(panel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jlblWizContent5, GroupLayout.PREFERRED_SIZE, 500, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jlblWizContent4, GroupLayout.PREFERRED_SIZE, 500, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jlblWizContent3, GroupLayout.PREFERRED_SIZE, 550, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jlblWizContent6, GroupLayout.PREFERRED_SIZE, 550, GroupLayout.PREFERRED_SIZE)
                    .addComponent(demoNetworkCheckBox, GroupLayout.PREFERRED_SIZE, 550, GroupLayout.PREFERRED_SIZE)
                    .addGroup(panel1Layout.createParallelGroup(GroupLayout.Alignment.TRAILING, false)
                            .addComponent(jlblWizContent2, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(jlblWizContent1, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 550, Short.MAX_VALUE)))
                .addContainerGap(26, Short.MAX_VALUE))
        );
        panel1Layout.setVerticalGroup(
            panel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(panel1Layout.createSequentialGroup()
                .addGap(64, 64, 64)
                .addComponent(jlblWizContent1, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jlblWizContent2, GroupLayout.PREFERRED_SIZE, 30, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jlblWizContent3, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jlblWizContent4, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jlblWizContent5, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jlblWizContent6, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                .addGap(120)
                .addComponent(demoNetworkCheckBox, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(26, Short.MAX_VALUE))
        );
        // panel1 is placed into ContantPanel only after its own layout is complete.
        attachPanelToDialog(ContantPanel);
    }

    /**
     * Picks one of two layouts for the closing page based on whether initNsnapCheckbox left the
     * tool checkbox visible.
     */
    private void setWizardPanelLayout(JPanel ContantPanel) {
        GroupLayout panel1Layout = new GroupLayout(panel1);
        panel1.setLayout(panel1Layout);
        
        // isVisible reflects the component flag set by setVisible even before the panel is shown,
        // so this test sees initNsnapCheckbox's decision.
        if(nSnapCheckBox.isVisible()){
            layoutWithNsnap(panel1Layout);
        }else{
            layoutWithoutNsnap(panel1Layout);
        }
        
        attachPanelToDialog(ContantPanel);
    }

    /**
     * Same label stack as the welcome page without any checkbox, with a 178-pixel bottom gap.
     */
    private void layoutWithoutNsnap(GroupLayout panel1Layout) {
        panel1Layout.setHorizontalGroup(
                panel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(GroupLayout.Alignment.TRAILING, panel1Layout.createSequentialGroup()
                .addGap(100, 100, 100)
                .addGroup(panel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(jlblWizContent5, GroupLayout.PREFERRED_SIZE, 500, GroupLayout.PREFERRED_SIZE)
                .addComponent(jlblWizContent4, GroupLayout.PREFERRED_SIZE, 500, GroupLayout.PREFERRED_SIZE)
                .addComponent(jlblWizContent3, GroupLayout.PREFERRED_SIZE, 550, GroupLayout.PREFERRED_SIZE)
                .addComponent(jlblWizContent6, GroupLayout.PREFERRED_SIZE, 550, GroupLayout.PREFERRED_SIZE)
                .addGroup(panel1Layout.createParallelGroup(GroupLayout.Alignment.TRAILING, false)
                .addComponent(jlblWizContent2, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(jlblWizContent1, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 550, Short.MAX_VALUE)))
                .addContainerGap(26, Short.MAX_VALUE))
                );
        panel1Layout.setVerticalGroup(
                panel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(panel1Layout.createSequentialGroup()
                .addGap(64, 64, 64)
                .addComponent(jlblWizContent1, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jlblWizContent2, GroupLayout.PREFERRED_SIZE, 30, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jlblWizContent3, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jlblWizContent4, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jlblWizContent5, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jlblWizContent6, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(178, Short.MAX_VALUE))
                );
    }

    /**
     * Same label stack with the tool checkbox placed 120 pixels under label 6, leaving the same
     * 178-pixel bottom gap as the layout without it.
     */
    private void layoutWithNsnap(GroupLayout panel1Layout) {
        panel1Layout.setHorizontalGroup(
                panel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(GroupLayout.Alignment.TRAILING, panel1Layout.createSequentialGroup()
                .addGap(100, 100, 100)
                .addGroup(panel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(jlblWizContent5, GroupLayout.PREFERRED_SIZE, 500, GroupLayout.PREFERRED_SIZE)
                .addComponent(jlblWizContent4, GroupLayout.PREFERRED_SIZE, 500, GroupLayout.PREFERRED_SIZE)
                .addComponent(jlblWizContent3, GroupLayout.PREFERRED_SIZE, 550, GroupLayout.PREFERRED_SIZE)
                .addComponent(jlblWizContent6, GroupLayout.PREFERRED_SIZE, 550, GroupLayout.PREFERRED_SIZE)
                .addComponent(nSnapCheckBox, GroupLayout.PREFERRED_SIZE, 500, GroupLayout.PREFERRED_SIZE)
                .addGroup(panel1Layout.createParallelGroup(GroupLayout.Alignment.TRAILING, false)
                .addComponent(jlblWizContent2, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(jlblWizContent1, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 550, Short.MAX_VALUE)))
                .addContainerGap(26, Short.MAX_VALUE))
                );
        panel1Layout.setVerticalGroup(
                panel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(panel1Layout.createSequentialGroup()
                .addGap(64, 64, 64)
                .addComponent(jlblWizContent1, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jlblWizContent2, GroupLayout.PREFERRED_SIZE, 30, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jlblWizContent3, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jlblWizContent4, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jlblWizContent5, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jlblWizContent6, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGap(120)
                .addComponent(nSnapCheckBox, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(178, Short.MAX_VALUE))
                );
    }

    /**
     * Gives ContantPanel a fresh GroupLayout in which panel1 stretches to fill both directions.
     */
    private void attachPanelToDialog(JPanel ContantPanel) {
        GroupLayout layout = new GroupLayout(ContantPanel);
        ContantPanel.setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(panel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                );
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(panel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                );
    }

    /**
     * Sets the shared label fonts; label 1 is a 26-point bold heading in a dark teal color.
     * Callers may override single labels afterwards, as createOtherStepWizard does for label 3.
     */
    private void initWizardLabels() {
        panel1.setBackground(Color.WHITE);
        jlblWizContent1.setFont(new java.awt.Font("Dialog", Font.BOLD, 26));
        jlblWizContent1.setForeground(new Color(0, 102, 102));
        jlblWizContent2.setFont(new java.awt.Font("Dialog", Font.BOLD, 20));
        jlblWizContent3.setFont(new java.awt.Font("Dialog", Font.PLAIN, 16));
        jlblWizContent4.setFont(new java.awt.Font("Dialog", Font.PLAIN, 16));
        jlblWizContent5.setFont(new java.awt.Font("Dialog", Font.PLAIN, 16));
        jlblWizContent6.setFont(new java.awt.Font("Dialog", Font.PLAIN, 16));
    }
    
    /* Create the Set Trap Server page */
    private void CreateSetTrapServerToAllDevices(JPanel ContantPanel) {
        // Builds the trap server form. The server number combo, OK button and their label are
        // created and placed in the layout but hidden, so only the IP and community rows show.
        JLabel jlblServer1IP = new JLabel();
        JLabel jlblCommunity1 = new JLabel();
        TrapServeriP1 = new IPTextField();
        jTxtCommunity = new JTextField();
        JButton jbtnOK = new JButton();
        jcmbServerNo = new JComboBox();
        JLabel jlblServerNumber = new JLabel();
        
        JLabel jlblNotificationMsg1 = new JLabel();
        JLabel jlblNotificationMsg2 = new JLabel();
        JLabel jlblNotificationMsg3 = new JLabel();
        jlblNotificationMsg1.setFont(new java.awt.Font(MainUI.DefaultFont.getFamily(), 1, 12));
        jlblNotificationMsg1.setText(MainUI.StringTable[61][0]);
        jlblNotificationMsg2.setFont(new java.awt.Font(MainUI.DefaultFont.getFamily(), 1, 10));
        jlblNotificationMsg2.setText(MainUI.StringTable[61][1]);
        jlblNotificationMsg3.setFont(new java.awt.Font(MainUI.DefaultFont.getFamily(), 1, 10));
        jlblNotificationMsg3.setText(MainUI.StringTable[61][2]);
        
        jlblServerNumber.setFont(MainUI.DefaultFont);
        jlblServer1IP.setFont(MainUI.DefaultFont);
        jlblCommunity1.setFont(MainUI.DefaultFont);
        jbtnOK.setFont(MainUI.DefaultFont);
        jlblServer1IP.setText(MainUI.StringTable[41][1]);
        jlblCommunity1.setText(MainUI.StringTable[41][2]);
        jbtnOK.setText(MainUI.StringTable[3][6]);
        jlblServerNumber.setText(MainUI.StringTable[51][7]);
        jcmbServerNo.setModel(new javax.swing.DefaultComboBoxModel(new String[]{MainUI.StringTable[51][8], MainUI.StringTable[51][9]}));
        
        // Hidden components stay in the groups, but GroupLayout skips invisible components by
        // default, so they leave no gap.
        jcmbServerNo.setVisible(false);
        jbtnOK.setVisible(false);
        jlblServerNumber.setVisible(false);
        
        // The final local copy lets the anonymous listener reach the field as it was when the
        // listener was made.
        final JTextField tempTxt = jTxtCommunity;
        jTxtCommunity.addKeyListener(
                new java.awt.event.KeyAdapter() {
            public void keyTyped(java.awt.event.KeyEvent evt) {
                jTxtCommunityKeyTyped(evt);
            }

            // Caps the community text at 30 UTF-8 bytes. At 30 bytes or more, the text is cut at
            // the index stringClipper.getCharIndex returns for 29, so multibyte characters count
            // by their byte length.
            private void jTxtCommunityKeyTyped(KeyEvent evt) {// for Chinese
                try {
                    // UTF-8 is always supported, so the catch below is not expected to run.
                    int v_len = tempTxt.getText().getBytes("UTF-8").length;
                    if (v_len >= 30) {
                        tempTxt.setText(tempTxt.getText().substring(0, (stringClipper.getCharIndex(tempTxt.getText(), 30 - 1))));
                    }
                } catch (UnsupportedEncodingException UEE) {
                    System.out.println(UEE);
                }
            }
        });
        
        // These final copies are not read later in the method.
        final IPTextField tmpServerIP = TrapServeriP1;
        final JTextField tmpCommunity = jTxtCommunity;
        
        // Fetches the current trap settings. Only the first entry of TrapServerList is used to
        // prefill the form.
        MainUI.httpClt.GetAllTrapServer(0);
        // ServerIP1 and CoummityString1 are the first server slot's address and community.
        String ServerIP = ((TrapServerData) MainUI.httpClt.TrapServerList.get(0)).ServerIP1;
        String CommunityString = ((TrapServerData) MainUI.httpClt.TrapServerList.get(0)).CoummityString1;
        String[] FirstIPData = new String[4];
        String[] EndIPData = new String[4];
        String subtempString;
        
        // Addresses of two characters or fewer are treated as unset and the form stays blank.
        // Longer ones are split into four parts at the first three occurrences of the character
        // code passed to indexOf.
        if (ServerIP.length() > 2) {
            
            // Each step takes the text up to the next separator and then continues with the
            // remainder after it.
            FirstIPData[0] = String.copyValueOf(ServerIP.toCharArray(), 0, ServerIP.indexOf(46));
            subtempString = String.copyValueOf(ServerIP.substring(ServerIP.indexOf(46) + 1).toCharArray());
            FirstIPData[1] = String.copyValueOf(subtempString.toCharArray(), 0, subtempString.indexOf(46));
            subtempString = String.copyValueOf(subtempString.substring(subtempString.indexOf(46) + 1).toCharArray());
            FirstIPData[2] = String.copyValueOf(subtempString.toCharArray(), 0, subtempString.indexOf(46));
            subtempString = String.copyValueOf(subtempString.substring(subtempString.indexOf(46) + 1).toCharArray());
            // The last part is whatever remains after the third separator.
            FirstIPData[3] = String.copyValueOf(subtempString.toCharArray(), 0, subtempString.length());
            
            // The IP field takes the four parts as an array, and the community field is filled
            // only when an address was found.
            TrapServeriP1.setRawText(FirstIPData);
            jTxtCommunity.setText(CommunityString);
        }
        
        GroupLayout ContantPanelLayout = new GroupLayout(ContantPanel);
        ContantPanel.setLayout(ContantPanelLayout);
        ContantPanelLayout.setHorizontalGroup(
                ContantPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(ContantPanelLayout.createSequentialGroup().addGroup(ContantPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(ContantPanelLayout.createSequentialGroup().addContainerGap(100, Short.MAX_VALUE).addGroup(ContantPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(jlblServer1IP).addComponent(jlblServerNumber).addComponent(jlblCommunity1)).addGap(31, 31, 31).addGroup(ContantPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(jcmbServerNo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addGroup(ContantPanelLayout.createSequentialGroup().addComponent(jbtnOK, GroupLayout.PREFERRED_SIZE, 90, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 297, Short.MAX_VALUE)).addGroup(ContantPanelLayout.createParallelGroup(GroupLayout.Alignment.TRAILING, false).addComponent(jTxtCommunity, GroupLayout.Alignment.LEADING).addComponent(TrapServeriP1, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 180, Short.MAX_VALUE)))).addGroup(GroupLayout.Alignment.TRAILING, ContantPanelLayout.createSequentialGroup().addGap(50, 50, 50).addGroup(ContantPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(jlblNotificationMsg1, GroupLayout.DEFAULT_SIZE, 620, Short.MAX_VALUE).addComponent(jlblNotificationMsg2, GroupLayout.DEFAULT_SIZE, 620, Short.MAX_VALUE).addComponent(jlblNotificationMsg3, GroupLayout.DEFAULT_SIZE, 620, Short.MAX_VALUE)))).addContainerGap())
                );
        // The IP field and community field are kept the same width.
        ContantPanelLayout.linkSize(SwingConstants.HORIZONTAL, new Component[]{TrapServeriP1, jTxtCommunity});
        
        ContantPanelLayout.setVerticalGroup(
                ContantPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(ContantPanelLayout.createSequentialGroup().addGap(36, 36, 36).addGroup(ContantPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(jlblServerNumber).addComponent(jcmbServerNo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).addGap(18, 18, 18).addGroup(ContantPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(jlblServer1IP).addComponent(TrapServeriP1, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)).addGap(18, 18, 18).addGroup(ContantPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(jlblCommunity1).addComponent(jTxtCommunity, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)).addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED).addComponent(jbtnOK).addGap(173, 173, 173).addComponent(jlblNotificationMsg1).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(jlblNotificationMsg2).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(jlblNotificationMsg3).addContainerGap(22, Short.MAX_VALUE))
                );
    }
    
    /**
     * Places the progress scroll pane 30 pixels in from each side of the 700-pixel panel, and 56
     * pixels down at a fixed height of 334.
     */
    private void CreateSetTrapAllProgressPanel(JPanel ContantPanel) {
        GroupLayout ContantPanelLayout = new GroupLayout(ContantPanel);
        ContantPanel.setLayout(ContantPanelLayout);
        ContantPanelLayout.setHorizontalGroup(
                ContantPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGap(0, 700, Short.MAX_VALUE)
                .addGroup(ContantPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(ContantPanelLayout.createSequentialGroup()
                .addGap(30, 30, 30)
                .addComponent(ProgressScrollPane, GroupLayout.DEFAULT_SIZE, 640, Short.MAX_VALUE)
                .addGap(30, 30, 30)))
                );
        ContantPanelLayout.setVerticalGroup(
                ContantPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGap(0, 420, Short.MAX_VALUE)
                .addGroup(ContantPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(ContantPanelLayout.createSequentialGroup()
                .addGap(56, 56, 56)
                .addComponent(ProgressScrollPane, GroupLayout.PREFERRED_SIZE, 334, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(30, Short.MAX_VALUE)))
                );
    }
    
    /**
     * System.getenv returns null when N_snap_Path is not defined, and the wizard treats that as no
     * tool available.
     */
    private void checkNSnap() {
        n_snap_path = System.getenv("N_snap_Path");
    }
    
    /**
     * Only asks the demo handler to show the virtual demo; the demo group and tab are created by
     * the caller afterwards.
     */
    private void startVirtualDemo() {
        vdHandler.showVirtualDemo();
    }
    
    /**
     * Sends the set-all-trap request on its own thread, using the IP and community captured when
     * the thread was created.
     */
    private class SetAllTrapServerThread extends Thread {
        
        /**
         * Copies taken when the thread is created, so later edits to the form do not change the
         * request.
         */
        String ip1;
        String CString1;
        
        public SetAllTrapServerThread(String TrapIP1, String CommunityString) {
            ip1 = TrapIP1;
            CString1 = CommunityString;
        }
        
        /**
         * Calls the client with server slot 0, the same slot the form was prefilled from.
         */
        public void run() {
            System.out.println("Send Request");
            // Set all Device Traps
            MainUI.httpClt.SetAllTrapServer(0, ip1,CString1);
        }
    }
    
    /**
     * Scroll pane that is also the polling task. Its run method streams progress lines from the
     * server into its text pane, colours each line by kind, and re-enables Next when the stream
     * ends, "Over" arrives or an error occurs.
     */
    private class SetTrapToAllScollPane extends JScrollPane implements Runnable {
        
        /**
         * Text pane shown inside this scroll pane; every progress line is appended at the end of
         * its document.
         */
        JTextPane				ProgressTextPane;
        HttpURLConnection		sendConnection = null;
        java.net.URL			SendAddress = null;
        /**
         * Set true on the "Over" line or on failure; the read loop stops once it is true.
         */
        boolean					Finished;
        Document				doc;  // 取得要插入文字的Document位置
        /**
         * A single attribute set shared by every insert; its foreground colour is changed before
         * each line, so the colour applies to that line only.
         */
        SimpleAttributeSet		Attrset;
        
        public SetTrapToAllScollPane() {
            ProgressTextPane = new JTextPane();
            setBorder(BorderFactory.createTitledBorder(null, "", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Dialog", Font.PLAIN, 12), new Color(102, 102, 102)));
            setViewportView(ProgressTextPane);
            // The base style uses the default font family at 14 points, not bold, in black.
            Attrset = new SimpleAttributeSet();
            StyleConstants.setFontFamily(Attrset, MainUI.DefaultFont.getFamily());
            StyleConstants.setFontSize(Attrset, 14);
            StyleConstants.setBold(Attrset, false);
            StyleConstants.setForeground(Attrset, Color.BLACK);
            doc = ProgressTextPane.getStyledDocument();
        }
        
        /**
         * Runs on ProgressThread. It opens one GET to the trap progress URL, writes a timestamp
         * header, then reads until end of stream or "Over". Any exception disconnects, writes the
         * finished message in grey and still re-enables Next.
         */
        public void run() {
            this.setVisible(true);
            
            try {
                SendAddress = new java.net.URL(MainUI.Protocol + MainUI.ServerAddr + ":" + MainUI.PortNumber + "/goform/system?action=trapall_progress");
                // Open a connection to the server to poll the progress
                sendConnection = (HttpURLConnection) SendAddress.openConnection();
                sendConnection.setRequestMethod("GET");
                // The session hash is sent as a cookie so the server accepts the request as part
                // of the logged-in session.
                sendConnection.setRequestProperty("Cookie", "Hash=" + MainUI.HashCode);
                // 300000 ms is a five-minute wait for each read before it times out and the catch
                // block runs.
                sendConnection.setReadTimeout(300000);
                sendConnection.connect();
                
                // Reads raw bytes; each chunk is turned into text and the buffer is reset at once,
                // so nothing is carried over between chunks.
                DataInputStream repsons = new DataInputStream(sendConnection.getInputStream());
                ByteArrayOutputStream ReadXmlBuf = new ByteArrayOutputStream();
                // Reads go into a 1024-byte buffer, so one read yields at most 1024 bytes.
                byte temp[] = new byte[1024];
                int recvlength = 0;
                // Reset here so the loop below starts, even when this pane object has run before.
                Finished = false;
                
                java.util.Date date = new java.util.Date();
                // The timestamp and separator line mark the start of this run in the pane.
                doc.insertString(doc.getLength(), date.toString() + "\r\n", Attrset);
                doc.insertString(doc.getLength(), "==========================================\r\n", Attrset);
                
                // read returns -1 at end of stream, which ends the loop together with the Finished
                // flag.
                while ((recvlength >= 0) && !Finished) {
                    recvlength = repsons.read(temp);
                    System.out.println("recvlength = " + recvlength);
                    
                    // A read of 0 bytes adds nothing and loops again.
                    if (recvlength > 0) {
                        ReadXmlBuf.write(temp, 0, recvlength);
                        String Progress = ReadXmlBuf.toString();
                        // The buffer is reset at once, so it never holds more than one chunk.
                        ReadXmlBuf.reset();
                        // Each chunk is split on newlines and each line is handled on its own.
                        String[] Detail = Progress.split("\n");
                        for (int i = 0; i < Detail.length; i++) {
                            // Any line containing "html" is skipped. "Over" writes the finished
                            // text in black and stops the loop. "Wait" writes a red notice. A
                            // "NOT" line writes its second field in grey with a not-done text and
                            // the time. Any other non-empty line is written in black with the done
                            // text and the time.
                            if (!Detail[i].contains("html")) {
                                if (Detail[i].compareTo("Over") == 0) {
                                    StyleConstants.setForeground(Attrset, Color.BLACK);
                                    doc.insertString(doc.getLength(), MainUI.StringTable[68][6] + "\r\n", Attrset);
                                    ProgressTextPane.setCaretPosition(doc.getLength());
                                    Finished = true;
                                } else if (Detail[i].compareTo("Wait") == 0) {
                                    StyleConstants.setForeground(Attrset, Color.RED);
                                    doc.insertString(doc.getLength(), MainUI.StringTable[68][7] + "\r\n", Attrset);
                                    ProgressTextPane.setCaretPosition(doc.getLength());
                                } else if (Detail[i].startsWith("NOT")) {
                                    String NotIP[] = Detail[i].split(":");
                                    
                                    // An empty address part writes nothing for that line.
                                    if (NotIP[1].length() != 0) {
                                        StyleConstants.setForeground(Attrset, Color.GRAY);
                                        doc.insertString(doc.getLength(), NotIP[1] + "\t" + MainUI.StringTable[68][8] + "\t" + (new java.util.Date()) + "\r\n", Attrset);
                                        ProgressTextPane.setCaretPosition(doc.getLength());
                                    }
                                } else {
                                    // Any other non-empty line is treated as a device that
                                    // finished, and is printed with the done text and the current
                                    // time.
                                    if (Detail[i].length() != 0) {
                                        StyleConstants.setForeground(Attrset, Color.BLACK);
                                        doc.insertString(doc.getLength(), Detail[i] + "\t" + MainUI.StringTable[68][6] + "\t" + (new java.util.Date()) + "\r\n", Attrset);
                                        ProgressTextPane.setCaretPosition(doc.getLength());
                                    }
                                }
                            }
                        }
                    }
                }
                // Reached at end of stream or after "Over". Next is enabled so the user can move
                // on to the closing page.
                sendConnection.disconnect();
                // Called from this worker thread, not from the Swing event thread.
                jbtnNext.setEnabled(true);
                
            } catch (Exception e) {
                e.printStackTrace();
                // The connection is disconnected on the error path as well.
                sendConnection.disconnect();
                
                // On failure the finished text is written in grey, so the log still ends with a
                // closing line.
                StyleConstants.setForeground(Attrset, Color.GRAY);
                try {
                    doc.insertString(doc.getLength(), MainUI.StringTable[68][6] + "\r\n", Attrset);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                // The flag is set and Next enabled the same way as on normal completion.
                Finished = true;
                jbtnNext.setEnabled(true);
            }
        }
    }
    
    
    
    
    /**
     * Creates every SNMP widget anew with its label from StringTable[36], wires the version and
     * security-level listeners and the length limits, and installs SNMPPanelLayout on
     * ContantPanel. Default values are "public", "private" and "admin", and the encryption type is
     * fixed.
     */
    private void CreateSNMPSetupComponent(JPanel ContantPanel) {
        
        jlblVersion = new javax.swing.JLabel();
        jlblVersion.setFont(MainUI.DefaultFont);
        jlblVersion.setText(MainUI.StringTable[36][1]);
        
        jlblRead = new javax.swing.JLabel();
        jlblRead.setFont(MainUI.DefaultFont);
        jlblRead.setText(MainUI.StringTable[36][2]);
        
        jlblWrite = new javax.swing.JLabel();
        jlblWrite.setFont(MainUI.DefaultFont);
        jlblWrite.setText(MainUI.StringTable[36][3]);
        
        jlblUserName = new javax.swing.JLabel();
        jlblUserName.setFont(MainUI.DefaultFont);
        jlblUserName.setText(MainUI.StringTable[36][4]);
        
        jlblAuth = new javax.swing.JLabel();
        jlblAuth.setFont(MainUI.DefaultFont);
        jlblAuth.setText(MainUI.StringTable[36][5]);
        
        jlblPwd = new javax.swing.JLabel();
        jlblPwd.setFont(MainUI.DefaultFont);
        jlblPwd.setText(MainUI.StringTable[36][6]);
        
        jlblEncry = new javax.swing.JLabel();
        jlblEncry.setFont(MainUI.DefaultFont);
        jlblEncry.setText(MainUI.StringTable[36][8]);
        
        jlblDataKey = new javax.swing.JLabel();
        jlblDataKey.setFont(MainUI.DefaultFont);
        jlblDataKey.setText(MainUI.StringTable[36][9]);
        
        jcmbVersion = new javax.swing.JComboBox();
        jcmbVersion.setFont(MainUI.DefaultFont);
        
        jtxtReadCommunity = new javax.swing.JTextField();
        jtxtReadCommunity.setFont(MainUI.DefaultFont);
        
        jtxtWriteCommunity = new javax.swing.JTextField();
        jtxtWriteCommunity.setFont(MainUI.DefaultFont);
        
        jtxtUserName = new javax.swing.JTextField();
        jtxtUserName.setFont(MainUI.DefaultFont);
        
        jcmbAuth = new javax.swing.JComboBox();
        jcmbAuth.setFont(MainUI.DefaultFont);
        
        jcmbEncry = new javax.swing.JComboBox();
        jcmbEncry.setFont(MainUI.DefaultFont);
        
        jTxtEncrpKey = new javax.swing.JPasswordField();
        jTxtEncrpKey.setFont(MainUI.DefaultFont);
        
        jPwd = new javax.swing.JPasswordField();
        jPwd.setFont(MainUI.DefaultFont);
        
        jLabelEncryptionType = new javax.swing.JLabel();
        jLabelEncryptionType.setFont(MainUI.DefaultFont);
        jLabelEncryptionType.setText(MainUI.StringTable[36][11]);
        
        // The encryption type is a read-only field that always shows "DES".
        jTxtEncryptionType = new javax.swing.JTextField();
        jTxtEncryptionType.setFont(MainUI.DefaultFont);
        jTxtEncryptionType.setText("DES");
        jTxtEncryptionType.setEditable(false);
       
        
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        
        // The etched border stays on ContantPanel after this page, because later pages do not
        // reset it.
        ContantPanel.setBorder(javax.swing.BorderFactory.createEtchedBorder());
        
        jcmbVersion.setFont(new java.awt.Font("Dialog", Font.PLAIN, 12));
        // Index 0, 1 and 2 map to V1, V2c and V3. The Next handler sends index + 1 as the version.
        jcmbVersion.setModel(new javax.swing.DefaultComboBoxModel(new String[]{"V1", "V2c", "V3"}));
        // An item event fires for both the deselected and the newly selected item, so this handler
        // runs twice per change. Both runs set the same state, so the result does not change.
        jcmbVersion.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                jcmbVersionItemStateChanged(evt);
            }

            // Shows the community rows for V1/V2c, or the user and security rows for V3. It then
            // sets the gap and rebuilds the layout so hidden rows close up.
            private void jcmbVersionItemStateChanged(ItemEvent evt) {
                switch (jcmbVersion.getSelectedIndex()) {
                    case 0:
                    case 1:
                        jtxtReadCommunity.setVisible(true);
                        jtxtWriteCommunity.setVisible(true);
                        jlblRead.setVisible(true);
                        jlblWrite.setVisible(true);

                        jtxtUserName.setVisible(false);
                        jlblUserName.setVisible(false);
                        jlblAuth.setVisible(false);
                        jcmbAuth.setVisible(false);
                        jlblPwd.setVisible(false);
                        jPwd.setVisible(false);
                        jlblEncry.setVisible(false);
                        jcmbEncry.setVisible(false);
                        jlblDataKey.setVisible(false);
                        jTxtEncrpKey.setVisible(false);
                        jLabelEncryptionType.setVisible(false);
                        jTxtEncryptionType.setVisible(false);

                        // The gap must be set before SNMPPanelLayout runs, because that method
                        // reads it while building the vertical groups.
                        ReadWriteCommunityGap = 15;
                        // A new layout is built each time instead of reusing the old one.
                        ContantPanel.setLayout(SNMPPanelLayout(ContantPanel));
                        break;

                    // With the two community rows hidden, gaps of 0 keep them from leaving 30
                    // pixels of empty space above the user name row.
                    case 2:
                        jtxtReadCommunity.setVisible(false);
                        jtxtWriteCommunity.setVisible(false);
                        jlblRead.setVisible(false);
                        jlblWrite.setVisible(false);

                        jtxtUserName.setVisible(true);
                        jlblUserName.setVisible(true);
                        jlblAuth.setVisible(true);
                        jcmbAuth.setVisible(true);
                        jlblPwd.setVisible(true);
                        jPwd.setVisible(true);
                        jlblEncry.setVisible(true);
                        jcmbEncry.setVisible(true);
                        jlblDataKey.setVisible(true);
                        jTxtEncrpKey.setVisible(true);
                        jLabelEncryptionType.setVisible(true);
                        jTxtEncryptionType.setVisible(true);



                        // Gap 0: the hidden read and write rows and their gaps take no height.
                        ReadWriteCommunityGap = 0;
                        ContantPanel.setLayout(SNMPPanelLayout(ContantPanel));
                        break;
                }
            }
        });
        jcmbVersion.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
            }
        });
        
        jtxtReadCommunity.setFont(new java.awt.Font("Dialog", Font.PLAIN, 12));
        // "public" and "private" are the default read and write community strings.
        jtxtReadCommunity.setText("public");
        
        // Caps the read community at 30 UTF-8 bytes in the same way as the trap page's community
        // field.
        jtxtReadCommunity.addKeyListener(
                new java.awt.event.KeyAdapter() {
            public void keyTyped(java.awt.event.KeyEvent evt) {
                
                try {
                    
                    // The byte count, not the character count, is compared with 30.
                    int v_len = jtxtReadCommunity.getText().getBytes("UTF-8").length;
                    
                    // At 30 bytes or more, the text is trimmed.
                    if (v_len >= 30) {
                        // The cut point comes from stringClipper.getCharIndex(text, 29), which
                        // maps the byte limit to a character index.
                        jtxtReadCommunity.setText(jtxtReadCommunity.getText().substring(0, (stringClipper.getCharIndex(jtxtReadCommunity.getText(), 30 - 1))));
                    }
                } catch (UnsupportedEncodingException UEE) {
                    System.out.println(UEE);
                }
            }
        });
        
        jtxtWriteCommunity.setFont(new java.awt.Font("Dialog", Font.PLAIN, 12));
        jtxtWriteCommunity.setText("private");
        
        jtxtWriteCommunity.addKeyListener(
                new java.awt.event.KeyAdapter() {
            public void keyTyped(java.awt.event.KeyEvent evt) {
                try {
                    int v_len = jtxtWriteCommunity.getText().getBytes("UTF-8").length;
                    if (v_len >= 30) {
                        jtxtWriteCommunity.setText(jtxtWriteCommunity.getText().substring(0, (stringClipper.getCharIndex(jtxtWriteCommunity.getText(), 30 - 1))));
                    }
                } catch (UnsupportedEncodingException UEE) {
                    System.out.println(UEE);
                }
            }
        });
        
        // The password and key fields count characters, not bytes. At 30 or more, the text is cut
        // to its first 29; for example, 30 characters become 29.
        jPwd.setFont(new java.awt.Font("Dialog", Font.PLAIN, 12));
        jPwd.addKeyListener(
                new java.awt.event.KeyAdapter() {
            public void keyTyped(java.awt.event.KeyEvent evt) {
                // For the password, the limit counts characters.
                int v_len = jPwd.getText().length();
                // At 30 or more, the text is reduced to its first 29 characters.
                if (v_len >= 30) {
                    jPwd.setText(jPwd.getText().substring(0, (30 - 1)));
                }
            }
        });
        
        jTxtEncrpKey.setFont(new java.awt.Font("Dialog", Font.PLAIN, 12));
        jTxtEncrpKey.addKeyListener(
                new java.awt.event.KeyAdapter() {
            public void keyTyped(java.awt.event.KeyEvent evt) {
                int v_len = jTxtEncrpKey.getText().length();
                if (v_len >= 30) {
                    jTxtEncrpKey.setText(jTxtEncrpKey.getText().substring(0, (30 - 1)));
                }
            }
        });
        
        jtxtUserName.setFont(new java.awt.Font("Dialog", Font.PLAIN, 12));
        // The V3 user name defaults to "admin" and has no length limit.
        jtxtUserName.setText("admin");
        jtxtUserName.setEditable(true);
        jtxtUserName.addKeyListener(
                new java.awt.event.KeyAdapter() {
            public void keyTyped(java.awt.event.KeyEvent evt) {
            }
        });
        
        jcmbAuth.setFont(new java.awt.Font("Dialog", Font.PLAIN, 12));
        // Index 0 is MD5 and index 1 is SHA; the Next handler sends index + 1.
        jcmbAuth.setModel(new javax.swing.DefaultComboBoxModel(new String[]{"MD5", "SHA"}));
        // The auth, password and key controls start disabled to match NoAuth, which is the level
        // combo's first item.
        jcmbAuth.setEnabled(false);
        
        jcmbEncry.setFont(new java.awt.Font("Dialog", Font.PLAIN, 12));
        // The security levels are index 0 NoAuth, 1 AuthNoPriv and 2 AuthPriv. The Next handler's
        // 8-character checks test indexes 1 and 2.
        jcmbEncry.setModel(new javax.swing.DefaultComboBoxModel(new String[]{"NoAuth", "AuthNoPriv", "AuthPriv"}));
        
        // Enables the controls that each level needs: nothing for NoAuth; auth type and password
        // for AuthNoPriv; auth type, password and key for AuthPriv.
        jcmbEncry.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                jcmbEncryItemStateChanged(evt);
            }

            // Only enabled state changes here; visibility is controlled by the version listener.
            private void jcmbEncryItemStateChanged(ItemEvent evt) {
                switch (jcmbEncry.getSelectedIndex()) {
                    case 0:
                        // NoAuth (lowlevel)

                        jcmbAuth.setEnabled(false);
                        jTxtEncrpKey.setEnabled(false);
                        jPwd.setEnabled(false);
                        break;

                    case 1:
                        // AuthNoPriv (Normal)

                        jcmbAuth.setEnabled(true);
                        jTxtEncrpKey.setEnabled(false);
                        jPwd.setEnabled(true);
                        break;

                    case 2:
                        // Encryption (high)

                        jcmbAuth.setEnabled(true);
                        jTxtEncrpKey.setEnabled(true);
                        jPwd.setEnabled(true);
                        break;
                }
            }
        });
        
        
        jTxtEncrpKey.setFont(new java.awt.Font("Dialog", Font.PLAIN, 12));
        
        // The key field starts disabled and is enabled only when AuthPriv is chosen.
        jTxtEncrpKey.setEnabled(false);
        
        jPwd.setFont(new java.awt.Font("Dialog", Font.PLAIN, 12));
        
        jPwd.setEnabled(false);

        
        // The layout is installed after all widgets exist, because it adds every one of them to
        // its groups.
        ContantPanel.setLayout(SNMPPanelLayout(ContantPanel));
        
    }
    
    /**
     * Builds a two-column GroupLayout, with labels at x 200 and fields 40 pixels to their right.
     * Rows are spaced 15 pixels apart, except around the write community row, where
     * ReadWriteCommunityGap is used.
     */
    private GroupLayout SNMPPanelLayout(JPanel ContantPanel) {
        
        // Each call creates a new layout object; the caller installs it on ContantPanel.
        GroupLayout jSnmpPanelLayout = new GroupLayout(ContantPanel);
        jSnmpPanelLayout.setHorizontalGroup(
                jSnmpPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(jSnmpPanelLayout.createSequentialGroup().addGap(200, 200, 200).addGroup(jSnmpPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(jlblVersion).addComponent(jlblRead).addComponent(jlblWrite).addComponent(jlblUserName).addComponent(jlblEncry).addComponent(jlblAuth).addComponent(jlblPwd).addComponent(jlblDataKey).addComponent(jLabelEncryptionType)).addGap(40, 40, 40).addGroup(jSnmpPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(jcmbVersion, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addComponent(jtxtReadCommunity, GroupLayout.DEFAULT_SIZE, 147, Short.MAX_VALUE).addComponent(jtxtWriteCommunity, GroupLayout.DEFAULT_SIZE, 147, Short.MAX_VALUE).addComponent(jtxtUserName, GroupLayout.DEFAULT_SIZE, 147, Short.MAX_VALUE).addComponent(jcmbEncry, 0, 147, Short.MAX_VALUE).addComponent(jcmbAuth, 0, 147, Short.MAX_VALUE).addComponent(jPwd, GroupLayout.DEFAULT_SIZE, 147, Short.MAX_VALUE).addComponent(jTxtEncrpKey, GroupLayout.PREFERRED_SIZE, 147, GroupLayout.PREFERRED_SIZE).addComponent(jTxtEncryptionType, GroupLayout.PREFERRED_SIZE, 147, GroupLayout.PREFERRED_SIZE)).addGap(73, 73, 73))
                );
        // The listed input fields are kept the same width.
        jSnmpPanelLayout.linkSize(SwingConstants.HORIZONTAL, new Component[]{jPwd, jTxtEncrpKey, jcmbAuth, jcmbEncry, jtxtReadCommunity, jtxtUserName, jtxtWriteCommunity});
        
        // The field values are not changed here; only the vertical positions are rebuilt.
        jSnmpPanelLayout.setVerticalGroup(
                jSnmpPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(jSnmpPanelLayout.createSequentialGroup().addGap(18, 18, 18).addGroup(jSnmpPanelLayout.createParallelGroup(GroupLayout.Alignment.CENTER).addComponent(jlblVersion).addComponent(jcmbVersion, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).addGap(15, 15, 15).addGroup(jSnmpPanelLayout.createParallelGroup(GroupLayout.Alignment.CENTER).addComponent(jlblRead).addComponent(jtxtReadCommunity, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).addGap(ReadWriteCommunityGap, ReadWriteCommunityGap, ReadWriteCommunityGap).addGroup(jSnmpPanelLayout.createParallelGroup(GroupLayout.Alignment.CENTER).addComponent(jlblWrite).addComponent(jtxtWriteCommunity, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).addGap(ReadWriteCommunityGap, ReadWriteCommunityGap, ReadWriteCommunityGap).addGroup(jSnmpPanelLayout.createParallelGroup(GroupLayout.Alignment.CENTER).addComponent(jlblUserName).addComponent(jtxtUserName, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).addGap(15, 15, 15).addGroup(jSnmpPanelLayout.createParallelGroup(GroupLayout.Alignment.CENTER).addComponent(jlblEncry).addComponent(jcmbEncry, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).addGap(15, 15, 15).addGroup(jSnmpPanelLayout.createParallelGroup(GroupLayout.Alignment.CENTER).addComponent(jlblAuth).addComponent(jcmbAuth, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).addGap(15, 15, 15).addGroup(jSnmpPanelLayout.createParallelGroup(GroupLayout.Alignment.CENTER).addComponent(jlblPwd).addComponent(jPwd, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)).addGap(15, 15, 15).addGroup(jSnmpPanelLayout.createParallelGroup(GroupLayout.Alignment.CENTER).addComponent(jlblDataKey).addComponent(jTxtEncrpKey, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).addGap(15, 15, 15).addGroup(jSnmpPanelLayout.createParallelGroup(GroupLayout.Alignment.CENTER).addComponent(jLabelEncryptionType).addComponent(jTxtEncryptionType, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).addGap(15, 15, 15).addContainerGap(38, Short.MAX_VALUE))
                );
        
        return jSnmpPanelLayout;
    }
    
    /**
     * Appends the string at the end of the pane's document, using the font's family, size and bold
     * flag; italic is not carried over. An insertion error is printed and the text is dropped.
     */
    private void insertDocument(JTextPane textPane, Font font, String string) {
        // A new attribute set per call keeps one insert's style from affecting the others.
        SimpleAttributeSet		set = new SimpleAttributeSet();
        StyleConstants.setFontFamily(set, font.getFamily());
        StyleConstants.setFontSize(set, font.getSize());
        StyleConstants.setBold(set, font.isBold());
        
        // Appending at the document's current length places each piece after the previous one.
        Document				doc = textPane.getStyledDocument();
        try {
            // Insert failures are printed and otherwise ignored.
            doc.insertString(doc.getLength(), string, set);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    // Create Button Listener
    private void CreateButtonActionPerformed(java.awt.event.ActionEvent evt) {
        // Opens a name/description dialog prefilled with the last input that was not accepted. The
        // input is checked for empty values and byte limits, and the group is added under parent
        // "0". On success, the list, tree and saved input are updated.
        JTextField GroupNameField = new JTextField();
        GroupNameField.setFont(MainUI.DefaultFont);
        // The saved input lets a user fix rejected text rather than retype it.
        GroupNameField.setText(CreateSaveNameString);
        JTextField GroupDescrField = new JTextField();
        GroupDescrField.setFont(MainUI.DefaultFont);
        GroupDescrField.setText(CreateSaveDescrString);
        
        // The message array mixes strings and fields; JOptionPane shows them in order as the
        // dialog body.
        Object[] obj = {" " + MainUI.StringTable[71][6] + " :\n",
            GroupNameField,
        "\n", " " + MainUI.StringTable[71][7] + " :\n", GroupDescrField};
        
        // OK_CANCEL_OPTION returns 0 for OK, which is the same value as YES_OPTION tested below.
        int response = JOptionPane.showConfirmDialog(this, obj, MainUI.StringTable[71][11], JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);
        if (response == JOptionPane.YES_OPTION) {
            // Input is saved before validation, so text that fails the checks reappears the next
            // time the dialog opens.
            CreateSaveNameString = GroupNameField.getText();
            CreateSaveDescrString = GroupDescrField.getText();
            // An empty name or an empty description shows a message and returns without adding
            // anything.
            if (GroupNameField.getText().length() == 0) {
                JOptionPane.showConfirmDialog(this, MainUI.StringTable[71][9], MainUI.StringTable[71][8], JOptionPane.OK_CANCEL_OPTION);
                return;
            }
            
            // The description is also required.
            if (GroupDescrField.getText().length() == 0) {
                JOptionPane.showConfirmDialog(this, MainUI.StringTable[71][10], MainUI.StringTable[71][8], JOptionPane.OK_CANCEL_OPTION);
                return;
            }
            
            // UTF-8 is always available, so the catch is not expected to run.
            try {
                // Limits are in UTF-8 bytes: a name needs fewer than 64 and a description fewer
                // than 128. For example, 22 three-byte characters make 66 bytes and are rejected.
                if (GroupNameField.getText().getBytes("UTF-8").length >= 64) {
                    JOptionPane.showMessageDialog(this, MainUI.StringTable[71][21], MainUI.StringTable[71][8], JOptionPane.WARNING_MESSAGE);
                    return;
                } else if (GroupDescrField.getText().getBytes("UTF-8").length >= 128) {
                    JOptionPane.showMessageDialog(this, MainUI.StringTable[71][22], MainUI.StringTable[71][8], JOptionPane.WARNING_MESSAGE);
                    return;
                }
            } catch (UnsupportedEncodingException UEE) {
                System.out.println(UEE);
            }
            
            String Name = GroupNameField.getText();
            String Descr = GroupDescrField.getText();
            
            // Parent id "0" and a null point are passed; the demo group instead uses Root's id and
            // a fixed point.
            boolean AddSuccess = MainUI.httpClt.AddNewGroupRequest(Name, Descr, "0", null);
            if (AddSuccess) {
                // Only on success is the name appended to the list and the saved input cleared. On
                // failure a warning is shown and the input is kept.
                listModel.addElement(GroupNameField.getText());
                listSelectionModel.clearSelection();
                MainUI.DevicetreeModel.reload();
                // Clearing the saved text makes the next Create dialog open empty.
                CreateSaveNameString = "";
                CreateSaveDescrString = "";
            } else {
                JOptionPane.showMessageDialog(this, MainUI.StringTable[71][15], MainUI.StringTable[71][8], JOptionPane.WARNING_MESSAGE);
            }
        }
    }
    
    
    
    /**
     * Fills the info text area with the selected group's name and description, looked up by the
     * name shown in the list.
     */
    class GroupListSelectionHandler implements ListSelectionListener {
        
        /**
         * Holds the last name read from the list.
         */
        String SelectedGroupName;
        
        public void valueChanged(ListSelectionEvent e) {
            // Only events whose adjusting flag is clear and that leave a group selected update the
            // info text.
            if (!e.getValueIsAdjusting() && groupinglist.getSelectedValue() != null) {
                SelectedGroupName = groupinglist.getSelectedValue().toString();
                
                MXviewGroupData GroupData = MainUI.httpClt.GroupTable.getGroupDatabyName(SelectedGroupName);
                
                // A name with no matching entry leaves the previous text in place.
                if (GroupData != null) {
                    String GroupInfo = MainUI.StringTable[71][6] + " :\n\n" + "  " + SelectedGroupName + "\n\n" + MainUI.StringTable[71][7] + " :\n\n" + "  " + GroupData.Group_Descr;
                    GroupInfoTextArea.setText(GroupInfo);
                }
            }
        }
    }
    
    /**
     * Builds the group page: a single-selection list of every group name in GroupTable, an info
     * text area filled by GroupListSelectionHandler, and a Create button. The list is disabled on
     * the demo path.
     */
    private void createGroupComponent(JPanel ContantPanel) {
        GroupScrollPane = new JScrollPane();
        GroupInfoScrollPane = new JScrollPane();
        GroupInfoTextArea = new JTextArea();
        CreateButton = new JButton();
        groupinglist = new JList();
        
        // On the demo path the list is disabled, so its selection cannot change.
        if (demoNetworkCheckBox.isSelected()) {
            groupinglist.setEnabled(false);
        }
        
        GroupInfoTextArea.setFont(MainUI.DefaultFont);
        GroupInfoScrollPane.setViewportView(GroupInfoTextArea);
        
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        GroupScrollPane.setBorder(BorderFactory.createTitledBorder(MainUI.StringTable[11][54]));
        // Single selection mode is set here and again below.
        groupinglist.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        GroupScrollPane.setViewportView(groupinglist);
        GroupInfoScrollPane.setBorder(new javax.swing.border.LineBorder(new java.awt.Color(0, 0, 0), 3, true));
        GroupInfoTextArea.setBackground(UIManager.getDefaults().getColor("Button.background"));
        GroupInfoTextArea.setColumns(20);
        GroupInfoTextArea.setEditable(false);
        GroupInfoTextArea.setRows(5);
        GroupInfoTextArea.setVisible(true);
        CreateButton.setFont(MainUI.DefaultFont);
        CreateButton.setText(MainUI.StringTable[71][2]);
        CreateButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                CreateButtonActionPerformed(evt);
            }
        });
        groupinglist.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        GroupInfoTextArea.setLineWrap(true);
        
        // A new model is built each time; CreateButtonActionPerformed appends to this same model.
        listModel = new DefaultListModel();
        
        // Each key is turned into text and used to fetch its group; the group's Group_Name is what
        // the list shows.
        Enumeration groupEnum = MainUI.httpClt.GroupTable.keys();
        while (groupEnum.hasMoreElements()) {
            MXviewGroupData GroupData = MainUI.httpClt.GroupTable.get(groupEnum.nextElement().toString());
            listModel.addElement(GroupData.Group_Name);
        }
        groupinglist.setModel(listModel);
        // Stored so the Create handler can clear the selection after adding a group.
        listSelectionModel = groupinglist.getSelectionModel();
        // A new handler is added on every build of this page.
        groupinglist.addListSelectionListener(new GroupListSelectionHandler());
        
        // The list and Create button share a column and the info area is placed to their right;
        // linkSize keeps the list and button the same width.
        GroupLayout ContantPanelLayout = new GroupLayout(ContantPanel);
        ContantPanel.setLayout(ContantPanelLayout);
        ContantPanelLayout.setHorizontalGroup(
                ContantPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(ContantPanelLayout.createSequentialGroup().addGap(106, 106, 106).addGroup(ContantPanelLayout.createParallelGroup(GroupLayout.Alignment.TRAILING, false).addComponent(CreateButton, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addComponent(GroupScrollPane, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 272, Short.MAX_VALUE)).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(GroupInfoScrollPane, GroupLayout.PREFERRED_SIZE, 213, GroupLayout.PREFERRED_SIZE).addContainerGap(105, Short.MAX_VALUE))
                );
        ContantPanelLayout.linkSize(SwingConstants.HORIZONTAL, new Component[]{CreateButton, GroupScrollPane});
        
        ContantPanelLayout.setVerticalGroup(
                ContantPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(GroupLayout.Alignment.TRAILING, ContantPanelLayout.createSequentialGroup().addGap(18, 18, 18).addGroup(ContantPanelLayout.createParallelGroup(GroupLayout.Alignment.TRAILING).addComponent(GroupInfoScrollPane, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 287, Short.MAX_VALUE).addComponent(GroupScrollPane, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 287, Short.MAX_VALUE)).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(CreateButton).addGap(89, 89, 89))
                );
    }
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JTextArea GroupInfoTextArea = new JTextArea();
    
    private JScrollPane GroupInfoScrollPane;
    
    private JScrollPane GroupScrollPane;
    
    private JButton CreateButton = new JButton();
    
    private JList groupinglist = new JList();
    
    /**
     * Set by createGroupComponent; it stays null until the group page has been built.
     */
    private ListSelectionModel listSelectionModel;
    
    private javax.swing.JPanel BottomPanel;
    
    /**
     * The single area every page is built into; each page builder gives it new contents and a new
     * layout.
     */
    private javax.swing.JPanel ContantPanel;
    
    private javax.swing.JButton jbtnCancel;
    
    /**
     * Public so code outside the dialog can reach the Next button.
     */
    public javax.swing.JButton jbtnNext;
    
    private javax.swing.JLabel lblMoxapic;
    
    private javax.swing.JSeparator underSeperate;
    
    // End of variables declaration//GEN-END:variables
}
