/*
 * Shows a dialog that asks the server for per-device availability figures over a date range and
 * lists them in a read-only sortable table, filtered by a chosen device group. It can also write
 * the same records to a PDF or a CSV file. The constructor builds the widgets, fills the column
 * headers and the group list, then fetches today's report at once; the Query button fetches again
 * for the picked dates. The parsed records stay in vAvailabilityReportDataList, which the table
 * fill and both exports share. FromTimeString and ToTimeString hold "yyyy-MM-dd" strings that feed
 * the requests and the PDF header.
 */
package com.peldara.net.MXview.report;

import QualeDor.MXviewCGIVars;
import QualeDor.MXviewGETConnection;

import RaldeVel.ReportSetting;

import UI.MxViewUI;

import XMLParser.Availability_Get_XML_Parser;

import com.jidesoft.combobox.DateComboBox;
import com.jidesoft.grid.SortableTable;
import com.peldara.net.MXview.data.AvailabilityData;
import com.peldara.net.MXview.data.MXviewDeviceData;
import com.peldara.net.MXview.data.MXviewGroupData;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.StringReader;
import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;
import javax.swing.table.DefaultTableModel;

import org.xml.sax.InputSource;

/**
 * 
 * this class is the representation of the AvailabilityReport Dialog
 */
public class AvailabilityReportDlg extends javax.swing.JDialog {
	/**
	 * Row cells go in this order: IP, alias, start date, end date, average, worst, days. The
	 * headers come from StringTable[78][3] to [78][9].
	 */
	DefaultTableModel AvailabilityReportTable;
	/**
	 * Sortable view over AvailabilityReportTable; sorting changes only the displayed order, not
	 * the order of rows in the model.
	 */
	SortableTable AvailabilitySortableTable;
	MxViewUI mainInstance=null;
	Availability_Get_XML_Parser AvailabilityReportParser =null;
	/**
	 * Records from the last non-null server response. Each fetch clears and refills the list, and
	 * both exports read it, not the table. Records whose device is known and outside the selected
	 * group get isInGroup set to false.
	 */
	Vector<AvailabilityData> vAvailabilityReportDataList=null;
	private final static int columnLen=7;	
    /**
     * Static, so every dialog instance shares it. SetupColumn overwrites it on each construction.
     */
    private static String[] strColumnNameTable=new String[columnLen];
    private static int [] defaultColumnWidthRatio={10, 40, 7, 8, 15, 15, 5};
	/**
	 * Start date sent with a query, as "yyyy-MM-dd". It stays empty until the end of the
	 * constructor, which is after the first fetch; that fetch builds its own "today" string.
	 */
	String FromTimeString="";
	String ToTimeString="";
    /** 
     * Creates new form AvailabilityReportDlg
     * 
     * 
     */
    public AvailabilityReportDlg(java.awt.Frame parent, boolean modal) {
    	super(parent, modal);
    	this.mainInstance=MxViewUI.getInstance();
        initComponents();
        // Same family and style as the application default font, fixed at 12 points.
        Font ReportDialogFont= new Font(mainInstance.DefaultFont.getFamily(),mainInstance.DefaultFont.getStyle(), 12);
        this.jlblGroup.setFont(ReportDialogFont);
        this.jlblFromDate.setFont(ReportDialogFont);
        this.jlblToDate.setFont(ReportDialogFont);
        this.jbtnQuery.setFont(ReportDialogFont);
        this.jbtnExportPDF.setFont(ReportDialogFont);
        this.jbtnClose.setFont(ReportDialogFont);
        this.GroupComboBox.setFont(ReportDialogFont);
        this.jbtnExportCSV.setFont(ReportDialogFont);

        // Replaces the literal English texts that initComponents set with entries from the shared
        // string table.
        this.jlblGroup.setText(mainInstance.StringTable[1][5]);
        this.jlblFromDate.setText(mainInstance.StringTable[44][3]);
        this.jlblToDate.setText(mainInstance.StringTable[44][4]);
        this.jbtnQuery.setText(mainInstance.StringTable[21][19]);
        this.jbtnExportPDF.setText(mainInstance.StringTable[78][10]);
        this.jbtnClose.setText(mainInstance.StringTable[41][5]);
        this.jbtnExportCSV.setText(mainInstance.StringTable[21][3]);
        AvailabilityReportParser= new Availability_Get_XML_Parser();
        // Anonymous subclass that returns false for every cell, so the table cannot be edited.
        AvailabilityReportTable=new DefaultTableModel()
        {
        	public boolean isCellEditable(int row,  int column)
            {
            	return false;
            }
        };
        vAvailabilityReportDataList=new Vector<AvailabilityData>();
        SetupColumn();
   		AvailabilitySortableTable=new SortableTable(AvailabilityReportTable);
   		// The fixed first entry added here is the combo's selected item when the first fetch looks
   		// up the group by name.
   		this.initialGroupItem();
   		AvailabilitySortableTable.getTableHeader().setFont(mainInstance.DefaultFont);
   	    AvailabilitySortableTable.setFont(mainInstance.DefaultFont);
   	    AvailabilitySortableTable.setColumnAutoResizable(true);
	    AvailabilitySortableTable.setSortable(true);
	    // availabilityRenderer draws every cell that has no column-specific renderer.
	    AvailabilitySortableTable.setDefaultCellRenderer(new availabilityRenderer());	   			    
	    this.jSPavailabilityReport.setViewportView(AvailabilitySortableTable);
	    
	    // The first fetch covers only today: start and end are both today's date.
	    getDefaultAvailabilityReport();
	    this.setTitle(mainInstance.StringTable[78][2]);
	    // Same value the date listeners would derive from today's date, so a Query before either
	    // picker is touched still sends today.
	    FromTimeString=getTodayStr();
	    ToTimeString=getTodayStr();
	    
	    FromDateComboBox.setDate(new Date());
	    ToDateComboBox.setDate(new Date());
    }
    
