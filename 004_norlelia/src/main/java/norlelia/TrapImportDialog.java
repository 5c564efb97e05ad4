/*
 * Lets the user pick MIB files, parses them with a MibLoader, lists each trap or notification they
 * define as a selectable row, and posts the selected rows to a server CGI for import. Chosen files
 * are held twice, in LoadMIBVector and in the list model, and Remove keeps both in step. Parse
 * unloads the shared loader, reloads every listed file, then walks all symbols of every loaded
 * MIB, adding one TrapItemPanel per trap to a grid whose row count grows as rows are added. Import
 * first truncates over-long names and descriptions on selected rows, then sends one request per
 * selected row and closes only if no response flagged a problem.
 */
package norlelia;

import java.awt.Component;
import java.awt.GridLayout;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

import com.peldara.mibbrowser.browser.MIBLoadErrDialog;
import net.percederberg.mibble.Mib;
import net.percederberg.mibble.MibLoader;
import net.percederberg.mibble.MibLoaderException;
import net.percederberg.mibble.MibSymbol;
import net.percederberg.mibble.MibType;
import net.percederberg.mibble.MibValue;
import net.percederberg.mibble.MibValueSymbol;
import net.percederberg.mibble.snmp.SnmpNotificationType;
import net.percederberg.mibble.snmp.SnmpTrapType;
import net.percederberg.mibble.value.ObjectIdentifierValue;

import QualeDor.MXviewCGIVars;
import QualeDor.MXviewPOSTConnection;
import norlelia.languages.LanguageManager;

public class TrapImportDialog extends javax.swing.JDialog {
    /**
     * Limits in UTF-8 bytes, not characters: ValidationCheckProcess compares
     * getBytes("UTF-8").length against the name and description limits before import.
     */
    public static final int MTRAP_NAME_LEN = 64;
    public static final int MTRAP_DESCR_LEN = 128;
    public static final int MTRAP_MAX_OID_STR_LEN = 256;

    /**
     * One loader serves every parse; parseProcess calls unloadAll first so MIBs from an earlier
     * parse are not walked again.
     */
    private MibLoader loader = null;
    /**
     * Path of the last file chosen, used as the chooser's starting location on the next Load so
     * the user returns to the same folder.
     */
    private String LoadMibPath = "";
    /**
     * Holds the chosen files in the same order as the list model; parseProcess reads this vector,
     * not the list, so both must change together.
     */
    private Vector<LoadMIBData> LoadMIBVector;
    /**
     * Row count of the result grid; it starts at 10 and grows by 5 whenever NumofCurrentRow
     * reaches it.
     */
    private int NumofParseRow = 10;
    /**
     * Counts rows added through addTrapNode since the dialog was built; parseProcess clears the
     * panel but does not reset this counter or NumofParseRow.
     */
    private int NumofCurrentRow = 0;

    public TrapImportDialog(java.awt.Frame parent, boolean modal) {
        super(parent, modal);
        // initComponents must run first: it creates the buttons that InitializeCompText relabels
        // and sets the result panel's layout to null, which InitializeCompTextandProperty then
        // replaces with a grid.
        initComponents();
        InitializeCompText();
        InitializeCompTextandProperty();
        loader = new MibLoader();
        LoadMIBVector = new Vector<LoadMIBData>();
        // A DefaultListModel is needed because LoadMibProcess and the Remove handler cast the
        // list's model to that class to add and remove entries.
        LoadMIBList.setModel( new DefaultListModel() );
        setLocationRelativeTo(null);
    }

    private void InitializeCompTextandProperty() {
        // GridLayout with a fixed row count and 0 columns derives the column count from the
        // component count, so keeping rows at or above the item count keeps the results in a
        // single column.
        MIBParseResultPanel.setLayout(new GridLayout(NumofParseRow,0));
    }

    private void InitializeCompText() {
        // Replaces the hard-coded English labels set in initComponents with localized strings from
        // row 2 of the language table.
        setTitle(LanguageManager.StringTable[2][0]);
        LoadMIBButton.setText(LanguageManager.StringTable[2][1]);
        RemoveMIBButton.setText(LanguageManager.StringTable[2][2]);
        ParseButton.setText(LanguageManager.StringTable[2][3]);
        ImportButton.setText(LanguageManager.StringTable[2][4]);
        CancelButton.setText(LanguageManager.StringTable[2][5]);
    }

