/*
 * Collects one or more network scan ranges (first and last IPv4 address, name, group and an active
 * flag), validates them, and writes them into a Vector that the caller passes in. The constructor
 * builds the Swing components, applies the font and localized texts from the MxViewUI singleton,
 * and fills both group combo boxes from its group table. OK dispatches on the selected tab. The
 * single-range tab edits or appends one entry. The multi-range tab can expand one chosen octet
 * over a span of values into several entries. Each candidate range is turned into a 32-bit number
 * and refused if it is empty, above a fixed size limit, or overlapping a row of the main window's
 * scan-network table. setModifyModeInfo, called after construction, switches the dialog to editing
 * an existing entry.
 */
package UI;

import RaldeVel.NetworkScanRageDetail;

import com.jidesoft.field.IPTextField;
import com.peldara.net.MXview.data.MXviewGroupData;
import com.peldara.net.MXview.utility.stringClipper;

import java.awt.Component;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.UnsupportedEncodingException;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;

/**
 * The parent Frame and the modal flag go straight to JDialog. All results leave the dialog through
 * the caller's Vector, the DataDetail object and the public bOK flag.
 */
public class NewScanRangDlg extends JDialog 
{

    /**
     * This is the caller's own vector. The dialog appends new NetworkScanRageDetail objects to it
     * and removes none, so the caller sees the additions after the dialog is disposed.
     */
    private Vector<NetworkScanRageDetail> RangesDetailVector;
    /**
     * Stays null until an OK succeeds in add mode or setModifyModeInfo supplies an existing entry.
     * In modify mode it is the caller's object, and it is changed in place rather than replaced.
     */
    private NetworkScanRageDetail DataDetail = null;
    private MxViewUI MainUI;
    /**
     * Set true on each OK path that completes. Set false by Cancel and by the windowClosed
     * listener registered in the constructor.
     */
    public boolean bOK = true;
    /**
     * Becomes true only in setModifyModeInfo. It makes CheckRangeOverlap skip the main table's
     * selected row, and it makes OK edit DataDetail instead of appending a new entry.
     */
    private boolean ModifyMode = false;
    private long FirstIPLong, LastIPLong;

    public NewScanRangDlg(Frame parent, boolean modal, Vector v) 
    {
        super(parent, modal);
        // MainUI must be fetched before initComponents, which already reads its DefaultFont and
        // StringTable.
        MainUI = MxViewUI.getInstance();
        RangesDetailVector = v;
        // initComponents creates every component. The two Initialize methods must run after it
        // because they set fonts, texts and listeners on those components, replacing the English
        // placeholder texts set during construction.
        initComponents();
        InitializeSingleRangeComps();
        InitializeMultiRangesComps();

        MXviewGroupData GroupData = null;
        // Both boxes receive the same group names, in whatever order GroupTable.keys() enumerates
        // them. A key whose lookup returns null adds nothing.
        Enumeration groupEnum = MainUI.httpClt.GroupTable.keys();
        while (groupEnum.hasMoreElements()) 
        {
            GroupData = MainUI.httpClt.GroupTable.get(groupEnum.nextElement().toString());
            if (GroupData != null) 
            {
                ViewRange.addItem(GroupData.Group_Name);
                multiGroupComboBox.addItem(GroupData.Group_Name);
            }
        }

        // The group stored under key "0" is preselected in both boxes when it exists. Otherwise
        // each box keeps the first item added to it, which a default combo model selects
        // automatically.
        MXviewGroupData RootGroupData = MainUI.httpClt.GroupTable.get("0");
        if (RootGroupData != null) 
        {
            ViewRange.setSelectedItem(RootGroupData.Group_Name);
            multiGroupComboBox.setSelectedItem(RootGroupData.Group_Name);
        }
        
        // The dialog itself must be focusable for the key listener attached to it to receive key
        // events.
        this.setFocusable(true);
        this.addKeyListener(new DialogKeyAdapter(this));

        
        // The default close operation is DISPOSE_ON_CLOSE, so closing with the window's close
        // button disposes the dialog, which fires windowClosed and clears bOK.
        this.addWindowListener(new WindowAdapter() {

            @Override
            public void windowClosed(WindowEvent arg0) 
            {
                
                bOK = false;
            }
        });
    }

    /**
     * Applies the shared font and the StringTable row 20 texts to the single-range tab. Row 18
     * columns 5 and 6 supply the OK and Cancel captions. The Active box starts checked.
     */
    private void InitializeSingleRangeComps() 
    {
        jchbActive.setSelected(true);
        jchbActive.setFont(MainUI.DefaultFont);
        jlblFirstIP.setFont(MainUI.DefaultFont);
        jlblLast.setFont(MainUI.DefaultFont);
        jlblName.setFont(MainUI.DefaultFont);
        jlblRange.setFont(MainUI.DefaultFont);
        jbtnOK.setFont(MainUI.DefaultFont);
        jbtnCancel.setFont(MainUI.DefaultFont);

        jchbActive.setText(MainUI.StringTable[20][0]);
        jlblFirstIP.setText(MainUI.StringTable[20][1]);
        jlblLast.setText(MainUI.StringTable[20][2]);
        jlblName.setText(MainUI.StringTable[20][3]);
        jlblRange.setText(MainUI.StringTable[20][4]);
        jbtnOK.setText(MainUI.StringTable[18][5]);
        jbtnCancel.setText(MainUI.StringTable[18][6]);
        // Both the group label and the group box are kept visible in every mode.
        jlblRange.setVisible(true);
        ViewRange.setVisible(true);
    }