    /**
     * The first entry is a fixed StringTable[21][23] label. Group names follow in the order the
     * GroupTable key enumeration yields them. A key whose lookup returns null adds nothing.
     */
    private void initialGroupItem(){
    	this.GroupComboBox.addItem(mainInstance.StringTable[21][23]);
    	// Walks the keys and fetches each value by the key's string form.
    	Enumeration groupEnum=mainInstance.httpClt.GroupTable.keys();
        while (groupEnum.hasMoreElements()) {
        MXviewGroupData GroupData=mainInstance.httpClt.GroupTable.get(groupEnum.nextElement().toString());
        	if(GroupData!=null){
        		this.GroupComboBox.addItem(GroupData.Group_Name);
        	}
        }
        
    }
    
    /**
     * Fills the shared name array and adds one model column per name. Calling it twice on the same
     * model would double the seven columns.
     */
    private void SetupColumn(){
		strColumnNameTable[0]=mainInstance.StringTable[78][3];
		strColumnNameTable[1]=mainInstance.StringTable[78][4];
		strColumnNameTable[2]=mainInstance.StringTable[78][5];
		strColumnNameTable[3]=mainInstance.StringTable[78][6];
		strColumnNameTable[4]=mainInstance.StringTable[78][7];
		strColumnNameTable[5]=mainInstance.StringTable[78][8];
		strColumnNameTable[6]=mainInstance.StringTable[78][9];	
				
		for (int i=0;i<columnLen;i++){
			this.AvailabilityReportTable.addColumn(strColumnNameTable[i]);
		}
    }
    
