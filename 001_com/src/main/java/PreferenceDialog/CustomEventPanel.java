/*
 * Provides a preference panel for editing custom event rules, kept in a table whose model rows
 * each carry ten values: active flag, event name, threshold type label, threshold, severity label,
 * description, recovery text, duration, device id list and server event id. On construction it
 * fetches the rules and then their device assignments with two GET requests, fills the table and
 * tallies the registered devices. Buttons and dialogs then add rules, remove rows, attach device
 * lists and edit descriptions, and each of these marks the table as modified. When the preference
 * is applied, an unmodified table just closes the parent dialog. A modified table instead starts a
 * background thread that sends one remove request per deleted saved rule and then one add request
 * per table row, while two ceilings, 512 rules and 4096 registered devices, are shown live in
 * labels.
 */
package PreferenceDialog;

import QualeDor.MXviewCGIVars;
import QualeDor.MXviewGETConnection;
import QualeDor.MXviewPOSTConnection;

import Event.CustomEvent;
import Event.CustomEventMap;

import PreferenceDialog.tables.CustomEventTableModel;

import UI.AutoTopologyProgressDlg;
import UI.MxViewUI;

import XMLParser.MXview_XML_Parser;
import XMLParser.XMLItem;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.io.StringReader;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.DefaultCellEditor;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;

import org.xml.sax.InputSource;

public class CustomEventPanel extends PreferencePanel implements CustomMonitorItemInterface {

    /**
     * Running total of device ids assigned across all rows. The removal, device assignment and
     * load paths keep it in step, and its setter also repaints deviceCountLabel.
     */
    class RegisteredDeviceCount {

        int count = 0;

        public int getRegisteredDeviceCount() {
            return count;
        }

        /**
         * 设置计数+发生改变触发设备注册列表颜色改变+刷新文本显示
         *
         * @param count
         */
        public void setRegisteredDeviceCount(int count) {
            // The total is stored without any check, so it may pass the limit. For example, 4097
            // turns the label red and shows "4097 / 4096", while 4096 stays black. SetCustomEvents
            // refuses to save while the total is above the limit.
            this.count = count;
            if (count > MAX_REGISTERED_DEVICE_COUNT) {
                deviceCountLabel.setForeground(Color.red);
            } else {
                deviceCountLabel.setForeground(Color.black);
            }
            deviceCountLabel.setText(String.valueOf(count) + " / " + String.valueOf(MAX_REGISTERED_DEVICE_COUNT));
        }

    }
    //Create the main UI reference
    MxViewUI MainUI = MxViewUI.getInstance();
    // Maximum registered device count. 
    private static final int MAX_REGISTERED_DEVICE_COUNT = 4096;
    // Maximum rule count.
    public static final int MAX_RULE_COUNT = 512;
    // Threshold type index definitions.
    private final int THRESHOLD_TYPE_INDEX_OVER = 0;
    private final int THRESHOLD_TYPE_INDEX_BELOW = 1;
    private final int THRESHOLD_TYPE_INDEX_EQUAL = 2;
    private final int THRESHOLD_TYPE_INDEX_NOTEQUAL = 3;
    // Severity index definitions.
    private final int SEVERITY_INDEX_INFORMATION = 0;
    private final int SEVERITY_INDEX_WARNING = 1;
    private final int SEVERITY_INDEX_CRITICAL = 2;

    // Maximum String Legth
    public static final int MAX_STRING_LENGTH = 256;
    // Threshold types and severities.
    Object[] threshold_types = {MainUI.StringTable[82][29], MainUI.StringTable[82][30], MainUI.StringTable[82][31], MainUI.StringTable[82][32]};
    /**
     * Both label arrays are indexed by the integers exchanged with the server. GetCustomEvents
     * reads threshold_types[threshold_type] and severities[event_severity], and SetCustomEvents
     * turns the chosen label back into its position, so reordering either array changes what is
     * loaded and saved.
     */
    Object[] severities = {MainUI.StringTable[43][0], MainUI.StringTable[43][1], MainUI.StringTable[43][2]};
    // A vector holding all existing custom rules.
    private Vector<CustomEvent> customEventVector;
    // A vector holding all removed custom rules.
    private Vector<CustomEvent> removedEventVector;
    // The panel itself.
    private CustomEventPanel itself;
    // A property filter passed to the event name selector.
    private Set<String> propertyFilter;
    // Is the rule table modified. 
    boolean isModified = false;
    // The parent dialog
    JDialog parent;
    // The registered device count.
    RegisteredDeviceCount registeredDeviceCount = new RegisteredDeviceCount();

    /**
     * Creates new form CustomEventPanel
     *
     * @param parent
     */
    public CustomEventPanel(JDialog parent) {
        // initComponents must run first because every widget field used below is created there.
        // initRuleTable then also loads the rules and their devices from the server, so the table
        // is filled before the panel is shown. The placeholder texts set in initComponents are
        // overwritten here from the string table.
        initComponents();
        // Create a new removed event vector 创建一个新的删除事件Vector
        removedEventVector = new Vector<>();
        // Init device count label 设备数量的显示
        deviceCountLabel.setText("0 / " + String.valueOf(MAX_REGISTERED_DEVICE_COUNT));
        // Init rule count label 规则数量的显示
        ruleCountLabel.setText("0 / " + String.valueOf(MAX_RULE_COUNT));
        // Init rule table 初始化规则表
        initRuleTable();
        //  Set some text for text fields and buttons 为文本字段和按钮设置一些文本
        registerButton.setText(MainUI.StringTable[82][11]);
        jLabel2.setText(MainUI.StringTable[83][10]);
        jLabel4.setText(MainUI.StringTable[83][11]);

        // Init and add properties to filter 初始化和添加过滤器属性
        propertyFilter = new HashSet<String>();
        // Names collected in this set are handed to EventNameSelectorDialog each time the add
        // button is pressed. Adding an entry twice leaves the set unchanged.
        propertyFilter.add("Alias");
        propertyFilter.add("Availability");
        propertyFilter.add("Alias");
        propertyFilter.add("ModelName");
        propertyFilter.add("MAC Address");
        propertyFilter.add("ipAdEntAddr");
        propertyFilter.add("serialNumber");
        jTextArea1.setText(MainUI.StringTable[82][24]);
        // set font for all components
        for (int i = 0; i < getComponentCount(); i++) {
            // Only the direct children of the panel get the default font here. Table cells use
            // their own renderers, and the table header font is set in initRuleTable.
            getComponent(i).setFont(MainUI.DefaultFont);
        }

        // parent is the dialog that DoPreferenceUpdate and the save thread dispose once work is
        // done. itself gives anonymous listeners a reference to the panel, because inside them
        // this refers to the listener.
        this.parent = parent;
        itself = this;
    }

