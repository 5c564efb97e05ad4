/*
 * Shows the security settings of a set of devices and colors them by security level, both in this
 * dialog and on the topology view. The constructor reads the profile mode from
 * MainUI.httpClt.SecurityViewProfileColorData, which sets the table columns, legend and filter
 * entries. It then lists the devices chosen on the topology, or else the devices of the current
 * group tab, and starts a background scan. The scan sends one HTTP request and reads progress
 * numbers and then an XML body. On the Swing event thread it fills SecurityInfoHashtable and
 * rebuilds the device list, and it then hands the results to the visualization handler. Selecting
 * a device fills the detail table, the filter combo box narrows the device list, and both close
 * paths restore the topology view and notify the callback once.
 */
package com.peldara.net.MXview.visualization.securityview;

import RaldeVel.SecurityViewProfile;
import RaldeVel.UIBasicParameters;

import UI.MxViewUI;
import UI.control.UISelectionManager;

import XMLParser.MXview_XML_Parser;
import XMLParser.XMLItem;

import com.jidesoft.combobox.ColorComboBox;
import com.peldara.mxstudio.interoperate.DeviceInformationExchange;
import com.peldara.net.MXview.data.MXviewDeviceData;
import com.peldara.net.MXview.data.MXviewGroupData;
import com.peldara.net.MXview.visualization.ControlDialogCallback;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;

import org.xml.sax.InputSource;

public class SecurityViewDlg extends javax.swing.JDialog {

    /**
     * Notified when the dialog closes. It is set to null after the first notification, because the
     * Close button and the windowClosed event that follows dispose() both try to notify it.
     */
    private ControlDialogCallback callback = null;
   /**
    * Singleton that supplies the localized StringTable, the default font and the httpClt data
    * (device table, group table, profile and color data) used throughout the dialog.
    */
   MxViewUI MainUI;
    /**
     * Compared with SecurityViewProfileColorData.profile: a value of 0 puts the dialog in built-in
     * profile mode (High/Medium/Basic/Open), and any other value gives the pass/not-pass mode.
     */
    final int BUILT_IN_PROFILE=0;
    /**
     * Scan results keyed by device IP string. parseSecurityView clears and refills it, and the row
     * renderer, the detail table, both list rebuilds, the export and the topology visualizer all
     * read it. Its getIPSortedHashtableByKey gives entries in IP order for display.
     */
    private sortIPHashtable SecurityInfoHashtable = new sortIPHashtable();
    /**
     * Draws the scan results on the topology view. The dialog calls restoreView on it when the
     * window closes, and update_securityview_on_topology skips it while it is null.
     */
    private SecurityViewViaualizationHandler VisualHandler ;
    /**
     * Static, so it is shared by every instance of this dialog. jBtnScanActionPerformed sets it
     * and the finally block of scanAndgetDeviceSecurityLevel clears it.
     */
    private static boolean isRunning=false;
    SecurityViewServiceHandler securityHandler = null;
    /**
     * IP addresses sent to the server as the comma-separated deviceid_list parameter. They come
     * from the topology selection, or from the devices of the current group when nothing is
     * selected.
     */
    private Vector<String> selectedIPAddrVector;
     /**
      * Device IDs handed to MainUI.getDeviceInformation when MXconfig is launched. The group
      * branch of initSelectedDeviceTable creates it, and each list rebuild refills it to match the
      * visible rows. When devices come from the topology selection it stays null until the first
      * rebuild.
      */
     private Vector<String> group_deviceid_list;
    private boolean isBuiltInProfile=true;
    /**
     * Sent as security_profile_mode. Note the inversion: profile 0 (built-in) sends "1" and any
     * other profile sends "0".
     */
    String selected_security_profile="";
    /**
     * Either "ALL" or a level string such as STR_PASS. Rows are kept only when their
     * device_security_level equals it, and the same value goes to the topology visualizer.
     */
    private String security_filter="";
    /**
     * Set while the constructor refills the filter combo box. addItem on an empty box selects the
     * first entry and fires an item event, and without this flag that event would run the filter
     * logic before there are any scan results or a visualization handler.
     */
    private boolean isFillingFilter=false;
    private Security_SettingItems_Translation security_item_translator;
    /**
     * Suffixes appended to a setting item name to form the translation key for its state. For
     * example, an item with SettingValue 1 is looked up as its name plus ".ASSIGNED".
     */
    private final String VALUE_ASSIGNED = ".ASSIGNED";
    private final String VALUE_NOTASSIGNED  =  ".NOTASSIGNED";
    private final String VALUE_NOTSUPPORT =  ".NOTSUPPORT";
    private final String VALUE_FAIL =   ".FAIL";
    /**
     * These level names are compared with Security_Level values from the server and with
     * SecurityViewProfile.profile names. They must stay final with literal initializers, because
     * they are used as switch case labels.
     */
    private final String BASIC_PROFILE_NAME="STR_GENERAL_BASELINE";
    private final String MEDIUM_PROFILE_NAME="STR_IEC_62443_4_2_L1";
    private final String HIGH_PROFILE_NAME="STR_IEC_62443_4_2_L2";
    private final String NOT_SUPPORTED_NAME="STR_NOTSUPPORT";
    /**
     * Header texts of the three check columns that exist only in built-in mode. The result table's
     * getColumn calls look columns up by these exact strings.
     */
    private final String STR_HIGH="H";
    private final String STR_MEDIUM="M";
    private final String STR_BASIC="B";
    /**
     * Order matters here. initComponents must come first because every later step touches its
     * components. The profile mode must be known before initSelectedDeviceTable, which decides the
     * column set. pack() inside initComponents gives the width that the location calculation uses.
     * The parent and modal arguments are not read.
     */
    public SecurityViewDlg(java.awt.Frame parent, ControlDialogCallback CallbackComp, JComponent LocationBaseComp, boolean modal) {
     
        setResizable(false);
      
        MainUI = MxViewUI.getInstance();
       
        initComponents();
        callback = CallbackComp;
        
        // A single Runnable instance, reused by every scan thread this dialog starts.
        securityHandler =new SecurityViewServiceHandler(this);
        // Turns setting item names and name-plus-state keys into localized text for the detail
        // table and the CSV export.
        security_item_translator=new Security_SettingItems_Translation(MainUI);
        security_filter="ALL";
        // Called ahead of the reads of SecurityViewProfileColorData below, which decide the
        // profile mode and the legend colors.
        MainUI.httpClt.getSecurityViewProfileColor();
        // Example: profile 0 gives isBuiltInProfile true and mode "1", while profile 1 gives false
        // and mode "0".
        if (MainUI.httpClt.SecurityViewProfileColorData.profile==BUILT_IN_PROFILE){
            isBuiltInProfile=true;    
            selected_security_profile="1";
        }else{
            isBuiltInProfile=false;
            selected_security_profile="0";
        }
          // Must run after isBuiltInProfile is set, since the H/M/B columns are added only in
          // built-in mode.
          initSelectedDeviceTable();
          // Puts the dialog's right edge at the left edge of LocationBaseComp and its top 10
          // pixels below that component's bottom. getLocationOnScreen throws
          // IllegalComponentStateException unless LocationBaseComp is showing.
          setLocation(LocationBaseComp.getLocationOnScreen().x - this.getWidth(), LocationBaseComp.getLocationOnScreen().y + LocationBaseComp.getHeight() + 10);

            // Display common item on dialog
           setTitle(MainUI.StringTable[92][0]);
      
        setFont(MainUI.DefaultFont);
        // The entry order here must match the index switch in
        // jComboBoxProfileFilterItemStateChanged. Built-in mode uses indices 0 to 5 for All, High,
        // Medium, Basic, Open and Not supported, and the other mode uses 0 to 2 for All, Pass and
        // Not pass.
        isFillingFilter=true;
        jComboBoxProfileFilter.removeAllItems();
         if(isBuiltInProfile){
        jComboBoxProfileFilter.addItem(MainUI.StringTable[92][4]);
        jComboBoxProfileFilter.addItem(MainUI.StringTable[92][5]);
        jComboBoxProfileFilter.addItem(MainUI.StringTable[92][6]);  
        jComboBoxProfileFilter.addItem(MainUI.StringTable[92][7]);
        jComboBoxProfileFilter.addItem(MainUI.StringTable[92][8]);
        jComboBoxProfileFilter.addItem(MainUI.StringTable[92][19]);
        }else{
        jComboBoxProfileFilter.addItem(MainUI.StringTable[92][4]);
        jComboBoxProfileFilter.addItem(MainUI.StringTable[92][9]);
        jComboBoxProfileFilter.addItem(MainUI.StringTable[92][10]);  
        }
        isFillingFilter=false;
         // In built-in mode the five swatches show the high, medium, basic, open and not-support
         // colors. Otherwise the first three swatches are reused for pass, not pass and not
         // support, and the last two are hidden.
         if(isBuiltInProfile){
          jlblSecurity1.setText(MainUI.StringTable[92][5]);
          jlblSecurity2.setText(MainUI.StringTable[92][6]);
          jlblSecurity3.setText(MainUI.StringTable[92][7]);
          jlblOpenLevel.setText(MainUI.StringTable[92][8]);
          jlblNotSupport.setText(MainUI.StringTable[92][19]);
          IECLevel2_colorComboBox.setSelectedColor(MainUI.httpClt.SecurityViewProfileColorData.high_level_color);
          IECLevel1_colorComboBox.setSelectedColor(MainUI.httpClt.SecurityViewProfileColorData.medium_level_color);
          BaseLine_colorComboBox.setSelectedColor(MainUI.httpClt.SecurityViewProfileColorData.basic_level_color);
          openColor.setSelectedColor(MainUI.httpClt.SecurityViewProfileColorData.open_level_color);
          // The not-support swatch takes its color from the visualization handler's static
          // NotSupport_Color, not from the profile color data.
          NotSupport_colorComboBox.setSelectedColor(ColorSecurityViewVisualizationHandler.NotSupport_Color);
          openColor.setVisible(true);
          jlblOpenLevel.setVisible(true);
          jlblNotSupport.setVisible(true);
          NotSupport_colorComboBox.setVisible(true);
          
        }else{
          jlblSecurity1.setText(MainUI.StringTable[92][9]);
          jlblSecurity2.setText(MainUI.StringTable[92][10]);
          jlblSecurity3.setText(MainUI.StringTable[92][19]);
          
          IECLevel2_colorComboBox.setSelectedColor(MainUI.httpClt.SecurityViewProfileColorData.pass_level_color);
          IECLevel1_colorComboBox.setSelectedColor(MainUI.httpClt.SecurityViewProfileColorData.not_pass_level_color);
          // In the pass/not-pass mode the third swatch shows NotSupport_Color, under the same
          // label text as the built-in Not Support entry.
          BaseLine_colorComboBox.setSelectedColor(ColorSecurityViewVisualizationHandler.NotSupport_Color);
          openColor.setVisible(false);
          NotSupport_colorComboBox.setVisible(false);
          jlblOpenLevel.setVisible(false);
          jlblNotSupport.setVisible(false);
        }
        jlblSecurityLevel.setFont(MainUI.DefaultFont);
        jlblSecurityLevel.setText(MainUI.StringTable[94][5]);
        jTableIPList.getTableHeader().setFont(MainUI.DefaultFont); 
        jTableSecurityResult.getTableHeader().setFont(MainUI.DefaultFont); 
        jlblIpAddress.setFont(MainUI.DefaultFont); 
        jlblIPValue.setFont(MainUI.DefaultFont); 
        jlblSecurityLevelValue.setFont(MainUI.DefaultFont); 
          // The swatches only display colors. Disabling them keeps the user from picking a new
          // color in them.
          IECLevel2_colorComboBox.enable(false);
          IECLevel1_colorComboBox.enable(false);
          BaseLine_colorComboBox.enable(false);
          openColor.enable(false);
          NotSupport_colorComboBox.enable(false);
        //set MXIcon
        Toolkit tk = Toolkit.getDefaultToolkit();
        setIconImage(tk.getImage(MxViewUI.class.getResource("images/mxview_small.gif")));
        // The first scan runs on its own thread so that the HTTP request, which may wait up to
        // five minutes for data, does not block the dialog. It does not go through the isRunning
        // check used by the Scan button.
        try{
        (new Thread(securityHandler)).start();
         }catch(Exception ex){
                ex.printStackTrace();
            }
        // Built last, with the colors that match the mode chosen above.
        VisualHandler = createSecurityVisualizationHandler();
        
    }
    