    /** This method is called from within the constructor to
     * initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is
     * always regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">                          
    private void initComponents() {

        // Generated layout code: the widgets are created here and then placed with GroupLayout.
        JDateSelection_Panel = new JPanel();
        jlblGroup = new JLabel();
        GroupComboBox = new JComboBox<>();
        jlblFromDate = new JLabel();
        jlblToDate = new JLabel();
        JArrow = new JLabel();
        ToDateComboBox = new DateComboBox();
        FromDateComboBox = new DateComboBox();
        jSPavailabilityReport = new JScrollPane();
        jbtnExportPDF = new JButton();
        jbtnClose = new JButton();
        jbtnQuery = new JButton();
        jbtnExportCSV = new JButton();

        // Closing the window disposes the dialog instead of only hiding it.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        // Every activation calls formWindowActivated, whose body is empty.
        addWindowListener(new java.awt.event.WindowAdapter() {
            @Override
            public void windowActivated(java.awt.event.WindowEvent evt) {
                formWindowActivated(evt);
            }
        });

        // Titled border around the group and date controls, with its title taken from
        // StringTable[11][71].
        JDateSelection_Panel.setBorder(BorderFactory.createTitledBorder(null, mainInstance.StringTable[11][71], TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Arial", 0, 12))); // NOI18N
        JDateSelection_Panel.setPreferredSize(new Dimension(758, 100));

        jlblGroup.setFont(new Font("Arial", 0, 12));
        jlblGroup.setText("Group:");

        GroupComboBox.setFont(new Font("Arial", 0, 12));

        jlblFromDate.setFont(new Font("Arial", 0, 12));
        jlblFromDate.setText("From");

        jlblToDate.setFont(new Font("Arial", 0, 12));
        jlblToDate.setText("To");

        JArrow.setFont(new Font("Arial", 1, 14));
        JArrow.setText("~");

        // Not editable, so a date can only be chosen through the combo's popup, never typed in.
        ToDateComboBox.setEditable(false);
        // Keeps ToTimeString in step with the picker as soon as the selection changes.
        ToDateComboBox.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                ToDateComboBoxItemStateChanged(evt);
            }
        });

        FromDateComboBox.setEditable(false);
        FromDateComboBox.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                FromDateComboBoxItemStateChanged(evt);
            }
        });

        GroupLayout JDateSelection_PanelLayout = new GroupLayout(JDateSelection_Panel);
        JDateSelection_Panel.setLayout(JDateSelection_PanelLayout);
        JDateSelection_PanelLayout.setHorizontalGroup(
            JDateSelection_PanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(JDateSelection_PanelLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jlblGroup)
                .addGap(18, 18, 18)
                .addComponent(GroupComboBox, GroupLayout.PREFERRED_SIZE, 117, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 54, Short.MAX_VALUE)
                .addComponent(jlblFromDate)
                .addGap(18, 18, 18)
                .addComponent(FromDateComboBox, GroupLayout.PREFERRED_SIZE, 147, GroupLayout.PREFERRED_SIZE)
                .addGap(18, 18, 18)
                .addComponent(JArrow, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jlblToDate, GroupLayout.PREFERRED_SIZE, 32, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(ToDateComboBox, GroupLayout.PREFERRED_SIZE, 146, GroupLayout.PREFERRED_SIZE)
                .addGap(110, 110, 110))
        );
        JDateSelection_PanelLayout.setVerticalGroup(
            JDateSelection_PanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(JDateSelection_PanelLayout.createSequentialGroup()
                .addContainerGap(38, Short.MAX_VALUE)
                .addGroup(JDateSelection_PanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(ToDateComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addGroup(JDateSelection_PanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(FromDateComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addComponent(JArrow)
                        .addComponent(jlblFromDate)
                        .addComponent(jlblToDate))
                    .addGroup(JDateSelection_PanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(GroupComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addComponent(jlblGroup)))
                .addGap(17, 17, 17))
        );

        // Gives the three combos one shared height, and on the next line the three labels one
        // shared height.
        JDateSelection_PanelLayout.linkSize(SwingConstants.VERTICAL, new Component[] {FromDateComboBox, GroupComboBox, ToDateComboBox});

        JDateSelection_PanelLayout.linkSize(SwingConstants.VERTICAL, new Component[] {jlblFromDate, jlblGroup, jlblToDate});

        jbtnExportPDF.setFont(new Font("Arial", 0, 12));
        jbtnExportPDF.setText("Export PDF");
        jbtnExportPDF.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jbtnExportPDFActionPerformed(evt);
            }
        });

        jbtnClose.setFont(new Font("Arial", 0, 12));
        jbtnClose.setText("Close");
        jbtnClose.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jbtnCloseActionPerformed(evt);
            }
        });

        jbtnQuery.setFont(new Font("Arial", 0, 12));
        jbtnQuery.setText("Query");
        jbtnQuery.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jbtnQueryActionPerformed(evt);
            }
        });

        jbtnExportCSV.setFont(new Font("Dialog", 0, 12));
        jbtnExportCSV.setText("Export to CSV");
        jbtnExportCSV.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jbtnExportCSVActionPerformed(evt);
            }
        });

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                            .addComponent(jbtnExportCSV)
                            .addGap(18, 18, 18)
                            .addComponent(jbtnExportPDF, GroupLayout.PREFERRED_SIZE, 139, GroupLayout.PREFERRED_SIZE)
                            .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                            .addComponent(jbtnClose)
                            .addGap(18, 18, 18))
                        .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                                .addComponent(jSPavailabilityReport, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 774, Short.MAX_VALUE)
                                .addComponent(JDateSelection_Panel, GroupLayout.DEFAULT_SIZE, 774, Short.MAX_VALUE))
                            .addContainerGap()))
                    .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addComponent(jbtnQuery)
                        .addGap(21, 21, 21))))
        );

        // All four buttons get the same width here and the same height further down.
        layout.linkSize(SwingConstants.HORIZONTAL, new Component[] {jbtnClose, jbtnExportCSV, jbtnExportPDF, jbtnQuery});

        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(JDateSelection_Panel, GroupLayout.PREFERRED_SIZE, 78, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jbtnQuery)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jSPavailabilityReport, GroupLayout.PREFERRED_SIZE, 450, GroupLayout.PREFERRED_SIZE)
                .addGap(18, 18, 18)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jbtnClose)
                    .addComponent(jbtnExportCSV)
                    .addComponent(jbtnExportPDF))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        layout.linkSize(SwingConstants.VERTICAL, new Component[] {jbtnClose, jbtnExportCSV, jbtnExportPDF, jbtnQuery});

        JDateSelection_Panel.getAccessibleContext().setAccessibleName("");

        // Sizes the dialog to the preferred sizes set above, such as the 450-pixel-high table
        // pane.
        pack();
    }// </editor-fold>                        

    /**
     * Turns the picked date into "yyyy-MM-dd" with the Date getters. getYear() counts from 1900,
     * so 1900 is added; getMonth() is zero-based, so January's 0 becomes "01" after the "00"
     * pattern pads it. getDate() 5 gives "05". With no date picked, the string falls back to
     * today.
     */
    private void ToDateComboBoxItemStateChanged(ItemEvent evt) {                                                
    	 DecimalFormat iDF = new DecimalFormat("00");
    	 Date selectedDate= (Date)ToDateComboBox.getDate();
    	  if (selectedDate!=null){
    		  String ToYear = String.valueOf(1900+selectedDate.getYear());
    		  // The parseInt(String.valueOf(...)) round trip returns the same int, and
    		  // DecimalFormat then pads it to two digits.
    		  String ToMonth = iDF.format(Integer.parseInt(String.valueOf(selectedDate.getMonth()+1)));
    		  String ToDate = iDF.format(Integer.parseInt(String.valueOf(selectedDate.getDate())));
    		  ToTimeString = ToYear +  "-"+ ToMonth + "-" + ToDate; 
    	  }else{
    		  ToTimeString=getTodayStr();
    	  }
    }                                               