    /**
     * Builds the widgets and the GroupLayout. The empty four-row model installed here is replaced
     * by initRuleTable, and the labels and button texts are placeholders until the constructor
     * sets them.
     */
    private void initComponents() {

        jScrollPane1 = new JScrollPane();
        customRuleTable = new JTable();
        addRuleButton = new JButton();
        removeRuleButton = new JButton();
        registerButton = new JButton();
        jSeparator1 = new JSeparator();
        jLabel2 = new JLabel();
        ruleCountLabel = new JLabel();
        jLabel4 = new JLabel();
        deviceCountLabel = new JLabel();
        jScrollPane3 = new JScrollPane();
        jTextArea1 = new JTextArea();

        setMaximumSize(new Dimension(40, 25));
        setMinimumSize(new Dimension(40, 25));
        setPreferredSize(new Dimension(40, 25));

        customRuleTable.setModel(new DefaultTableModel(
                new Object[][]{
                    {},
                    {},
                    {},
                    {}
                },
                new String[]{

                }
        ));
        // Forwards to customRuleTablePropertyChange, whose body is empty, so table property
        // changes have no effect.
        customRuleTable.addPropertyChangeListener(new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) {
                customRuleTablePropertyChange(evt);
            }
        });
        // Key releases are checked so that over-long text in the description column triggers an
        // error message.
        customRuleTable.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent evt) {
                customRuleTableKeyReleased(evt);
            }
        });
        jScrollPane1.setViewportView(customRuleTable);

        addRuleButton.setFont(new Font("Arial", 0, 12)); // NOI18N
        addRuleButton.setText("+");
        addRuleButton.setMaximumSize(new Dimension(40, 25));
        addRuleButton.setMinimumSize(new Dimension(40, 25));
        addRuleButton.setPreferredSize(new Dimension(40, 25));
        addRuleButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                addRuleButtonActionPerformed(evt);
            }
        });

        removeRuleButton.setText("-");
        removeRuleButton.setMaximumSize(new Dimension(40, 25));
        removeRuleButton.setMinimumSize(new Dimension(40, 25));
        removeRuleButton.setPreferredSize(new Dimension(40, 25));
        removeRuleButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                removeRuleButtonActionPerformed(evt);
            }
        });

        registerButton.setText("jButton1");
        registerButton.setMaximumSize(new Dimension(120, 25));
        registerButton.setMinimumSize(new Dimension(120, 25));
        registerButton.setPreferredSize(new Dimension(120, 25));
        registerButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                registerButtonActionPerformed(evt);
            }
        });

        jLabel2.setText("jLabel2");

        ruleCountLabel.setText("jLabel3");

        jLabel4.setText("jLabel4");

        deviceCountLabel.setText("jLabel5");

        jTextArea1.setEditable(false);
        jTextArea1.setBackground(UIManager.getDefaults().getColor("Panel.background"));
        jTextArea1.setColumns(20);
        jTextArea1.setFont(new Font("Dialog", 0, 12)); // NOI18N
        jTextArea1.setLineWrap(true);
        jTextArea1.setRows(2);
        jTextArea1.setWrapStyleWord(true);
        jTextArea1.setBorder(null);
        jTextArea1.setOpaque(false);
        jScrollPane3.setViewportView(jTextArea1);

        // Vertically, the read-only help text sits on top, then the separator, then the rule table
        // that takes the spare height, then a bottom row of buttons and count labels.
        // Horizontally, a flexible gap pushes the register button to the right edge.
        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addComponent(jSeparator1)
                        .addGroup(layout.createSequentialGroup()
                                .addContainerGap()
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                        .addComponent(jScrollPane1, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 823, Short.MAX_VALUE)
                                        .addGroup(layout.createSequentialGroup()
                                                .addComponent(addRuleButton, GroupLayout.PREFERRED_SIZE, 53, GroupLayout.PREFERRED_SIZE)
                                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                .addComponent(removeRuleButton, GroupLayout.PREFERRED_SIZE, 49, GroupLayout.PREFERRED_SIZE)
                                                .addGap(18, 18, 18)
                                                .addComponent(jLabel2)
                                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                .addComponent(ruleCountLabel)
                                                .addGap(18, 18, 18)
                                                .addComponent(jLabel4)
                                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                .addComponent(deviceCountLabel)
                                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                                .addComponent(registerButton, GroupLayout.PREFERRED_SIZE, 150, GroupLayout.PREFERRED_SIZE))
                                        .addComponent(jScrollPane3))
                                .addContainerGap())
        );

        // Gives the + and - buttons the same width.
        layout.linkSize(SwingConstants.HORIZONTAL, new Component[]{addRuleButton, removeRuleButton});

        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(layout.createSequentialGroup()
                                .addComponent(jScrollPane3, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(jSeparator1, GroupLayout.PREFERRED_SIZE, 2, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 388, Short.MAX_VALUE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                                        .addComponent(addRuleButton, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                        .addComponent(registerButton, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                                .addComponent(jLabel2)
                                                .addComponent(ruleCountLabel)
                                                .addComponent(jLabel4)
                                                .addComponent(deviceCountLabel))
                                        .addComponent(removeRuleButton, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                                .addContainerGap())
        );

    }

    private void customRuleTablePropertyChange(PropertyChangeEvent evt) {

    }

    /**
     * Ends any cell edit first so a pending value is committed to the model before the selector
     * dialog opens. The selector receives this panel and propertyFilter.
     */
    private void addRuleButtonActionPerformed(ActionEvent evt) {
        // Stop editing if table is in edit mode
        // 如果表是编辑模式，则停止编辑
        if (customRuleTable.isEditing()) {
            customRuleTable.getCellEditor().stopCellEditing();
        }

        EventNameSelectorDialog dialog = new EventNameSelectorDialog(null, this, propertyFilter, true);
        Image iconfImg = MainUI.getIconImg();
        dialog.setIconImage(iconfImg);
        dialog.setLocationRelativeTo(MainUI);
        dialog.setVisible(true);

    }

    /**
     * Ends any cell edit, then removes every selected row. Saved rules are kept aside so the next
     * save can delete them on the server, and the device total is lowered by each row's list size.
     */
    private void removeRuleButtonActionPerformed(ActionEvent evt) {
        // Stop editing if table is in edit mode
        if (customRuleTable.isEditing()) {
            customRuleTable.getCellEditor().stopCellEditing();
        }

        isModified = true;
        int rows[] = customRuleTable.getSelectedRows();
        CustomEventTableModel model = (CustomEventTableModel) customRuleTable.getModel();

        // Sort the row array
        Arrays.sort(rows);
        for (int i = rows.length - 1; i >= 0; i--) {
            // Column 9 holds the server event id and column 8 the device list. Both are read
            // before removeRow drops the row.
            int event_id = (Integer) model.getValueAt(rows[i], 9);
            List<Integer> devlist = (List<Integer>) model.getValueAt(rows[i], 8);
            // If the rule already exists on the server, search it and put it into the removed vector
            if (event_id != 0) {
                // Id 0 marks a row created by addRule that was never saved. Only rows with a real
                // id are moved from customEventVector into removedEventVector, which
                // SetCustomEvents later sends as remove jobs.
                for (int j = 0; j < customEventVector.size(); j++) {
                    if (customEventVector.get(j).event_id == event_id) {
                        CustomEvent ev = customEventVector.remove(j);
                        removedEventVector.add(ev);
                    }
                }
            }
            // Remove the row from the model
            model.removeRow(rows[i]);
            // Update current device count
            registeredDeviceCount.setRegisteredDeviceCount(registeredDeviceCount.getRegisteredDeviceCount() - devlist.size());
        }
    }

    /**
     * Opens the device selector for the selected rows. The button is enabled only while at least
     * one row is selected, as set by the selection listener in initRuleTable.
     */
    private void registerButtonActionPerformed(ActionEvent evt) {
        DeviceSelectorDialog dialog = new DeviceSelectorDialog(null, this, true);
        dialog.setLocationRelativeTo(MainUI);
        dialog.setVisible(true);
    }

    // Warn if the edited description is longer than the maximum length.
    private void customRuleTableKeyReleased(KeyEvent evt) {
        JTable target = (JTable) evt.getSource();

        int row = target.getSelectedRow();
        int col = target.getSelectedColumn();

        // Column 5 here is a view index. Because all hidden columns (model 6, 8 and 9) come after
        // it, it is the same as model column 5, the description. The check only shows an error and
        // leaves the text as typed.
        if (col == 5) {
            String data = (String) customRuleTable.getValueAt(row, col);
            if (data.length() > MAX_STRING_LENGTH) {
                JOptionPane.showMessageDialog(this, MainUI.StringTable[82][19], MainUI.StringTable[82][18], JOptionPane.ERROR_MESSAGE);
            }
        }
    }


    /**
     * Installs the model, renderers and editors, hides the columns that are not edited in place,
     * then loads the data and wires the listeners. Column lookups by name work only after the new
     * model is set, since getColumn searches the current column identifiers.
     */
    private void initRuleTable() {

        // Create the Rule Vector
        customEventVector = new Vector<CustomEvent>();

        //Initialize the rule table data model
        customRuleTable.setModel(new CustomEventTableModel());
        //Add the table model listener
        customRuleTable.getModel().addTableModelListener(new CustomEventTableModelListener(this));
        // A fixed 20 pixel row height, so the combo box editors in the type and severity columns
        // fit their cells.
        customRuleTable.setRowHeight(20);

        //Initialize the event rule table status column
        customRuleTable.getColumn(CustomEventTableModel.TABLE_COLUMN_ACTIVE).setMaxWidth(60);
        customRuleTable.getColumn(CustomEventTableModel.TABLE_COLUMN_ACTIVE).setMinWidth(60);
        customRuleTable.getColumn(CustomEventTableModel.TABLE_COLUMN_ACTIVE).setPreferredWidth(60);

        //Initialize the renderers for table
        customRuleTable.getColumn(CustomEventTableModel.TABLE_COLUMN_EVENT_NAME).setCellRenderer(new FontTableRenderer());
        customRuleTable.getColumn(CustomEventTableModel.TABLE_COLUMN_THRESHOLD).setCellRenderer(new FontTableRenderer());
        customRuleTable.getColumn(CustomEventTableModel.TABLE_COLUMN_DURATION_TO_TRIGGER).setCellRenderer(new FontTableRenderer(SwingConstants.RIGHT));

        JTextField jtf = new JTextField();
        // The threshold editor gets a document built with MAX_STRING_LENGTH - 1, that is 255.
        jtf.setDocument(new LimitedPlainDocument(MAX_STRING_LENGTH - 1));

        customRuleTable.getColumn(CustomEventTableModel.TABLE_COLUMN_THRESHOLD).setCellEditor(new DefaultCellEditor(jtf));
        // The threshold type and severity columns render and edit through the label arrays, so the
        // model stores the label string, not its index. SetCustomEvents relies on this when it
        // compares labels.
        customRuleTable.getColumn(CustomEventTableModel.TABLE_COLUMN_THRESHOLD_TYPE).setCellRenderer(new ComboBoxRenderer(threshold_types));
        customRuleTable.getColumn(CustomEventTableModel.TABLE_COLUMN_THRESHOLD_TYPE).setCellEditor(new ComboBoxEditor(threshold_types));
        customRuleTable.getColumn(CustomEventTableModel.TABLE_COLUMN_SEVERITY).setCellRenderer(new ComboBoxRenderer(severities));
        customRuleTable.getColumn(CustomEventTableModel.TABLE_COLUMN_SEVERITY).setCellEditor(new ComboBoxEditor(severities));

        customRuleTable.getColumn(CustomEventTableModel.TABLE_COLUMN_DESCRIPTION).setCellRenderer(new FontTableRenderer());
        customRuleTable.getColumn(CustomEventTableModel.TABLE_COLUMN_DESCRIPTION).setCellRenderer(new FontTableRenderer());

        customRuleTable.getTableHeader().setFont(MainUI.DefaultFont);
        // Removing columns from the view keeps them in the model, so code that reads recovery
        // text, device lists or event ids must go through getModel() with model indexes 6, 8 and
        // 9. View indexes 0 to 5 still equal model indexes, but view index 6 is the duration,
        // which is model index 7.
        customRuleTable.removeColumn(customRuleTable.getColumn(CustomEventTableModel.TABLE_COLUMN_RECOVERY_DESCRIPTION));
        customRuleTable.removeColumn(customRuleTable.getColumn("devlist"));
        customRuleTable.removeColumn(customRuleTable.getColumn("eventid"));


        // The two loads must run in this order. GetCustomEventsDevices looks rows up by event id
        // and reads events from CustomEventMap, and both are filled by GetCustomEvents.
        GetCustomEvents();
        GetCustomEventsDevices();
        // Starts disabled because no row is selected yet. The listener below keeps it in step with
        // the selection, enabling it for one or more selected rows.
        registerButton.setEnabled(false);
        customRuleTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {

            @Override
            public void valueChanged(ListSelectionEvent e) {
                if (customRuleTable.getSelectedRowCount() == 0) {
                    registerButton.setEnabled(false);
                } else {
                    registerButton.setEnabled(true);
                }
            }
        });

        customRuleTable.addMouseListener(new MouseAdapter() {

            @Override
            public void mouseClicked(MouseEvent evt) {

                // The event is consumed so that only one handler acts on it. A double click on
                // column 5 opens the description dialog with both the description and the hidden
                // recovery text, which is read from the model at index 6.
                if (evt.getClickCount() == 2 && !evt.isConsumed()) {
                    evt.consume();
                    int row = customRuleTable.rowAtPoint(evt.getPoint());
                    int col = customRuleTable.columnAtPoint(evt.getPoint());
                    if (row >= 0) {

                        switch (col) {
                            case 5: {
                                // itself is passed because this inside the MouseAdapter refers to
                                // the adapter, not to the panel.
                                DescriptionDialog dialog = new DescriptionDialog(null, true, row, (String) customRuleTable.getModel().getValueAt(row, col), (String) customRuleTable.getModel().getValueAt(row, 6), itself);
                                dialog.setLocationRelativeTo(MainUI);
                                dialog.setVisible(true);
                                break;
                            }
                        }
                    }
                }
            }
        });

        // Only UPDATE events set the flag here. Inserted and deleted rows are flagged by addRule
        // and the remove button themselves.
        customRuleTable.getModel().addTableModelListener(new TableModelListener() {

            @Override
            public void tableChanged(TableModelEvent e) {
                if (e.getType() == TableModelEvent.UPDATE) {
                    isModified = true;
                }
            }
        });
    }

    /**
     * This function is used by event dialog and adds a name to the table rule.
     *
     * @param eventName
     * @return the integer, which is used to indicate success or failure
     */
    @Override
    public int addRule(String eventName) {
        isModified = true;
        CustomEventTableModel model = (CustomEventTableModel) customRuleTable.getModel();
        // Check if the rule number slide the maximum 检查规则数量是否大于最大值
        if (model.getRowCount() < MAX_RULE_COUNT) {
            // A new row is active and takes threshold type index 3 and severity index 2. Its
            // threshold and both texts are empty, its duration is 0 and its device list is empty.
            // Its event id is 0, which marks the rule as not yet on the server.
            model.addRow(new Object[]{true, eventName, threshold_types[THRESHOLD_TYPE_INDEX_NOTEQUAL], "", severities[SEVERITY_INDEX_CRITICAL],"","", 0, new ArrayList(), 0});
            return 1;
        } else {
            JOptionPane.showMessageDialog(this, MainUI.StringTable[82][13], MainUI.StringTable[82][12], JOptionPane.ERROR_MESSAGE);
            return 0;
        }
    }

    /**
     * This function is used by device dialog and adds a device list to some custom rules.
     *
     * @param devlist
     */
    @Override
    public void addDevicesToSelectedRules(List<Integer> devlist) {
        isModified = true;

        // Applies the one given list to every selected row. The selection is re-read on each pass,
        // so it must not change during the loop.
        for (int i = 0; i < customRuleTable.getSelectedRows().length; i++) {
            CustomEventTableModel model = (CustomEventTableModel) customRuleTable.getModel();
            // For each row, the old list size is subtracted and the new size added. A row that had
            // 3 devices and receives a 5-device list raises the total by 2, for example from 10 to
            // 12.
            registeredDeviceCount.setRegisteredDeviceCount(registeredDeviceCount.getRegisteredDeviceCount() - ((List) model.getValueAt(customRuleTable.getSelectedRows()[i], 8)).size() + devlist.size());
            model.setValueAt(devlist, customRuleTable.getSelectedRows()[i], 8);
        }
    }

    /**
     * This function is used by descriptions dialog and sets the description of a custom rule.
     *
     * @param row
     * @param description
     */
    public void addDescriptionToRule(int row, String description) {
        isModified = true;
        // customRuleTable.setValueAt takes a view column. Index 5 works because view and model
        // indexes agree up to the description column.
        customRuleTable.setValueAt(description, row, 5);
    }

    /**
     * This function is used by descriptions dialog and sets the recovery description of a custom rule.
     *
     * @param row
     * @param description
     */
    public void addRecoverDescriptionToRule(int row, String description) {
        isModified = true;
        // Goes through the model because recovery column 6 is hidden from the view. There, index 6
        // would address the duration column instead.
        customRuleTable.getModel().setValueAt(description, row, 6);
    }

    /**
     * Runs the whole save on a new thread and returns true at once, so the caller never learns the
     * outcome. Success ends with the progress dialog hidden and parent disposed. Failure shows an
     * error and leaves parent open, with any requests already sent still applied.
     */
    private boolean SetCustomEvents() {
        // panel is captured because this inside the Runnable refers to the Runnable. The
        // errorHandler called below is the Runnable's own private method.
        final CustomEventPanel panel = this;
        Thread t = new Thread(new Runnable() {

            @Override
            public void run() {
                MXviewPOSTConnection connection = new MXviewPOSTConnection();
                AutoTopologyProgressDlg.getInstance().showDlg("Set custom events");
                AutoTopologyProgressDlg.getInstance().setProgress(0);

                // device count
                if (registeredDeviceCount.getRegisteredDeviceCount() > MAX_REGISTERED_DEVICE_COUNT) {
                    // The device limit is enforced only here, before any request is sent. A total
                    // over 4096 aborts the whole save.
                    this.errorHandler(MainUI.StringTable[82][27], MainUI.StringTable[82][18]);
                    return;
                }
                // Remove 删除
                for (int i = 0; i < removedEventVector.size(); i++) {
                    // Removals go first, one request each carrying the event id and job "remove".
                    // The first failure stops the save, leaving later removals and all adds
                    // unsent.
                    MXviewCGIVars CGIvars = new MXviewCGIVars();
                    CGIvars.setCGIType("preference");
                    CGIvars.setCGIaction("custom_event_set");
                    CGIvars.setTimeout(360000);
                    CGIvars.addCGIvars("eventID", removedEventVector.get(i).event_id);
                    CGIvars.addCGIvars("job", "remove");

                    boolean Success = connection.getSuccessResponse(CGIvars);
                    // Progress is spread over removals plus rows. With 1 removal and 3 rows, the
                    // single removal reports 0 percent.
                    AutoTopologyProgressDlg.getInstance().setProgress(i * 100 / (customRuleTable.getRowCount() + removedEventVector.size()));
                    if (!Success) {
                        JOptionPane.showMessageDialog(panel, "Unable to set MXview custom events", "Error", JOptionPane.ERROR_MESSAGE);
                        AutoTopologyProgressDlg.getInstance().hideDlg();
                        return;
                    }
                }
                // With no rows left, only removals were needed, so the progress dialog and parent
                // close here.
                if (customRuleTable.getRowCount() == 0) {
                    AutoTopologyProgressDlg.getInstance().setProgress(100);
                    AutoTopologyProgressDlg.getInstance().hideDlg();
                    parent.dispose();
                    return;
                }
                // curProg carries progress on from the removal phase. With 3 removals and 5 rows
                // it is 2 * 100 / 8 = 25, and row i then reports 25 + i * 100 / 8.
                int curProg = (removedEventVector.size() - 1) * 100 / (customRuleTable.getRowCount() + removedEventVector.size());
                // Every row is sent as an add job, whether new or already saved. The eventID value
                // is 0 for rows added in this session and the server id for loaded ones.
                for (int i = 0; i < customRuleTable.getRowCount(); i++) {
                    //Add all CGIvars for this event 为此事件添加所有CGIvars
                    MXviewCGIVars CGIvars = new MXviewCGIVars();
                    CGIvars.setCGIType("preference");
                    CGIvars.setCGIaction("custom_event_set");
                    CGIvars.setTimeout(360000);

                    try {
                        List<Integer> list = (List<Integer>) customRuleTable.getModel().getValueAt(i, 8);
                        int selDevCount = list.size();
                        // Each value is URL-encoded as UTF-8 before it is added to the CGI
                        // variables.
                        CGIvars.addCGIvars("eventID", URLEncoder.encode(String.valueOf(customRuleTable.getModel().getValueAt(i, 9)), "UTF-8"));
                        CGIvars.addCGIvars("active", URLEncoder.encode(String.valueOf(customRuleTable.getModel().getValueAt(i, 0)), "UTF-8"));
                        CGIvars.addCGIvars("job", "add");

                        CGIvars.addCGIvars("eventName", URLEncoder.encode((String) customRuleTable.getModel().getValueAt(i, 1), "UTF-8"));
                        String threshold_type = (String) customRuleTable.getModel().getValueAt(i, 2);

                        int selection = -1;
                        // The row stores the shown label, so the type is recovered by comparing it
                        // with the same string table entries that built threshold_types. This
                        // gives 0 to 3, or -1 if nothing matches. The first two types also require
                        // the threshold to parse as a double: "12.5" passes, while "abc" stops the
                        // save with an error.
                        if (threshold_type.equals(MainUI.StringTable[82][29])) {
                            selection = 0;
                            //Ensure that the threshold is a valid number
                            try {
                                Double.parseDouble(customRuleTable.getModel().getValueAt(i, 3).toString());
                            } catch (NumberFormatException e) {
                                this.errorHandler(MainUI.StringTable[82][23], MainUI.StringTable[82][18]);
                                return;
                            }
                        }
                        if (threshold_type.equals(MainUI.StringTable[82][30])) {
                            selection = 1;
                            //Ensure that the threshold is a valid number
                            try {
                                Double.parseDouble(customRuleTable.getModel().getValueAt(i, 3).toString());
                            } catch (NumberFormatException e) {
                                this.errorHandler(MainUI.StringTable[82][23], MainUI.StringTable[82][18]);
                                return;
                            }
                        }
                        if (threshold_type.equals(MainUI.StringTable[82][31])) {
                            selection = 2;
                        }
                        if (threshold_type.equals(MainUI.StringTable[82][32])) {
                            selection = 3;
                        }
                        CGIvars.addCGIvars("thresholdType", URLEncoder.encode(String.valueOf(selection), "UTF-8"));

                        // The raw threshold string is sent, not the parsed number. Types 2 and 3
                        // accept any text here.
                        CGIvars.addCGIvars("threshold", URLEncoder.encode((String) customRuleTable.getModel().getValueAt(i, 3), "UTF-8"));

                        selection = -1;
                        String severity_type = (String) customRuleTable.getModel().getValueAt(i, 4);
                        // Severity labels map back the same way to 0, 1 or 2, or to -1 if none
                        // matches. The one value is sent as both the event and the device
                        // severity.
                        if (severity_type.equals(MainUI.StringTable[43][2])) {
                            selection = 2;
                        }
                        if (severity_type.equals(MainUI.StringTable[43][0])) {
                            selection = 0;
                        }
                        if (severity_type.equals(MainUI.StringTable[43][1])) {
                            selection = 1;
                        }

                        CGIvars.addCGIvars("event_severity", URLEncoder.encode(String.valueOf(selection), "UTF-8"));
                        CGIvars.addCGIvars("device_severity", URLEncoder.encode(String.valueOf(selection), "UTF-8"));

                        String description = (String) customRuleTable.getModel().getValueAt(i, 5);
                        CGIvars.addCGIvars("description", URLEncoder.encode(String.valueOf(description), "UTF-8"));

                        description = (String) customRuleTable.getModel().getValueAt(i, 6);
                        CGIvars.addCGIvars("recovery", URLEncoder.encode(String.valueOf(description), "UTF-8"));

                        try {
                            // Duration must be a whole number from 0 to 1440 inclusive. Values
                            // such as 1441, -1 or "abc" show the same error and abort. A valid
                            // value is sent in its original text form.
                            int duration = Integer.parseInt(customRuleTable.getModel().getValueAt(i, 7).toString());

                            if (duration < 0 || duration > 1440) {
                                this.errorHandler(MainUI.StringTable[82][26], MainUI.StringTable[82][18]);
                                return;
                            }

                            CGIvars.addCGIvars("duration", URLEncoder.encode(customRuleTable.getModel().getValueAt(i, 7).toString(), "UTF-8"));
                        } catch (NumberFormatException | ClassCastException e) {
                            this.errorHandler(MainUI.StringTable[82][26], MainUI.StringTable[82][18]);
                            return;
                        }

                        // Joins the ids with commas and no trailing comma, so [4, 17, 23] becomes
                        // "4,17,23". An empty list gives an empty string.
                        String devlist = "";
                        for (int j = 0; j < selDevCount; j++) {
                            if (j < list.size() - 1) {
                                devlist += String.valueOf(list.get(j)) + ",";
                            } else {
                                devlist += String.valueOf(list.get(j));
                            }
                        }
                        CGIvars.addCGIvars("deviceList", URLEncoder.encode(devlist, "UTF-8"));

                    } catch (Exception e) {
                        // Any other exception while building this request aborts the save, with
                        // the exception message used as the dialog title.
                        this.errorHandler(MainUI.StringTable[82][22], e.getMessage());
                        return;
                    }

                    // A failed add stops the loop. Earlier rows remain saved on the server, while
                    // later ones are not sent.
                    boolean Success = connection.getSuccessResponse(CGIvars);
                    AutoTopologyProgressDlg.getInstance().setProgress(curProg + i * 100 / (customRuleTable.getRowCount() + removedEventVector.size()));
                    if (!Success) {
                        this.errorHandler(MainUI.StringTable[82][22], MainUI.StringTable[82][18]);
                        return;
                    }
                }

                AutoTopologyProgressDlg.getInstance().hideDlg();
                parent.dispose();
            }

            // Polls every 100 ms until the progress dialog reports that it is visible, then shows
            // the error owned by the panel and hides the progress dialog. Any exception, including
            // an interrupt during the sleep, is swallowed.
            private void errorHandler(String msg, String title) {
                try {
                    while (!AutoTopologyProgressDlg.getInstance().getVisibleStatus()) {
                        Thread.sleep(100);
                    }
                    JOptionPane.showMessageDialog(panel, msg, title, JOptionPane.ERROR_MESSAGE);
                    AutoTopologyProgressDlg.getInstance().hideDlg();
                } catch (Exception e2) {
                }
            }
        });
        t.start();
        return true;
    }

    long GetIpByName(String ip_Str) {
        int[] ip = new int[4];
        String[] parts = ip_Str.split("\\.");
        for (int i = 0; i < 4; i++) {
            ip[i] = Integer.parseInt(parts[i]);
        }
        long ipNumbers = 0;
        for (int i = 0; i < 4; i++) {
            ipNumbers += ((long) ip[i]) << (8 * i);
        }
        return ipNumbers;
    }

    /**
     * @return Get panel's title
     */
    @Override
    public String getPanelTitle() {
        return MainUI.StringTable[82][0];
    }

    /**
     * Returns the name of the event at selected row.
     *
     * @param row
     * @return
     */
    public String getEventNamebyRow(int row) {
        // View index 1 equals model index 1. A bad row index or a non-string value falls into the
        // catch and yields an empty string, as in the two getters below.
        try {
            String name = (String) customRuleTable.getValueAt(row, 1);
            return name;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Returns the threshold type of the event at selected row.
     *
     * @param row
     * @return
     */
    public String getThresholdTypebyRow(int row) {
        try {
            String type = (String) customRuleTable.getValueAt(row, 2);
            return type;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Returns the threshold string of the event at selected row.
     *
     * @param row
     * @return
     */
    public String getThresholdbyRow(int row) {
        try {
            String threshold = (String) customRuleTable.getValueAt(row, 3);
            return threshold;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * function to do checking the form before setting are applied
     *
     * @return true if form is good, false if error exists
     */
    @Override
    public boolean DoCheck() {
        // Always passes. Field checks on thresholds, durations and the device total happen inside
        // the save thread instead.
        return true;
    }

    /**
     * function to update the preference to the server
     *
     * @return false
     */
    @Override
    public boolean DoPreferenceUpdate() {
        // Stop editing if table is in edit mode
        if (customRuleTable.isEditing()) {
            // Committing a pending edit first makes sure the last typed value reaches the model
            // before isModified is read and the rows are sent.
            customRuleTable.getCellEditor().stopCellEditing();
        }
        if (isModified) {
            SetCustomEvents();
        } else {
            parent.dispose();
        }

        // Returns false in every path. Closing is done either here or by the save thread through
        // parent.dispose.
        return false;
    }

    private void GetCustomEvents() throws NumberFormatException {

        // Fetches every saved rule with a GET request and appends one table row per rule. The
        // device lists are left empty for GetCustomEventsDevices to fill.
        MXviewGETConnection Connection = new MXviewGETConnection();
        MXviewCGIVars CGIvars = new MXviewCGIVars();
        CGIvars.setCGIType("preference");
        CGIvars.setCGIaction("custom_event_get");
        CGIvars.setTimeout(10000);

        StringReader strReader = new StringReader(Connection.getContentResponse(CGIvars));

        // The ten element names are handed to the parser, whose result is a flat vector of tag and
        // value items in document order.
        String[] TagArray = new String[10];
        TagArray[0] = "Event_ID";
        TagArray[1] = "Event_Name";
        TagArray[2] = "Threshold_Type";
        TagArray[3] = "Threshold";
        TagArray[4] = "Active";
        TagArray[5] = "Event_Severity";
        TagArray[6] = "Device_Severity";
        TagArray[7] = "Description";
        TagArray[8] = "Recovery";
        TagArray[9] = "Duration";

        InputSource XMLSource = new InputSource(strReader);
        MXview_XML_Parser CoreParser = new MXview_XML_Parser(TagArray, XMLSource);
        Vector<XMLItem> XMLParseResult = CoreParser.doParse();

        //Convert the XMLParseResult to custom events
        CustomEvent event = null;
        // Each Event_ID item starts a new CustomEvent, and the following items fill that event
        // until the next Event_ID. Items that come before any Event_ID are skipped because event
        // is still null.
        for (int i = 0; i < XMLParseResult.size(); i++) {
            XMLItem item = XMLParseResult.elementAt(i);
            if (item.getTagName().equals("Event_ID")) {
                event = new CustomEvent();
                customEventVector.add(event);
                // Integer.valueOf throws NumberFormatException on non-numeric text, which this
                // method declares and which then propagates out of the constructor.
                event.event_id = Integer.valueOf(item.getValue());
            } else if (item.getTagName().equals("Event_Name")) {
                if (event != null) {
                    event.event_name = item.getValue();
                }
            } else if (item.getTagName().equals("Threshold_Type")) {
                if (event != null) {
                    event.threshold_type = Integer.valueOf(item.getValue());
                }
            } else if (item.getTagName().equals("Threshold")) {
                if (event != null) {
                    event.threshold = item.getValue();
                }
            } else if (item.getTagName().equals("Active")) {
                if (event != null) {
                    // Only the exact value "0" means inactive. Any other value, including an empty
                    // string, marks the rule as active.
                    if (item.getValue().equals("0")) {
                        event.active = false;
                    } else {
                        event.active = true;
                    }
                }
            } else if (item.getTagName().equals("Event_Severity")) {
                if (event != null) {
                    event.event_severity = Integer.valueOf(item.getValue());
                }
            } else if (item.getTagName().equals("Device_Severity")) {
                if (event != null) {
                    event.device_severity = Integer.valueOf(item.getValue());
                }
            } else if (item.getTagName().equals("Description")) {
                if (event != null) {
                    event.description = item.getValue();
                }
            } else if (item.getTagName().equals("Recovery")) {
                if (event != null) {
                    event.recoverDescription = item.getValue();
                }
            } else if (item.getTagName().equals("Duration")) {
                if (event != null) {
                    event.duration = Integer.valueOf(item.getValue());
                }
            }
        }

        for (CustomEvent ev : customEventVector) {
            CustomEventTableModel model = (CustomEventTableModel) customRuleTable.getModel();
            // The stored type and severity integers index the label arrays directly, so a type
            // outside 0 to 3 or a severity outside 0 to 2 throws ArrayIndexOutOfBoundsException.
            model.addRow(new Object[]{ev.active, ev.event_name, threshold_types[ev.threshold_type], ev.threshold, severities[ev.event_severity], ev.description, ev.recoverDescription, ev.duration, new ArrayList(), ev.event_id});
            // Registers the event by id so GetCustomEventsDevices can find it when attaching
            // devices.
            CustomEventMap.getInstance().put(ev.event_id, ev);
        }
    }

    private void GetCustomEventsDevices() {
        try {
            MXviewGETConnection Connection = new MXviewGETConnection();
            MXviewCGIVars CGIvars = new MXviewCGIVars();
            CGIvars.setCGIType("preference");
            CGIvars.setCGIaction("custom_event_device_map_get");
            CGIvars.setTimeout(10000);

            StringReader strReader = new StringReader(Connection.getContentResponse(CGIvars));

            // Reads up to 102400 characters only to print them. reset() then returns the
            // StringReader to its start, its default mark, so the parser below still sees the
            // whole response.
            char[] buf = new char[1024 * 100];
            strReader.read(buf, 0, buf.length);
            strReader.reset();
            System.out.println("buf:");
            System.out.println("buf: " + new String(buf));

            String[] TagArray = new String[2];
            TagArray[0] = "Event_ID";
            TagArray[1] = "Device_ID";

            InputSource XMLSource = new InputSource(strReader);
            MXview_XML_Parser CoreParser = new MXview_XML_Parser(TagArray, XMLSource);
            Vector<XMLItem> XMLParseResult = CoreParser.doParse();

            //Convert the XMLParseResult to the device lists of the custom events
            CustomEvent event = null;
            for (int i = 0; i < XMLParseResult.size(); i++) {
                XMLItem item = XMLParseResult.elementAt(i);
                // An Event_ID selects the matching event from CustomEventMap, and the Device_ID
                // items that follow are added to it.
                if (item.getTagName().equals("Event_ID")) {
                    int event_id = Integer.valueOf(item.getValue());
                    if (CustomEventMap.getInstance().containsKey(event_id)) {
                        event = CustomEventMap.getInstance().get(event_id);
                    }
                } else if (item.getTagName().equals("Device_ID")) {
                    if (event != null) {
                        // One Device_ID value can hold several ids separated by single spaces, so
                        // "5 12 40" adds 5, 12 and 40 to the current event's list.
                        String[] tokens = item.getValue().split(" ");
                        for (String token : tokens) {
                            System.out.println("ID=" + token);
                            event.devlist.add(Integer.valueOf(token));
                        }
                    }
                }
            }

            // Copies each mapped event's device list into the row with the same id in column 9,
            // and adds its size to the registered device total.
            for (Integer event_id : CustomEventMap.getInstance().keySet()) {
                CustomEvent ev = CustomEventMap.getInstance().get(event_id);
                CustomEventTableModel model = (CustomEventTableModel) customRuleTable.getModel();
                for (int i = 0; i < customRuleTable.getRowCount(); i++) {
                    if (customRuleTable.getModel().getValueAt(i, 9).equals(ev.event_id)) {
                        model.setValueAt(ev.devlist, i, 8);
                        registeredDeviceCount.setRegisteredDeviceCount(registeredDeviceCount.getRegisteredDeviceCount() + ev.devlist.size());
                    }
                }
            }
        } catch (IOException ex) {
            // Only an I/O failure while reading the response is logged. Parse errors from the
            // device ids are not caught here.
            Logger.getLogger(CustomEventPanel.class.getName()).log(Level.SEVERE, null, ex);
        }

    }

    /**
     * Create a list of selected devices.
     *
     * @return selected device list
     */
    @Override
    public List<String> getSelectedDevices() {
        // Returns a device list only when exactly one row is selected. No selection or several
        // selected rows give an empty list.
        List<String> selectedDevices = new ArrayList();
        if (customRuleTable.getSelectedRowCount() == 1) {
            int row = customRuleTable.getSelectedRow();
            selectedDevices = (List<String>) ((CustomEventTableModel) customRuleTable.getModel()).getValueAt(row, 8);
        }
        return selectedDevices;
    }

    public void refreshRuleCount(int count) {
        // Uses the same colouring rule as the device label: a count above 512 is shown in red, and
        // 512 or less in black.
        if (count > MAX_RULE_COUNT) {
            ruleCountLabel.setForeground(Color.red);
        } else {
            ruleCountLabel.setForeground(Color.black);
        }
        ruleCountLabel.setText(String.valueOf(count) + " / " + String.valueOf(MAX_RULE_COUNT));
    }

    public void refreshDeviceCount(RegisteredDeviceCount count) {
        // Redraws the device label from the given counter by the same rule as
        // RegisteredDeviceCount's setter.
        if (count.getRegisteredDeviceCount() > MAX_REGISTERED_DEVICE_COUNT) {
            deviceCountLabel.setForeground(Color.red);
        } else {
            deviceCountLabel.setForeground(Color.black);
        }
        deviceCountLabel.setText(String.valueOf(count.getRegisteredDeviceCount()) + " / " + String.valueOf(MAX_REGISTERED_DEVICE_COUNT));


    }

    /**
     * Widgets created in initComponents. They must exist before the constructor or initRuleTable
     * touch them.
     */
    private JButton addRuleButton;
    private JTable customRuleTable;
    private JLabel deviceCountLabel;
    private JLabel jLabel2;
    private JLabel jLabel4;
    private JScrollPane jScrollPane1;
    private JScrollPane jScrollPane3;
    private JSeparator jSeparator1;
    private JTextArea jTextArea1;
    private JButton registerButton;
    private JButton removeRuleButton;
    private JLabel ruleCountLabel;
}