    /**
     * Applies the font and texts to the multi-range tab, attaches the octet clamping listeners,
     * and sets the start state of the octet selectors.
     */
    private void InitializeMultiRangesComps()
    {
        multiActiveCheckBox.setFont(MainUI.DefaultFont);
        multiRadioButton1.setFont(MainUI.DefaultFont);
        multiRadioButton2.setFont(MainUI.DefaultFont);
        multiRadioButton3.setFont(MainUI.DefaultFont);
        multiEndIPField1.setFont(MainUI.DefaultFont);
        multiEndIPField2.setFont(MainUI.DefaultFont);
        multiEndIPField3.setFont(MainUI.DefaultFont);
        multiEndIPField4.setFont(MainUI.DefaultFont);
        multiGroupComboBox.setFont(MainUI.DefaultFont);
        multiGroupLabel.setFont(MainUI.DefaultFont);
        multiIPField1.setFont(MainUI.DefaultFont);
        multiIPField2.setFont(MainUI.DefaultFont);
        multiIPField3.setFont(MainUI.DefaultFont);
        multiIPField4.setFont(MainUI.DefaultFont);
        multiNameField.setFont(MainUI.DefaultFont);
        multiNameLabel.setFont(MainUI.DefaultFont);

        multiActiveCheckBox.setText(MainUI.StringTable[20][0]);
        multiNameLabel.setText(MainUI.StringTable[20][3]);
        multiGroupLabel.setText(MainUI.StringTable[20][4]);
        // All three radio buttons share the same caption, StringTable[20][10]. They are told apart
        // only by their position above the octet columns.
        multiRadioButton1.setText(MainUI.StringTable[20][10]);
        multiRadioButton2.setText(MainUI.StringTable[20][10]);
        multiRadioButton3.setText(MainUI.StringTable[20][10]);
        
        // Each of the eight octet fields gets its own IPFieldKetAdapter. The adapter keeps typed
        // text to a number from 0 to 255, or clears the field.
        multiIPField1.addKeyListener(new IPFieldKetAdapter());
        multiIPField2.addKeyListener(new IPFieldKetAdapter());
        multiIPField3.addKeyListener(new IPFieldKetAdapter());
        multiIPField4.addKeyListener(new IPFieldKetAdapter());
        multiEndIPField1.addKeyListener(new IPFieldKetAdapter());
        multiEndIPField2.addKeyListener(new IPFieldKetAdapter());
        multiEndIPField3.addKeyListener(new IPFieldKetAdapter());
        multiEndIPField4.addKeyListener(new IPFieldKetAdapter());

        // Start state: only octet 3 is selected for expansion, so the tilde and end fields of
        // octets 1 and 2 are hidden. Selecting multiRadioButton3 here fires its item listener,
        // which initComponents has already attached. multiEndIPField4 and tildeLabel4 are never
        // hidden.
        multiActiveCheckBox.setSelected(true);
        tildeLabel1.setVisible(false);
        tildeLabel2.setVisible(false);
        multiEndIPField1.setVisible(false);
        multiEndIPField2.setVisible(false);
        multiRadioButton3.setSelected(true);
    }

    /**
     * Switches the dialog to editing RangeDetail and must follow the constructor. Removing tab 1
     * leaves only the single-range form, so OK can only take the single-range path. If either
     * address string is empty, neither address field nor the name field is filled in.
     */
    public void setModifyModeInfo(NetworkScanRageDetail RangeDetail, String firstIP, String EndIP, String Name, String GroupName) 
    {
        DataDetail = RangeDetail;
        ModifyMode = true;
        jchbActive.setSelected(RangeDetail.bActive);
        // Removes the multi-range tab, which initComponents added second (index 1).
        MainTabbedPane.remove(1);
        
        // An empty group name keeps the root-group preselection made by the constructor.
        if (!GroupName.isEmpty()) 
        {
            ViewRange.setSelectedItem(GroupName);
        }
        if (!firstIP.isEmpty() && !EndIP.isEmpty()) 
        {
            String[] FirstIPData = new String[4];
            String[] EndIPData = new String[4];
            String subtempString;
            /* First IP String */
            firstIP.indexOf('.');
            FirstIPData[0] = String.copyValueOf(firstIP.toCharArray(), 0, firstIP.indexOf('.'));
            subtempString = firstIP.substring(firstIP.indexOf('.') + 1);
            FirstIPData[1] = String.copyValueOf(subtempString.toCharArray(), 0, subtempString.indexOf('.'));
            subtempString = subtempString.substring(subtempString.indexOf('.') + 1);
            FirstIPData[2] = String.copyValueOf(subtempString.toCharArray(), 0, subtempString.indexOf('.'));
            subtempString = subtempString.substring(subtempString.indexOf('.') + 1);
            // The fourth part takes everything after the third dot.
            FirstIPData[3] = String.copyValueOf(subtempString.toCharArray(), 0, subtempString.length());
            /* Last IP String */
            EndIPData[0] = String.copyValueOf(EndIP.toCharArray(), 0, EndIP.indexOf('.'));
            subtempString = EndIP.substring(EndIP.indexOf('.') + 1);
            EndIPData[1] = String.copyValueOf(subtempString.toCharArray(), 0, subtempString.indexOf('.'));
            subtempString = subtempString.substring(subtempString.indexOf('.') + 1);
            EndIPData[2] = String.copyValueOf(subtempString.toCharArray(), 0, subtempString.indexOf('.'));
            subtempString = subtempString.substring(subtempString.indexOf('.') + 1);
            EndIPData[3] = String.copyValueOf(subtempString.toCharArray(), 0, subtempString.length());

            // IPTextField receives the four octets as separate strings rather than as dotted text.
            iPTxtFirstIP.setRawText(FirstIPData);
            iPTextFieldLastIP.setRawText(EndIPData);
            jtxtName.setText(Name);
        }
    }


    
    /**
     * Builds every component and the three GroupLayouts. Tabs are added single-range first (index
     * 0) and multi-range second (index 1); jbtnOKActionPerformed and setModifyModeInfo rely on
     * those indexes.
     */
    @SuppressWarnings("unchecked")
    
