/*
 * Provides a preference panel that lists custom OPC tag rules, lets the user add and remove them
 * and assign device lists, and saves them to the server. At construction, initRuleTable fetches
 * the rules with a custom_opc_get request and then their device lists with
 * custom_opc_device_map_get. These fill a table model and the shared CustomOPCTagMap. Edits made
 * through the +, - and register buttons or the selector dialogs change the table rows, the
 * removed-tag list and a running device count, and set isModified. DoPreferenceUpdate then either
 * closes the parent dialog or starts a background thread that posts every removal and then every
 * remaining row before closing it.
 */
package PreferenceDialog;

import QualeDor.MXviewCGIVars;
import QualeDor.MXviewGETConnection;
import QualeDor.MXviewPOSTConnection;

import PreferenceDialog.tables.CustomOPCTableModel;

import UI.AutoTopologyProgressDlg;
import UI.MxViewUI;

import XMLParser.MXview_XML_Parser;
import XMLParser.XMLItem;

import com.peldara.net.MXview.opcserver.CustomOPCTag;
import com.peldara.net.MXview.opcserver.CustomOPCTagMap;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.StringReader;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.LayoutStyle;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;

import org.xml.sax.InputSource;

public class CustomOPCPanel extends PreferencePanel implements CustomMonitorItemInterface {
	/**
	 * Upper bound on the sum of device-list sizes over all rows. The save thread refuses to send
	 * anything while registeredDeviceCount is above it, and refreshDeviceCount shows the count in
	 * red.
	 */
	private static final int MAX_REGISTERED_DEVICE_COUNT = 1024;
	/**
	 * Largest number of table rows; addRule rejects a new rule once the model already holds this
	 * many.
	 */
	public static final int MAX_RULE_COUNT = 512;
	MxViewUI MainUI = MxViewUI.getInstance();
	/**
	 * Tags parsed from the server at load time; removeRuleButtonActionPerformed moves matching
	 * entries out of it into removed_tag_vector.
	 */
	private Vector<CustomOPCTag> custom_tag_vector;
	/**
	 * Tags deleted in this session that the server already knows; the save thread sends a remove
	 * request for each one before sending the remaining rows.
	 */
	private Vector<CustomOPCTag> removed_tag_vector;
	/**
	 * Names handed to EventNameSelectorDialog: five fixed device property names plus the name of
	 * each current rule, added to as rules are added and removed from as stored rules are deleted.
	 */
	private Set<String> propertyFilter; 
	/**
	 * Set by adds, removals, device changes and table updates; decides whether DoPreferenceUpdate
	 * saves or just closes.
	 */
	boolean isModified = false;
	final JDialog parent; 

	/**
	 * Running sum of the device-list sizes of all rows, adjusted by each load, edit and removal
	 * rather than recounted.
	 */
	int registeredDeviceCount = 0;
	/**
	 * Count as it stood right after loading device lists from the server.
	 */
	int deviceCountBackup = 0;

	/**
	 * Order matters: initComponents must create the widgets before their text is set, and both
	 * vectors and propertyFilter must exist before initRuleTable, whose loading adds to them.
	 */
	public CustomOPCPanel(JDialog parent) {
		initComponents();
		
		this.removed_tag_vector = new Vector<CustomOPCTag>();
		
		this.custom_tag_vector = new Vector<CustomOPCTag>();	
				
		
		registerButton.setText(MainUI.StringTable[83][0]);
		jLabel2.setText(MainUI.StringTable[83][10]);
		ruleCountLabel.setText("0 / " + MAX_RULE_COUNT);
		jLabel4.setText(MainUI.StringTable[83][11]);
		deviceCountLabel.setText("0 / " + MAX_REGISTERED_DEVICE_COUNT);
		registerButton.setEnabled(false);
		propertyFilter = new HashSet<String>();
		propertyFilter.add("Alias");
		propertyFilter.add("ModelName");
		propertyFilter.add("MAC Address");
		propertyFilter.add("ipAdEntAddr");
		propertyFilter.add("serialNumber");
		
		initRuleTable();
		
		jLabel1.setText("1. " + MainUI.StringTable[83][8]);
		tipLabel.setText("2. " + MainUI.StringTable[83][12]);

		// Applies the default font only to the panel's direct children, such as the labels,
		// buttons and scroll pane.
		for (int i = 0; i < this.getComponentCount(); i++) {
			this.getComponent(i).setFont(MainUI.DefaultFont);
		}
		
		this.parent = parent;

	}