    /**
     * Same conversion as the To-date handler, applied to FromTimeString.
     */
    private void FromDateComboBoxItemStateChanged(ItemEvent evt) {                                                  
    	 DecimalFormat iDF = new DecimalFormat("00");
    	  Date selectedDate= (Date)FromDateComboBox.getDate();
    	  if (selectedDate!=null){
    		  String FromYear = String.valueOf(1900+selectedDate.getYear());
    		  String FromMonth = iDF.format(Integer.parseInt(String.valueOf(selectedDate.getMonth()+1)));
    		  String FromDate = iDF.format(Integer.parseInt(String.valueOf(selectedDate.getDate())));
    		  FromTimeString = FromYear +  "-"+ FromMonth + "-" + FromDate; 
    	  }else{
    		  FromTimeString=getTodayStr();
    	  }
    }                                                 
    
    /**
     * Requests availability for today only, through the "device" CGI type and the
     * "availability_report_get" action with a timeout of 10000. A null response leaves both the
     * list and the table as they were. Otherwise the list is refilled from the parsed XML, the
     * table is emptied, and each record is joined with the local device table. Known devices in
     * the selected group become rows. Known devices outside it are marked isInGroup=false. Unknown
     * devices are only logged.
     */
    private void getDefaultAvailabilityReport(){    	
    	String strtodday=getTodayStr();
    	MXviewGETConnection Connection =new MXviewGETConnection();
    	MXviewCGIVars CGIvars=new MXviewCGIVars();
		CGIvars.setCGIType("device");
		CGIvars.setCGIaction("availability_report_get");
		CGIvars.setTimeout(10000);
		CGIvars.addCGIvars("startDate",strtodday);
		CGIvars.addCGIvars("endDate",strtodday);
		String ResponseString=Connection.getContentResponse(CGIvars);							
		if(ResponseString!=null){
			MXviewDeviceData DeviceData;
			// Clears the old records before parsing, because doParse appends into the list it is
			// given.
			if(this.vAvailabilityReportDataList.size()>0){
				vAvailabilityReportDataList.clear();
			}
			// Looks the group up by its display name. When no group matches, GroupData is null and
			// no device is filtered out.
			MXviewGroupData GroupData = mainInstance.httpClt.GroupTable.getGroupDatabyName(GroupComboBox.getSelectedItem().toString());
			InputSource ResponseSource=new InputSource(new StringReader(ResponseString));					
			AvailabilityReportParser.doParse(ResponseSource, vAvailabilityReportDataList);
			// Empties the model's rows directly, then fireTableDataChanged tells the view to drop
			// them before the new rows are added.
			AvailabilityReportTable.getDataVector().removeAllElements();
			AvailabilityReportTable.fireTableDataChanged();
			AvailabilitySortableTable.validate();
			for (int i=0;i<vAvailabilityReportDataList.size();i++){
				DeviceData=mainInstance.httpClt.DevicesTable.get(vAvailabilityReportDataList.get(i).Device_id);
				if(DeviceData!=null){
					// IP and alias come from the local device table, not from the report, so the
					// exports see the same values the table shows.
					vAvailabilityReportDataList.get(i).Device_IP=DeviceData.getIpAddr();//show in Device_IP
					vAvailabilityReportDataList.get(i).Device_Alias=DeviceData.getAlias();
					// A record is kept only when no group was found or the device's Device_Group
					// equals the group's Group_ID. Otherwise it is flagged, so the exports skip it
					// as well.
					if(GroupData!=null && !DeviceData.Device_Group.equals(GroupData.Group_ID)){
						vAvailabilityReportDataList.get(i).isInGroup=false;
					}else{
						AvailabilityReportTable.addRow(new Object[]{
							vAvailabilityReportDataList.get(i).Device_IP,
							vAvailabilityReportDataList.get(i).Device_Alias,	
							vAvailabilityReportDataList.get(i).StartDate,
							vAvailabilityReportDataList.get(i).EndDate,
							vAvailabilityReportDataList.get(i).Availability_Average,
							vAvailabilityReportDataList.get(i).Availability_Worst,
							vAvailabilityReportDataList.get(i).Days});
					}
				}else{
					// A record whose Device_id is missing from DevicesTable gets no row and keeps
					// whatever IP, alias and isInGroup the parser gave it.
					System.out.println("MxviewData is null, in Availability report");
				}
			}
			AvailabilitySortableTable.repaint();
			AvailabilitySortableTable.validate();				

		} 	
    }
    