    private void initComponents() 
    {

        jLabel1 = new JLabel();
        MainTabbedPane = new JTabbedPane();
        SingleRangePanel = new JPanel();
        jchbActive = new JCheckBox();
        jlblFirstIP = new JLabel();
        jlblLast = new JLabel();
        jlblName = new JLabel();
        jlblRange = new JLabel();
        ViewRange = new JComboBox<>();
        jtxtName = new JTextField();
        iPTextFieldLastIP = new IPTextField();
        iPTxtFirstIP = new IPTextField();
        MultiRangesPanel = new JPanel();
        multiActiveCheckBox = new JCheckBox();
        multiIPField1 = new JTextField();
        multiIPField2 = new JTextField();
        multiIPField3 = new JTextField();
        multiIPField4 = new JTextField();
        dotLabel1 = new JLabel();
        dotLabel2 = new JLabel();
        dotLabel3 = new JLabel();
        tildeLabel3 = new JLabel();
        tildeLabel4 = new JLabel();
        multiEndIPField3 = new JTextField();
        multiEndIPField4 = new JTextField();
        tildeLabel1 = new JLabel();
        multiEndIPField1 = new JTextField();
        tildeLabel2 = new JLabel();
        multiEndIPField2 = new JTextField();
        multiNameLabel = new JLabel();
        multiNameField = new JTextField();
        multiGroupLabel = new JLabel();
        multiGroupComboBox = new JComboBox<>();
        multiRadioButton1 = new JRadioButton();
        multiRadioButton2 = new JRadioButton();
        multiRadioButton3 = new JRadioButton();
        BottomPanel = new JPanel();
        jbtnOK = new JButton();
        jbtnCancel = new JButton();

        jLabel1.setText("jLabel1");

        // With DISPOSE_ON_CLOSE, the close button releases the dialog and fires the windowClosed
        // listener added in the constructor.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);

        SingleRangePanel.setFont(MainUI.DefaultFont); // NOI18N

        jchbActive.setText("Active");

        jlblFirstIP.setText("First IP Address");

        jlblLast.setText("Last IP Address");

        jlblName.setText("Name");

        jlblRange.setText("Network Scan Range");

        ViewRange.setFont(new Font("Dialog", 0, 12)); // NOI18N

        jtxtName.setFont(new Font("Dialog", 0, 12)); // NOI18N
        // Every key release in the name field re-checks its byte length in jtxtNameKeyReleased.
        jtxtName.addKeyListener(new KeyAdapter() 
        {

            @Override
            public void keyReleased(KeyEvent evt) 
            {
                jtxtNameKeyReleased(evt);
            }

            @Override
            public void keyTyped(KeyEvent evt) 
            {
                jtxtNameKeyTyped(evt);
            }
        });

        iPTextFieldLastIP.setFont(new Font("Dialog", 0, 12)); // NOI18N

        iPTxtFirstIP.setFont(new Font("Dialog", 0, 12)); // NOI18N

        // Labels share one column and the four inputs share a second column. The inputs have a
        // preferred width of 209 pixels and can stretch. Vertical gaps are fixed.
        GroupLayout SingleRangePanelLayout = new GroupLayout(SingleRangePanel);
        SingleRangePanel.setLayout(SingleRangePanelLayout);
        SingleRangePanelLayout.setHorizontalGroup(
            SingleRangePanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(SingleRangePanelLayout.createSequentialGroup()
                .addGap(30, 30, 30)
                .addGroup(SingleRangePanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jchbActive)
                    .addGroup(SingleRangePanelLayout.createSequentialGroup()
                        .addGap(10, 10, 10)
                        .addGroup(SingleRangePanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(jlblLast)
                            .addComponent(jlblFirstIP)
                            .addComponent(jlblName)
                            .addComponent(jlblRange))
                        .addGap(18, 18, 18)
                        .addGroup(SingleRangePanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(ViewRange, 0, 209, Short.MAX_VALUE)
                            .addComponent(iPTextFieldLastIP, GroupLayout.DEFAULT_SIZE, 209, Short.MAX_VALUE)
                            .addComponent(iPTxtFirstIP, GroupLayout.DEFAULT_SIZE, 209, Short.MAX_VALUE)
                            .addComponent(jtxtName, GroupLayout.DEFAULT_SIZE, 209, Short.MAX_VALUE))))
                .addGap(75, 75, 75))
        );
        SingleRangePanelLayout.setVerticalGroup(
            SingleRangePanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(SingleRangePanelLayout.createSequentialGroup()
                .addGap(25, 25, 25)
                .addComponent(jchbActive)
                .addGap(18, 18, 18)
                .addGroup(SingleRangePanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jlblFirstIP)
                    .addComponent(iPTxtFirstIP, GroupLayout.PREFERRED_SIZE, 27, GroupLayout.PREFERRED_SIZE))
                .addGap(13, 13, 13)
                .addGroup(SingleRangePanelLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(jlblLast)
                    .addComponent(iPTextFieldLastIP, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE))
                .addGap(20, 20, 20)
                .addGroup(SingleRangePanelLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(jlblName)
                    .addComponent(jtxtName, GroupLayout.PREFERRED_SIZE, 27, GroupLayout.PREFERRED_SIZE))
                .addGap(18, 18, 18)
                .addGroup(SingleRangePanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jlblRange)
                    .addComponent(ViewRange, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(80, Short.MAX_VALUE))
        );

        // Becomes tab index 0, the one jbtnOKActionPerformed treats as the single-range form.
        MainTabbedPane.addTab(MainUI.StringTable[20][8], SingleRangePanel);

        MultiRangesPanel.setFont(MainUI.DefaultFont); // NOI18N

        multiActiveCheckBox.setText("Active");

        multiIPField1.setHorizontalAlignment(SwingConstants.CENTER);
        multiIPField2.setHorizontalAlignment(SwingConstants.CENTER);
        multiIPField3.setHorizontalAlignment(SwingConstants.CENTER);
        multiIPField4.setHorizontalAlignment(SwingConstants.CENTER);

        // The dot labels only separate the octet fields visually. Stored addresses get their dots
        // from string concatenation in multipleRangeAddProcess.
        dotLabel1.setFont(new Font("Dialog", 1, 14)); // NOI18N
        dotLabel1.setHorizontalAlignment(SwingConstants.CENTER);
        dotLabel1.setText(".");

        dotLabel2.setFont(new Font("Dialog", 1, 14)); // NOI18N
        dotLabel2.setHorizontalAlignment(SwingConstants.CENTER);
        dotLabel2.setText(".");

        dotLabel3.setFont(new Font("Dialog", 1, 14)); // NOI18N
        dotLabel3.setHorizontalAlignment(SwingConstants.CENTER);
        dotLabel3.setText(".");

        tildeLabel3.setFont(new Font("Dialog", 1, 14)); // NOI18N
        tildeLabel3.setHorizontalAlignment(SwingConstants.CENTER);
        tildeLabel3.setText("~");

        tildeLabel4.setFont(new Font("Dialog", 1, 14)); // NOI18N
        tildeLabel4.setHorizontalAlignment(SwingConstants.CENTER);
        tildeLabel4.setText("~");

        multiEndIPField3.setHorizontalAlignment(SwingConstants.CENTER);

        multiEndIPField4.setHorizontalAlignment(SwingConstants.CENTER);

        tildeLabel1.setFont(new Font("Dialog", 1, 14)); // NOI18N
        tildeLabel1.setHorizontalAlignment(SwingConstants.CENTER);
        tildeLabel1.setText("~");

        multiEndIPField1.setHorizontalAlignment(SwingConstants.CENTER);

        tildeLabel2.setFont(new Font("Dialog", 1, 14)); // NOI18N
        tildeLabel2.setHorizontalAlignment(SwingConstants.CENTER);
        tildeLabel2.setText("~");

        multiEndIPField2.setHorizontalAlignment(SwingConstants.CENTER);

        multiNameLabel.setText("Name");

        multiGroupLabel.setText("Group");

        multiRadioButton1.setFont(MainUI.DefaultFont);
        multiRadioButton1.setText("enable");
        // Item listeners fire on both selection and deselection. Each handler shows or hides its
        // own octet's end field and deselects the other buttons, which keeps at most one selected.
        multiRadioButton1.addItemListener(new ItemListener() 
        {

            @Override
            public void itemStateChanged(ItemEvent evt) 
            {
                multiRadioButton1ItemStateChanged(evt);
            }
        });

        multiRadioButton2.setFont(MainUI.DefaultFont);
        multiRadioButton2.setText("enable");
        multiRadioButton2.addItemListener(new ItemListener() 
        {

            @Override
            public void itemStateChanged(ItemEvent evt) 
            {
                multiRadioButton2ItemStateChanged(evt);
            }
        });

        multiRadioButton3.setText("enable");
        multiRadioButton3.addItemListener(new ItemListener() 
        {

            @Override
            public void itemStateChanged(ItemEvent evt) 
            {
                multiRadioButton3ItemStateChanged(evt);
            }
        });