	/**
	 * This method is called from within the constructor to
	 * initialize the form.
	 */
	
    private void initComponents() {

        registerButton = new JButton();
        jScrollPane1 = new JScrollPane();
        customRuleTable = new JTable();
        addRuleButton = new JButton();
        removeRuleButton = new JButton();
        jSeparator1 = new JSeparator();
        jLabel1 = new JLabel();
        jLabel2 = new JLabel();
        ruleCountLabel = new JLabel();
        jLabel4 = new JLabel();
        deviceCountLabel = new JLabel();
        tipLabel = new JLabel();

        registerButton.setFont(MainUI.DefaultFont);
        registerButton.setText("jButton1");
        registerButton.setMaximumSize(new Dimension(120, 25));
        registerButton.setMinimumSize(new Dimension(120, 25));
        registerButton.setPreferredSize(new Dimension(120, 25));
        registerButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                registerButtonActionPerformed(evt);
            }
        });

        customRuleTable.setFont(MainUI.DefaultFont);
        // Placeholder empty model; initRuleTable replaces it with a CustomOPCTableModel.
        customRuleTable.setModel(new DefaultTableModel(
            new Object [][] {
                {},
                {},
                {},
                {}
            },
            new String [] {

            }
        ));
        jScrollPane1.setViewportView(customRuleTable);

        addRuleButton.setFont(MainUI.DefaultFont);
        addRuleButton.setText("+");
        addRuleButton.setMaximumSize(new Dimension(50, 25));
        addRuleButton.setMinimumSize(new Dimension(50, 25));
        addRuleButton.setPreferredSize(new Dimension(50, 25));
        addRuleButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                addRuleButtonActionPerformed(evt);
            }
        });

        removeRuleButton.setFont(MainUI.DefaultFont);
        removeRuleButton.setText("-");
        removeRuleButton.setMaximumSize(new Dimension(50, 25));
        removeRuleButton.setMinimumSize(new Dimension(50, 25));
        removeRuleButton.setPreferredSize(new Dimension(50, 25));
        removeRuleButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                removeRuleButtonActionPerformed(evt);
            }
        });

        jLabel1.setText("jLabel1");

        jLabel2.setText("jLabel2");

        ruleCountLabel.setText("jLabel3");

        jLabel4.setText("jLabel4");

        deviceCountLabel.setText("jLabel5");

        tipLabel.setText("jLabel1");

        // Horizontally the table fills the width above a row of +, -, the two counters and the
        // register button, which a stretchable gap pushes to the right edge; vertically the
        // instruction labels, separator, table and that button row are stacked.
        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(jSeparator1, GroupLayout.Alignment.TRAILING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jScrollPane1, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 572, Short.MAX_VALUE)
                    .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addComponent(addRuleButton, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(removeRuleButton, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(jLabel2)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(ruleCountLabel)
                        .addGap(18, 18, 18)
                        .addComponent(jLabel4)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(deviceCountLabel)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(registerButton, GroupLayout.PREFERRED_SIZE, 150, GroupLayout.PREFERRED_SIZE))
                    .addGroup(layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(jLabel1)
                            .addComponent(tipLabel))
                        .addGap(0, 0, Short.MAX_VALUE)))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jLabel1)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(tipLabel)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jSeparator1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 316, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(addRuleButton, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                    .addComponent(removeRuleButton, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                    .addComponent(registerButton, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel2)
                    .addComponent(ruleCountLabel)
                    .addComponent(jLabel4)
                    .addComponent(deviceCountLabel))
                .addContainerGap())
        );
    }

	private void registerButtonActionPerformed(ActionEvent evt) {
		// Passes this panel to the device selector; the button is enabled only while rows are
		// selected, through the listener added in initRuleTable.
		DeviceSelectorDialog dialog = new DeviceSelectorDialog(null, (CustomOPCPanel)this, true);
		Image iconfImg = MainUI.getIconImg();
		dialog.setIconImage(iconfImg);
		dialog.setLocationRelativeTo(MainUI);
		dialog.setVisible(true);
	}

	private void addRuleButtonActionPerformed(ActionEvent evt) {
		// Gives the dialog propertyFilter, the set of fixed property names and existing rule
		// names.
		EventNameSelectorDialog dialog = new EventNameSelectorDialog(null, (CustomOPCPanel)this, this.propertyFilter, true);
		
		dialog.setLocationRelativeTo(MainUI);
		dialog.setVisible(true);
	}

	private void removeRuleButtonActionPerformed(ActionEvent evt) {
		isModified = true;
		int rows[] = this.customRuleTable.getSelectedRows();
		
		CustomOPCTableModel model = (CustomOPCTableModel)(this.customRuleTable.getModel());
		
		// Sorted ascending and walked from the end so that each removeRow leaves the indices of
		// rows still to be removed unchanged. With rows {1, 3}, row 3 goes first, whereas removing
		// row 1 first would move the old row 3 to index 2.
		Arrays.sort(rows);

		for (int i = rows.length - 1; i >= 0 ; i--) {
			// Columns 2 (ID) and 3 (device list) are hidden from the view but still held in the
			// model, so they are read through the model.
			int id = ((Integer) model.getValueAt(rows[i], 2)).intValue();
			List<Integer> devlist = (List<Integer>)model.getValueAt(rows[i], 3);
			
			// rules added in this session have ID 0 and are not known to the server yet
			if (id != 0) {
				for (int j = 0; j < this.custom_tag_vector.size(); j++) {
					if (this.custom_tag_vector.get(j).tag_id == id) {
						CustomOPCTag tag = this.custom_tag_vector.remove(j);
						this.removed_tag_vector.add(tag);
						this.propertyFilter.remove(tag.tag_name);
					}
				}
			}
			
			model.removeRow(rows[i]);
			// Removing a row takes its devices out of the running total; the label is refreshed
			// once after the loop.
			registeredDeviceCount -= devlist.size();
		}
		refreshDeviceCount(registeredDeviceCount);
	}

   
	@Override
	public String getPanelTitle() {
		return MainUI.StringTable[83][5];
	}

	@Override
	public boolean DoCheck() {
		// No validation is done on this panel.
		return true;
	}

	@Override
	public boolean DoPreferenceUpdate() {
		// Without changes the parent dialog closes at once. Otherwise the save thread closes it
		// only after all requests succeed, leaving it open on failure. False is returned on both
		// paths.
		if (isModified) {
			this.setCustomOPCTags();
		} else {
			parent.dispose();
		}
	
		return false;
	}

	@Override
	public void addDevicesToSelectedRules(List<Integer> devlist) {
		isModified = true;
		for (int i = 0; i < this.customRuleTable.getSelectedRows().length; i++) {
			CustomOPCTableModel model = (CustomOPCTableModel)this.customRuleTable.getModel();
			// Each selected row's list is replaced, not merged, so the total drops by the old size
			// and rises by the new one: a row with 3 devices given a list of 5 raises the count by
			// 2.
			registeredDeviceCount -= ((List<Integer>)model.getValueAt(this.customRuleTable.getSelectedRows()[i], 3)).size();
			registeredDeviceCount += devlist.size();
			refreshDeviceCount(registeredDeviceCount);
			

			model.setValueAt(devlist, this.customRuleTable.getSelectedRows()[i], 3);
		 }
	}
	
	@Override
	public int addRule(String ruleName) {
		isModified = true;
		CustomOPCTableModel model = (CustomOPCTableModel)this.customRuleTable.getModel();
  	  	// Accepts while fewer than MAX_RULE_COUNT rows exist, so at 511 rows one more is allowed
  	  	// and at 512 it is refused with an error dialog and a return of 0.
  	  	if (model.getRowCount() < MAX_RULE_COUNT) {
			// ID 0 marks a rule the server has not stored yet. The save thread sends it with that
			// ID, and removing it before saving sends nothing.
			model.addRow(new Object[] { Boolean.valueOf(true), ruleName, Integer.valueOf(0), new ArrayList<Integer>()});
  	  		this.propertyFilter.add(ruleName);
  	  		return 1;
  	  	} else {
  	  		JOptionPane.showMessageDialog(this, MainUI.StringTable[83][4], MainUI.StringTable[83][3], JOptionPane.ERROR_MESSAGE);
  	    	return 0;
  	  	}
	}
	
	@Override
	public List<String> getSelectedDevices() {
		List<String> selectedDevices = null;
		// A device list is returned only when exactly one row is selected; no selection, several
		// selections or a null list give an empty list.
		if (this.customRuleTable.getSelectedRowCount() == 1) {
			int row = this.customRuleTable.getSelectedRow();
			selectedDevices = (List<String>)((CustomOPCTableModel)this.customRuleTable.getModel()).getValueAt(row, 3);
			if (selectedDevices == null)
				return new ArrayList<String>();
			else
				return selectedDevices;
		}
		return new ArrayList<String>();
	}

	
	private void initRuleTable() {
		// Replaces the placeholder model. The CustomOPCTableModelListener is registered before
		// loading, so it is attached while the loaders add rows.
		customRuleTable.setModel(new CustomOPCTableModel());
		customRuleTable.getModel().addTableModelListener(new CustomOPCTableModelListener(this));
		
		customRuleTable.setRowHeight(20);
		customRuleTable.getTableHeader().setFont(MainUI.DefaultFont);
		
		customRuleTable.getColumn(CustomOPCTableModel.TABLE_COLUMN_ACTIVE).setMaxWidth(60);
		customRuleTable.getColumn(CustomOPCTableModel.TABLE_COLUMN_ACTIVE).setMinWidth(60);
		customRuleTable.getColumn(CustomOPCTableModel.TABLE_COLUMN_ACTIVE).setPreferredWidth(60);

		customRuleTable.getColumn(CustomOPCTableModel.TABLE_COLUMN_PROPERTY_NAME).setCellRenderer(new FontTableRenderer());
		
		// removeColumn only drops these columns from the view's column model. Their data remains
		// in the model, which is why other methods read columns 2 and 3 through getModel().
		customRuleTable.removeColumn(customRuleTable.getColumn("ID"));
		customRuleTable.removeColumn(customRuleTable.getColumn("devlist"));
		
		// Tags must be loaded first: they create the rows and fill CustomOPCTagMap, which the
		// device-list load looks tags up in.
		getCustomOPCTags();
		getCustomOpcTagDeviceList();
		
		customRuleTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				if (customRuleTable.getSelectedRowCount() == 0) {
					registerButton.setEnabled(false);
				} else {
					registerButton.setEnabled(true);
				}
			}
		});
		// Added after loading, so the setValueAt calls made while loading happen before this
		// listener exists and do not set isModified.
		customRuleTable.getModel().addTableModelListener(new TableModelListener() {
			public void tableChanged(TableModelEvent e) {
				if (e.getType() == TableModelEvent.UPDATE) {
					isModified = true;
				}
			}
		});
	}

	private boolean getCustomOpcTagDeviceList() {
	    // The server reply is a flat run of Tag_ID and Device_ID elements. Each Tag_ID picks the
	    // current tag from CustomOPCTagMap, and each following Device_ID holds space-separated
	    // device IDs for it.
	    MXviewGETConnection Connection = new MXviewGETConnection();
		MXviewCGIVars CGIvars = new MXviewCGIVars();
		CGIvars.setCGIType("preference");
		CGIvars.setCGIaction("custom_opc_device_map_get");
		CGIvars.setTimeout(10000);
		StringReader strReader = new StringReader(Connection.getContentResponse(CGIvars));
		String TagArray[] = {"Tag_ID", "Device_ID"};
		InputSource XMLSource = new InputSource(strReader);
		MXview_XML_Parser CoreParser = new MXview_XML_Parser(TagArray, XMLSource);
		Vector<XMLItem> XMLParseResult = CoreParser.doParse();

        CustomOPCTag tag = null;
		for (int i=0; i<XMLParseResult.size(); i++) {
			XMLItem item = ((XMLItem)(XMLParseResult.elementAt(i)));
			if (item.getTagName().equals(TagArray[0])) {
				int tag_id = Integer.valueOf(item.getValue());
				if (CustomOPCTagMap.getInstance().containsKey(tag_id)) {
					tag = CustomOPCTagMap.getInstance().get(tag_id);
				}
			} else if (item.getTagName().equals(TagArray[1])) {
				if (tag != null) {
	                // Each ID is appended and counted: a Device_ID of "3 12 40" after Tag_ID 7
	                // adds three entries to tag 7's list and raises the count by 3. A non-numeric
	                // token makes Integer.valueOf throw NumberFormatException.
	                String[] tokens = item.getValue().split(" ");
	                for (String token : tokens) {
	                    tag.devlist.add(Integer.valueOf(token));
						registeredDeviceCount++;
	                    refreshDeviceCount(registeredDeviceCount);
	                }
				}
			}
		}
		deviceCountBackup = registeredDeviceCount;
		
		// Copies each tag's device list into column 3 of every row whose ID column equals the
		// tag's ID. The boxed Integer from the model is compared with equals against the autoboxed
		// int.
		for(Integer tag_id : CustomOPCTagMap.getInstance().keySet()){
			CustomOPCTag t = CustomOPCTagMap.getInstance().get(tag_id);

			CustomOPCTableModel model = (CustomOPCTableModel)this.customRuleTable.getModel();
			for(int i = 0; i < this.customRuleTable.getRowCount(); i++){
				if(this.customRuleTable.getModel().getValueAt(i, 2).equals(t.tag_id))
					model.setValueAt(t.devlist, i, 3); //put the device list into the Table for display
			}
		}
		return true;
	}
	
	/**
	 * Items arrive in document order. Each Tag_ID starts a new tag, and the Tag_Name and Active
	 * items after it fill that tag; items before the first Tag_ID are ignored because tag is still
	 * null.
	 */
	private boolean getCustomOPCTags() {
		CustomOPCTag tag = null;
		
	    MXviewGETConnection Connection = new MXviewGETConnection();
		MXviewCGIVars CGIvars = new MXviewCGIVars();
		CGIvars.setCGIType("preference");
		CGIvars.setCGIaction("custom_opc_get");
		CGIvars.setTimeout(10000);
		StringReader strReader = new StringReader(Connection.getContentResponse(CGIvars));
		String TagArray[] = {"Tag_ID", "Tag_Name", "Active"};
		InputSource XMLSource = new InputSource(strReader);
		MXview_XML_Parser CoreParser = new MXview_XML_Parser(TagArray, XMLSource);
		Vector<XMLItem> XMLParseResult = CoreParser.doParse();

		for (int i=0; i<XMLParseResult.size(); i++) {
			XMLItem item = ((XMLItem)(XMLParseResult.elementAt(i)));
			if (item.getTagName().equals(TagArray[0])) {
				tag = new CustomOPCTag();
				this.custom_tag_vector.add(tag);
				tag.tag_id = Integer.valueOf(item.getValue());
			} else if (item.getTagName().equals(TagArray[1])) {
				if (tag != null) {
					tag.tag_name = item.getValue();
				}
			} else if (item.getTagName().equals(TagArray[2])) {
				if (tag != null) {
					// Active is false only for the exact value "0"; any other value counts as
					// active.
					if (item.getValue().equals("0"))
						tag.active = false;
					else
						tag.active = true;
				}
			}
		}

		// Each parsed tag becomes a row of active flag, name and ID. It is also registered in
		// CustomOPCTagMap by ID, and its name is added to propertyFilter.
		for (CustomOPCTag t : custom_tag_vector) {
			CustomOPCTableModel model = (CustomOPCTableModel)this.customRuleTable.getModel();
			
			model.addRow(new Object[] { Boolean.valueOf(t.active), t.tag_name, Integer.valueOf(t.tag_id)});
			CustomOPCTagMap.getInstance().put(t.tag_id, t);
			
			this.propertyFilter.add(t.tag_name);
		}
		
		return true;
	}
	
	/**
	 * Runs the save on a separate thread with a progress dialog and returns true at once. The
	 * outcome shows only as an error dialog or as the parent dialog closing.
	 */
	private boolean setCustomOPCTags() {
		final CustomOPCPanel panel = this;
		
		Thread t = new Thread(new Runnable() {
			public void run() {
				MXviewPOSTConnection connection = new MXviewPOSTConnection();
				AutoTopologyProgressDlg.getInstance().showDlg("Set custom opc tags");
				AutoTopologyProgressDlg.getInstance().setProgress(0);
				
				// Checked before any request, so nothing is sent while the count exceeds 1024
				// (1024 itself is allowed), and the dialog stays open for the user to trim lists.
				if (registeredDeviceCount > MAX_REGISTERED_DEVICE_COUNT) {
                    errorHandler(MainUI.StringTable[83][9], MainUI.StringTable[83][7]);
					return;
				}
				
				
				int sizeofRemovedTags = removed_tag_vector.size();
				// Progress during removals is i*100 divided by rows plus removals: with 2 removals
				// and 6 rows the total is 8, giving 0 then 12. A failure stops the save with
				// earlier requests already applied.
				for (int i=0; i<sizeofRemovedTags; i++){
					MXviewCGIVars CGIvars = new MXviewCGIVars();
					
					CGIvars.setCGIType("preference");
					CGIvars.setCGIaction("custom_opc_set");
					CGIvars.setTimeout(360000);
					
					CGIvars.addCGIvars("tagName", removed_tag_vector.get(i).tag_name);
					CGIvars.addCGIvars("job", "remove");
					boolean Success = connection.getSuccessResponse(CGIvars);
			
					AutoTopologyProgressDlg.getInstance().setProgress(i * 100 / (customRuleTable.getRowCount() + removed_tag_vector.size()));
					if (Success == false) {
	                    errorHandler(MainUI.StringTable[83][6], MainUI.StringTable[83][7]);
						return;
					}
					// The tag is dropped from the shared map only after the server accepts its
					// removal.
					CustomOPCTagMap.getInstance().remove(Integer.valueOf(removed_tag_vector.get(i).tag_id));
				}
				
				int totalCount = customRuleTable.getRowCount() + removed_tag_vector.size();
				// Share of the bar already used by removals, 2*100/8 = 25 in the example above.
				// The zero check avoids dividing by zero when there are neither rows nor removals.
				int curProg = totalCount == 0 ? 0 : removed_tag_vector.size() * 100 / totalCount;
				
				// With no rows left, only removals were needed, so the bar is completed and the
				// dialog closed.
				if (customRuleTable.getRowCount() == 0) {
					AutoTopologyProgressDlg.getInstance().setProgress(100);
					AutoTopologyProgressDlg.getInstance().hideDlg();
					parent.dispose();
					return;
				}
				
				for (int i = 0, rowCount = customRuleTable.getRowCount(); i < rowCount; i++) {
						MXviewCGIVars CGIvars = new MXviewCGIVars();
					
					
						CGIvars.setCGIType("preference");
						CGIvars.setCGIaction("custom_opc_set");
						CGIvars.setTimeout(360000);
					
						try {
							List<Integer> list = (List<Integer>)customRuleTable.getModel().getValueAt(i, 3);
					        int selDevCount = list.size();
		
					        // Every remaining row is sent with job add, including rows loaded from
					        // the server; new rules carry ID 0.
					        CGIvars.addCGIvars("ID", URLEncoder.encode(String.valueOf(customRuleTable.getModel().getValueAt(i, 2)), "UTF-8"));
					        
					        int active;
							// The Active cell holds a Boolean, which equals(true) compares with
							// the autoboxed value, mapping it to 1 or 0.
							if (customRuleTable.getModel().getValueAt(i, 0).equals(true)) {
					        	active = 1;
					        } else {
					        	active = 0;
							}
					        CGIvars.addCGIvars("active", URLEncoder.encode(String.valueOf(active), "UTF-8"));
		
		        			CGIvars.addCGIvars("tagName", URLEncoder.encode((String)customRuleTable.getModel().getValueAt(i, 1), "UTF-8"));
					        CGIvars.addCGIvars("job", "add");
					        
					        // Joins the IDs with commas and no trailing comma: [3, 12, 40] gives
					        // "3,12,40", and an empty list gives no IDs.
					        String devlist = "";
					        for(int j = 0; j < selDevCount; j++){
								if(j < list.size() - 1)
					        		devlist += String.valueOf(list.get(j)) + ",";
								else
					        		devlist += String.valueOf(list.get(j));
					        }
					        CGIvars.addCGIvars("deviceList", URLEncoder.encode(devlist, "UTF-8"));
						} catch (Exception e) {
		                    errorHandler(MainUI.StringTable[83][6], e.getMessage());
							return;
						}
						boolean Success = connection.getSuccessResponse(CGIvars);
						
						// Row progress starts from curProg: with the example's 25 and total 8, row
						// i=0 gives 25+12=37 and the last row, i=5, gives 25+75=100.
						AutoTopologyProgressDlg.getInstance().setProgress(curProg + (i + 1) * 100 / (customRuleTable.getRowCount() + removed_tag_vector.size()));
						if (Success == false) {
		                    errorHandler(MainUI.StringTable[83][6], MainUI.StringTable[83][7]);
		                    return;
						}
				  }
				  AutoTopologyProgressDlg.getInstance().hideDlg();
				  parent.dispose();
			}
			// Shows the error with the panel as owner and then hides the progress dialog; any
			// exception, including an interrupt during the wait, is swallowed.
			private void errorHandler(String msg, String title) {
				try {
					// wait until the progress dialog is shown before reporting the error
					while (AutoTopologyProgressDlg.getInstance().getVisibleStatus() == false) {
						Thread.sleep(100);
					}
					JOptionPane.showMessageDialog(panel, msg, title, JOptionPane.ERROR_MESSAGE);
					AutoTopologyProgressDlg.getInstance().hideDlg();
				} catch (Exception e) {}
			}
			
		}); 
		
		t.start();

		return true;
	}

    /**
     * Text shows the count over 512, turning red once the count passes the limit.
     */
    public void refreshRuleCount(int count) {
     	if (count > MAX_RULE_COUNT) {
         	ruleCountLabel.setForeground(Color.red);
     	} else {
         	ruleCountLabel.setForeground(Color.black);
     	}
     	ruleCountLabel.setText(String.valueOf(count) + " / " + String.valueOf(MAX_RULE_COUNT));
    }
   
    public void refreshDeviceCount(int count) {
     	// Over 1024 the label turns red, e.g. "1030 / 1024". A negative count means the running
     	// total has gone out of step; it is shown as 0 and printed to standard output.
     	if (count > MAX_REGISTERED_DEVICE_COUNT) {
         	deviceCountLabel.setForeground(Color.red);
     	} else {
         	deviceCountLabel.setForeground(Color.black);
     	}
     	if (count >= 0) {
         	deviceCountLabel.setText(String.valueOf(count) + " / " + String.valueOf(MAX_REGISTERED_DEVICE_COUNT));
     	} else {
         	deviceCountLabel.setText(String.valueOf(0) + " / " + String.valueOf(MAX_REGISTERED_DEVICE_COUNT));
         	System.out.println("Registered device count error! " + count);
     	}
    }

    /**
     * Widgets created in initComponents; customRuleTable's model is replaced in initRuleTable.
     */
    private JButton addRuleButton;
    private JTable customRuleTable;
    private JLabel deviceCountLabel;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel4;
    private JScrollPane jScrollPane1;
    private JSeparator jSeparator1;
    private JButton registerButton;
    private JButton removeRuleButton;
    private JLabel ruleCountLabel;
    private JLabel tipLabel;
}