    /**
     * Opens a file chooser and, on approval, appends the file to both LoadMIBVector and the list
     * model; cancelling changes nothing, and picking the same file twice adds two entries.
     */
    private void LoadMibProcess() {
        JFileChooser fileChooser = new JFileChooser(LoadMibPath);
        int ret = fileChooser.showOpenDialog(this);
        if(ret == JFileChooser.APPROVE_OPTION) {
            // Stores the full path of the file itself; JFileChooser accepts a file path and opens
            // in its parent folder.
            LoadMibPath = fileChooser.getSelectedFile().getPath();
            LoadMIBData MIBdata = new LoadMIBData();
            MIBdata.MIBName = fileChooser.getSelectedFile().getName();
            MIBdata.MIBFile = fileChooser.getSelectedFile();
            LoadMIBVector.add(MIBdata);

            ((DefaultListModel)LoadMIBList.getModel()).addElement(MIBdata);
        }
    }

    /**
     * Rebuilds the result grid from scratch: unloads all MIBs, reloads each listed file, then adds
     * a row for every trap or notification symbol found in any MIB the loader now holds.
     */
    private void parseProcess()
    {
        // Without this, MIBs loaded by a previous parse (including files since removed from the
        // list) would still be returned by getAllMibs below.
        loader.unloadAll();
            String[] strArr = loader.getResourceDirs();
            for(int i=0;i<strArr.length;i++){
                System.out.println(strArr[i]);
            }
        // Clears old result rows; repaint updates the screen at once even when no new rows follow.
        MIBParseResultPanel.removeAll();
        MIBParseResultPanel.repaint();

        if(!LoadMIBVector.isEmpty()) {
            for(int i=0; i<LoadMIBVector.size(); i++) {
                LoadMIBData mibData = LoadMIBVector.get(i);
                if(mibData.MIBFile != null) {
                    // Each file is loaded in its own try block so one unreadable or malformed MIB
                    // does not stop the rest from loading.
                    try {
                        parseMib(mibData.MIBFile);
                    } catch(FileNotFoundException fe) {
                        System.out.println("FileNotFoundException: "+fe.getMessage());
                    } catch(MibLoaderException me) {
                        System.out.println("MibLoaderException: "+me.getMessage());
                    } catch(Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            // Walks every MIB the loader holds after the loads above, not only the files in the
            // list.
            Mib[] mibs = loader.getAllMibs();
            Mib mib = null;
            for(int i = 0; i < mibs.length; i++) {
                mib = mibs[i];
                Iterator    iter;
                iter = mib.getAllSymbols().iterator();

                while(iter.hasNext()) {
                    MibSymbol symbol = (MibSymbol)iter.next();
                    MibValue value;
                    // First case: the symbol's value is an object identifier (as for
                    // NOTIFICATION-TYPE); the row is built from that OID and the description of
                    // its defining symbol's type.
                    if((value = extractOid(symbol)) != null) {
                        ObjectIdentifierValue oid = (ObjectIdentifierValue) value;
                         // The OID value must be linked back to a defining symbol; without one
                         // there is no type to test, so the symbol is skipped.
                         if(oid.getSymbol() != null) {
                                MibValueSymbol valueSymbol = ((ObjectIdentifierValue) value).getSymbol();

                                if((valueSymbol.getType() instanceof SnmpNotificationType) ||
                                   (valueSymbol.getType() instanceof SnmpTrapType)) {

                                    // Stays empty unless the type is one of the two checked below;
                                    // addTrapNode receives it as is.
                                    String tmpDescription = "";
                                    if(valueSymbol.getType() instanceof SnmpNotificationType) {
                                        SnmpNotificationType x = (SnmpNotificationType)valueSymbol.getType();
                                        tmpDescription = x.getDescription();
                                    }
                                    if(valueSymbol.getType() instanceof SnmpTrapType) {
                                        SnmpTrapType x = (SnmpTrapType)valueSymbol.getType();
                                        tmpDescription = x.getDescription();
                                    }

                                    addTrapNode(oid, tmpDescription);
                                }
                        }
                     }
                    else {
                        // Second case: the value is not an OID, as with a TRAP-TYPE whose value is
                        // a trap number, so the OID is assembled from the enterprise instead.
                        if (symbol instanceof MibValueSymbol) {
                            value = ((MibValueSymbol) symbol).getValue();
                            MibType symbolType = ((MibValueSymbol) symbol).getType();
                            if(symbolType instanceof SnmpTrapType) {
                                SnmpTrapType stt = (SnmpTrapType)symbolType;
                                System.out.println("symbolType = "+"["+symbolType.toString()+"]");
                                System.out.println("mibValue = "+ "["+value.toString()+"]");
                                System.out.println("Name = "+ "["+symbol.getName()+"]");
                                System.out.println("Enterprise = "+ "["+stt.getEnterprise().toString()+"]");
                                System.out.println("Description = "+ "["+stt.getDescription()+"]");
                                System.out.println("Paragraph = "+ "["+symbol.toString()+"]");
                                // OID string is enterprise, then ".0.", then the trap number; for
                                // example enterprise 1.3.6.1.4.1.99999 with value 3 gives
                                // "1.3.6.1.4.1.99999.0.3".
                                addTrapNode(symbol.getName(), stt.getEnterprise().toString(), stt.getEnterprise()+".0."+value.toString() , stt.getDescription(), symbol.toString());
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns the symbol's value when it is a value symbol holding an object identifier, and null
     * for every other symbol or value kind.
     */
    private ObjectIdentifierValue extractOid(MibSymbol symbol) {
        MibValue    value;

        if (symbol instanceof MibValueSymbol) {
            value = ((MibValueSymbol) symbol).getValue();

            if (value instanceof ObjectIdentifierValue) {
                return (ObjectIdentifierValue) value;
            }
        }
        return null;
    }

    /**
     * Loads one file into the shared loader and reports failures to the user; returns the loaded
     * Mib, or null when loading threw.
     */
    private Mib parseMib(File file) throws FileNotFoundException, MibLoaderException {
        String          message = null;
        Mib mib = null;
        ByteArrayOutputStream   output = null;

        // Adds the file's own folder to the loader's search path so MIBs it imports from the same
        // folder can be resolved.
        loader.addDir(file.getParentFile());
        try {
            mib = loader.load(file);
        } catch (FileNotFoundException e) {
            message = LanguageManager.StringTable[2][6] + e.getMessage();
        } catch (IOException e) {
            message = LanguageManager.StringTable[2][6] + e.getMessage();
        } catch (MibLoaderException e) {
            // The loader's error log is written into an in-memory buffer so its full text can be
            // shown in the error dialog below.
            output = new ByteArrayOutputStream();
            e.getLog().printTo(new PrintStream(output));
            output.toString();
        }

        // I/O failures get a simple message box, while parse failures get the log dialog; only one
        // of message or output is ever set for a call.
        if (message != null) {
            JOptionPane.showMessageDialog(this, message, LanguageManager.StringTable[6][0], JOptionPane.ERROR_MESSAGE);
        }

        if( output != null ) {
            MIBLoadErrDialog errDialog = new MIBLoadErrDialog(NorleLia.getInstance(), true);
            errDialog.showMessages(output.toString());
            errDialog.setLocationRelativeTo(null);
            errDialog.setVisible(true);
        }
        return mib;
    }

    /**
     * Adds a row for a TRAP-TYPE whose fields were assembled by the caller, then grows the grid
     * when needed.
     */
    private void addTrapNode(String Name, String Enterprise, String Oid, String Descr, String Paragraph)
    {
        MIBParseResultPanel.add(new TrapItemPanel(Name, Enterprise, Oid, Descr, Paragraph));
        MIBParseResultPanel.validate();
        MIBParseResultScrollPane.validate();
        // Growth example: with 10 rows, the tenth item brings the count to 10, so rows become 15
        // before an eleventh item could force a second column.
        NumofCurrentRow++;
        if(NumofCurrentRow >= NumofParseRow)
        {
            NumofParseRow += 5;
            MIBParseResultPanel.setLayout(new GridLayout(NumofParseRow,0));
        }
    }

    /**
     * Adds a row built from an OID value and description, using the same grid-growth rule as the
     * overload above.
     */
    private void addTrapNode(ObjectIdentifierValue oidValue, String description)
    {
        MIBParseResultPanel.add(new TrapItemPanel(oidValue, description));
        MIBParseResultPanel.validate();
        MIBParseResultScrollPane.validate();

        NumofCurrentRow++;
        if(NumofCurrentRow >= NumofParseRow)
        {
            NumofParseRow += 5;
            MIBParseResultPanel.setLayout(new GridLayout(NumofParseRow,0));
        }
    }

    /**
     * One chosen MIB file; the same instance sits in LoadMIBVector and the list model, and removal
     * finds it there by identity since equals is not overridden.
     */
    private class LoadMIBData {
        public String MIBName;
        public File MIBFile;

        /**
         * The list draws entries via toString, so the list shows the bare file name.
         */
        public String toString() {
            return MIBName;
        }

    }

    @SuppressWarnings("unchecked")
    private void initComponents() {

        LoadMIBPanel = new javax.swing.JPanel();
        LoadMIBButton = new javax.swing.JButton();
        RemoveMIBButton = new javax.swing.JButton();
        MIBListScrollPane = new javax.swing.JScrollPane();
        LoadMIBList = new javax.swing.JList();
        ParseButton = new javax.swing.JButton();
        BottomPanel = new javax.swing.JPanel();
        CancelButton = new javax.swing.JButton();
        ImportButton = new javax.swing.JButton();
        MIBParseResultScrollPane = new javax.swing.JScrollPane();
        MIBParseResultPanel = new javax.swing.JPanel();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);

        LoadMIBPanel.setBorder(javax.swing.BorderFactory.createEtchedBorder());

        LoadMIBButton.setFont(NorleLia.DefaultFont);
        LoadMIBButton.setText("Load MIB");
        LoadMIBButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                LoadMIBButtonActionPerformed(evt);
            }
        });

        RemoveMIBButton.setFont(NorleLia.DefaultFont);
        RemoveMIBButton.setText("Remove MIB");
        RemoveMIBButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                RemoveMIBButtonActionPerformed(evt);
            }
        });

        LoadMIBList.setFont(NorleLia.DefaultFont);
        MIBListScrollPane.setViewportView(LoadMIBList);

        ParseButton.setFont(NorleLia.DefaultFont);
        ParseButton.setText("Parse");
        ParseButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                ParseButtonActionPerformed(evt);
            }
        });

        javax.swing.GroupLayout LoadMIBPanelLayout = new javax.swing.GroupLayout(LoadMIBPanel);
        LoadMIBPanel.setLayout(LoadMIBPanelLayout);
        LoadMIBPanelLayout.setHorizontalGroup(
            LoadMIBPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, LoadMIBPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(LoadMIBPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                    .addComponent(MIBListScrollPane, javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(javax.swing.GroupLayout.Alignment.LEADING, LoadMIBPanelLayout.createSequentialGroup()
                        .addComponent(LoadMIBButton, javax.swing.GroupLayout.PREFERRED_SIZE, 132, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(RemoveMIBButton, javax.swing.GroupLayout.PREFERRED_SIZE, 133, javax.swing.GroupLayout.PREFERRED_SIZE))
                    .addComponent(ParseButton, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );

        // Forces the Load and Remove buttons to the same width.
        LoadMIBPanelLayout.linkSize(javax.swing.SwingConstants.HORIZONTAL, new java.awt.Component[] {LoadMIBButton, RemoveMIBButton});

        LoadMIBPanelLayout.setVerticalGroup(
            LoadMIBPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(LoadMIBPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(LoadMIBPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(LoadMIBButton)
                    .addComponent(RemoveMIBButton))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(MIBListScrollPane, javax.swing.GroupLayout.DEFAULT_SIZE, 282, Short.MAX_VALUE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(ParseButton)
                .addContainerGap())
        );


        BottomPanel.setBorder(javax.swing.BorderFactory.createEtchedBorder());

        CancelButton.setFont(NorleLia.DefaultFont);
        CancelButton.setText("Cancel");
        CancelButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                CancelButtonActionPerformed(evt);
            }
        });

        ImportButton.setText("Import");
        ImportButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                ImportButtonActionPerformed(evt);
            }
        });

