/*
 * Runs the main window of an SNMP MIB browser: it loads MIB modules into a shared tree, shows
 * details of the selected node, sends SNMP requests to an agent address and lists the replies in a
 * table. The constructor builds the widgets, then loads a base MIB by name and every MIB file path
 * kept in the preferences. When a node is selected, updateSelectedNode fills the info table and
 * the OID field. Each operation button asks the version dialog for a fresh SNMPOperation,
 * remembers it for Stop and starts it. Replies come back through handleResponse, which fills the
 * response table. main must load a language before the first getInstance, because the constructor
 * reads the string table.
 */
package com.peldara.mibbrowser.browser;

import com.peldara.mibbrowser.languages.LanguageManager;
import com.peldara.mibbrowser.snmp.SNMPOperation;
import com.peldara.mibbrowser.snmp.SNMPResponseCollector;
import com.peldara.mibbrowser.snmp.SNMPResponseHandler;
import com.peldara.mibbrowser.snmp.SNMPVersionDialog;
import com.peldara.net.mibref.FilePreferences;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.tree.DefaultTreeModel;

import net.percederberg.mibble.Mib;
import net.percederberg.mibble.MibLoader;
import net.percederberg.mibble.MibLoaderException;
import net.percederberg.mibble.MibSymbol;
import net.percederberg.mibble.MibValue;
import net.percederberg.mibble.MibValueSymbol;
import net.percederberg.mibble.browser.MibNode;
import net.percederberg.mibble.browser.MibTree;
import net.percederberg.mibble.browser.MibTreeBuilder;
import net.percederberg.mibble.browser.MibTreeSelectionCallback;
import net.percederberg.mibble.browser.SnmpResponse;
import net.percederberg.mibble.value.ObjectIdentifierValue;

/**
 * Implements both the response-handler and tree-selection callback interfaces, so the response
 * collector and the tree can push updates into this frame; the constructor is private and
 * getInstance hands out the one frame.
 */
public class MainBrowser extends JFrame implements SNMPResponseHandler, MibTreeSelectionCallback{

    /**
     * Shared plain 12-point font used for the labels, the text fields, the icon buttons and the
     * menu items.
     */
    public static final Font DefaultFont = new Font("Dialog", Font.PLAIN,12);

    /**
     * Created on the first getInstance call and null until then.
     */
    private static MainBrowser _instance = null;
    /**
     * Persisted list of MIB file paths: a file is added when it loads, and removed when it fails
     * to load or is unloaded.
     */
    private FilePreferences prefs = null;

    /**
     * Holds every loaded Mib; getLoadedMibs and unloadMib read from it, and loadMib(File) adds
     * each file's folder to its search directories.
     */
    private MibLoader loader = null;
    /**
     * Both come from the MibTreeBuilder singleton, so the tree shown here is the same tree that
     * mb.addMib and mb.unloadMib change.
     */
    private MibTree mibTree = null;
    private MibTreeBuilder mb = null;

    /**
     * Built in the constructor after initComponents; updateSelectedNode casts its model to
     * OIDInfoTableModel.
     */
    private JTable OIDInfoTable = null;
    /**
     * ReloadCompText swaps in a new table and model, so code should reach the table through this
     * field rather than keep its own reference.
     */
    private JTable ResponseTable = null;

    /**
     * Modal dialog that holds the SNMP version and credentials and acts as the factory for every
     * SNMPOperation started here; main can also fill it with setParameters.
     */
    private SNMPVersionDialog snmpVerDialog = null;
    /**
     * Shared collector of SNMP replies; this frame registers as one of its handlers at the end of
     * the constructor.
     */
    private SNMPResponseCollector snmpResponseCollector = null;
    /**
     * The operation most recently created by an Exec method, used only by the Stop button; it
     * becomes null when createOperation returns null.
     */
    private SNMPOperation current_operation = null;

    /**
     * Path of the file last picked in Load MIB, used as the starting point of the next file
     * chooser.
     */
    private String LoadMibPath = "";
    /**
     * Set only through showOperationRunningStatus; every Exec method returns at once while it is
     * true, so this window starts no new operation until the running one reports it has finished.
     */
    private boolean OperationNowRunning = false;