     /**
      * Creates the device model with one IP column and the result model with two or five columns,
      * and fills the device rows. Devices chosen on the topology are used as they are; otherwise
      * every device whose Device_Group matches the selected topology tab's group is added in IP
      * order, and is also appended to selectedIPAddrVector and group_deviceid_list.
      */
     private void initSelectedDeviceTable(){
    DefaultTableModel tableModel = new DefaultTableModel();
        tableModel.addColumn(MainUI.StringTable[92][1]);
        
      
        DefaultTableModel securityTableModel = new DefaultTableModel();
        securityTableModel.addColumn(MainUI.StringTable[92][2]);
        securityTableModel.addColumn(MainUI.StringTable[92][3]);
        // The H, M and B columns land at indices 2, 3 and 4, the indices updateSecurityResultTable
        // writes icons to. Without them the model has two columns, and addRow trims the five
        // values it receives down to two.
        if (isBuiltInProfile){
        securityTableModel.addColumn(STR_HIGH);
        securityTableModel.addColumn(STR_MEDIUM);
         securityTableModel.addColumn(STR_BASIC);
        }
        jTableSecurityResult.setModel(securityTableModel);
         if (isBuiltInProfile){
        // getColumn finds columns by header value, so these names must equal the headers added
        // above. Widths: 260 for the item, 100 for the value and 20 for each check column.
        jTableSecurityResult.getColumn(MainUI.StringTable[92][2]).setPreferredWidth(260);
        jTableSecurityResult.getColumn(MainUI.StringTable[92][3]).setPreferredWidth(100);
        jTableSecurityResult.getColumn(STR_HIGH).setPreferredWidth(20);
        jTableSecurityResult.getColumn(STR_MEDIUM).setPreferredWidth(20);
        jTableSecurityResult.getColumn(STR_BASIC).setPreferredWidth(20);
         }
        jScrollPaneSecurityResultTable.setViewportView(jTableSecurityResult);
        jScrollPaneSecurityResultTable.repaint(); 
       
        UISelectionManager UIM = UISelectionManager.getInstance();
        
        // Used when nothing is selected, the vector is filled from the group branch below, and the
        // scan sends whatever it then holds.
        selectedIPAddrVector = UIM.getSelectedDeviceIPAddr();
       
        if(selectedIPAddrVector.size() > 0){  // from selection from topology view
            for(String IPAddr : selectedIPAddrVector){
                tableModel.addRow(new Object[]{IPAddr});
            }
        }else{  // Else select from group
            group_deviceid_list = new  Vector<String>();
            // Finds the group by the title of the selected topology tab and then reads it by ID,
            // so GroupSelectedID equals SelectedGroupID.
            String SelectedGroupID = MainUI.httpClt.GroupTable.getGroupDatabyName(MainUI.topologyTabb.getTitleAt(MainUI.topologyTabb.getSelectedIndex())).Group_ID;
            MXviewGroupData GroupData =MainUI.httpClt.GroupTable.get(SelectedGroupID);
            String GroupSelectedID;
            GroupSelectedID =GroupData.Group_ID;
            MXviewDeviceData DeviceData = null;
            
             // Walking the IP-sorted entries makes the rows appear in IP order.
             Map.Entry[] set=MainUI.httpClt.DevicesTable.getIPSortedHashtableByKey();
             for (int i=0; i<set.length; i++) {
      		 DeviceData =MainUI.httpClt.DevicesTable.get(set[i].getKey().toString());
               if(DeviceData.Device_Group.equals(GroupSelectedID)){
                   group_deviceid_list.add(DeviceData.DeviceId);
                  tableModel.addRow(new Object[]{DeviceData.getIpAddr()});
                  selectedIPAddrVector.add(DeviceData.getIpAddr());
                }
            }  
           
        }
        jTableIPList.setModel(tableModel);
        // The listener is added once per call; the constructor calls this method once.
        jTableIPList.getSelectionModel().addListSelectionListener(new DeviceListSelectionHandler());
        
        jScrollIPListTable.setViewportView(jTableIPList);
        jScrollIPListTable.repaint();
        jScrollIPListTable.validate();
    }
     