        // Multi-range layout: each of the four octet columns stacks a radio button (first three
        // columns only), a start field, a tilde label and an end field, with the name and group
        // rows below.
        GroupLayout MultiRangesPanelLayout = new GroupLayout(MultiRangesPanel);
        MultiRangesPanel.setLayout(MultiRangesPanelLayout);
        MultiRangesPanelLayout.setHorizontalGroup(
            MultiRangesPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(MultiRangesPanelLayout.createSequentialGroup()
                .addGap(10, 10, 10)
                .addGroup(MultiRangesPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(multiActiveCheckBox)
                    .addGroup(MultiRangesPanelLayout.createSequentialGroup()
                        .addGroup(MultiRangesPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(tildeLabel1, GroupLayout.PREFERRED_SIZE, 84, GroupLayout.PREFERRED_SIZE)
                            .addGroup(MultiRangesPanelLayout.createParallelGroup(GroupLayout.Alignment.TRAILING, false)
                                .addComponent(multiNameLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addComponent(multiEndIPField1, GroupLayout.DEFAULT_SIZE, 84, Short.MAX_VALUE)
                                .addComponent(multiGroupLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                            .addGroup(MultiRangesPanelLayout.createSequentialGroup()
                                .addGroup(MultiRangesPanelLayout.createParallelGroup(GroupLayout.Alignment.TRAILING, false)
                                    .addComponent(multiRadioButton1, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                    .addComponent(multiIPField1, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 84, Short.MAX_VALUE))
                                .addGap(6, 6, 6)
                                .addComponent(dotLabel1, GroupLayout.PREFERRED_SIZE, 12, GroupLayout.PREFERRED_SIZE)))
                        .addGap(6, 6, 6)
                        .addGroup(MultiRangesPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addGroup(MultiRangesPanelLayout.createParallelGroup(GroupLayout.Alignment.TRAILING, false)
                                .addComponent(multiGroupComboBox, GroupLayout.Alignment.LEADING, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addComponent(multiNameField, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 185, Short.MAX_VALUE))
                            .addGroup(MultiRangesPanelLayout.createSequentialGroup()
                                .addGroup(MultiRangesPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                                    .addComponent(multiRadioButton2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                    .addComponent(multiEndIPField2, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 84, Short.MAX_VALUE)
                                    .addComponent(tildeLabel2, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 84, Short.MAX_VALUE)
                                    .addComponent(multiIPField2, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 84, Short.MAX_VALUE))
                                .addGap(6, 6, 6)
                                .addComponent(dotLabel2, GroupLayout.PREFERRED_SIZE, 12, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addGroup(MultiRangesPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                    .addComponent(multiEndIPField3, GroupLayout.PREFERRED_SIZE, 84, GroupLayout.PREFERRED_SIZE)
                                    .addComponent(tildeLabel3, GroupLayout.PREFERRED_SIZE, 84, GroupLayout.PREFERRED_SIZE)
                                    .addGroup(MultiRangesPanelLayout.createSequentialGroup()
                                        .addGroup(MultiRangesPanelLayout.createParallelGroup(GroupLayout.Alignment.TRAILING, false)
                                            .addComponent(multiRadioButton3, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                            .addComponent(multiIPField3, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 84, Short.MAX_VALUE))
                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                        .addComponent(dotLabel3, GroupLayout.PREFERRED_SIZE, 12, GroupLayout.PREFERRED_SIZE)))
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addGroup(MultiRangesPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                                    .addComponent(multiEndIPField4, GroupLayout.DEFAULT_SIZE, 84, Short.MAX_VALUE)
                                    .addComponent(multiIPField4, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 84, Short.MAX_VALUE)
                                    .addComponent(tildeLabel4, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 84, Short.MAX_VALUE))))))
                .addContainerGap(24, Short.MAX_VALUE))
        );

        // Forces all octet fields and tilde labels to one width so the four columns line up
        // whether or not the end fields are visible.
        MultiRangesPanelLayout.linkSize(SwingConstants.HORIZONTAL, new Component[] {multiEndIPField1, multiEndIPField2, multiEndIPField3, multiEndIPField4, multiIPField1, multiIPField2, multiIPField3, multiIPField4, tildeLabel1, tildeLabel2, tildeLabel3, tildeLabel4});

        MultiRangesPanelLayout.setVerticalGroup(
            MultiRangesPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(MultiRangesPanelLayout.createSequentialGroup()
                .addGap(21, 21, 21)
                .addComponent(multiActiveCheckBox)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(MultiRangesPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(multiRadioButton1)
                    .addComponent(multiRadioButton3)
                    .addComponent(multiRadioButton2))
                .addGap(1, 1, 1)
                .addGroup(MultiRangesPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(dotLabel3, GroupLayout.PREFERRED_SIZE, 30, GroupLayout.PREFERRED_SIZE)
                    .addGroup(MultiRangesPanelLayout.createSequentialGroup()
                        .addGroup(MultiRangesPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(multiIPField1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .addComponent(dotLabel1, GroupLayout.PREFERRED_SIZE, 30, GroupLayout.PREFERRED_SIZE)
                            .addComponent(multiIPField3, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .addComponent(multiIPField4, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .addComponent(multiIPField2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        .addGap(11, 11, 11)
                        .addGroup(MultiRangesPanelLayout.createParallelGroup(GroupLayout.Alignment.CENTER)
                            .addComponent(tildeLabel1)
                            .addComponent(tildeLabel2)
                            .addComponent(tildeLabel3)
                            .addComponent(tildeLabel4))
                        .addGap(17, 17, 17)
                        .addGroup(MultiRangesPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(multiEndIPField4, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .addGroup(MultiRangesPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                .addComponent(multiEndIPField1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addComponent(multiEndIPField2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addComponent(multiEndIPField3, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))))
                    .addComponent(dotLabel2, GroupLayout.PREFERRED_SIZE, 30, GroupLayout.PREFERRED_SIZE))
                .addGap(38, 38, 38)
                .addGroup(MultiRangesPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(multiNameField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(multiNameLabel))
                .addGap(18, 18, 18)
                .addGroup(MultiRangesPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(multiGroupComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(multiGroupLabel))
                .addGap(58, 58, 58))
        );

        // Becomes tab index 1, which setModifyModeInfo removes.
        MainTabbedPane.addTab(MainUI.StringTable[20][9], MultiRangesPanel);

        // The etched border visually separates the OK and Cancel row from the tabbed pane above
        // it.
        BottomPanel.setBorder(BorderFactory.createEtchedBorder());

        jbtnOK.setText("OK");
        jbtnOK.addActionListener(new ActionListener() 
        {

            @Override
            public void actionPerformed(ActionEvent evt) 
            {
                jbtnOKActionPerformed(evt);
            }
        });

        jbtnCancel.setText("Cancel");
        jbtnCancel.addActionListener(new ActionListener() 
        {
            @Override
            public void actionPerformed(ActionEvent evt) 
            {
                jbtnCancelActionPerformed(evt);
            }
        });

        GroupLayout BottomPanelLayout = new GroupLayout(BottomPanel);
        BottomPanel.setLayout(BottomPanelLayout);
        // The leading container gap stretches, pushing both buttons to the right edge.
        BottomPanelLayout.setHorizontalGroup(
            BottomPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, BottomPanelLayout.createSequentialGroup()
                .addContainerGap(217, Short.MAX_VALUE)
                .addComponent(jbtnOK, GroupLayout.PREFERRED_SIZE, 109, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jbtnCancel))
        );

        // Linked so Cancel takes OK's 109-pixel width.
        BottomPanelLayout.linkSize(SwingConstants.HORIZONTAL, new Component[] {jbtnCancel, jbtnOK});

        BottomPanelLayout.setVerticalGroup(
            BottomPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(BottomPanelLayout.createSequentialGroup()
                .addGroup(BottomPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jbtnCancel)
                    .addComponent(jbtnOK))
                .addContainerGap(13, Short.MAX_VALUE))
        );

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(MainTabbedPane, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 445, Short.MAX_VALUE)
            .addComponent(BottomPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        // The tabbed pane has a fixed height of 327 pixels. The bottom panel sits directly below
        // it at its preferred height.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addComponent(MainTabbedPane, GroupLayout.PREFERRED_SIZE, 327, GroupLayout.PREFERRED_SIZE)
                .addGap(0, 0, 0)
                .addComponent(BottomPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGap(0, 0, 0))
        );

        // pack sizes the dialog from the layouts' preferred sizes, so the dialog's size comes
        // entirely from the numbers above.
        pack();
    }



    /**
     * Handles OK. The two add methods show their own warnings and return without disposing, which
     * leaves the dialog open for correction.
     */
    private void jbtnOKActionPerformed(ActionEvent evt) 
    {
        // Tab 0 is the single-range form. In modify mode tab 1 has been removed, so only index 0
        // can be selected here. An empty or non-numeric address or octet field is refused as an
        // invalid address.
        try
        {
            if (MainTabbedPane.getSelectedIndex() == 0) 
            {
                singleRangeAddProcess();
            } 
            else 
            {
                multipleRangeAddProcess();
            }
        }
        catch (NumberFormatException | StringIndexOutOfBoundsException e)
        {
            // StringTable[16][23] is the same warning singleRangeAddProcess shows for an empty
            // first address.
            JOptionPane.showMessageDialog(MxViewUI.getInstance(), MainUI.StringTable[16][23], "", javax.swing.JOptionPane.WARNING_MESSAGE);
        }
    }

    /**
     * Parses both addresses to numbers, validates them, then either updates DataDetail in modify
     * mode or appends a new entry. Checks run in this order: count, size limit, overlap, then
     * name. The first failure shows its message and returns. A last address that is empty or
     * malformed throws, and jbtnOKActionPerformed catches it.
     */
    private void singleRangeAddProcess() 
    {
        // An empty first address field is rejected with a warning before the range checks run.
        if (iPTxtFirstIP.getText().equalsIgnoreCase(""))
        {
            JOptionPane.showMessageDialog(MxViewUI.getInstance(), MainUI.StringTable[16][23], "", javax.swing.JOptionPane.WARNING_MESSAGE);
            return;
        }
        if (!iPTxtFirstIP.getText().equalsIgnoreCase("")) 
        {
            String[] FirstIPData = new String[4];
            String[] EndIPData = new String[4];
            String subtempString;
            /* First IP String */
            iPTxtFirstIP.getText().indexOf('.');
            // Same dot splitting as setModifyModeInfo, calling getText again for each piece. Text
            // with fewer than three dots throws StringIndexOutOfBoundsException here.
            FirstIPData[0] = String.copyValueOf(iPTxtFirstIP.getText().toCharArray(), 0, iPTxtFirstIP.getText().indexOf('.'));
            subtempString = iPTxtFirstIP.getText().substring(iPTxtFirstIP.getText().indexOf('.') + 1);
            FirstIPData[1] = String.copyValueOf(subtempString.toCharArray(), 0, subtempString.indexOf('.'));
            subtempString = subtempString.substring(subtempString.indexOf('.') + 1);
            FirstIPData[2] = String.copyValueOf(subtempString.toCharArray(), 0, subtempString.indexOf('.'));
            subtempString = subtempString.substring(subtempString.indexOf('.') + 1);
            FirstIPData[3] = String.copyValueOf(subtempString.toCharArray(), 0, subtempString.length());
            /* Last IP String */
            EndIPData[0] = String.copyValueOf(iPTextFieldLastIP.getText().toCharArray(), 0, iPTextFieldLastIP.getText().indexOf('.'));
            subtempString = iPTextFieldLastIP.getText().substring(iPTextFieldLastIP.getText().indexOf('.') + 1);
            EndIPData[1] = String.copyValueOf(subtempString.toCharArray(), 0, subtempString.indexOf('.'));
            subtempString = subtempString.substring(subtempString.indexOf('.') + 1);
            EndIPData[2] = String.copyValueOf(subtempString.toCharArray(), 0, subtempString.indexOf('.'));
            subtempString = subtempString.substring(subtempString.indexOf('.') + 1);
            EndIPData[3] = String.copyValueOf(subtempString.toCharArray(), 0, subtempString.length());
            FirstIPLong = (Long.parseLong(FirstIPData[0]) << 24) + (Long.parseLong(FirstIPData[1]) << 16) + (Long.parseLong(FirstIPData[2]) << 8) + Long.parseLong(FirstIPData[3]);
            LastIPLong = (Long.parseLong(EndIPData[0]) << 24) + (Long.parseLong(EndIPData[1]) << 16) + (Long.parseLong(EndIPData[2]) << 8) + Long.parseLong(EndIPData[3]);
            long NumberofScanNodes = LastIPLong - FirstIPLong + 1;
            if (NumberofScanNodes <= 0) 
            {
                JOptionPane.showMessageDialog(MxViewUI.getInstance(), MainUI.StringTable[57][3], "", javax.swing.JOptionPane.WARNING_MESSAGE);
                return;
            }
            // A range holding more than 16645629 addresses is refused with its own message.
            if (NumberofScanNodes > 16645629) 
            {
                JOptionPane.showMessageDialog(MxViewUI.getInstance(), MainUI.StringTable[57][14], "", javax.swing.JOptionPane.WARNING_MESSAGE);
                return;
            }
            // Compared against the rows of the main window's scan table, not against
            // RangesDetailVector.
            boolean RangeOverlap = CheckRangeOverlap(FirstIPLong, LastIPLong);
            if (RangeOverlap) 
            {
                JOptionPane.showMessageDialog(MxViewUI.getInstance(), MainUI.StringTable[57][15], "", javax.swing.JOptionPane.WARNING_MESSAGE);
                return;
            }
        }
        // The name is checked only after the address checks, so a range error is reported before a
        // missing name.
        if (jtxtName.getText().length() == 0) 
        {
            JOptionPane.showMessageDialog(MxViewUI.getInstance(), MainUI.StringTable[57][11]);
            return;
        }
        // Modify mode writes into the caller's object, so the vector keeps the same element. Add
        // mode appends a fresh one. Both store the fields' text, not the parsed numbers.
        if (ModifyMode && DataDetail != null) 
        {
            DataDetail.bActive = jchbActive.isSelected();
            DataDetail.FirstIP = iPTxtFirstIP.getText();
            DataDetail.LastIP = iPTextFieldLastIP.getText();
            DataDetail.GroupName = ViewRange.getSelectedItem().toString();
            DataDetail.Name = jtxtName.getText();
        } 
        else 
        {
            DataDetail = new NetworkScanRageDetail();
            DataDetail.bActive = jchbActive.isSelected();
            DataDetail.FirstIP = iPTxtFirstIP.getText();
            DataDetail.LastIP = iPTextFieldLastIP.getText();
            DataDetail.GroupName = ViewRange.getSelectedItem().toString();
            DataDetail.Name = jtxtName.getText();
            RangesDetailVector.add(DataDetail);
        }

        bOK = true;
        NewScanRangDlg.this.dispose();
    }

    /**
     * Handles OK on the multi-range tab. Reads the start octets, picks the octet chosen by the
     * radio buttons, and then adds one range when no octet is chosen, or one range per value from
     * that octet's start field to its end field. Unlike the single-range path, the name is checked
     * first here.
     */
    private void multipleRangeAddProcess()
    {
        if (multiNameField.getText().length() == 0) 
        {
            JOptionPane.showMessageDialog(MxViewUI.getInstance(), MainUI.StringTable[57][11]);
            return;
        }
        String[] startIP = new String[4];
        String[] endIP = new String[4];
        startIP[0] = multiIPField1.getText();
        startIP[1] = multiIPField2.getText();
        startIP[2] = multiIPField3.getText();
        startIP[3] = multiIPField4.getText();
        endIP[0] = multiIPField1.getText();
        endIP[1] = multiIPField2.getText();
        endIP[2] = multiIPField3.getText();
        endIP[3] = multiEndIPField4.getText();
        
        // -1 means no octet is chosen. It survives only when no radio button is selected: the
        // buttons share no ButtonGroup, so clicking the selected one clears it.
        int startIndex = -1, endIndex = -1;
        // Integer.parseInt throws NumberFormatException on an empty or non-numeric field; the
        // caller shows a warning, and nothing has been added by then.
        if (multiRadioButton1.isSelected()) 
        {
            startIndex = Integer.parseInt(multiIPField1.getText());
            endIndex = Integer.parseInt(multiEndIPField1.getText());
        } 
        else if (multiRadioButton2.isSelected()) 
        {
            startIndex = Integer.parseInt(multiIPField2.getText());
            endIndex = Integer.parseInt(multiEndIPField2.getText());
        }
        else if (multiRadioButton3.isSelected())
        {
            startIndex = Integer.parseInt(multiIPField3.getText());
            endIndex = Integer.parseInt(multiEndIPField3.getText());
        }

        if(startIndex<0 || endIndex<0) // no octet range selected: add a single range
        {
            // Same validation order as the single-range path: count, size limit, overlap.
            FirstIPLong = IPStringToLong(startIP[0], startIP[1], startIP[2], startIP[3]);
            LastIPLong = IPStringToLong(endIP[0], endIP[1], endIP[2], endIP[3]);
            long NumberofScanNodes = LastIPLong - FirstIPLong + 1;
            if (NumberofScanNodes <= 0) 
            {
                JOptionPane.showMessageDialog(MxViewUI.getInstance(), MainUI.StringTable[57][3], "", javax.swing.JOptionPane.WARNING_MESSAGE);
                return;
            }
            if (NumberofScanNodes > 16645629) 
            {
                JOptionPane.showMessageDialog(MxViewUI.getInstance(), MainUI.StringTable[57][14], "", javax.swing.JOptionPane.WARNING_MESSAGE);
                return;
            }
            if (CheckRangeOverlap(FirstIPLong, LastIPLong)) 
            {
                JOptionPane.showMessageDialog(MxViewUI.getInstance(), MainUI.StringTable[57][15], "", javax.swing.JOptionPane.WARNING_MESSAGE);
                return;
            }
            DataDetail = new NetworkScanRageDetail();
            DataDetail.bActive = multiActiveCheckBox.isSelected();
            // The stored addresses are rebuilt from the field texts as typed, so a leading zero
            // such as "010" is kept in the string while parsing reads it as 10.
            DataDetail.FirstIP = startIP[0] + "." + startIP[1] + "." + startIP[2] + "."+ startIP[3];
            DataDetail.LastIP = endIP[0] + "." + endIP[1] + "." + endIP[2] + "." + endIP[3];
            DataDetail.GroupName = multiGroupComboBox.getSelectedItem().toString();
            DataDetail.Name = multiNameField.getText();
            RangesDetailVector.add(DataDetail);
        }
        else
        {
            // A start value above the end value gets the same message as an empty range. Equal
            // values produce exactly one range.
            if (startIndex > endIndex) 
            {
                JOptionPane.showMessageDialog(MxViewUI.getInstance(), MainUI.StringTable[57][3], "", javax.swing.JOptionPane.WARNING_MESSAGE);
                return;
            }
            // Ranges are collected first and added to RangesDetailVector only after every range
            // has passed the checks, so a failed check leaves the vector untouched.
            Vector<NetworkScanRageDetail> newRanges = new Vector<NetworkScanRageDetail>();
            for(; startIndex<=endIndex; startIndex++)
            {
                // Each pass creates a new object, so after the loop DataDetail refers to the last
                // range built.
                DataDetail = new NetworkScanRageDetail();
                DataDetail.bActive = multiActiveCheckBox.isSelected();
                if (multiRadioButton1.isSelected())
                {
                    DataDetail.FirstIP = startIndex + "." + startIP[1] + "." + startIP[2] + ("."+startIP[3]);
                    DataDetail.LastIP = startIndex + "." + endIP[1] + "." + endIP[2] + "." + endIP[3];
                    FirstIPLong = IPStringToLong(String.valueOf(startIndex), startIP[1], startIP[2], startIP[3]);
                    LastIPLong = IPStringToLong(String.valueOf(startIndex), endIP[1], endIP[2], endIP[3]);
                }
                else if (multiRadioButton2.isSelected()) 
                {
                    DataDetail.FirstIP = startIP[0] +"."+ startIndex + "."+startIP[2] + "." + startIP[3];
                    DataDetail.LastIP = endIP[0] + "." + startIndex + "." + endIP[2]+"."+endIP[3];
                    FirstIPLong = IPStringToLong(startIP[0], String.valueOf(startIndex), startIP[2], startIP[3]);
                    LastIPLong = IPStringToLong(endIP[0], String.valueOf(startIndex), endIP[2], endIP[3]);
                }
                else if (multiRadioButton3.isSelected())
                {
                    DataDetail.FirstIP = startIP[0] +"."+ startIP[1] + "."+ startIndex + "." + startIP[3];
                    DataDetail.LastIP = endIP[0] + "." + endIP[1] + "." + startIndex + "." + endIP[3];
                    FirstIPLong = IPStringToLong(startIP[0], startIP[1], String.valueOf(startIndex), startIP[3]);
                    LastIPLong = IPStringToLong(endIP[0], endIP[1], String.valueOf(startIndex), endIP[3]);
                }
                
                // Each generated range is checked by itself against the main table's rows, using
                // the same three messages as the single-range path.
                long NumberofScanNodes = LastIPLong - FirstIPLong + 1;
                if (NumberofScanNodes <= 0) 
                {
                    JOptionPane.showMessageDialog(MxViewUI.getInstance(), MainUI.StringTable[57][3], "", javax.swing.JOptionPane.WARNING_MESSAGE);
                    return;
                }
                if (NumberofScanNodes > 16645629) 
                {
                    JOptionPane.showMessageDialog(MxViewUI.getInstance(), MainUI.StringTable[57][14], "", javax.swing.JOptionPane.WARNING_MESSAGE);
                    return;
                }
                boolean RangeOverlap = CheckRangeOverlap(FirstIPLong, LastIPLong);
                if (RangeOverlap) 
                {
                    JOptionPane.showMessageDialog(MxViewUI.getInstance(), MainUI.StringTable[57][15], "", javax.swing.JOptionPane.WARNING_MESSAGE);
                    return;
                }
                
                DataDetail.GroupName = multiGroupComboBox.getSelectedItem().toString();
                // The loop value is appended to the base name, which gives each generated range a
                // distinct name.
                DataDetail.Name = multiNameField.getText() + "-" + startIndex;

                newRanges.add(DataDetail);
            }
            // Reached only after every generated range has passed, so the vector either receives
            // all of them or none.
            RangesDetailVector.addAll(newRanges);
        }
        
        bOK = true;
        NewScanRangDlg.this.dispose();
    }


    /**
     * Combines four decimal octet strings into one number: ("10","0","0","1") gives 167772161.
     * Parse errors propagate as NumberFormatException to jbtnOKActionPerformed.
     */
    private long IPStringToLong(String ip1, String ip2, String ip3, String ip4)
    {
        return (Long.parseLong(ip1) << 24) + (Long.parseLong(ip2) << 16) + (Long.parseLong(ip3) << 8) + Long.parseLong(ip4);
    }

    /**
     * Returns true if [startIP, endIP] shares any address with a range in MainUI.ScanNetworkModel,
     * whose columns 1 and 2 hold dotted first and last addresses. In modify mode, the row index
     * equal to _networksortTable's selected row is skipped, so the entry being edited is not
     * compared with itself.
     */
    private boolean CheckRangeOverlap(long startIP, long endIP) 
    {
        String[] FirstIPData = new String[4];
        String[] EndIPData = new String[4];
        String subtempString;

        for (int i = 0; i < MainUI.ScanNetworkModel.getRowCount(); i++) 
        {
            if (!ModifyMode || i != MainUI._networksortTable.getSelectedRow()) 
            {
                // Cell values are read through toString and split on dots exactly like the input
                // fields, so a malformed cell throws.
                String tmpFirstIP = MainUI.ScanNetworkModel.getValueAt(i, 1).toString();
                String tmpLastIP = MainUI.ScanNetworkModel.getValueAt(i, 2).toString();
                /* First IP String */
                FirstIPData[0] = String.copyValueOf(tmpFirstIP.toCharArray(), 0, tmpFirstIP.indexOf('.'));
                subtempString = tmpFirstIP.substring(tmpFirstIP.indexOf('.') + 1);
                FirstIPData[1] = String.copyValueOf(subtempString.toCharArray(), 0, subtempString.indexOf('.'));
                subtempString = subtempString.substring(subtempString.indexOf('.') + 1);
                FirstIPData[2] = String.copyValueOf(subtempString.toCharArray(), 0, subtempString.indexOf('.'));
                subtempString = subtempString.substring(subtempString.indexOf('.') + 1);
                FirstIPData[3] = String.copyValueOf(subtempString.toCharArray(), 0, subtempString.length());
                /* Last IP String */
                EndIPData[0] = String.copyValueOf(tmpLastIP.toCharArray(), 0, tmpLastIP.indexOf('.'));
                subtempString = tmpLastIP.substring(tmpLastIP.indexOf('.') + 1);
                EndIPData[1] = String.copyValueOf(subtempString.toCharArray(), 0, subtempString.indexOf('.'));
                subtempString = subtempString.substring(subtempString.indexOf('.') + 1);
                EndIPData[2] = String.copyValueOf(subtempString.toCharArray(), 0, subtempString.indexOf('.'));
                subtempString = subtempString.substring(subtempString.indexOf('.') + 1);
                EndIPData[3] = String.copyValueOf(subtempString.toCharArray(), 0, subtempString.length());
                long tmpFirstIPLong = (Long.parseLong(FirstIPData[0]) << 24) + (Long.parseLong(FirstIPData[1]) << 16) + (Long.parseLong(FirstIPData[2]) << 8) + Long.parseLong(FirstIPData[3]);
                long tmpLastIPLong = (Long.parseLong(EndIPData[0]) << 24) + (Long.parseLong(EndIPData[1]) << 16) + (Long.parseLong(EndIPData[2]) << 8) + Long.parseLong(EndIPData[3]);

                // Example with an existing row 10–20: a new range 15–30 matches the first test
                // because 15 lies inside the row. A new range 5–25 matches the second test because
                // it covers the whole row. A new range 21–30 matches no test, so adjacent ranges
                // are allowed.
                if ((startIP >= tmpFirstIPLong && startIP <= tmpLastIPLong) || (endIP >= tmpFirstIPLong && endIP <= tmpLastIPLong)) 
                {
                    return true;
                } 
                else if (startIP <= tmpFirstIPLong && endIP >= tmpLastIPLong) 
                {
                    return true;
                } 
                else if (startIP >= tmpFirstIPLong && endIP <= tmpLastIPLong) 
                {
                    return true;
                }
            }
        }
        // Returns false when the table has no rows or every compared row is disjoint from the new
        // range.
        return false;
    }

    /**
     * Cancel leaves RangesDetailVector and DataDetail untouched.
     */
    private void jbtnCancelActionPerformed(ActionEvent evt) 
    {
        bOK = false;
        NewScanRangDlg.this.dispose();
    }

    private void jtxtNameKeyTyped(KeyEvent evt) 
    {
    }


    /**
     * Runs after each key release in the single-range name field. If the UTF-8 encoding exceeds 30
     * bytes, the text is cut at the character index stringClipper.getCharIndex returns for the
     * limit 30.
     */
    private void jtxtNameKeyReleased(KeyEvent evt) 
    {
        try 
        {
            // The limit counts bytes, not characters: ten characters that each take three bytes in
            // UTF-8 already reach 30.
            if (jtxtName.getText().getBytes("UTF-8").length > 30) 
            {
                jtxtName.setText(jtxtName.getText().substring(0, stringClipper.getCharIndex(jtxtName.getText(), 30)));
            }

        } 
        catch (UnsupportedEncodingException UEE) 
        {
            System.out.println(UEE);
        }
    }



    /**
     * Selecting button 1 shows its end field and deselects buttons 2 and 3; their own listeners
     * then hide their end fields. Deselecting button 1, including by clicking it while selected,
     * hides its end field.
     */
    private void multiRadioButton1ItemStateChanged(ItemEvent evt) 
    {
        if(evt.getStateChange() == ItemEvent.SELECTED)
        {
            tildeLabel1.setVisible(true);
            multiEndIPField1.setVisible(true);
            multiRadioButton2.setSelected(false);
            multiRadioButton3.setSelected(false);
        }
        else
        {
            tildeLabel1.setVisible(false);
            multiEndIPField1.setVisible(false);
        }
    }

    /**
     * Same scheme for octet 2: selecting shows its end field and deselects buttons 1 and 3.
     */
    private void multiRadioButton2ItemStateChanged(ItemEvent evt) 
    {
        if(evt.getStateChange() == ItemEvent.SELECTED)
        {
            tildeLabel2.setVisible(true);
            multiEndIPField2.setVisible(true);
            multiRadioButton1.setSelected(false);
            multiRadioButton3.setSelected(false);
        }
        else
        {
            tildeLabel2.setVisible(false);
            multiEndIPField2.setVisible(false);
        }
    }

    /**
     * Same scheme for octet 3. This handler also runs once at start-up, when
     * InitializeMultiRangesComps selects button 3.
     */
    private void multiRadioButton3ItemStateChanged(ItemEvent evt) 
    {
        if(evt.getStateChange() == ItemEvent.SELECTED)
        {
            tildeLabel3.setVisible(true);
            multiEndIPField3.setVisible(true);
            multiRadioButton1.setSelected(false);
            multiRadioButton2.setSelected(false);
        }
        else
        {
            tildeLabel3.setVisible(false);
            multiEndIPField3.setVisible(false);
        }
    }




    /**
     * Key listener shared by the eight octet text fields. After each key release, the field holds
     * either a number from 0 to 255 or nothing.
     */
    private class IPFieldKetAdapter extends KeyAdapter
    {
        /**
         * {@inheritDoc}
         */
        @Override
        public void keyReleased(KeyEvent evt)
        {
            handleIPFieldKetReleased(evt);
        }

        /**
         * Parses the text. A value out of range is clamped; a failed parse drops the last
         * character and retries until a parse succeeds or one character is left, and then the
         * field is emptied. Examples: "300" becomes "255", "-5" becomes "0", "25a" becomes "25",
         * and "x" or "" becomes "".
         */
        private void handleIPFieldKetReleased(KeyEvent evt)
        {
            // Every adapter is registered only on JTextFields, so the event source cast holds.
            JTextField field = (JTextField)evt.getSource();
            if(field != null)
            {
                String text = field.getText();
                while(true)
                {
                    try
                    {
                        int number = Integer.parseInt(text);
                        if(number < 0)
                            field.setText("0");
                        else if(number > 255)
                            field.setText("255");
                        return;
                    }
                    catch(Exception e)
                    {
                        // Each retry writes the shortened text back, so the field shows exactly
                        // what is being parsed.
                        if(text.length() > 1)
                        {
                            text = text.substring(0, text.length()-1);
                            field.setText(text);
                            System.out.println("text = "+text);
                        }
                        else
                        {
                            field.setText("");
                            return;
                        }
                    }
                }
            }
        }
    }

    
    // Variables declaration - do not modify
    private JPanel BottomPanel;
    /**
     * The selected index decides the OK path: 0 for a single range, 1 for multiple ranges.
     */
    private JTabbedPane MainTabbedPane;
    private JPanel MultiRangesPanel;
    private JPanel SingleRangePanel;
    /**
     * Group choice for the single-range tab. Its selected item's text becomes GroupName.
     */
    private JComboBox ViewRange;
    private JLabel dotLabel1;
    private JLabel dotLabel2;
    private JLabel dotLabel3;
    /**
     * Last address of the single range. Its getText result is split on dots.
     */
    private IPTextField iPTextFieldLastIP;
    /**
     * First address of the single range. An empty value is refused before any parsing.
     */
    private IPTextField iPTxtFirstIP;
    private JLabel jLabel1;
    private JButton jbtnCancel;
    private JButton jbtnOK;
    private JCheckBox jchbActive;
    private JLabel jlblFirstIP;
    private JLabel jlblLast;
    private JLabel jlblName;
    private JLabel jlblRange;
    private JTextField jtxtName;
    private JCheckBox multiActiveCheckBox;
    /**
     * End value for octet 1, shown only while multiRadioButton1 is selected.
     */
    private JTextField multiEndIPField1;
    /**
     * End value for octet 2, shown only while multiRadioButton2 is selected.
     */
    private JTextField multiEndIPField2;
    /**
     * End value for octet 3, visible at start because multiRadioButton3 starts selected.
     */
    private JTextField multiEndIPField3;
    /**
     * Always visible. It supplies the fourth octet of every last address built on the multi-range
     * tab.
     */
    private JTextField multiEndIPField4;
    /**
     * Group choice for the multi-range tab. It is shared by every range generated in one OK.
     */
    private JComboBox multiGroupComboBox;
    private JLabel multiGroupLabel;
    /**
     * Start octet 1. It is also the value expanded when multiRadioButton1 is selected.
     */
    private JTextField multiIPField1;
    private JTextField multiIPField2;
    private JTextField multiIPField3;
    private JTextField multiIPField4;
    /**
     * Base name. Expanded ranges get "-" and the octet value appended.
     */
    private JTextField multiNameField;
    private JLabel multiNameLabel;
    /**
     * Selects octet 1 for expansion. The item listeners keep at most one of the three buttons
     * selected, possibly none.
     */
    private JRadioButton multiRadioButton1;
    private JRadioButton multiRadioButton2;
    private JRadioButton multiRadioButton3;
    /**
     * Shown and hidden together with multiEndIPField1; tildeLabel2 and tildeLabel3 follow their
     * end fields the same way.
     */
    private JLabel tildeLabel1;
    private JLabel tildeLabel2;
    private JLabel tildeLabel3;
    /**
     * Never hidden, matching multiEndIPField4.
     */
    private JLabel tildeLabel4;
    // End of variables declaration

}