    /**
     * Reads both pickers again so the request uses their current dates. A picker with no date
     * keeps the last string rather than falling back to today, as the listeners do. The request
     * and the table fill then work as in getDefaultAvailabilityReport, but unknown devices are
     * skipped without logging.
     */
    private void jbtnQueryActionPerformed(ActionEvent evt) {                                          

    	DecimalFormat iDF = new DecimalFormat("00");
    	
    	if (FromDateComboBox.getDate()!=null){
    		String FromYear = String.valueOf(1900+FromDateComboBox.getDate().getYear());
    		String FromMonth = iDF.format(Integer.parseInt(String.valueOf(FromDateComboBox.getDate().getMonth()+1)));
    		String FromDate = iDF.format(Integer.parseInt(String.valueOf(FromDateComboBox.getDate().getDate())));
    		FromTimeString = FromYear +  "-"+ FromMonth + "-" + FromDate; 
    	}    	
    	if (ToDateComboBox.getDate()!=null){
    		String ToYear = String.valueOf(1900+ToDateComboBox.getDate().getYear());
    		String ToMonth = iDF.format(Integer.parseInt(String.valueOf(ToDateComboBox.getDate().getMonth()+1)));
    		String ToDate = iDF.format(Integer.parseInt(String.valueOf(ToDateComboBox.getDate().getDate())));
    		ToTimeString = ToYear +  "-"+ ToMonth + "-" + ToDate; 
    	}    	   	
    	MXviewGETConnection Connection =new MXviewGETConnection();
    	MXviewCGIVars CGIvars=new MXviewCGIVars();
		CGIvars.setCGIType("device");
		CGIvars.setCGIaction("availability_report_get");
		CGIvars.setTimeout(10000);
		CGIvars.addCGIvars("startDate",FromTimeString);
		CGIvars.addCGIvars("endDate",ToTimeString);
		String ResponseString=Connection.getContentResponse(CGIvars);							
		if(ResponseString!=null){
			if(this.vAvailabilityReportDataList.size()>0){
				vAvailabilityReportDataList.clear();
			}
			MXviewDeviceData DeviceData;
			// The group is read at query time, so changing the combo takes effect only on the next
			// Query.
			MXviewGroupData GroupData = mainInstance.httpClt.GroupTable.getGroupDatabyName(GroupComboBox.getSelectedItem().toString());
			InputSource ResponseSource=new InputSource(new StringReader(ResponseString));					
			AvailabilityReportParser.doParse(ResponseSource, vAvailabilityReportDataList);
			AvailabilityReportTable.getDataVector().removeAllElements();
			AvailabilityReportTable.fireTableDataChanged();
			AvailabilitySortableTable.validate();
			for (int i=0;i<vAvailabilityReportDataList.size();i++){
				DeviceData=mainInstance.httpClt.DevicesTable.get(vAvailabilityReportDataList.get(i).Device_id);
				if(DeviceData!=null){
					vAvailabilityReportDataList.get(i).Device_IP=DeviceData.getIpAddr();//show in Device_IP
					vAvailabilityReportDataList.get(i).Device_Alias=DeviceData.getAlias();
					// Same group rule as the default fetch: rows outside the chosen group are
					// flagged for the exports and not shown.
					if(GroupData!=null && !DeviceData.Device_Group.equals(GroupData.Group_ID)){
						vAvailabilityReportDataList.get(i).isInGroup=false;
					}else{
						AvailabilityReportTable.addRow(new Object[]{
							vAvailabilityReportDataList.get(i).Device_IP,
							vAvailabilityReportDataList.get(i).Device_Alias,	
							vAvailabilityReportDataList.get(i).StartDate,
							vAvailabilityReportDataList.get(i).EndDate,
							vAvailabilityReportDataList.get(i).Availability_Average,
							vAvailabilityReportDataList.get(i).Availability_Worst,
							vAvailabilityReportDataList.get(i).Days});
					}
				}
			}
			AvailabilitySortableTable.repaint();
			AvailabilitySortableTable.validate();				

		} 	    	    	      
    }   
    
