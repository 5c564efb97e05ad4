/*
 * Builds the trap list window once, as a singleton. main first copies the server settings into
 * UIBasicParameters and loads both language tables, because the window reads its texts while it is
 * built. It then creates the window on the event thread, fills it with InitializeTrapInfos and
 * shows it. InitializeTrapInfos turns the server's flat tag list into TrapInfoData records, kept
 * in TrapInfoVector in the same order as the table rows. The Modify button depends on that order,
 * and after its dialog closes it reloads the whole list.
 */
package norlelia;

import java.awt.EventQueue;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.io.StringReader;
import java.util.Vector;

import javax.swing.GroupLayout;
import javax.swing.JOptionPane;
import javax.swing.LayoutStyle;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableModel;

import org.xml.sax.InputSource;

import QualeDor.MXviewCGIVars;
import QualeDor.MXviewPOSTConnection;
import RaldeVel.UIBasicParameters;
import XMLParser.MXview_XML_Parser;
import XMLParser.XMLItem;
import norlelia.data.TrapInfoData;
import norlelia.languages.LanguageManager;

/**
 * Main window of the trap import tool: the list of traps the server already knows, with the ways
 * into TrapImportDialog (import traps from MIB files) and TrapModifyDialog (edit the description
 * of the selected trap). The main client starts it as
 * java -jar NorleLia.jar <protocol> <serverAddr> <port> <hash> <lang> and waits for the process
 * to end, so closing the window ends the program.
 */
public class NorleLia extends javax.swing.JFrame {

    /**
     * Shared font applied to the table, its header and the buttons.
     */
    public static final Font DefaultFont = new Font("Dialog", Font.PLAIN, 12);

    /**
     * Created by the first getInstance call, which main makes on the event thread.
     */
    private static NorleLia _instance = null;

    /**
     * Element i is the trap shown in table model row i; both are cleared and filled together.
     */
    private Vector<TrapInfoData> TrapInfoVector = new Vector<TrapInfoData>();
    /**
     * Created in initComponents, so InitializeCompText must run after it, as the constructor does.
     */
    private DefaultTableModel TrapTableModel = null;

    private NorleLia() {
        initComponents();
        InitializeCompText();
        setLocationRelativeTo(null);
    }

    public static NorleLia getInstance() {
        if (_instance == null) {
            _instance = new NorleLia();
        }
        return _instance;
    }

    private void InitializeCompText() {
        // Row 0 of the text table holds the title and button labels; row 1 holds the column
        // headings.
        setTitle(LanguageManager.StringTable[0][0]);
        ImportButton.setText(LanguageManager.StringTable[0][1]);
        ModifyButton.setText(LanguageManager.StringTable[0][2]);
        CloseButton.setText(LanguageManager.StringTable[0][3]);
        // Four columns (name, OID, enterprise, description); the trap ID is kept only in
        // TrapInfoVector.
        TrapTableModel.setColumnIdentifiers(new Object[] {LanguageManager.StringTable[1][0],
                LanguageManager.StringTable[1][1], LanguageManager.StringTable[1][2], LanguageManager.StringTable[1][3]});
    }

    /**
     * Reloads the list of known traps from the server (trap_get) and shows it. The reply is a list
     * of records, each started by a Trap_ID tag and followed by its Name, OID, Enterprise and
     * Description tags.
     */
    public void InitializeTrapInfos() {
        MXviewPOSTConnection connection = new MXviewPOSTConnection();
        MXviewCGIVars CGIvars = new MXviewCGIVars();
        CGIvars.setCGIType("trap");
        CGIvars.setCGIaction("trap_get");
        // The value 10000 is passed to the connection as its timeout for this request.
        CGIvars.setTimeout(10000);
        // A null reply is treated as a failed request.
        String responseStr = connection.getContentResponse(CGIvars);

        // Both lists are emptied before the null check, so a failed reload leaves an empty list
        // rather than old rows.
        TrapInfoVector.clear();
        TrapTableModel.setRowCount(0);
        if (responseStr == null) {
            JOptionPane.showMessageDialog(this, LanguageManager.StringTable[7][1], LanguageManager.StringTable[6][0], JOptionPane.ERROR_MESSAGE);
            return;
        }

        // The tag order matches the record slots: 0 Trap_ID, 1 Name, 2 OID, 3 Enterprise, 4
        // Description.
        String[] TagArray = { "Trap_ID", "Name", "OID", "Enterprise", "Description" };
        MXview_XML_Parser CoreParser = new MXview_XML_Parser(TagArray, new InputSource(new StringReader(responseStr)));
        Vector<XMLItem> XMLParseResult = CoreParser.doParse();
        String[] record = null;
        for (int i = 0; i < XMLParseResult.size(); i++) {
            XMLItem item = XMLParseResult.elementAt(i);
            // Each Trap_ID closes the record before it. For example, Trap_ID 7, Name a, OID b,
            // Trap_ID 8 adds [7, a, b, "", ""] on seeing 8. The first Trap_ID passes null, which
            // addTrapInfo ignores.
            if (item.getTagName().equals("Trap_ID")) {
                addTrapInfo(record);
                record = new String[] { item.getValue(), "", "", "", "" };
            } else if (record != null) {
                for (int j = 1; j < TagArray.length; j++) {
                    if (item.getTagName().equals(TagArray[j])) {
                        record[j] = item.getValue();
                    }
                }
            }
        }
        // Adds the last open record; with no Trap_ID in the reply, record is still null and
        // nothing is added.
        addTrapInfo(record);
    }