    /**
     * Creates new form MainBrowser
     */
    private MainBrowser() {
        // Must run first: every Swing field is null until initComponents creates it, and the steps
        // below use those fields.
        initComponents();

        // Overwrites the English default texts set in initComponents with entries from the
        // language table, so LanguageManager must already be loaded.
        InitializeCompText();

        // set icon image
        setIconImage(new ImageIcon(getClass().getResource("images/logo.png")).getImage());
        
        // init snmpVerDialog
        snmpVerDialog = new SNMPVersionDialog(this,true);
        // init SNMPResponseCollector
        snmpResponseCollector = SNMPResponseCollector.getInstance();
        // init FilePreferences
        prefs = new FilePreferences();

        // setup mib tree
        loader = new MibLoader();
        mb = MibTreeBuilder.getInstance();
        mibTree = MibTreeBuilder.getInstance().getTree();
        mibTree.addMouseListener(new MibTreeMouseListener());
        MIBTreeScrollPane.setViewportView(mibTree);

        // init OID info table
        OIDInfoTable = new JTable(new OIDInfoTableModel());
        // Caps the first column at 60 pixels, and setWidth also applies that width at once instead
        // of waiting for the next layout pass.
        OIDInfoTable.getColumnModel().getColumn(0).setMaxWidth(60);
        OIDInfoTable.getColumnModel().getColumn(0).setWidth(60);
        OIDInfoTable.getColumnModel().getColumn(1).setCellRenderer(new OIDInfoDescrCellRenderer());
        OIDInfoScrollPane.setViewportView(OIDInfoTable);

        // init Response table
        ResponseTable = new JTable(new ResponseTableModel());
        // Same width setup that ReloadCompText repeats when it rebuilds the table.
        ResponseTable.getColumnModel().getColumn(0).setPreferredWidth(120);
        ResponseTable.getColumnModel().getColumn(0).setWidth(120);

        ResponseScrollPane.setViewportView(ResponseTable);

		// Both loadMib overloads catch their loader failures and show a dialog themselves, so only
		// unexpected runtime exceptions reach the catch below, and such an exception stops the
		// rest of the saved list from loading.
		try {

            // Loads the base MIB by module name through the loader's search path; this overload
            // adds it to the tree but never records it in the preferences.
            loadMib("RFC1213-MIB");
			
            ArrayList list = prefs.getFilePrefs();
			for(int i=0;i<list.size();i++){
                File mibFile = new File(list.get(i).toString());
                // Each restored file goes through loadMib(File), which drops its own preference
                // entry when the load fails, so a broken file is not retried on the next start.
                if(mibFile != null) loadMib(mibFile);
                else {
                    JOptionPane.showMessageDialog(this, LanguageManager.StringTable[4][3], LanguageManager.StringTable[4][4], JOptionPane.ERROR_MESSAGE);
                    prefs.removeFilePref(list.get(i).toString());
                }
			}

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Registered last, after both tables exist, because handleResponse and updateSelectedNode
        // use the tables and the OID field.
        snmpResponseCollector.addHandler(this);
        mibTree.addMibTreeSelectionCallback(this);
        // Stop starts disabled; turn_on_StopButton and turn_off_StopButton are the public way to
        // change it.
        StopButton.setEnabled(false);
        // A null argument centres the packed window on the screen.
        setLocationRelativeTo(null);
    }

    /**
     * Creates the frame on the first call and returns the same one afterwards; there is no
     * locking, and main calls it on the event queue.
     */
    public static MainBrowser getInstance(){
        if(_instance==null){
            _instance = new MainBrowser();
        }
        return _instance;
    }

    /**
     * Row 0 of the string table supplies the title, menu, Close and tooltip texts, row 1 the five
     * operation buttons and row 2 the two field labels.
     */
    private void InitializeCompText(){
        setTitle(LanguageManager.StringTable[0][0]);
        FileMenu.setText(LanguageManager.StringTable[0][1]);
        LoadMIBMenuItem.setText(LanguageManager.StringTable[0][2]);
        UnloadMIBMenuItem.setText(LanguageManager.StringTable[0][3]);
        ExitMenuItem.setText(LanguageManager.StringTable[0][4]);
        LanguageMenuItem.setText(LanguageManager.StringTable[0][10]);
        CloseButton.setText(LanguageManager.StringTable[0][5]);
        StopButton.setToolTipText(LanguageManager.StringTable[0][7]);
        SaveButton.setToolTipText(LanguageManager.StringTable[0][8]);
        ClearButton.setToolTipText(LanguageManager.StringTable[0][9]);
        AgentIPLabel.setText(LanguageManager.StringTable[2][0]);
        OIDLabel.setText(LanguageManager.StringTable[2][1]);
        SNMPGetButton.setText(LanguageManager.StringTable[1][0]);
        SNMPGetNextButton.setText(LanguageManager.StringTable[1][1]);
        SNMPGetSubTreeButton.setText(LanguageManager.StringTable[1][2]);
        SNMPWalkButton.setText(LanguageManager.StringTable[1][3]);
        SNMPSetButton.setText(LanguageManager.StringTable[1][4]);
    }

    /**
     * Re-applies all texts, asks the version dialog to do the same, and then builds a new response
     * table and model instead of changing the old one, so the old model and its rows are no longer
     * shown; the column width setup matches the constructor's.
     */
    public void ReloadCompText(){
        InitializeCompText();
        snmpVerDialog.ReloadCompText();
        ResponseTable = new JTable(new ResponseTableModel());
        ResponseTable.getColumnModel().getColumn(0).setPreferredWidth(120);
        ResponseTable.getColumnModel().getColumn(0).setWidth(120);

        ResponseScrollPane.setViewportView(ResponseTable);
        repaint();
    }

    /**
     * Sets the height of one row of the OID info table, for callers outside this class; the row
     * index is in the table's view order.
     */
    public void setOIDTableRowHeight(int row,int Height){
        OIDInfoTable.setRowHeight(row, Height);
    }

    /**
     * Returns the object identifier only for value symbols whose value is an OID; type symbols and
     * symbols with any other kind of value give null.
     */
    private ObjectIdentifierValue extractOid(MibSymbol symbol) {
        if (symbol instanceof MibValueSymbol) {
            MibValue value = ((MibValueSymbol) symbol).getValue();
            if (value instanceof ObjectIdentifierValue) {
                return (ObjectIdentifierValue) value;
            }
        }
        return null;
    }

    /**
     * Loads a module by name through the loader's search path and returns null on any failure. A
     * missing file or another I/O error shows a message dialog with a table prefix plus the
     * exception text. A MibLoaderException shows its full log in MIBLoadErrDialog. The declared
     * checked exceptions are caught here, so callers only see runtime failures.
     */
    private Mib loadMib(String src)
    throws 
    FileNotFoundException,
    MibLoaderException {
        String message = null;
        Mib mib = null;
        ByteArrayOutputStream output = null;
        try {
            // FileNotFoundException is caught before IOException because it is a subclass; in the
            // other order its catch would be unreachable and would not compile.
            mib = loader.load(src);
        } catch (FileNotFoundException e) {
            message = LanguageManager.StringTable[4][5]  + e.getMessage();
        } catch (IOException e) {
            message = LanguageManager.StringTable[4][6] + e.getMessage();
        } catch (MibLoaderException e) {
            // The loader log is printed into an in-memory buffer so that every parse error it
            // collected can be shown as one text in the error dialog.
            output = new ByteArrayOutputStream();
            e.getLog().printTo(new PrintStream(output));
            String tmp_str = output.toString();
        }

        if (message != null) {
            JOptionPane.showMessageDialog(this, message, LanguageManager.StringTable[4][4], JOptionPane.ERROR_MESSAGE);
        }
        // output is non-null only when the MibLoaderException branch ran, so the error dialog
        // never opens for the I/O cases, which have their own message.
        if (output != null) {
            MIBLoadErrDialog errDialog = new MIBLoadErrDialog(this, true);
            errDialog.showMessages(output.toString());
            errDialog.setLocationRelativeTo(null);
            errDialog.setVisible(true);
        }
        if (mib != null) {
            mb.addMib(mib);
        }
        
        return mib;
    }

    /**
     * Loads a MIB from a file, with the same error dialogs as loadMib(String), and keeps the
     * preferences in step. Any failure removes the file from the preferences. A success adds the
     * module to the tree and records the file, unless it is the base module, which the constructor
     * already loaded by name.
     */
    private Mib loadMib(File file)
    throws 
    FileNotFoundException,
    MibLoaderException {
        String message = null;
        Mib mib = null;
        ByteArrayOutputStream output = null;
        // Adds the file's folder to the loader's search directories before loading, so modules
        // that this file imports can be found in the same folder.
        loader.addDir(file.getParentFile());
        try {
			mib = loader.load(file);
		} catch (FileNotFoundException e) {
            message = LanguageManager.StringTable[4][5] + e.getMessage();
		} catch (IOException e) {
            message = LanguageManager.StringTable[4][6] + e.getMessage();
		} catch (MibLoaderException e) {
            output = new ByteArrayOutputStream();
			e.getLog().printTo(new PrintStream(output));
            String tmp_str = output.toString();
		}

        if (message != null) {
            JOptionPane.showMessageDialog(this, message, LanguageManager.StringTable[4][4], JOptionPane.ERROR_MESSAGE);
            prefs.removeFilePref(file);
        }
        if (output != null) {
            MIBLoadErrDialog errDialog = new MIBLoadErrDialog(this, true);
            errDialog.showMessages(output.toString());
            errDialog.setLocationRelativeTo(null);
            errDialog.setVisible(true);
            prefs.removeFilePref(file);
        }
        if (mib != null) {
            // The case-insensitive name check means a file whose module is named, say, rfc1213-mib
            // is returned to the caller but is neither added to the tree again nor stored in the
            // preferences.
            if(mib.getName().equalsIgnoreCase("RFC1213-MIB"))
                return mib;
            mb.addMib(mib);
            prefs.addFilePref(file);
        }
		return mib;
	}

    /**
     * Called by the tree when the selection changes; it writes a trace line to standard output,
     * then fills the info table. For a scalar symbol the OID field gets the instance suffix, for
     * example node 1.3.6.1.2.1.1.5 becomes 1.3.6.1.2.1.1.5.0, while other nodes keep their bare
     * OID; a null node leaves the table and field as they were.
     */
    @Override
    public void updateSelectedNode(MibNode node){
        System.out.println("updateSelectedNode");
        if(node!=null){
            OIDInfoTableModel OIDTM = (OIDInfoTableModel) OIDInfoTable.getModel();

            OIDTM.setOIDInfo(node);
            
            if(node.getSymbol() != null && node.getSymbol().isScalar())
                OIDTextField.setText(node.getOid() + ".0");
            else
                OIDTextField.setText(node.getOid());
        }
    }

    /**
     * Returns the text as currently typed, so operations use whatever the user entered rather than
     * a stored value.
     */
    public String getAgentIP(){
        return AgentIPTextField.getText();
    }

    /**
     * Returns the OID field as typed, which may differ from the selected tree node if the user
     * edited it or a reply overwrote it.
     */
    public String getTargetOID(){
        return OIDTextField.getText();
    }

    /**
     * Looks the OID up only in the MIB module of the currently selected tree node, not in every
     * loaded module, so an OID defined elsewhere gives null. It also returns null when nothing is
     * selected or the selected node has no symbol.
     */
    public MibValueSymbol getOIDinfo(String oid){
        MibNode node = (MibNode) mibTree.getLastSelectedPathComponent();
        if(node==null || node.getSymbol()==null)
            return null;
        else{
            MibValueSymbol mibSymbol = node.getSymbol().getMib().getSymbolByOid(oid);
            if(mibSymbol==null)
                return null;
            else
                return mibSymbol;
        }
    }

    /**
     * Shows the chosen SNMP version on the version button; main calls it with the text for the
     * version it was given.
     */
    public void setTextofSNMPButton(String s){
        SNMPVersionButton.setText(s);
    }

    /* implements SNMPResponseHandler */
    public void handleResponse(boolean set, SnmpResponse response){
        // Called by the response collector: the response goes to the table model even when it is
        // null. A non-null response first shows a confirmation for a Set, then the OID field takes
        // the reply's first OID. The scroll to the last row is posted with invokeLater, so it runs
        // after the current event, once the table has taken in the new rows.
        ResponseTableModel RTM = (ResponseTableModel) ResponseTable.getModel();
        RTM.setResponseResult(response);
        if(response!=null){
            if(set)
                JOptionPane.showMessageDialog(this,  LanguageManager.StringTable[3][14], LanguageManager.StringTable[3][15], JOptionPane.INFORMATION_MESSAGE);
            // Puts into the field the first OID the agent answered for, which for a Get Next is
            // the next object after the one asked for.
            OIDTextField.setText(response.getOid(0));
        }
        SwingUtilities.invokeLater( new DelayedScroller() );
    }

    public void handleErrorResponse(boolean set, String errMessage){
    	// Shows a table prefix followed by the error text in an information dialog; the response
    	// table is left unchanged.
    	JOptionPane.showMessageDialog(this,  LanguageManager.StringTable[3][16] + errMessage, LanguageManager.StringTable[3][15], JOptionPane.INFORMATION_MESSAGE);
    }

    /**
     * Scrolls the response table so its last row, column 0, is visible; it is posted from
     * handleResponse rather than run inline.
     */
    private class DelayedScroller implements Runnable {
        public void run() {
            ResponseTable.scrollRectToVisible(ResponseTable.getCellRect(ResponseTable.getRowCount()-1, 0, true));
        }
    }
    
    /**
     * Sets the busy flag that the Exec methods check and switches between the wait cursor and the
     * default cursor; the Stop button state is handled separately.
     */
    public void showOperationRunningStatus(boolean NowRunning){
        OperationNowRunning = NowRunning;
        if(OperationNowRunning)
            setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        else
            setCursor(Cursor.getDefaultCursor());
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    private void initComponents() {

        // Layout: the main split pane holds, on the left, a vertical split with the MIB tree above
        // the OID info pane and, on the right, a panel that stacks the agent fields, the response
        // scroll pane and the bottom button row. The English texts set here are the defaults that
        // InitializeCompText replaces.
        MainSplitPane = new JSplitPane();
        SNMPBasePanel = new JPanel();
        SNMPAgentPanel = new JPanel();
        SNMPFunctionPanel = new JPanel();
        SNMPGetButton = new JButton();
        SNMPGetNextButton = new JButton();
        SNMPGetSubTreeButton = new JButton();
        SNMPWalkButton = new JButton();
        SNMPSetButton = new JButton();
        AgentIPLabel = new JLabel();
        OIDLabel = new JLabel();
        AgentIPTextField = new JTextField();
        OIDTextField = new JTextField();
        SNMPVersionButton = new JButton();
        ResponseScrollPane = new JScrollPane();
        BottomPanel = new JPanel();
        CloseButton = new JButton();
        StopButton = new JButton();
        SaveButton = new JButton();
        ClearButton = new JButton();
        LeftSplitPane = new JSplitPane();
        MIBTreeScrollPane = new JScrollPane();
        OIDInfoScrollPane = new JScrollPane();
        MenuBar = new JMenuBar();
        FileMenu = new JMenu();
        LoadMIBMenuItem = new JMenuItem();
        UnloadMIBMenuItem = new JMenuItem();
        FileMenuSeparator = new JPopupMenu.Separator();
        LanguageMenuItem = new JMenuItem();
        FileSeparator1 = new JPopupMenu.Separator();
        ExitMenuItem = new JMenuItem();

        // Closing the window ends the JVM, the same as the Close button and the Exit menu item.
        setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        setTitle("MIB Browser");
        setMinimumSize(new Dimension(800, 600));

        // The divider starts at 240 pixels, and a resize weight of 0.3 gives the left side 30
        // percent of any extra width when the window grows.
        MainSplitPane.setDividerLocation(240);
        MainSplitPane.setResizeWeight(0.3);

        SNMPGetButton.setFont(new Font("Dialog", 0, 12));
        SNMPGetButton.setText("Get");
        // Each listener only forwards the event to a named handler method further down.
        SNMPGetButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                SNMPGetButtonActionPerformed(evt);
            }
        });