    /**
     * Builds today's date as "yyyy-MM-dd" from Calendar.getInstance(), so it uses the default time
     * zone and locale. The year already has four digits and is not shortened by the "00" pattern.
     * Month 0 to 11 becomes "01" to "12" after adding 1.
     */
    public String getTodayStr(){
        DecimalFormat iDF = new DecimalFormat("00");
        Calendar date = Calendar.getInstance();   
   		Date today = date.getTime();//Today's date
   		String FromYear = iDF.format(1900+today.getYear());
		String FromMonth = iDF.format(today.getMonth()+1);
		String FromDay = iDF.format(today.getDate());
		
		String strtodday=FromYear+"-"+FromMonth+"-"+FromDay;
		return strtodday;
    }
    
    /**
     * Disposing releases the dialog's window resources. The records and the table are not kept
     * after this.
     */
    private void jbtnCloseActionPerformed(ActionEvent evt) {                                          
        System.gc();
    	this.dispose();
    }                                         
    
    /**
     * Asks for a target file, with "availability_report.pdf" as the default name. Cancel or an
     * error in the dialog stops the export with no message. It then lays out one PDF table from
     * the listed records and shows a success or failure message from the string table.
     */
    private void jbtnExportPDFActionPerformed(ActionEvent evt) {                                              
    	// Pixel unit for the column widths below.
    	int WordPx = 8;	
    	Vector<AlignmentSetting> alignmentlist = new Vector<AlignmentSetting>();
		JFileChooser chooser = new JFileChooser(new File("c:\\"));	
		boolean DoExport=true;
		boolean ExportOK=false;
		
		
		try{
			chooser.setSelectedFile(new File("availability_report.pdf"));
			int returnval = chooser.showSaveDialog(null);
			if((returnval == JFileChooser.CANCEL_OPTION) || (returnval == JFileChooser.ERROR_OPTION)){
				DoExport=false;
			}			
		}catch(Exception e){
			e.printStackTrace();
		}
		
		if(DoExport){
			Vector<String> AvailabilityReportlist = new Vector<String>();
			// The generator receives the chosen directory with a trailing separator and,
			// separately, the file name.
			PDFReportGenerator AvailabilityReport=new PDFReportGenerator(chooser.getSelectedFile().getParent()+File.separator,chooser.getSelectedFile().getName());
			ReportSetting iReportSetting = new ReportSetting();
			// Page width 780 less the left and right margins of 5 each leaves 770 for the table.
			// The column widths below add up to 768.
			iReportSetting.pageWidth=780.0 ;
			iReportSetting.pageHeight=900.0;				
			iReportSetting.pageHeaderHeight=50.0;
			iReportSetting.pageFooterHeight=5.0;
			iReportSetting.pageLeftMargin=5.0;
			iReportSetting.pageTopMargin=10.0;
			iReportSetting.pageRightMargin=5.0;
			iReportSetting.pageBottomMargin=5.0;
			iReportSetting.ReportTitle=mainInstance.StringTable[78][2] ;
			// The left header has the print date. The right headers show the current From/To
			// strings, which the date listeners change even when no new query has been run.
			iReportSetting.LeftHeader=mainInstance.StringTable[78][12]+":"+getTodayStr();
			iReportSetting.RightHeader1=mainInstance.StringTable[78][5]+":"+FromTimeString+"  ";
			iReportSetting.RightHeader2=mainInstance.StringTable[78][6]+":"+ToTimeString+"  ";		
			iReportSetting.TitleColor = new Color(178,248,12);
			// The preference file name picks the language index, matched without regard to case: 1
			// and 2 for the two Chinese tables, 0 for all others.
			if(mainInstance.httpClt.PreferenceConfig.lang.equalsIgnoreCase("SimpliedChinese.txt")){
				iReportSetting.whichLanague=1;
			}else if(mainInstance.httpClt.PreferenceConfig.lang.equalsIgnoreCase("TraditionalChinese.txt")){
				iReportSetting.whichLanague=2;
			}else{
    			iReportSetting.whichLanague=0;
			}
			
			// Flattens the records into one list, seven strings per record in the same order as
			// ColTitle. Only records with isInGroup true and a non-empty Device_IP go in, which
			// drops rows filtered out by group.
			for (int i=0;i<this.vAvailabilityReportDataList.size();i++){
				if(vAvailabilityReportDataList.get(i).isInGroup==true && vAvailabilityReportDataList.get(i).Device_IP.isEmpty()==false){
					AvailabilityReportlist.add(vAvailabilityReportDataList.get(i).Device_IP);
					AvailabilityReportlist.add(vAvailabilityReportDataList.get(i).Device_Alias);
					AvailabilityReportlist.add(vAvailabilityReportDataList.get(i).Availability_Average);
					AvailabilityReportlist.add(vAvailabilityReportDataList.get(i).Availability_Worst);
					AvailabilityReportlist.add(vAvailabilityReportDataList.get(i).StartDate);	
					AvailabilityReportlist.add(vAvailabilityReportDataList.get(i).EndDate);	
					AvailabilityReportlist.add(vAvailabilityReportDataList.get(i).Days);
				}				
			}								
			int CellHeight =28;
			// At 8 pixels per unit the widths are 112, 224, 120, 112, 80, 80 and 40, which add up
			// to 768.
			double[] ColWidth={14*WordPx, 28*WordPx, 15*WordPx, 14*WordPx, 10*WordPx, 10*WordPx, 5*WordPx};
			// The column order differs from the on-screen table: average and worst come before
			// start and end. The values added above follow this order.
			String[] ColTitle={
					mainInstance.StringTable[78][3],
					mainInstance.StringTable[78][4],
					mainInstance.StringTable[78][7],
					mainInstance.StringTable[78][8],
					mainInstance.StringTable[78][5],
					mainInstance.StringTable[78][6],
					mainInstance.StringTable[78][9]};
			
			// numeric columns (average, worst, days) are right-aligned, the rest centered
			for(int i = 0; i < ColTitle.length; i++){
				// Alignment is chosen by comparing title text, with one setting added per column
				// in ColTitle order.
				alignmentlist.add(new AlignmentSetting());
				if(ColTitle[i].equals(mainInstance.StringTable[78][7]) == true
					|| ColTitle[i].equals(mainInstance.StringTable[78][8]) == true
					|| ColTitle[i].equals(mainInstance.StringTable[78][9]) == true)
						alignmentlist.lastElement().Alignment = 2;
					else
						alignmentlist.lastElement().Alignment = 1;
			}
			
			// Adds the page first, applies the format, then draws the table with its top-left
			// corner at the left and top margins, (5, 10). SaveToPDF reports whether the file was
			// written.
			AvailabilityReport.addPage(iReportSetting);
			AvailabilityReport.SettingReportFormat(iReportSetting);
			AvailabilityReport.CreateTable(ColTitle, CellHeight, ColWidth, new Point((int)iReportSetting.pageLeftMargin, (int)iReportSetting.pageTopMargin), AvailabilityReportlist,alignmentlist);
			if(AvailabilityReport.SaveToPDF()){
				ExportOK=true;	
			}else{
				ExportOK=false;	
			}             
		}
		// When the export did not succeed, the failure message appears only if the user did not
		// cancel, so a cancel stays silent.
		if (ExportOK){
			JOptionPane.showMessageDialog(this, mainInstance.StringTable[78][11]);
		}else if(DoExport){
			JOptionPane.showMessageDialog(this, mainInstance.StringTable[78][13]);
		}
    }   
        