      /**
       * Keeps the detail table in step with the device list. A selected row fills it, and an empty
       * selection clears it, which happens whenever the device rows are removed during a rebuild.
       */
      private class   DeviceListSelectionHandler   implements ListSelectionListener{
          public DeviceListSelectionHandler(){
          }
           public void valueChanged(ListSelectionEvent e) {
              // getSelectedRow returns a view index that is passed on as a model row. The two
              // coincide as long as no row sorter is installed on the table.
              int selectedRow =jTableIPList.getSelectedRow();
          if (selectedRow!=-1){
                updateSecurityResultTable(selectedRow);
              }else{
                 DefaultTableModel SecurityResultModel = (DefaultTableModel) jTableSecurityResult.getModel();
                  if(SecurityResultModel.getRowCount()>0){
				SecurityResultModel.setRowCount(0);
            		}
              }
                
           }
      }
  

    /**
     * Builds every component, listener and layout and ends with pack() so that the dialog has a
     * size. The table models and combo items set here are placeholders that
     * initSelectedDeviceTable and the constructor replace.
     */
    private void initComponents()//GEN-BEGIN:initComponents
    {
        jSeparator_MainUpDown = new JSeparator();
        jBtnExport = new JButton();
        jBtnLaunchMXconfig = new JButton();
        jBtnScan = new JButton();
        jBtnClose = new JButton();
        jSplitPaneMainFrame = new JSplitPane();
        jSplitPane1 = new JSplitPane();
        jSplitPane4 = new JSplitPane();
        jScrollIPListTable = new JScrollPane();
        // Colors each row of the device list by its device's level in SecurityInfoHashtable. For
        // example, a device at STR_IEC_62443_4_2_L1 gets medium_level_color. The background is set
        // after super.prepareRenderer, so it also replaces the selection highlight.
        jTableIPList =new JTable(){
        public Component prepareRenderer(TableCellRenderer renderer, int row, int col)
        {     
            Component comp = super.prepareRenderer(renderer, row, col);
              // The list has one column, and its cells hold IP strings, which are also the
              // hashtable keys.
              String ipAddress =(String)getModel().getValueAt(row, col);
              SecurityInfo infoObj =(SecurityInfo)SecurityInfoHashtable.get(ipAddress);
              // rows can be painted before a scan result exists for them
              String securityLevel = (infoObj == null) ? "" : infoObj.device_security_level;
              switch (securityLevel){
				case BASIC_PROFILE_NAME: //Basic
                                        comp.setBackground(MainUI.httpClt.SecurityViewProfileColorData.basic_level_color);
					break;
				case MEDIUM_PROFILE_NAME: //Medium
                                       comp.setBackground(MainUI.httpClt.SecurityViewProfileColorData.medium_level_color);
					break;
				case HIGH_PROFILE_NAME: //High
				    comp.setBackground(MainUI.httpClt.SecurityViewProfileColorData.high_level_color);
					break;
                                        case "STR_OPEN": //Open
				    comp.setBackground(MainUI.httpClt.SecurityViewProfileColorData.open_level_color);
					break;
                                        case "STR_PASS": //Pass
				    comp.setBackground(MainUI.httpClt.SecurityViewProfileColorData.pass_level_color);
					break;
                                        case "STR_NOT_PASS": //Not pass
				    comp.setBackground(MainUI.httpClt.SecurityViewProfileColorData.not_pass_level_color);
					break;
				// Renderer components are reused from cell to cell, so the unmatched case resets
				// both colors. Without the reset a row with no known level would keep the previous
				// row's colors.
				default:
                                    
                                                    comp.setForeground(Color.black);
                                                    comp.setBackground(Color.white);
				}            
            return comp;
        }
        @Override
       public Class<?> getColumnClass(int column) {
           if(getRowCount() > 0){
            Object value = getValueAt(0, column);
            if (value != null) {
              return getValueAt(0, column).getClass();
            }
           }
           
            return super.getColumnClass(column);
        }
		
        @Override
        public boolean isCellEditable(int row, int column) {                
                // Both tables are display-only.
                return false;                
            };
        };
        jScrollPaneSecurityResultTable = new JScrollPane();
        jTableSecurityResult = new JTable()
        {
            @Override
            public boolean isCellEditable(int row, int column) {                
                return false;               
            };

            @Override
            public Class<?> getColumnClass(int column) {
                // The same row-0 rule applies to the result table. In a check column, a "" left in
                // the first row makes the column render as text.
                if(getRowCount() > 0){
                    Object value = getValueAt(0, column);
                    if (value != null) {
                      return getValueAt(0, column).getClass();
                    }
                }               
                return super.getColumnClass(column);
            }
        };
        jPanel_ColorInformation = new JPanel();
        jProgressBarSecurityScan = new JProgressBar();
        jlblSecurity1 = new JLabel();
        jlblSecurity2 = new JLabel();
        jlblSecurity3 = new JLabel();
        openColor = new ColorComboBox();
        IECLevel1_colorComboBox = new ColorComboBox();
        BaseLine_colorComboBox = new ColorComboBox();
        jlblOpenLevel = new JLabel();
        NotSupport_colorComboBox = new ColorComboBox();
        jlblNotSupport = new JLabel();
        IECLevel2_colorComboBox = new ColorComboBox();
        jPanel1 = new JPanel();
        jlblSecurityProfileLevel = new JLabel();
        jComboBoxProfileFilter = new JComboBox<>();
        jlblSecurityLevel = new JLabel();
        jlblSecurityLevelValue = new JLabel();
        jlblIpAddress = new JLabel();
        jlblIPValue = new JLabel();

        // While a scan runs, SecurityViewServiceHandler switches this to DO_NOTHING_ON_CLOSE, and
        // updateSecurityView sets it back when the scan finishes.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        // windowClosed fires after dispose(), whether the window was closed from its frame or with
        // the Close button.
        addWindowListener(new java.awt.event.WindowAdapter()
        {
            public void windowClosed(java.awt.event.WindowEvent evt)
            {
                formWindowClosed(evt);
            }
        });

        jBtnExport.setFont(MainUI.DefaultFont);
        jBtnExport.setText(MainUI.StringTable[92][13]);
        jBtnExport.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                jBtnExportActionPerformed(evt);
            }
        });

        jBtnLaunchMXconfig.setFont(MainUI.DefaultFont);
        jBtnLaunchMXconfig.setText(MainUI.StringTable[92][16] + " " + "MXconfig");
        jBtnLaunchMXconfig.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                jBtnLaunchMXconfigActionPerformed(evt);
            }
        });

        jBtnScan.setFont(MainUI.DefaultFont);
        jBtnScan.setText(MainUI.StringTable[92][14]);
        jBtnScan.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                jBtnScanActionPerformed(evt);
            }
        });

        jBtnClose.setFont(MainUI.DefaultFont);
        jBtnClose.setText(MainUI.StringTable[92][15]);
        jBtnClose.setPreferredSize(new Dimension(95, 25));
        jBtnClose.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                jBtnCloseActionPerformed(evt);
            }
        });

        // Divider positions in pixels: the filter row above the tables, the tables above the
        // legend, and the device list to the left of the details.
        jSplitPaneMainFrame.setDividerLocation(40);
        jSplitPaneMainFrame.setOrientation(JSplitPane.VERTICAL_SPLIT);

        jSplitPane1.setDividerLocation(195);
        jSplitPane1.setOrientation(JSplitPane.VERTICAL_SPLIT);

        jSplitPane4.setDividerLocation(140);

        jTableIPList.setFont(MainUI.DefaultFont);
        jTableIPList.setModel(new DefaultTableModel(
            new Object [][] {
                {null, null, null, null},
                {null, null, null, null},
                {null, null, null, null},
                {null, null, null, null}
            },
            new String [] {
                "Title 1", "Title 2", "Title 3", "Title 4"
            }
        ));
        jScrollIPListTable.setViewportView(jTableIPList);

        jSplitPane4.setLeftComponent(jScrollIPListTable);

        jScrollPaneSecurityResultTable.setPreferredSize(new Dimension(320, 302));

        jTableSecurityResult.setFont(MainUI.DefaultFont);
        jTableSecurityResult.setModel(new DefaultTableModel(
            new Object [][] {
                {null, null, null, null},
                {null, null, null, null},
                {null, null, null, null},
                {null, null, null, null}
            },
            new String [] {
                "Title 1", "Title 2", "Title 3", "Title 4"
            }
        ));
        jTableSecurityResult.setRequestFocusEnabled(false);
        jScrollPaneSecurityResultTable.setViewportView(jTableSecurityResult);

        jSplitPane4.setRightComponent(jScrollPaneSecurityResultTable);

        jSplitPane1.setTopComponent(jSplitPane4);

        jProgressBarSecurityScan.setFont(MainUI.DefaultFont);
        jProgressBarSecurityScan.setStringPainted(true);

        jlblSecurity1.setFont(MainUI.DefaultFont);
        jlblSecurity1.setText("High");

        jlblSecurity2.setFont(MainUI.DefaultFont);
        jlblSecurity2.setText("Medium");

        jlblSecurity3.setFont(MainUI.DefaultFont);
        jlblSecurity3.setText("Basic");
      

        openColor.setBorder(null);
        openColor.setButtonVisible(false);
        openColor.setColorValueVisible(false);

        IECLevel1_colorComboBox.setBorder(null);
        IECLevel1_colorComboBox.setButtonVisible(false);
        IECLevel1_colorComboBox.setColorValueVisible(false);

        BaseLine_colorComboBox.setBorder(null);
        BaseLine_colorComboBox.setButtonVisible(false);
        BaseLine_colorComboBox.setColorValueVisible(false);

        jlblOpenLevel.setFont(MainUI.DefaultFont);
        jlblOpenLevel.setText("Open");

        NotSupport_colorComboBox.setBorder(null);
        NotSupport_colorComboBox.setForeground(ColorSecurityViewVisualizationHandler.NotSupport_Color);
        NotSupport_colorComboBox.setButtonVisible(false);
        NotSupport_colorComboBox.setColorValueVisible(false);

        jlblNotSupport.setFont(MainUI.DefaultFont);
        jlblNotSupport.setText("Not Support");

        IECLevel2_colorComboBox.setBorder(null);
        IECLevel2_colorComboBox.setButtonVisible(false);
        IECLevel2_colorComboBox.setColorValueVisible(false);

        GroupLayout jPanel_ColorInformationLayout = new GroupLayout(jPanel_ColorInformation);
        jPanel_ColorInformation.setLayout(jPanel_ColorInformationLayout);
        jPanel_ColorInformationLayout.setHorizontalGroup(
            jPanel_ColorInformationLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(jProgressBarSecurityScan, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .addGroup(jPanel_ColorInformationLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(IECLevel2_colorComboBox, GroupLayout.PREFERRED_SIZE, 35, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jlblSecurity1)
                .addGap(12, 12, 12)
                .addComponent(IECLevel1_colorComboBox, GroupLayout.PREFERRED_SIZE, 35, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jlblSecurity2)
                .addGap(18, 18, 18)
                .addComponent(BaseLine_colorComboBox, GroupLayout.PREFERRED_SIZE, 35, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jlblSecurity3)
                .addGap(18, 18, 18)
                .addComponent(openColor, GroupLayout.PREFERRED_SIZE, 35, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jlblOpenLevel)
                .addGap(18, 18, 18)
                .addComponent(NotSupport_colorComboBox, GroupLayout.PREFERRED_SIZE, 29, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jlblNotSupport)
                .addContainerGap(18, Short.MAX_VALUE))
        );

        // Gives the five color swatches the same width; the matching vertical call below gives
        // them the same height.
        jPanel_ColorInformationLayout.linkSize(SwingConstants.HORIZONTAL, new Component[] {BaseLine_colorComboBox, IECLevel1_colorComboBox, IECLevel2_colorComboBox, NotSupport_colorComboBox, openColor});

        jPanel_ColorInformationLayout.setVerticalGroup(
            jPanel_ColorInformationLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel_ColorInformationLayout.createSequentialGroup()
                .addGap(6, 6, 6)
                .addGroup(jPanel_ColorInformationLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(jPanel_ColorInformationLayout.createParallelGroup(GroupLayout.Alignment.CENTER)
                        .addComponent(NotSupport_colorComboBox, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE)
                        .addComponent(jlblNotSupport))
                    .addGroup(jPanel_ColorInformationLayout.createParallelGroup(GroupLayout.Alignment.CENTER)
                        .addComponent(jlblSecurity3)
                        .addComponent(BaseLine_colorComboBox, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                    .addGroup(jPanel_ColorInformationLayout.createParallelGroup(GroupLayout.Alignment.CENTER)
                        .addComponent(jlblSecurity2, GroupLayout.PREFERRED_SIZE, 15, GroupLayout.PREFERRED_SIZE)
                        .addComponent(IECLevel1_colorComboBox, GroupLayout.DEFAULT_SIZE, 26, Short.MAX_VALUE)
                        .addComponent(jlblSecurity1))
                    .addGroup(jPanel_ColorInformationLayout.createParallelGroup(GroupLayout.Alignment.CENTER)
                        .addComponent(jlblOpenLevel)
                        .addComponent(openColor, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                    .addComponent(IECLevel2_colorComboBox, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jProgressBarSecurityScan, GroupLayout.PREFERRED_SIZE, 27, GroupLayout.PREFERRED_SIZE))
        );

        jPanel_ColorInformationLayout.linkSize(SwingConstants.VERTICAL, new Component[] {BaseLine_colorComboBox, IECLevel1_colorComboBox, IECLevel2_colorComboBox, NotSupport_colorComboBox, openColor});

        jSplitPane1.setRightComponent(jPanel_ColorInformation);

        jSplitPaneMainFrame.setBottomComponent(jSplitPane1);

        jlblSecurityProfileLevel.setFont(MainUI.DefaultFont);
        jlblSecurityProfileLevel.setText(MainUI.StringTable[92][12]);

        jComboBoxProfileFilter.setFont(MainUI.DefaultFont);
        // Placeholder entries. The constructor replaces them while isFillingFilter is set, because
        // the item listener below is already attached.
        jComboBoxProfileFilter.setModel(new DefaultComboBoxModel<>(new String[] { "All", "High", "Medium", "Basic", "Open" }));
        jComboBoxProfileFilter.addItemListener(new java.awt.event.ItemListener()
        {
            public void itemStateChanged(java.awt.event.ItemEvent evt)
            {
                jComboBoxProfileFilterItemStateChanged(evt);
            }
        });

        jlblSecurityLevel.setFont(MainUI.DefaultFont);
        jlblSecurityLevel.setText("Security Level:");

        jlblSecurityLevelValue.setFont(MainUI.DefaultFont);

        jlblIpAddress.setText("IP Address:");

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jlblSecurityProfileLevel)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jComboBoxProfileFilter, GroupLayout.PREFERRED_SIZE, 100, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jlblIpAddress)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jlblIPValue)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 118, Short.MAX_VALUE)
                .addComponent(jlblSecurityLevel)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jlblSecurityLevelValue)
                .addGap(28, 28, 28))
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jlblSecurityProfileLevel)
                    .addComponent(jComboBoxProfileFilter, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jlblSecurityLevel)
                    .addComponent(jlblSecurityLevelValue)
                    .addComponent(jlblIpAddress)
                    .addComponent(jlblIPValue))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        jSplitPaneMainFrame.setLeftComponent(jPanel1);

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(jSeparator_MainUpDown)
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jBtnLaunchMXconfig)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jBtnExport)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 56, Short.MAX_VALUE)
                .addComponent(jBtnScan)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jBtnClose, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
            .addComponent(jSplitPaneMainFrame, GroupLayout.Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 0, Short.MAX_VALUE)
        );

        layout.linkSize(SwingConstants.HORIZONTAL, new Component[] {jBtnClose, jBtnExport, jBtnLaunchMXconfig, jBtnScan});

        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addComponent(jSplitPaneMainFrame, GroupLayout.DEFAULT_SIZE, 306, Short.MAX_VALUE)
                .addGap(2, 2, 2)
                .addComponent(jSeparator_MainUpDown, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jBtnScan)
                    .addComponent(jBtnClose, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(jBtnLaunchMXconfig)
                        .addComponent(jBtnExport)))
                .addContainerGap())
        );

        layout.linkSize(SwingConstants.VERTICAL, new Component[] {jBtnClose, jBtnExport, jBtnLaunchMXconfig, jBtnScan});

        pack();
    }//GEN-END:initComponents

    /**
     * Runs after every dispose. VisualHandler is not cleared, so after the Close button
     * restoreView runs again here. The callback is nulled, so it is notified once.
     */
    private void formWindowClosed(java.awt.event.WindowEvent evt)//GEN-FIRST:event_formWindowClosed
    {//GEN-HEADEREND:event_formWindowClosed
      if(VisualHandler != null){
            VisualHandler.restoreView();
        }
        if(callback != null){
            callback.DialogClosedCallback();
            callback = null;
        }
    }//GEN-LAST:event_formWindowClosed

    /**
     * Restores the view and notifies the callback before dispose(). The windowClosed event that
     * follows then finds callback null.
     */
    private void jBtnCloseActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_jBtnCloseActionPerformed
    {//GEN-HEADEREND:event_jBtnCloseActionPerformed
        if(VisualHandler != null){
            VisualHandler.restoreView();
        }
        if(callback != null){
            callback.DialogClosedCallback();
            callback = null;
        }
        dispose();
    }//GEN-LAST:event_jBtnCloseActionPerformed

    /**
     * Exports the devices in group_deviceid_list through MainUI.copy_devices. It then starts
     * MXconfig in paste mode through uac.exe from the MXviewPRO folder, with MXconfig_Path as the
     * working directory.
     */
    private void jBtnLaunchMXconfigActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_jBtnLaunchMXconfigActionPerformed
    {//GEN-HEADEREND:event_jBtnLaunchMXconfigActionPerformed
             /**Update Import Devices*/
        DeviceInformationExchange deviceexchange[] = MainUI.getDeviceInformation(group_deviceid_list);	
        // If no device information is returned, nothing is launched.
        if (deviceexchange == null) return;
	
        MainUI.copy_devices(deviceexchange);
	
        /**Execute MXconfig.exe*/
        String MXconfig_Path = System.getenv("MXconfig_Path");
        // If MXconfig_Path is unset, getenv returns null and the path becomes "null\MXconfig.exe".
        // That file does not exist, so the message below is shown.
        File mxconfig=new File(MXconfig_Path + "\\MXconfig.exe");
        if(!mxconfig.exists()){
          JOptionPane.showMessageDialog(this, MainUI.StringTable[94][4]);
             return;
        }
        StringBuilder cmd = new StringBuilder("\"" + System.getenv("MXviewPRO") + "\\bin\\uac.exe\" ");
        cmd.append("java -jar MXconfig.exe");
        cmd.append(" pastemode ");
        cmd.append("\"" + MXconfig_Path + "\"");
        try {
            final Process open_mxconfig_process= Runtime.getRuntime().exec(cmd.toString() , null , new File(MXconfig_Path));
            // waitFor blocks until MXconfig exits, so it runs on its own thread to keep the event
            // thread free.
            Thread CheckAliveThread = new Thread() {
             @Override
             public void run() {
                 try{
                    if(open_mxconfig_process!=null)
                    open_mxconfig_process.waitFor();
                    
                }
                catch(Exception ce){
                    System.out.println("Open MXconfig waitFor interrup");

                }
                
             }
            };
            CheckAliveThread.start();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }//GEN-LAST:event_jBtnLaunchMXconfigActionPerformed

    /**
     * Runnable started on a new thread by the constructor and by the Scan button. It blocks window
     * closing for the length of the scan, and updateSecurityView restores DISPOSE_ON_CLOSE when it
     * finishes.
     */
    class  SecurityViewServiceHandler  implements  Runnable{
       private    SecurityViewDlg  dialog = null;
       public     SecurityViewServiceHandler(SecurityViewDlg  dialog){
            this.dialog  = dialog;
        }
        public     void run(){
            setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
            dialog.updateSecurityView();
        }
    }
      /**
       * Called from the scan thread. Swing components must be changed on the event thread, so the
       * value is copied into a final local and posted there.
       */
      public void setProgressBar(int value) {
          final int valuex=value;
          SwingUtilities.invokeLater(new Runnable() {
             public void run() {
                  jProgressBarSecurityScan.setValue(valuex);                
             }
          });
    }
    /**
     * Turns the flat, document-ordered tag list into SecurityInfo objects. Each Device_IpAddr
     * starts a new entry, and the tags after it fill that entry. Each Current_setting gives the
     * value of the most recent Setting_item. Tags before the first Device_IpAddr are ignored, and
     * a repeated IP replaces the earlier entry. Runs on the event thread inside invokeAndWait.
     */
    private void parseSecurityView(InputSource XMLSource){
        SecurityInfoHashtable.clear();
        String[] TagArray = { "Device_IpAddr",  "Security_Level",  "Setting_item", "Current_setting", "Series"};
        SecurityInfoHashtable.clear();
        SecurityInfo infoObject = null;
        MXview_XML_Parser CoreParser = new MXview_XML_Parser(TagArray, XMLSource);
        Vector<XMLItem> XMLParseResult = CoreParser.doParse();
    
        for (int i=0;i<XMLParseResult.size();i++){
            XMLItem item = (XMLItem) XMLParseResult.elementAt(i);
            if(item.getTagName().equals("Device_IpAddr")){
                infoObject = new SecurityInfo();
                infoObject.IPAddress = item.getValue() ;
                SecurityInfoHashtable.put(item.getValue(),infoObject);
            }
            else if((infoObject!=null) && (item.getTagName().equals("Series"))){
                infoObject.Series= item.getValue();
            }else if((infoObject!=null) && (item.getTagName().equals("Security_Level"))){
                infoObject.device_security_level=item.getValue();
            }
            else if((infoObject!=null) && (item.getTagName().equals("Setting_item"))){
                SecurityDetailItem iteDetail =new SecurityDetailItem();
                iteDetail.SettingItem=item.getValue();
                infoObject.SecuritySetting.add(iteDetail);
            }
            else if((infoObject!=null) && (item.getTagName().equals("Current_setting"))){
                // lastElement throws NoSuchElementException when no Setting_item has come yet, and
                // parseInt throws NumberFormatException on non-numeric text. Either exception ends
                // the parse and is caught in scanAndgetDeviceSecurityLevel.
                SecurityDetailItem itemdetail=infoObject.SecuritySetting.lastElement();
                if(itemdetail!=null)
                itemdetail.SettingValue=Integer.parseInt(item.getValue());
            }
        
        }
        
        
    }
    
     /**
      * Close is disabled too, so the dialog cannot be closed from a button while a scan runs.
      */
     private void setButtonsEnabled(boolean isEnabled){
     
        jBtnLaunchMXconfig.setEnabled(isEnabled);
        jBtnExport.setEnabled(isEnabled);
        jBtnScan.setEnabled(isEnabled);
        jBtnClose.setEnabled(isEnabled);
     }
    /**
     * Runs on a background thread. It sends one GET for all selected IPs and streams the reply,
     * updating the progress bar. It then parses the body and rebuilds the tables on the event
     * thread. Any exception is printed and leaves the tables unchanged, and the finally block
     * always re-enables the buttons and clears isRunning.
     */
    private void scanAndgetDeviceSecurityLevel(){
    
        try{
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                setButtonsEnabled(false);
            }
        });
        DataInputStream CGIResponse =null;
        String security_target_ipaddress = "";
        // i counts from 1, so every IP except the last is followed by a comma. For example, [a, b,
        // c] gives "a,b,c", and an empty vector gives "".
        int i=1;
            for(String IPAddr : selectedIPAddrVector){
                if(i==selectedIPAddrVector.size())
                    security_target_ipaddress+=IPAddr;
                else
                    security_target_ipaddress+=IPAddr+",";
                i++;
            }
        URL URLAddress = new URL(UIBasicParameters.Protocol + UIBasicParameters.ServerAddr + ":" + UIBasicParameters.PortNumber
                            + "/goform/device?action=get_securityview&deviceid_list="  + security_target_ipaddress+"&security_profile_mode="+selected_security_profile);
        HttpURLConnection HttpConnection = (HttpURLConnection) URLAddress.openConnection();
        HttpConnection.setRequestMethod("GET");
        // Sends the hash from UIBasicParameters in a Cookie header, and waits up to 300000 ms
        // (five minutes) for each read.
        HttpConnection.setRequestProperty("Cookie", "Hash=" + UIBasicParameters.HashCode);
        HttpConnection.setReadTimeout(300000);
                            
        HttpConnection.connect();
        // A non-200 reply returns with no parsing, and the finally block still restores the
        // buttons.
        if (HttpConnection.getResponseCode() != HttpURLConnection.HTTP_OK){
            HttpConnection.disconnect();
            return ;
         }
        CGIResponse  = new DataInputStream(HttpConnection.getInputStream());
        ByteArrayOutputStream EventByteStream = new ByteArrayOutputStream();
        // The first 7 bytes of the reply are read and discarded. After them, 4-byte big-endian
        // integers from 0 to 99 are progress values.
        byte[] headBuffer  = new byte[7];
        byte[] ResponseBuffer = new byte[4096];
        StringBuffer sb = new StringBuffer();
        int recvlen = 0;
        CGIResponse.readFully(headBuffer);
			// progress values below 100 arrive first, then the result body
			while(recvlen  >= 0){
				// The first integer outside 0 to 99, including a negative one, switches to reading
				// the rest of the stream as the body. The read that hits end of stream returns -1,
				// which ends both loops. An end of stream inside readInt throws EOFException, so
				// there is no parse.
				recvlen  = CGIResponse.readInt();
                                if (recvlen >=0 && recvlen <100)
                                    setProgressBar(recvlen);
                                else
                                {    setProgressBar(100);
                                      do{
                                        recvlen = CGIResponse.read(ResponseBuffer);
                                        if(recvlen >= 0){     
                                            sb.append(new String(ResponseBuffer).substring(0, recvlen));
                                        }
                                    }while(recvlen >= 0);
            
                                }
              }
        // Keeps the text before the last "</html>". If that marker is missing, lastIndexOf gives
        // -1 and substring throws, so the scan ends in the catch block.
        String ResponseStr = sb.substring(0, sb.lastIndexOf("</html>"));
        
        StringReader strReader = new StringReader(ResponseStr);
        final InputSource XMLsource = new InputSource(strReader);
        // invokeAndWait makes the scan thread wait until the new results are parsed and listed.
        // That is why the topology update that follows in updateSecurityView sees the new data.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                parseSecurityView(XMLsource);
                updateSecurityViewTable(security_filter);
            }
        });
        }catch(Exception e){
        e.printStackTrace();
        }finally{
         SwingUtilities.invokeLater(new Runnable() {
             public void run() {
                 setButtonsEnabled(true);
             }
         });
         // A static field reached through this, so it is cleared for every dialog instance.
         this.isRunning=false;
        }
    }
    
    /**
     * Fills the detail table for one device row: the level label, one row per setting item, and in
     * built-in mode a check, blank or dash icon per profile column. It expects the row's IP to
     * have an entry in SecurityInfoHashtable, which holds once the list has been rebuilt from that
     * table.
     */
    private void updateSecurityResultTable(int selectedRow){
     String SettingValueStr="";
     boolean isSupported=false;
     LinkedHashMap<String,Boolean> checkItemsMapping = new LinkedHashMap<>();
     DefaultTableModel SecurityResultModel = (DefaultTableModel) jTableSecurityResult.getModel();
                        if(SecurityResultModel.getRowCount()>0){
				SecurityResultModel.setRowCount(0);
            		}
          if(jTableIPList.getRowCount()>0){
             Object  rowValue = jTableIPList.getModel().getValueAt(selectedRow, 0);
             SecurityInfo  infoObj =(SecurityInfo) SecurityInfoHashtable.get(rowValue);
             jlblIPValue.setText(infoObj.IPAddress);
             // These labels are the same strings as the level constants. The default case covers
             // STR_FAIL and any level not listed.
             switch(infoObj.device_security_level){
       						
                                        case "STR_GENERAL_BASELINE":
						jlblSecurityLevelValue.setText(MainUI.StringTable[92][7]);
						break;
                                        case "STR_IEC_62443_4_2_L1":
						jlblSecurityLevelValue.setText(MainUI.StringTable[92][6]);
						break;
                                        case "STR_IEC_62443_4_2_L2":
						jlblSecurityLevelValue.setText(MainUI.StringTable[92][5]);
						break;
                                        case "STR_OPEN":
						jlblSecurityLevelValue.setText(MainUI.StringTable[92][8]);
						break;
                                        case "STR_PASS":
						jlblSecurityLevelValue.setText(MainUI.StringTable[92][9]);
						break;
                                        case "STR_NOT_PASS":
						jlblSecurityLevelValue.setText(MainUI.StringTable[92][10]);
						break;
					default: // fail and any other level
                                            jlblSecurityLevelValue.setText(MainUI.StringTable[92][26]);
						break;
				}
             // isSupported is reset for each item, because it records whether any profile for this
             // device's series lists that item.
             for(SecurityDetailItem item : infoObj.SecuritySetting){
                isSupported=false;
                switch(item.SettingValue){		
			case -1: // Fail
                         SettingValueStr =security_item_translator.traslateSettingItemToDifferentLang(item.SettingItem+VALUE_FAIL);
							break;
			case 0: // Not support
		 SettingValueStr =security_item_translator.traslateSettingItemToDifferentLang(item.SettingItem+VALUE_NOTSUPPORT);				
							break;
			case 1: // Assigned
		SettingValueStr =security_item_translator.traslateSettingItemToDifferentLang(item.SettingItem+VALUE_ASSIGNED);		
							break;	
			case 2: // Not Assigned
		SettingValueStr =security_item_translator.traslateSettingItemToDifferentLang(item.SettingItem+VALUE_NOTASSIGNED);
							break;
			default: // Undefined
					 
                    SettingValueStr = "";
							break;
		}            
                  
                // For every profile of the device's series that lists the item, records the
                // profile name and its Boolean from checkItems. The LinkedHashMap keeps insertion
                // order, and a repeated profile name overwrites the earlier value.
                for(SecurityViewProfile securityViewProfile: MainUI.httpClt.SecurityViewProfileData){
                      if(securityViewProfile.series.equals(infoObj.Series)){
                                Iterator<Map.Entry<String, Boolean>> itr = securityViewProfile.checkItems.entrySet().iterator();   
                                while(itr.hasNext()){
                                    Map.Entry<String, Boolean> entry = itr.next();
                                    if(item.SettingItem.equals(entry.getKey())){
                                    checkItemsMapping.put(securityViewProfile.profile,entry.getValue());
                                     isSupported=true;
                                     break;
                                    }
                                  }
		                       }
                          }
                 // In built-in mode an item that no profile lists gets a NOT_SUPPORTED_NAME entry
                 // with a null value. Its check cells stay "".
                 if(isBuiltInProfile && !isSupported)
                 {
                     checkItemsMapping.put(NOT_SUPPORTED_NAME,null);
                 }

                 String Settingitem_in_differentLanguage =security_item_translator.traslateSettingItemToDifferentLang(item.SettingItem);
                 // Check columns start as "", and the icons below fill them in on this newly added
                 // last row.
                 SecurityResultModel.addRow(new Object[] {Settingitem_in_differentLanguage,SettingValueStr,"","",""});
                    if (isBuiltInProfile){
                  Iterator<Map.Entry<String, Boolean>> itr = checkItemsMapping.entrySet().iterator();
                 final int HIGH_PROFILE_INDEX=2;
                  final int MEDIUM_PROFILE_INDEX=3;
                  final int BASE_PROFILE_INDEX=4;
                  int column_index=0;
                  while(itr.hasNext()){
                        Map.Entry<String, Boolean> entry = itr.next();
                        
                        switch(entry.getKey()){		
			                    case HIGH_PROFILE_NAME: // High column
				                column_index=HIGH_PROFILE_INDEX;
				                break;	
			                    case MEDIUM_PROFILE_NAME: // Medium column
				                column_index=MEDIUM_PROFILE_INDEX;
				                break;
                                case BASIC_PROFILE_NAME: // Basic column
                                column_index=BASE_PROFILE_INDEX;
                                break;
                                // continue skips this entry before entry.getValue() is unboxed.
                                // Its value is null, so the unboxing would throw a
                                // NullPointerException.
                                case NOT_SUPPORTED_NAME:
                                continue;
                                }
                        // A profile value of true with SettingValue 1 (Assigned) shows check.png,
                        // and true with any other value shows White.png; false shows dash.png. For
                        // example, an item at value 2 that the high profile marks true and the
                        // basic profile marks false gives White in column 2 and dash in column 4.
                        if(entry.getValue())
                        {   
                            switch (item.SettingValue) {
                                case 1:
                                    ImageIcon icon1 = new ImageIcon(MxViewUI.class.getResource("images/check.png"));
                                    jTableSecurityResult.setValueAt(icon1,SecurityResultModel.getRowCount()-1,column_index);
                                    break;
                                default:
                                    ImageIcon icon2 = new ImageIcon(MxViewUI.class.getResource("images/White.png"));
                                    jTableSecurityResult.setValueAt(icon2,SecurityResultModel.getRowCount()-1,column_index);
                                    break;
                                }
                           
                        }else{
                            ImageIcon icon2 = new ImageIcon(MxViewUI.class.getResource("images/dash.png"));
                            jTableSecurityResult.setValueAt(icon2,SecurityResultModel.getRowCount()-1,column_index);
                        }
                    
                  }
                   // The map is cleared per item only in built-in mode, which is also the only
                   // mode that reads it.
                   checkItemsMapping.clear();
                  }
               }
              
             }
        
    }
  /**
   * Rebuilds the device list from the scan results in IP order. It keeps every device for "ALL",
   * and otherwise only devices whose level equals the filter. It also refills group_deviceid_list
   * with the IDs that DevicesTable knows, so MXconfig gets the visible devices. The parameter
   * hides the field of the same name.
   */
  private void updateSecurityViewTable(String security_filter){
   
   DefaultTableModel IPListModel = (DefaultTableModel) jTableIPList.getModel();
   
        // Removing the rows empties the selection, and the selection handler then clears the
        // detail table.
        if(IPListModel.getRowCount()>0){
				IPListModel.setRowCount(0);
            		}
        if(group_deviceid_list==null)
           group_deviceid_list =new Vector<>();
        else
           group_deviceid_list.clear();
         
             Map.Entry[] set=SecurityInfoHashtable.getIPSortedHashtableByKey();
             for (int i=0; i<set.length; i++) {
      		 SecurityInfo infoObj =(SecurityInfo)SecurityInfoHashtable.get(set[i].getKey().toString());
                 if(security_filter.equals("ALL")){
                  IPListModel.addRow(new Object[]{infoObj.IPAddress});
                  MXviewDeviceData DeviceData =MainUI.httpClt.DevicesTable.getDeviceDataByIPAddress(infoObj.IPAddress);
                  if(DeviceData!=null){
                    group_deviceid_list.add(DeviceData.DeviceId);
                  }
                 }   
                 else{
                    if(infoObj.device_security_level.equals(security_filter)){
                      IPListModel.addRow(new Object[]{infoObj.IPAddress});
                      MXviewDeviceData DeviceData =MainUI.httpClt.DevicesTable.getDeviceDataByIPAddress(infoObj.IPAddress);
                      if(DeviceData!=null){
                        group_deviceid_list.add(DeviceData.DeviceId);
                      }
                    }
                 }
            }
          // Selecting the first row fires the selection listener, which fills the detail table for
          // that device.
          if(IPListModel.getRowCount()>0)
                jTableIPList.setRowSelectionInterval(0, 0);
  
  }
  
  /**
   * Passes every scan result and the current filter; the filtering for the topology view happens
   * inside the visualizer.
   */
  public void update_securityview_on_topology(){
    if(VisualHandler != null){
            VisualHandler.visualizeSecurityView(SecurityInfoHashtable,security_filter);
    }
  
  }
  
  /**
   * Runs on the scan thread. The scan returns only after the tables are updated, so the topology
   * is redrawn from fresh data before closing is allowed again.
   */
  public void updateSecurityView(){
    setProgressBar(0);
    scanAndgetDeviceSecurityLevel();
    update_securityview_on_topology();
     setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
  }

    private void jBtnScanActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_jBtnScanActionPerformed
    {//GEN-HEADEREND:event_jBtnScanActionPerformed
       // The check and the set happen under one lock, so two quick clicks start only one scan
       // while the flag is set.
       synchronized(this){
         if (isRunning)
          return;
        isRunning=true;
       
       }   
       (new Thread(securityHandler)).start();
    }//GEN-LAST:event_jBtnScanActionPerformed

    /**
     * Maps the selected combo index to a level string, stores it as security_filter and reapplies
     * it. Changing the selection fires a deselect and a select event. Both see the new index, so
     * the same filter runs twice with the same result.
     */
    private void jComboBoxProfileFilterItemStateChanged(java.awt.event.ItemEvent evt)//GEN-FIRST:event_jComboBoxProfileFilterItemStateChanged
    {//GEN-HEADEREND:event_jComboBoxProfileFilterItemStateChanged
       if(isFillingFilter)
           return;
       if(isBuiltInProfile){
           // All, High, Medium, Basic, Open, Not supported
            switch(jComboBoxProfileFilter.getSelectedIndex()) {
                        case 0:
                            security_filter="ALL";
                            filterDeviceSecurityByLevel("ALL");
                          break;
                        case 1:
                            security_filter="STR_IEC_62443_4_2_L2";
                            filterDeviceSecurityByLevel("STR_IEC_62443_4_2_L2");
                            break;
                        case 2:
                            security_filter="STR_IEC_62443_4_2_L1";
                            filterDeviceSecurityByLevel("STR_IEC_62443_4_2_L1");
                            break;
                        case 3:
                             security_filter="STR_GENERAL_BASELINE";
                             filterDeviceSecurityByLevel("STR_GENERAL_BASELINE");
                        break;
                        case 4:
                             security_filter="STR_OPEN";
                             filterDeviceSecurityByLevel("STR_OPEN");
                        break;
                       // The last built-in entry selects devices whose level is STR_FAIL.
                       case 5: // not supported
                       security_filter="STR_FAIL";
                       filterDeviceSecurityByLevel("STR_FAIL");
                        break;
                
                }
       }else{
           // All, Pass, Not pass
             switch(jComboBoxProfileFilter.getSelectedIndex()) {
                        case 0:
                            security_filter="ALL";
                            filterDeviceSecurityByLevel("ALL");
                          break;
                        case 1:
                            security_filter="STR_PASS";
                            filterDeviceSecurityByLevel("STR_PASS");
                            break;
                        case 2:
                           security_filter="STR_NOT_PASS";
                           filterDeviceSecurityByLevel("STR_NOT_PASS");
                        break;
       }    
       }
    }//GEN-LAST:event_jComboBoxProfileFilterItemStateChanged

    /**
     * Writes every scan result to a CSV file chosen in a save dialog. Each setting item becomes
     * one row of quoted IP, item and value, followed by a trailing comma. Cancelling also leads to
     * the second message at the end, because DoExport becomes false.
     */
    private void jBtnExportActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_jBtnExportActionPerformed
    {//GEN-HEADEREND:event_jBtnExportActionPerformed
      
        JFileChooser chooser = new JFileChooser( new File( "c:\\" ) );
        
        FileOutputStream outSW = null;
        boolean DoExport = true;
        boolean ExportOK = true;
        try{
            chooser.setSelectedFile(new File("Device_Security_Result.csv"));
            int returnval = chooser.showSaveDialog(null);
            if ((returnval == JFileChooser.CANCEL_OPTION)||(returnval == JFileChooser.ERROR_OPTION)){
                DoExport = false;
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        
        if (DoExport){	//export csv	
           
            
            try {
                // If the file cannot be opened, outSW stays null. Each later write and the final
                // close then throw and are caught, and the close sets ExportOK false, so the
                // failure message is shown.
                outSW = new FileOutputStream(chooser.getSelectedFile().getAbsolutePath());
				// The UTF-8 byte order mark lets spreadsheet programs detect that the file is
				// UTF-8.
				byte[] bom={(byte)0xef,(byte)0xbb,(byte)0xbf};
				outSW.write(bom);
               } catch (IOException e) {
                   e.printStackTrace();
                   
                }
            try{
               Thread.currentThread().sleep(100);
               //write column header
               String writeString = MainUI.StringTable[92][1]+","+MainUI.StringTable[92][2] +","+ MainUI.StringTable[92][3]+ "\n";
               outSW.write(writeString.getBytes("UTF-8"));
             
            }catch(Exception e){
                e.printStackTrace();
            }
            // keys() follows the hashtable's own order, so exported devices are not sorted by IP
            // as the on-screen list is.
            Enumeration securityResult = SecurityInfoHashtable.keys();
            while (securityResult.hasMoreElements()){
                String writeString="";
                 String SettingValueStr="";
                  SecurityInfo infoObj =(SecurityInfo)SecurityInfoHashtable.get(securityResult.nextElement());
                  // The whole device's text is built first and then written at once. A failed
                  // write closes the stream and marks the export failed, but the loop goes on to
                  // the next device.
                  for(SecurityDetailItem item : infoObj.SecuritySetting){
                    writeString+="\""+infoObj.IPAddress+"\",";
                        String Settingitem_in_differentLanguage =security_item_translator.traslateSettingItemToDifferentLang(item.SettingItem);
                          switch (item.SettingValue) {		
                            case -1: // Fail
                            SettingValueStr =security_item_translator.traslateSettingItemToDifferentLang(item.SettingItem+VALUE_FAIL);
                                                                 break;
                             case 0: // Not support
                             SettingValueStr =security_item_translator.traslateSettingItemToDifferentLang(item.SettingItem+VALUE_NOTSUPPORT);				
                                                                 break;
                             case 1: // Assigned
                             SettingValueStr =security_item_translator.traslateSettingItemToDifferentLang(item.SettingItem+VALUE_ASSIGNED);		
                                                                 break;	
                             case 2: // Not Assigned
                             SettingValueStr =security_item_translator.traslateSettingItemToDifferentLang(item.SettingItem+VALUE_NOTASSIGNED);
                                                                 break;
                             default: // Undefined
					 
                            SettingValueStr = "";
							break;
                        }   
                          
                        writeString +="\""+Settingitem_in_differentLanguage+ "\"," +
                            "\""+SettingValueStr+"\"," +"\n";
                       
                      }
                      try{
                         outSW.write(writeString.getBytes("UTF-8"));
                      }catch(Exception e){
                        e.printStackTrace();
                       try{
                            outSW.close();
                        }catch(Exception o){
                            o.printStackTrace();             
                        }
                          ExportOK = false;
                    
                       }
             } 
         
            try{
                    outSW.close();
                
            }catch(Exception e){
                e.printStackTrace();
                ExportOK = false;
            
            }
        }
       if(ExportOK && DoExport)
       {
       JOptionPane.showMessageDialog(this, MainUI.StringTable[94][1]);
       }else
        JOptionPane.showMessageDialog(this,MainUI.StringTable[94][7]);
  }//GEN-LAST:event_jBtnExportActionPerformed
   
  /**
   * Same rebuild as updateSecurityViewTable for the given level, with a topology redraw afterwards
   * so the view shows the same filter as the list.
   */
  private void filterDeviceSecurityByLevel(String securitylevel){
         
            DefaultTableModel IPListModel = (DefaultTableModel) jTableIPList.getModel();
   
            if(IPListModel.getRowCount()>0){
				IPListModel.setRowCount(0);
            		}
            if(group_deviceid_list==null)
             {
              group_deviceid_list =new Vector<>();

             }else{
                 group_deviceid_list.clear();
             }
         
         Map.Entry[] set=SecurityInfoHashtable.getIPSortedHashtableByKey();
         for (int i=0; i<set.length; i++) {
      		 SecurityInfo infoObj =(SecurityInfo)SecurityInfoHashtable.get(set[i].getKey().toString());
                  if(securitylevel.equals("ALL")){
                  IPListModel.addRow(new Object[]{infoObj.IPAddress});
                  MXviewDeviceData DeviceData =MainUI.httpClt.DevicesTable.getDeviceDataByIPAddress(infoObj.IPAddress);
                  if(DeviceData!=null){
                    group_deviceid_list.add(DeviceData.DeviceId);
                  }
                 }   
                 else{
                    if(infoObj.device_security_level.equals(securitylevel)){
                      IPListModel.addRow(new Object[]{infoObj.IPAddress});
                      MXviewDeviceData DeviceData =MainUI.httpClt.DevicesTable.getDeviceDataByIPAddress(infoObj.IPAddress);
                      if(DeviceData!=null){
                        group_deviceid_list.add(DeviceData.DeviceId);
                      }
                    }
                 }
            }
         if(IPListModel.getRowCount()>0)
                jTableIPList.setRowSelectionInterval(0, 0);
         // The redraw uses the security_filter field, which the combo handler sets before calling
         // this method.
         update_securityview_on_topology();
  }
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private ColorComboBox BaseLine_colorComboBox;
    private ColorComboBox IECLevel1_colorComboBox;
    /**
     * IECLevel2 shows the high (or pass) color, IECLevel1 the medium (or not pass) color, and
     * BaseLine the basic color (or NotSupport_Color), as the constructor assigns them.
     */
    private ColorComboBox IECLevel2_colorComboBox;
    private ColorComboBox NotSupport_colorComboBox;
    private JButton jBtnClose;
    private JButton jBtnExport;
    private JButton jBtnLaunchMXconfig;
    private JButton jBtnScan;
    private JComboBox jComboBoxProfileFilter;
    private JPanel jPanel1;
    private JPanel jPanel_ColorInformation;
    private JProgressBar jProgressBarSecurityScan;
    private JScrollPane jScrollIPListTable;
    private JScrollPane jScrollPaneSecurityResultTable;
    private JSeparator jSeparator_MainUpDown;
    private JSplitPane jSplitPane1;
    private JSplitPane jSplitPane4;
    private JSplitPane jSplitPaneMainFrame;
    private JTable jTableIPList;
    private JTable jTableSecurityResult;
    private JLabel jlblIPValue;
    private JLabel jlblIpAddress;
    private JLabel jlblNotSupport;
    private JLabel jlblOpenLevel;
    private JLabel jlblSecurity1;
    private JLabel jlblSecurity2;
    private JLabel jlblSecurity3;
    private JLabel jlblSecurityLevel;
    private JLabel jlblSecurityLevelValue;
    private JLabel jlblSecurityProfileLevel;
    private ColorComboBox openColor;
    
    /**
     * Creates the color-based handler. In built-in mode it gets the high, medium, basic and open
     * colors, and otherwise the pass and not-pass colors, through the two forms of
     * setSecurityViewColor.
     */
    private SecurityViewViaualizationHandler createSecurityVisualizationHandler(){
        SecurityViewViaualizationHandler handler = null;
        handler = new ColorSecurityViewVisualizationHandler();
        if(isBuiltInProfile)
        {
          
         handler.setSecurityViewColor(MainUI.httpClt.SecurityViewProfileColorData.high_level_color, MainUI.httpClt.SecurityViewProfileColorData.medium_level_color, MainUI.httpClt.SecurityViewProfileColorData.basic_level_color,MainUI.httpClt.SecurityViewProfileColorData.open_level_color);
        }else
         handler.setSecurityViewColor(MainUI.httpClt.SecurityViewProfileColorData.pass_level_color, MainUI.httpClt.SecurityViewProfileColorData.not_pass_level_color);
        return handler;
    }

    // End of variables declaration//GEN-END:variables
}