        SNMPGetNextButton.setFont(new Font("Dialog", 0, 12));
        SNMPGetNextButton.setText("Get Next");
        SNMPGetNextButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                SNMPGetNextButtonActionPerformed(evt);
            }
        });

        SNMPGetSubTreeButton.setFont(new Font("Dialog", 0, 12));
        SNMPGetSubTreeButton.setText("Get Subtree");
        SNMPGetSubTreeButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                SNMPGetSubTreeButtonActionPerformed(evt);
            }
        });

        SNMPWalkButton.setFont(new Font("Dialog", 0, 12));
        SNMPWalkButton.setText("Walk");
        SNMPWalkButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                SNMPWalkButtonActionPerformed(evt);
            }
        });

        SNMPSetButton.setFont(new Font("Dialog", 0, 12));
        SNMPSetButton.setText("Set");
        SNMPSetButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                SNMPSetButtonActionPerformed(evt);
            }
        });

        GroupLayout SNMPFunctionPanelLayout = new GroupLayout(SNMPFunctionPanel);
        SNMPFunctionPanel.setLayout(SNMPFunctionPanelLayout);
        // The five operation buttons sit in one row at 100 pixels each, and the trailing gap of at
        // least 20 pixels absorbs the extra width.
        SNMPFunctionPanelLayout.setHorizontalGroup(
            SNMPFunctionPanelLayout.createParallelGroup(Alignment.LEADING)
            .addGroup(SNMPFunctionPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(SNMPGetButton, GroupLayout.PREFERRED_SIZE, 100, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(SNMPGetNextButton, GroupLayout.PREFERRED_SIZE, 100, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(SNMPGetSubTreeButton, GroupLayout.PREFERRED_SIZE, 100, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(SNMPWalkButton, GroupLayout.PREFERRED_SIZE, 100, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(SNMPSetButton, GroupLayout.PREFERRED_SIZE, 100, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(20, Short.MAX_VALUE))
        );
        // Linking the sizes gives all five buttons the width of the widest one, so a longer
        // translated label widens all of them together.
        SNMPFunctionPanelLayout.linkSize(SwingConstants.HORIZONTAL, new Component[] {SNMPGetButton, SNMPGetNextButton, SNMPGetSubTreeButton, SNMPSetButton, SNMPWalkButton});

        SNMPFunctionPanelLayout.setVerticalGroup(
            SNMPFunctionPanelLayout.createParallelGroup(Alignment.LEADING)
            .addGroup(SNMPFunctionPanelLayout.createSequentialGroup()
                .addGroup(SNMPFunctionPanelLayout.createParallelGroup(Alignment.BASELINE)
                    .addComponent(SNMPGetButton)
                    .addComponent(SNMPGetNextButton)
                    .addComponent(SNMPGetSubTreeButton)
                    .addComponent(SNMPWalkButton)
                    .addComponent(SNMPSetButton))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        AgentIPLabel.setFont(DefaultFont);
        AgentIPLabel.setText("Agent IP:");

        OIDLabel.setFont(DefaultFont);
        OIDLabel.setText("OID:");

        AgentIPTextField.setFont(DefaultFont);
        // Default agent address; main replaces it with the second argument when all ten arguments
        // are given and pass its checks.
        AgentIPTextField.setText("127.0.0.1");

        SNMPVersionButton.setFont(new Font("Dialog", 0, 12));
        SNMPVersionButton.setText("SNMP v1");
        SNMPVersionButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                SNMPVersionButtonActionPerformed(evt);
            }
        });

        GroupLayout SNMPAgentPanelLayout = new GroupLayout(SNMPAgentPanel);
        SNMPAgentPanel.setLayout(SNMPAgentPanelLayout);
        // The labels share one column and the two text fields another, followed by the version
        // button at 115 pixels and a fixed 122-pixel gap on the right.
        SNMPAgentPanelLayout.setHorizontalGroup(
            SNMPAgentPanelLayout.createParallelGroup(Alignment.LEADING)
            .addComponent(SNMPFunctionPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .addGroup(SNMPAgentPanelLayout.createSequentialGroup()
                .addGroup(SNMPAgentPanelLayout.createParallelGroup(Alignment.TRAILING, false)
                    .addGroup(Alignment.LEADING, SNMPAgentPanelLayout.createSequentialGroup()
                        .addContainerGap()
                        .addComponent(OIDLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                    .addGroup(Alignment.LEADING, SNMPAgentPanelLayout.createSequentialGroup()
                        .addGap(10)
                        .addComponent(AgentIPLabel, GroupLayout.DEFAULT_SIZE, 67, Short.MAX_VALUE)))
                .addPreferredGap(ComponentPlacement.RELATED)
                .addGroup(SNMPAgentPanelLayout.createParallelGroup(Alignment.LEADING, false)
                    .addComponent(OIDTextField)
                    .addComponent(AgentIPTextField, GroupLayout.DEFAULT_SIZE, 230, Short.MAX_VALUE))
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(SNMPVersionButton, GroupLayout.PREFERRED_SIZE, 115, GroupLayout.PREFERRED_SIZE)
                .addGap(122, 122, 122))
        );
        SNMPAgentPanelLayout.setVerticalGroup(
            SNMPAgentPanelLayout.createParallelGroup(Alignment.LEADING)
            .addGroup(Alignment.TRAILING, SNMPAgentPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(SNMPAgentPanelLayout.createParallelGroup(Alignment.BASELINE)
                    .addComponent(AgentIPLabel)
                    .addComponent(AgentIPTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(SNMPVersionButton))
                .addPreferredGap(ComponentPlacement.UNRELATED)
                .addGroup(SNMPAgentPanelLayout.createParallelGroup(Alignment.BASELINE)
                    .addComponent(OIDLabel)
                    .addComponent(OIDTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(ComponentPlacement.RELATED, 14, Short.MAX_VALUE)
                .addComponent(SNMPFunctionPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
        );

        CloseButton.setFont(new Font("Dialog", 0, 12));
        CloseButton.setText("Close");
        CloseButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                CloseButtonActionPerformed(evt);
            }
        });

        StopButton.setFont(DefaultFont);
        // A path starting with a slash is resolved from the classpath root, unlike the window
        // icon, which is resolved relative to this class's package; a missing image makes
        // getResource return null, and the ImageIcon constructor then fails.
        StopButton.setIcon(new ImageIcon(getClass().getResource("/com/peldara/mibbrowser/images/stop.png"))); // NOI18N
        // With no border and no content area, only the icon is painted, so the three icon buttons
        // look flat.
        StopButton.setBorderPainted(false);
        StopButton.setContentAreaFilled(false);
        StopButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                StopButtonActionPerformed(evt);
            }
        });

        SaveButton.setFont(DefaultFont);
        SaveButton.setIcon(new ImageIcon(getClass().getResource("/com/peldara/mibbrowser/images/save.png"))); // NOI18N
        SaveButton.setBorderPainted(false);
        SaveButton.setContentAreaFilled(false);
        SaveButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                SaveButtonActionPerformed(evt);
            }
        });

        ClearButton.setFont(DefaultFont);
        ClearButton.setIcon(new ImageIcon(getClass().getResource("/com/peldara/mibbrowser/images/clear.png"))); // NOI18N
        ClearButton.setBorderPainted(false);
        ClearButton.setContentAreaFilled(false);
        ClearButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                ClearButtonActionPerformed(evt);
            }
        });

        GroupLayout BottomPanelLayout = new GroupLayout(BottomPanel);
        BottomPanel.setLayout(BottomPanelLayout);
        BottomPanelLayout.setHorizontalGroup(
            BottomPanelLayout.createParallelGroup(Alignment.LEADING)
            .addGroup(BottomPanelLayout.createSequentialGroup()
                .addGap(24)
                .addComponent(StopButton, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(SaveButton, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(ClearButton, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(ComponentPlacement.RELATED, 314, Short.MAX_VALUE)
                .addComponent(CloseButton, GroupLayout.PREFERRED_SIZE, 122, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );
        // The three icon buttons share one width here and one height below, so they stay 24-pixel
        // squares.
        BottomPanelLayout.linkSize(SwingConstants.HORIZONTAL, new Component[] {ClearButton, SaveButton, StopButton});

        BottomPanelLayout.setVerticalGroup(
            BottomPanelLayout.createParallelGroup(Alignment.LEADING)
            .addGroup(BottomPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(BottomPanelLayout.createParallelGroup(Alignment.TRAILING)
                    .addComponent(ClearButton, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE)
                    .addComponent(SaveButton, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE)
                    .addComponent(StopButton, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE)
                    .addComponent(CloseButton))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        BottomPanelLayout.linkSize(SwingConstants.VERTICAL, new Component[] {ClearButton, SaveButton, StopButton});

        // The response scroll pane is the only part that grows vertically, and the zero gaps keep
        // it flush with the agent panel above and the bottom row below.
        GroupLayout SNMPBasePanelLayout = new GroupLayout(SNMPBasePanel);
        SNMPBasePanel.setLayout(SNMPBasePanelLayout);
        SNMPBasePanelLayout.setHorizontalGroup(
            SNMPBasePanelLayout.createParallelGroup(Alignment.LEADING)
            .addComponent(SNMPAgentPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .addComponent(BottomPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .addComponent(ResponseScrollPane, GroupLayout.DEFAULT_SIZE, 554, Short.MAX_VALUE)
        );
        SNMPBasePanelLayout.setVerticalGroup(
            SNMPBasePanelLayout.createParallelGroup(Alignment.LEADING)
            .addGroup(SNMPBasePanelLayout.createSequentialGroup()
                .addComponent(SNMPAgentPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGap(0, 0, 0)
                .addComponent(ResponseScrollPane, GroupLayout.DEFAULT_SIZE, 418, Short.MAX_VALUE)
                .addGap(0, 0, 0)
                .addComponent(BottomPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
        );

        MainSplitPane.setRightComponent(SNMPBasePanel);

        // In a vertical split, setRightComponent fills the bottom slot, so the OID info pane sits
        // under the tree; a weight of 0.5 shares extra height evenly.
        LeftSplitPane.setDividerLocation(350);
        LeftSplitPane.setOrientation(JSplitPane.VERTICAL_SPLIT);
        LeftSplitPane.setResizeWeight(0.5);
        LeftSplitPane.setTopComponent(MIBTreeScrollPane);
        LeftSplitPane.setRightComponent(OIDInfoScrollPane);

        MainSplitPane.setLeftComponent(LeftSplitPane);

        MenuBar.setFont(new Font("新細明體", 0, 14)); // NOI18N

        FileMenu.setText("File");
        FileMenu.setFont(new Font("Dialog", 0, 14));

        LoadMIBMenuItem.setFont(DefaultFont);
        LoadMIBMenuItem.setText("Load MIB");
        LoadMIBMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                LoadMIBMenuItemActionPerformed(evt);
            }
        });
        FileMenu.add(LoadMIBMenuItem);

        UnloadMIBMenuItem.setFont(DefaultFont);
        UnloadMIBMenuItem.setText("Unload MIB");
        UnloadMIBMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                UnloadMIBMenuItemActionPerformed(evt);
            }
        });
        FileMenu.add(UnloadMIBMenuItem);
        FileMenu.add(FileMenuSeparator);

        LanguageMenuItem.setFont(DefaultFont);
        LanguageMenuItem.setText("Language");
        LanguageMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                LanguageMenuItemActionPerformed(evt);
            }
        });
        FileMenu.add(LanguageMenuItem);
        FileMenu.add(FileSeparator1);

        ExitMenuItem.setFont(DefaultFont);
        ExitMenuItem.setText("Exit");
        ExitMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                ExitMenuItemActionPerformed(evt);
            }
        });
        FileMenu.add(ExitMenuItem);

        MenuBar.add(FileMenu);

        setJMenuBar(MenuBar);

        // The content pane holds only the main split pane, stretched in both directions.
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(Alignment.LEADING)
            .addComponent(MainSplitPane, GroupLayout.DEFAULT_SIZE, 800, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(Alignment.LEADING)
            .addComponent(MainSplitPane)
        );

        // Sizes the frame to its preferred layout, no smaller than the 800 by 600 minimum, before
        // the constructor centres it.
        pack();
    }

    /**
     * Ends the JVM at once with status 0, without asking for confirmation.
     */
    private void CloseButtonActionPerformed(ActionEvent evt) {
        System.exit(0);
    }

    /**
     * Same pattern as the other Exec methods: ignore the request while an operation is running,
     * get a new operation from the version dialog, remember it for Stop and start it. If
     * createOperation returns null, nothing starts and current_operation becomes null, so Stop
     * then does nothing.
     */
    public void ExecSNMPGetNextOperation(){
        if(OperationNowRunning)
            return;
        SNMPOperation operation = snmpVerDialog.createOperation();
        current_operation = operation;
        if(operation!=null)
            operation.startGetNext();
    }

    private void SNMPGetNextButtonActionPerformed(ActionEvent evt) {
        ExecSNMPGetNextOperation();
    }

    /**
     * Starts a Get through a fresh operation, following the pattern described for Get Next.
     */
    public void ExecSNMPGetOperation(){
        if(OperationNowRunning)
            return;
        SNMPOperation operation = snmpVerDialog.createOperation();
        current_operation = operation;
        if(operation!=null)
            operation.startGet();
    }

    private void SNMPGetButtonActionPerformed(ActionEvent evt) {
        ExecSNMPGetOperation();
    }

    /**
     * The dialog is modal, so setVisible blocks until it closes; its top-left corner is placed at
     * the version button's screen position.
     */
    private void SNMPVersionButtonActionPerformed(ActionEvent evt) {
        snmpVerDialog.setLocation(SNMPVersionButton.getLocationOnScreen());
        snmpVerDialog.setVisible(true);
    }

    /**
     * Uses the OID of the selected tree node, not the OID text field. With no selection nothing
     * starts, yet current_operation is still replaced by the new operation.
     */
    public void ExecSNMPGetSubTreeOperation(){
        if(OperationNowRunning)
            return;
        SNMPOperation operation = snmpVerDialog.createOperation();
        current_operation = operation;
        if(operation!=null){
            MibNode node = (MibNode) mibTree.getLastSelectedPathComponent();
            if(node!=null){
                operation.startGetSubTree(node.getOid());
            }
        }
    }

    private void SNMPGetSubTreeButtonActionPerformed(ActionEvent evt) {
        ExecSNMPGetSubTreeOperation();
    }

    /**
     * Starts a walk through a fresh operation, following the pattern described for Get Next.
     */
    public void ExecSNMPWalkOperation(){
        if(OperationNowRunning)
            return;
        SNMPOperation operation = snmpVerDialog.createOperation();
        current_operation = operation;
        if(operation!=null)
            operation.startWalk();
    }

    private void SNMPWalkButtonActionPerformed(ActionEvent evt) {
        ExecSNMPWalkOperation();
    }

    public void turn_on_StopButton(){
        StopButton.setEnabled(true);
    }

    public void turn_off_StopButton(){
        StopButton.setEnabled(false);
    }

    /**
     * Stops only the most recently created operation.
     */
    private void StopButtonActionPerformed(ActionEvent evt) {
        if(current_operation!=null)
            current_operation.stop();
    }

    /**
     * Empties the response table through its model; the table itself and its column setup stay as
     * they are.
     */
    private void ClearButtonActionPerformed(ActionEvent evt) {
        ResponseTableModel model = (ResponseTableModel) ResponseTable.getModel();
        model.clearAll();
    }

    /**
     * The chooser starts from the last picked file; since that path names a file, JFileChooser
     * opens in its parent folder. The loadMib call shows its own error dialogs, so only runtime
     * failures reach the catch and are printed.
     */
    private void LoadMIBMenuItemActionPerformed(ActionEvent evt) {
        JFileChooser fileChooser = new JFileChooser(LoadMibPath);
         int ret = fileChooser.showOpenDialog(this);
         if (ret == JFileChooser.APPROVE_OPTION) {
     	    LoadMibPath = fileChooser.getSelectedFile().getPath();
            try {
                File mibFile = fileChooser.getSelectedFile();
                loadMib(mibFile);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns every module the loader holds, including the base MIB and any modules it loaded to
     * resolve imports.
     */
    public Mib[] getLoadedMibs(){
        return loader.getAllMibs();
    }

    /**
     * The tree builder must remove the module first; only if it reports success is the loader
     * asked. The loader then drops the Mib, the tree model is reloaded so the view loses its
     * nodes, and the module's file leaves the preferences. It returns true even when the loader
     * has no module of that name, and false when the builder refuses or an exception occurs.
     */
    public boolean unloadMib(String mibName){
        if(mb.unloadMib(mibName)){
            try {
                Mib mib = loader.getMib(mibName);
                if(mib!=null){
                    loader.unload(mib);
                    DefaultTreeModel model = (DefaultTreeModel) mibTree.getModel();
                    model.reload();
                    prefs.removeFilePref(mib.getFile());
                    mibTree.repaint();
                }
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
        else
            return false;
    }

    private void UnloadMIBMenuItemActionPerformed(ActionEvent evt) {
        // Opens the modal unload dialog centred on the screen; the call blocks until the dialog
        // closes.
        UnloadMIBDialog unloadMIBdlg = new UnloadMIBDialog(this,true);
        unloadMIBdlg.setLocationRelativeTo(null);
        unloadMIBdlg.setVisible(true);
    }

    private void ExitMenuItemActionPerformed(ActionEvent evt) {
        System.exit(0);
    }

    /**
     * Needs a selected tree node; the modal Set dialog gets that node and the version dialog. Any
     * operation it starts is created inside that dialog, so current_operation is not updated here.
     */
    public void ExecSNMPSetOperation(){
        if(OperationNowRunning)
            return;
        MibNode node = (MibNode) mibTree.getLastSelectedPathComponent();
        if(node!=null){
            SNMPSetDialog setDialog = new SNMPSetDialog(this,true,node,snmpVerDialog);
            setDialog.setLocationRelativeTo(null);
            setDialog.setVisible(true);
        }
    }

    private void SNMPSetButtonActionPerformed(ActionEvent evt) {
        ExecSNMPSetOperation();
    }

    private void SaveButtonActionPerformed(ActionEvent evt) {
        JFileChooser chooser = new JFileChooser(new File("c:\\"));
        FileOutputStream outSW = null;
        boolean DoExport = true, ExportOK = true;
        try {
            String Filename = "MIB_" + AgentIPTextField.getText() + ".csv";
            chooser.setSelectedFile(new File(Filename));
            int returnval = chooser.showSaveDialog(null);
            if (returnval == JFileChooser.CANCEL_OPTION || returnval == JFileChooser.ERROR_OPTION){
                DoExport = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        };
        if (false == DoExport) return;

        try {
            outSW = new FileOutputStream(chooser.getSelectedFile().getAbsolutePath());
            // write BOM
            byte[] bom = {(byte)0xEF,(byte)0xBB,(byte)0xBF};
            outSW.write(bom);
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }

        // Writes the first two columns of each row, each line ending in a comma and a newline, so
        // a row holding 1.3.6.1.2.1.1.5.0 and router1 becomes 1.3.6.1.2.1.1.5.0,router1, followed
        // by a newline, encoded as UTF-8.
        for (int i = 0 ; i<ResponseTable.getRowCount() ; i++){
            String writeString = ResponseTable.getValueAt(i, 0) + "," + ResponseTable.getValueAt(i, 1) + ",\n";
            try {
                outSW.write( writeString.getBytes("UTF-8") );
            } catch (Exception e) {
                e.printStackTrace();
                try {
                    outSW.close();
                } catch (Exception o) {
                    o.printStackTrace();
                }
                // A failed write clears ExportOK, so the success message at the end is not shown.
                ExportOK = false;
            }
        }
        try {
            outSW.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (ExportOK) JOptionPane.showMessageDialog(this,  LanguageManager.StringTable[3][17], LanguageManager.StringTable[3][15], JOptionPane.INFORMATION_MESSAGE);
    }

    private void LanguageMenuItemActionPerformed(ActionEvent evt) {
        // Opens the modal language dialog centred on the screen; the call blocks until it closes.
        LanguageOptionDialog langOptionDialog = new LanguageOptionDialog(this,true);
        langOptionDialog.setLocationRelativeTo(null);
        langOptionDialog.setVisible(true);
    }

    /**
     * @param args the command line arguments
     */
    public static void main(final String args[]) {
        // All startup work runs on the event queue. A look-and-feel failure is ignored and Swing
        // keeps its default.
        EventQueue.invokeLater(new Runnable() {
            public void run() {
                try {
                    UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
                } catch (UnsupportedLookAndFeelException | ClassNotFoundException | InstantiationException | IllegalAccessException ex) {;}
                
                // The first argument is always a language file name. Exactly ten arguments also
                // give, in order, the agent IP, version, read community, write community, user
                // name, password, security level, auth type and encryption key. Any other count
                // only applies the language, and with no arguments English.txt is loaded.
                if (args.length > 0){
                    LanguageManager langManager = new LanguageManager();
                    langManager.LoadLanguage(args[0]);
                    // Printed without a newline, so the next console output continues on the same
                    // line.
                    System.out.print("args_length = " + args.length);
                    boolean SNMPParameterCheck = true;
                    if (args.length==10) {
                        // "-" for a community string, password or encrypt key: it is the next line
                        // of standard input, where the main client hands them on
                        BufferedReader input = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
                        String IP = args[1];
                        String SNMP_version=args[2];
                        // Lines of standard input are taken in argument order, only for the
                        // arguments given as "-": if only the read community and the password are
                        // "-", the first line becomes the read community and the second the
                        // password.
                        String ReadCommunity=argOrInput(args[3], input);
                        String WriteCommunity=argOrInput(args[4], input);
                        String UserName=args[5];
                        String Password=argOrInput(args[6], input);
                        String Security_Level=args[7];
                        String Auth_Type=args[8];
                        String Encrypt_Key=argOrInput(args[9], input);
                        // The version and security level must each be 1, 2 or 3, and the auth type
                        // 1 or 2; any other value leaves the window on its defaults, but it is
                        // still shown.
                        if ( !SNMP_version.equals("1") && !SNMP_version.equals("2") && !SNMP_version.equals("3") ) SNMPParameterCheck = false;
                        if ( !Security_Level.equals("1") && !Security_Level.equals("2") && !Security_Level.equals("3") ) SNMPParameterCheck = false;
                        if ( !Auth_Type.equals("1") && !Auth_Type.equals("2") ) SNMPParameterCheck = false;
                        if (SNMPParameterCheck) {
                            // This first getInstance call builds the window, after the language
                            // has been loaded above.
                            MainBrowser browser = MainBrowser.getInstance();
                            if (SNMP_version.equals("1")) browser.setTextofSNMPButton("SNMP v1");
                            if (SNMP_version.equals("2")) browser.setTextofSNMPButton("SNMP v2c");
                            if (SNMP_version.equals("3")) browser.setTextofSNMPButton("SNMP v3");
                            browser.AgentIPTextField.setText(IP);
                            browser.snmpVerDialog.setParameters(SNMP_version, ReadCommunity, WriteCommunity, UserName, Password, Security_Level, Auth_Type, Encrypt_Key);
                        }
                    }else {
                        SNMPParameterCheck = false;
                    }
                }else{
                    LanguageManager langManager = new LanguageManager();
                    langManager.LoadLanguage("English.txt");
                }
                // Shows the window created above when parameters were applied, or creates it now.
                MainBrowser.getInstance().setVisible(true);
            }
        });
    }

    /**
     * Returns the argument itself unless it is exactly "-", in which case the next line of
     * standard input is read. At the end of the input readLine returns null, so null is returned,
     * and a read error returns the "-" unchanged.
     */
    private static String argOrInput(String arg, BufferedReader input) {
        try {
            return arg.equals("-") ? input.readLine() : arg;
        } catch (IOException ex) {
            return arg;
        }
    }

    /**
     * All of these widgets are created in initComponents and stay null until the constructor has
     * called it.
     */
    private JLabel AgentIPLabel;
    private JTextField AgentIPTextField;
    private JPanel BottomPanel;
    private JButton ClearButton;
    private JButton CloseButton;
    private JMenuItem ExitMenuItem;
    private JMenu FileMenu;
    private JPopupMenu.Separator FileMenuSeparator;
    private JPopupMenu.Separator FileSeparator1;
    private JMenuItem LanguageMenuItem;
    private JSplitPane LeftSplitPane;
    private JMenuItem LoadMIBMenuItem;
    private JScrollPane MIBTreeScrollPane;
    private JSplitPane MainSplitPane;
    private JMenuBar MenuBar;
    private JScrollPane OIDInfoScrollPane;
    private JLabel OIDLabel;
    private JTextField OIDTextField;
    private JScrollPane ResponseScrollPane;
    private JPanel SNMPAgentPanel;
    private JPanel SNMPBasePanel;
    private JPanel SNMPFunctionPanel;
    private JButton SNMPGetButton;
    private JButton SNMPGetNextButton;
    private JButton SNMPGetSubTreeButton;
    private JButton SNMPSetButton;
    private JButton SNMPVersionButton;
    private JButton SNMPWalkButton;
    private JButton SaveButton;
    private JButton StopButton;
    private JMenuItem UnloadMIBMenuItem;
}