    private void addTrapInfo(String[] record) {
        if (record == null) {
            return;
        }
        // Arguments follow the slot order of TagArray.
        TrapInfoData trapData = new TrapInfoData(record[0], record[1], record[2], record[3], record[4]);
        TrapInfoVector.add(trapData);
        TrapTableModel.addRow(new Object[] { trapData.getName(), trapData.getOID(), trapData.getEnterprise(), trapData.getDescription() });
    }

    @SuppressWarnings("unchecked")
    private void initComponents() {

        TrapScrollPane = new javax.swing.JScrollPane();
        TrapTable = new javax.swing.JTable();
        ImportButton = new javax.swing.JButton();
        ModifyButton = new javax.swing.JButton();
        CloseButton = new javax.swing.JButton();

        // Closing the window exits the JVM, as the Close button does, so the waiting main client
        // sees the process end.
        setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);

        // Cells cannot be edited in the table; descriptions change only through TrapModifyDialog.
        TrapTableModel = new DefaultTableModel() {
            public boolean isCellEditable(int row, int column) {
                return false;
            }
        };
        TrapTable.setModel(TrapTableModel);
        TrapTable.setFont(DefaultFont);
        TrapTable.getTableHeader().setFont(DefaultFont);
        // Single selection keeps getSelectedRow down to one trap for the Modify button.
        TrapTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        TrapScrollPane.setViewportView(TrapTable);

        ImportButton.setFont(DefaultFont);
        ImportButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                ImportButtonActionPerformed(evt);
            }
        });

        ModifyButton.setFont(DefaultFont);
        ModifyButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                ModifyButtonActionPerformed(evt);
            }
        });

        CloseButton.setFont(DefaultFont);
        CloseButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                CloseButtonActionPerformed(evt);
            }
        });

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(TrapScrollPane, GroupLayout.DEFAULT_SIZE, 760, Short.MAX_VALUE)
                    .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addComponent(ImportButton)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(ModifyButton)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(CloseButton)))
                .addContainerGap())
        );

        // Gives the three buttons the same width.
        layout.linkSize(SwingConstants.HORIZONTAL, new java.awt.Component[] {CloseButton, ImportButton, ModifyButton});

        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(TrapScrollPane, GroupLayout.DEFAULT_SIZE, 380, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(ImportButton)
                    .addComponent(ModifyButton)
                    .addComponent(CloseButton))
                .addContainerGap())
        );

        pack();
    }

    private void ImportButtonActionPerformed(ActionEvent evt) {
        // The dialog is modal, so setVisible blocks until it is closed.
        TrapImportDialog importDialog = new TrapImportDialog(this, true);
        importDialog.setVisible(true);
    }

    /**
     * Opens the selected trap in TrapModifyDialog and reloads the list once the dialog is closed,
     * so a changed description shows at once.
     */
    private void ModifyButtonActionPerformed(ActionEvent evt) {
        int row = TrapTable.getSelectedRow();
        // getSelectedRow is -1 when no row is selected, and the user is told to choose one.
        if (row < 0) {
            JOptionPane.showMessageDialog(this, LanguageManager.StringTable[7][0], LanguageManager.StringTable[8][0], JOptionPane.INFORMATION_MESSAGE);
            return;
        }
        // The view row is turned into a model row, whose index is the trap's index in
        // TrapInfoVector.
        TrapModifyDialog modifyDialog = new TrapModifyDialog(this, true, TrapInfoVector.get(TrapTable.convertRowIndexToModel(row)));
        modifyDialog.setLocationRelativeTo(this);
        modifyDialog.setVisible(true);
        // The modal dialog has closed by now, so reloading shows the saved description.
        InitializeTrapInfos();
    }

    private void CloseButtonActionPerformed(ActionEvent evt) {
        // Exit code 0 lets the main client see a normal end.
        System.exit(0);
    }

    /**
     * args: protocol (with "://"), server address, port, session hash, language file name.
     */
    public static void main(final String args[]) {
        // With fewer than five arguments it prints the usage line and returns without opening any
        // window.
        if (args.length < 5) {
            System.out.println("usage: java -jar NorleLia.jar <protocol> <serverAddr> <port> <hash> <lang>");
            return;
        }
        // Stored in the static UIBasicParameters fields before any request is made, since the
        // first request happens while the window starts.
        UIBasicParameters.Protocol = args[0];
        UIBasicParameters.ServerAddr = args[1];
        UIBasicParameters.PortNumber = args[2];
        UIBasicParameters.HashCode = args[3];

        // The texts are read when the windows are built, so the language comes first.
        new LanguageManager().LoadLanguage(args[4]);
        // MIBLoadErrDialog is the MIB browser's and takes its texts from the browser's table.
        new com.peldara.mibbrowser.languages.LanguageManager().LoadLanguage(args[4]);

        // The window is built and shown on the event thread.
        EventQueue.invokeLater(new Runnable() {
            public void run() {
                try {
                    // Uses the platform's look and feel; if that fails, the exception is ignored
                    // and the default look stays.
                    UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
                } catch (Exception ex) {;}

                NorleLia norleLia = NorleLia.getInstance();
                // The list is loaded before the window is shown, so a failed load's error box
                // appears first.
                norleLia.InitializeTrapInfos();
                norleLia.setVisible(true);
            }
        });
    }

    private javax.swing.JButton CloseButton;
    private javax.swing.JButton ImportButton;
    private javax.swing.JButton ModifyButton;
    private javax.swing.JScrollPane TrapScrollPane;
    private javax.swing.JTable TrapTable;
}