        javax.swing.GroupLayout BottomPanelLayout = new javax.swing.GroupLayout(BottomPanel);
        BottomPanel.setLayout(BottomPanelLayout);
        BottomPanelLayout.setHorizontalGroup(
            BottomPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, BottomPanelLayout.createSequentialGroup()
                .addContainerGap(650, Short.MAX_VALUE)
                .addComponent(ImportButton, javax.swing.GroupLayout.PREFERRED_SIZE, 125, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(CancelButton, javax.swing.GroupLayout.PREFERRED_SIZE, 125, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );
        BottomPanelLayout.setVerticalGroup(
            BottomPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(BottomPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(BottomPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(CancelButton)
                    .addComponent(ImportButton))
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // Only a placeholder; the constructor sets a GridLayout on this panel after initComponents
        // returns.
        MIBParseResultPanel.setLayout(null);
        MIBParseResultScrollPane.setViewportView(MIBParseResultPanel);

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(BottomPanel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .addGroup(layout.createSequentialGroup()
                .addComponent(LoadMIBPanel, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(MIBParseResultScrollPane, javax.swing.GroupLayout.DEFAULT_SIZE, 618, Short.MAX_VALUE))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(MIBParseResultScrollPane, javax.swing.GroupLayout.DEFAULT_SIZE, 364, Short.MAX_VALUE)
                    .addComponent(LoadMIBPanel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(BottomPanel, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
        );

        pack();
    }

    private void LoadMIBButtonActionPerformed(java.awt.event.ActionEvent evt) {
        LoadMibProcess();
    }

    private void CancelButtonActionPerformed(java.awt.event.ActionEvent evt) {
        // Matches the DISPOSE_ON_CLOSE setting, so Cancel and the window's close box end the
        // dialog the same way.
        dispose();
    }

    private void ParseButtonActionPerformed(java.awt.event.ActionEvent evt) {
        parseProcess();
    }

    /**
     * For a selected row, truncates the name when its UTF-8 size is 64 bytes or more and the
     * description at 128 or more; a 64-byte name is already truncated. Unselected rows are
     * untouched, and every path returns true.
     */
    private boolean ValidationCheckProcess(TrapItemPanel itemPanel)
    {
        if(itemPanel.isSelected())
        {
            try {
                if( itemPanel.getOidName().getBytes("UTF-8").length >= MTRAP_NAME_LEN )
                    itemPanel.truncateOidName(MTRAP_NAME_LEN);


                if( itemPanel.getOidDescription().getBytes("UTF-8").length >= MTRAP_DESCR_LEN )
                    itemPanel.truncateOidDescription(MTRAP_DESCR_LEN);
            } catch( Exception e ) {
                e.printStackTrace();
            }
        }
        return true;
    }

    /**
     * Runs in two passes so every selected row is truncated before any request is sent, then posts
     * each selected row once; results stay open if any response contains "fail" or "known".
     */
    private void ImportProcess()
    {

        Component[] comps = MIBParseResultPanel.getComponents();
        // An empty result panel means no parse has produced rows, so nothing is sent and the
        // dialog stays open.
        if( comps.length <= 0 )
            return;

        boolean CloseDialog = true;

        for(int i=0; i<comps.length; i++) {
            if(comps[i] instanceof TrapItemPanel) {
                TrapItemPanel itemPanel = (TrapItemPanel)comps[i];
                // Since ValidationCheckProcess returns true in every path, this return is never
                // taken and the loop only applies truncation.
                if( ValidationCheckProcess(itemPanel) == false )
                    return;
            } else
                System.out.println(comps[i].toString());
        }

        for(int i=0; i<comps.length; i++) {
            if(comps[i] instanceof TrapItemPanel) {
                TrapItemPanel itemPanel = (TrapItemPanel) comps[i];

                if (itemPanel.isSelected()) {
                    // Each selected row gets its own connection and request, so one row's failure
                    // does not stop the others from being sent.
                    MXviewPOSTConnection connection = new MXviewPOSTConnection();

                    MXviewCGIVars CGIvars = new MXviewCGIVars();
                    CGIvars.setCGIType("trap");
                    CGIvars.setCGIaction("trap_import");
                    CGIvars.setTimeout(30000);
                    try
                    {
                        // Each field is URL-encoded as UTF-8 before being added; an encoding error
                        // is reported, and the request is still sent with whatever fields were
                        // added.
                        CGIvars.addCGIvars("name", URLEncoder.encode(itemPanel.getOidName(), "UTF-8"));
                        CGIvars.addCGIvars("oid", URLEncoder.encode(itemPanel.getOidString(), "UTF-8"));
                        CGIvars.addCGIvars("enterprise", URLEncoder.encode(itemPanel.getEnterpriseString(), "UTF-8"));
                        CGIvars.addCGIvars("descr", URLEncoder.encode(itemPanel.getOidDescription(), "UTF-8"));
                    } catch( UnsupportedEncodingException UEE ) {
                        UEE.printStackTrace();
                        JOptionPane.showMessageDialog(NorleLia.getInstance(),
                                LanguageManager.StringTable[7][7] + " \"" + itemPanel.getOidName() + "\"",
                                LanguageManager.StringTable[8][0],
                                JOptionPane.INFORMATION_MESSAGE);
                    }

                    String responseStr = connection.getContentResponse(CGIvars);

                    // "fail" is tested first, so a response containing both words is reported as a
                    // failure; either match keeps the dialog open.
                    if (responseStr.contains("fail")) {
                        JOptionPane.showMessageDialog(NorleLia.getInstance(),
                                LanguageManager.StringTable[7][8] + " \"" + itemPanel.getOidName() + "\"",
                                LanguageManager.StringTable[8][0],
                                JOptionPane.INFORMATION_MESSAGE);
                        CloseDialog = false;
                    }
                    else if (responseStr.contains("known")) {
                        JOptionPane.showMessageDialog(NorleLia.getInstance(),
                                "\"" + itemPanel.getOidName() + "\" "+ LanguageManager.StringTable[7][13],
                                LanguageManager.StringTable[8][0],
                                JOptionPane.INFORMATION_MESSAGE);
                        CloseDialog = false;
                    }
                }
            } else
                System.out.println(comps[i].toString());

        }

        // Reloads trap data in the main application after every import attempt, whether or not
        // each row succeeded.
        NorleLia.getInstance().InitializeTrapInfos();

        // Success message and dispose happen only when no row was rejected; otherwise the dialog
        // stays so the user can retry.
        if( CloseDialog )
        {
            JOptionPane.showMessageDialog(NorleLia.getInstance(),
                    LanguageManager.StringTable[7][9],
                    LanguageManager.StringTable[8][0],
                    JOptionPane.INFORMATION_MESSAGE);
            dispose();
        }

    }

    private void ImportButtonActionPerformed(java.awt.event.ActionEvent evt) {
        ImportProcess();
    }

    /**
     * Removes every selected entry from both LoadMIBVector and the list model; rows already parsed
     * stay until the next Parse rebuilds them.
     */
    private void RemoveMIBButtonActionPerformed(java.awt.event.ActionEvent evt) {
        Object objs[] = LoadMIBList.getSelectedValues();
        if(objs.length>0) {
            for(int i=0; i<objs.length; i++) {
                Object obj = objs[i];
                if (obj instanceof LoadMIBData) {
                    LoadMIBData MIBdata = (LoadMIBData)obj;
                    LoadMIBVector.remove(MIBdata);
                    ((DefaultListModel)LoadMIBList.getModel()).removeElement(MIBdata);
                }
            }
        }
    }


    private javax.swing.JPanel BottomPanel;
    private javax.swing.JButton CancelButton;
    private javax.swing.JButton ImportButton;
    private javax.swing.JButton LoadMIBButton;
    private javax.swing.JList LoadMIBList;
    private javax.swing.JPanel LoadMIBPanel;
    private javax.swing.JScrollPane MIBListScrollPane;
    private javax.swing.JPanel MIBParseResultPanel;
    private javax.swing.JScrollPane MIBParseResultScrollPane;
    private javax.swing.JButton ParseButton;
    private javax.swing.JButton RemoveMIBButton;

}