    private void formWindowActivated(java.awt.event.WindowEvent evt) {                                     
    }                   
    
    /**
     * Writes a UTF-8 CSV file that starts with the byte-order mark. After that come a title line,
     * a header line and one line per record. It uses the same record filter and column order as
     * the PDF. ExportOK starts true, and a cancel or any failed open, write or close sets it
     * false, which suppresses the success message.
     */
    private void jbtnExportCSVActionPerformed(ActionEvent evt) {                                              
	    FileOutputStream outSW=null;
	    boolean DoExport=true;
		boolean ExportOK=true;
	    JFileChooser chooser = new JFileChooser(new File("c:\\"));
	    try{
			chooser.setSelectedFile(new File("Availability.csv"));
			int returnval = chooser.showSaveDialog(null);
			if((returnval == JFileChooser.CANCEL_OPTION) || (returnval == JFileChooser.ERROR_OPTION)){
				DoExport=false;
				ExportOK=false;
			}			
		}catch(Exception e){
			e.printStackTrace();
		}		
	    if(DoExport){
	        boolean noError = true;
		   	try {
			    outSW=new FileOutputStream(chooser.getSelectedFile().getAbsolutePath());
			    // The three bytes are the UTF-8 byte-order mark, which lets spreadsheet programs
			    // detect the encoding.
			    byte [] bom = new byte[]{(byte) 0xEF, (byte) 0xBB, (byte) 0xBF};
			    outSW.write(bom);
			}catch(IOException e) {
				e.printStackTrace();
				// Only a failure to open the file or write the mark shows an error dialog. Later
				// write failures are printed and only cancel the success message.
				JOptionPane.showMessageDialog(this, mainInstance.StringTable[40][8]);
				noError = false;	
				ExportOK=false;
			}		
			if(noError){
				try {
					// This fixed title line is not taken from the string table, unlike the headers
					// below.
					String writeString = "Device availability" + "\n";
					outSW.write(writeString.getBytes("UTF-8"));
				}catch(Exception e) {
					e.printStackTrace();
					try{
						outSW.close();
					}catch(Exception o){
						o.printStackTrace();
					} 
					ExportOK=false;
				}	
				try{
					Thread.currentThread().sleep(100);
					// The header titles follow the PDF column order: IP, alias, average, worst,
					// start, end, days.
					String writeString=
					mainInstance.StringTable[78][3]+","+
					mainInstance.StringTable[78][4]+","+
					mainInstance.StringTable[78][7]+","+
					mainInstance.StringTable[78][8]+","+
					mainInstance.StringTable[78][5]+","+
					mainInstance.StringTable[78][6]+","+
					mainInstance.StringTable[78][9]+","+"\n";									
					outSW.write(writeString.getBytes("UTF-8"));
				}catch(Exception e){
					e.printStackTrace();
				}				
				for(int i=0;i<this.vAvailabilityReportDataList.size();i++){
					// Same filter as the PDF: only records still in the group and with a non-empty
					// IP. Values are joined with commas and are not quoted.
					if(vAvailabilityReportDataList.get(i).isInGroup==true && vAvailabilityReportDataList.get(i).Device_IP.isEmpty()==false){
						String writeString=vAvailabilityReportDataList.get(i).Device_IP+","+
						vAvailabilityReportDataList.get(i).Device_Alias+","+
						vAvailabilityReportDataList.get(i).Availability_Average+","+
						vAvailabilityReportDataList.get(i).Availability_Worst+","+
						vAvailabilityReportDataList.get(i).StartDate+","+
						vAvailabilityReportDataList.get(i).EndDate+","+
						vAvailabilityReportDataList.get(i).Days+"\n";						
						try {
							outSW.write(writeString.getBytes("UTF-8"));
						}catch(Exception e) {
							e.printStackTrace();										
							try{
								outSW.close();
							}catch(Exception o){
								o.printStackTrace();
							} 
							ExportOK=false;
						}					
					}					
				}	
				// The stream is closed once after all rows. A failure here also cancels the
				// success message.
				try {
					outSW.close();
				} catch (Exception e) {
					e.printStackTrace();
					ExportOK=false;
				}
			} 	
	    	
	    }
    	
    	if(ExportOK == true) {
    		JOptionPane.showMessageDialog(this, mainInstance.StringTable[78][14]);
    	}  
    }                                             

    // Variables declaration - do not modify                     
    private DateComboBox FromDateComboBox;
    /**
     * Raw JComboBox holding strings. Index 0 is the fixed entry added by initialGroupItem, and
     * group names follow it.
     */
    private JComboBox GroupComboBox;
    private JLabel JArrow;
    private JPanel JDateSelection_Panel;
    private DateComboBox ToDateComboBox;
    private JScrollPane jSPavailabilityReport;
    private JButton jbtnClose;
    private JButton jbtnExportCSV;
    private JButton jbtnExportPDF;
    private JButton jbtnQuery;
    private JLabel jlblFromDate;
    private JLabel jlblGroup;
    private JLabel jlblToDate;
    // End of variables declaration                   

}
