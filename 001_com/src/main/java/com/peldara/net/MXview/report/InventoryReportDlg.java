/*
 * Exports an inventory of every device in the shared device table, as PDF or CSV, with one file
 * per device named after its IP address in a directory the user picks. Each export button asks for
 * the directory on the calling thread, then starts a worker thread. The worker walks the devices
 * in IP-sorted order, fills flat name/value lists through createMib2List and
 * GetInterfaceListByOrder, writes the file and advances a progress dialog. The MxViewUI singleton
 * supplies the string table, the default font and the device table, while the lists are local to
 * each worker and are cleared after every device.
 */
package com.peldara.net.MXview.report;

import RaldeVel.ReportSetting;

import UI.MxViewUI;

import com.peldara.net.MXview.data.MXviewDeviceData;

import java.awt.Component;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Point;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.Map;
import java.util.Vector;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingConstants;

/**
 * Modality and parent come from the caller, and closing the window disposes it rather than hiding
 * it.
 */
public class InventoryReportDlg extends JDialog{
    
     /**
      * Set once in the constructor and read afterwards by the constructor, the list builders and
      * both worker threads for strings, fonts and device data.
      */
     MxViewUI mainInstance=null;
     

 
    /** Creates new form InventoryReportDlg */
    public InventoryReportDlg(java.awt.Frame parent, boolean modal) {
        super(parent, modal);
        // Must be fetched before the font and label code below, since those lines dereference it.
        mainInstance=MxViewUI.getInstance();
        // Creates the three buttons; the font and text calls that follow would throw a
        // NullPointerException if they ran first.
        initComponents();
        
        // Keeps the family and style of the application default font but fixes the size at 12,
        // replacing the Arial and Dialog fonts set in initComponents.
        Font ReportDialogFont=new Font(mainInstance.DefaultFont.getFamily(),mainInstance.DefaultFont.getStyle(),12);
        
        jbtnExportPDF.setFont(ReportDialogFont);
        jbtnClose.setFont(ReportDialogFont);
        jbtnExportCSV.setFont(ReportDialogFont);
        
        // The hard-coded English labels from initComponents are overwritten with string-table
        // entries, so the dialog follows whatever language table is loaded.
        jbtnExportPDF.setText(mainInstance.StringTable[78][10]);
        jbtnClose.setText(mainInstance.StringTable[41][5]);
        jbtnExportCSV.setText(mainInstance.StringTable[21][3]);
        setTitle(mainInstance.StringTable[78][0]);
        
    }
    
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {
        // The fields are declared at the end of the class; they stay null until this method runs.
        jbtnExportPDF = new javax.swing.JButton();
        jbtnClose = new javax.swing.JButton();
        jbtnExportCSV = new JButton();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        // Only activation is listened for, and it forwards to formWindowActivated, whose body is
        // empty.
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowActivated(java.awt.event.WindowEvent evt) {
                formWindowActivated(evt);
            }
        });

        jbtnExportPDF.setFont(new java.awt.Font("Arial", 0, 12));
        jbtnExportPDF.setText("Export PDF");
        // Each button forwards to its own handler method below.
        jbtnExportPDF.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jbtnExportPDFActionPerformed(evt);
            }
        });

        jbtnClose.setFont(new java.awt.Font("Arial", 0, 12));
        jbtnClose.setText("Close");
        jbtnClose.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jbtnCloseActionPerformed(evt);
            }
        });

        jbtnExportCSV.setFont(new java.awt.Font("Dialog", 0, 12)); // NOI18N
        jbtnExportCSV.setText("Export to CSV");
        jbtnExportCSV.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jbtnExportCSVActionPerformed(evt);
            }
        });

        // Lays the buttons out in one row, in the order CSV, PDF, Close, with 18-pixel gaps
        // between them and a 1-pixel gap on the right.
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jbtnExportCSV)
                .addGap(18, 18, 18)
                .addComponent(jbtnExportPDF, GroupLayout.PREFERRED_SIZE, 139, GroupLayout.PREFERRED_SIZE)
                .addGap(18, 18, 18)
                .addComponent(jbtnClose)
                .addGap(1, 1, 1))
        );
        // Linking sizes makes all three buttons as wide as the widest one, so the 139-pixel
        // preferred width of the PDF button sets a lower bound for the other two.
        layout.linkSize(SwingConstants.HORIZONTAL, new Component[] {jbtnClose, jbtnExportCSV, jbtnExportPDF});

        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jbtnExportCSV)
                    .addComponent(jbtnExportPDF)
                    .addComponent(jbtnClose))
                .addGap(1, 1, 1))
        );
        // Same height for all three buttons, matching the baseline-aligned vertical group.
        layout.linkSize(SwingConstants.VERTICAL, new Component[] {jbtnClose, jbtnExportCSV, jbtnExportPDF});

        pack();
    }// </editor-fold>//GEN-END:initComponents
    /**
     * Appends label/value pairs to mib2list: first three fixed pairs (the IP address, the alias
     * and the MAC address under string-table labels), then the name and status of every component
     * whose name contains one of the listed substrings, in DeviceComponentList order. Each test is
     * separate, so a name such as "sysCommunity" matches both "sys" and "Community" and is
     * appended twice. Both lists are only appended to, so the caller must clear them between
     * devices. Every addition is a pair, so both lists keep an even length, which the export loops
     * rely on when they read items i and i+1.
     */
    private void createMib2List(MXviewDeviceData DeviceData,Vector<String> mib2list,Vector<String> privatemiblsit){
        mib2list.add(mainInstance.StringTable[15][0]);
        mib2list.add(DeviceData.getIpAddr());
        mib2list.add(mainInstance.StringTable[78][4]);
        mib2list.add(DeviceData.getAlias());
        
        mib2list.add(mainInstance.StringTable[28][4]);
        mib2list.add(DeviceData.getMacAddr());
        for(int i=0;i<DeviceData.DeviceComponentList.size();i++){
            // This test is independent of the substring tests below, so one component can be added
            // to both lists.
            if(DeviceData.DeviceComponentList.get(i).Display==5){//private mib
                privatemiblsit.add(DeviceData.DeviceComponentList.get(i).Name);
                privatemiblsit.add(DeviceData.DeviceComponentList.get(i).Status);
            }
            // The substring tests are case-sensitive and match anywhere in the name.
            if(DeviceData.DeviceComponentList.get(i).Name.contains("sys")){
                mib2list.add(DeviceData.DeviceComponentList.get(i).Name);
                mib2list.add(DeviceData.DeviceComponentList.get(i).Status);
            }
            if(DeviceData.DeviceComponentList.get(i).Name.contains("firmwareVersion")){
                mib2list.add(DeviceData.DeviceComponentList.get(i).Name);
                mib2list.add(DeviceData.DeviceComponentList.get(i).Status);
            }
            if(DeviceData.DeviceComponentList.get(i).Name.contains("modelName")){
                mib2list.add(DeviceData.DeviceComponentList.get(i).Name);
                mib2list.add(DeviceData.DeviceComponentList.get(i).Status);
            }
            if(DeviceData.DeviceComponentList.get(i).Name.contains("activeProtocolOfRedundancy")){
                mib2list.add(DeviceData.DeviceComponentList.get(i).Name);
                mib2list.add(DeviceData.DeviceComponentList.get(i).Status);
            }
            
            if(DeviceData.DeviceComponentList.get(i).Name.contains("IpMask")){
                mib2list.add(DeviceData.DeviceComponentList.get(i).Name);
                mib2list.add(DeviceData.DeviceComponentList.get(i).Status);
            }
            if(DeviceData.DeviceComponentList.get(i).Name.contains("defaultGateway")){
                mib2list.add(DeviceData.DeviceComponentList.get(i).Name);
                mib2list.add(DeviceData.DeviceComponentList.get(i).Status);
            }
            if(DeviceData.DeviceComponentList.get(i).Name.contains("dnsServer")){
                mib2list.add(DeviceData.DeviceComponentList.get(i).Name);
                mib2list.add(DeviceData.DeviceComponentList.get(i).Status);
            }
            if(DeviceData.DeviceComponentList.get(i).Name.contains("ServerAddr")){
                mib2list.add(DeviceData.DeviceComponentList.get(i).Name);
                mib2list.add(DeviceData.DeviceComponentList.get(i).Status);
            }
            if(DeviceData.DeviceComponentList.get(i).Name.contains("Community")){
                mib2list.add(DeviceData.DeviceComponentList.get(i).Name);
                mib2list.add(DeviceData.DeviceComponentList.get(i).Status);
            }
            if(DeviceData.DeviceComponentList.get(i).Name.contains("power")){
                mib2list.add(DeviceData.DeviceComponentList.get(i).Name);
                mib2list.add(DeviceData.DeviceComponentList.get(i).Status);
            }
          
        }
    }
    /**
     * Makes two passes. The first pass collects the numeric suffix of every component name
     * containing "ifDescr", in list order, with no sorting. The second pass appends exactly seven
     * strings per suffix: "interface.<n>", then ifDescr, ifType, portDesc, portName, ifSpeed and
     * ifOperStatus for that suffix, each as "" if the property is absent. For example, "ifDescr.3"
     * yields a row that starts with "interface.3" and then reads "ifDescr.3", "ifType.3" and so
     * on. This seven-entry row matches the seven interface columns of both exports.
     */
    private void GetInterfaceListByOrder(MXviewDeviceData DeviceData,Vector<String> interfacelist){
        Vector<Integer> interfaceindexlist=new Vector<Integer>();
        for(int i=0;i<DeviceData.DeviceComponentList.size();i++){
            if(DeviceData.DeviceComponentList.get(i).Name.contains("ifDescr")){
                // Uses the first dot only, so "ifDescr.3" gives the suffix "3". A name without a
                // dot gives -1, which makes the whole name the suffix.
                int Index=DeviceData.DeviceComponentList.get(i).Name.indexOf(".");
         
                String InterfaceIndex=DeviceData.DeviceComponentList.get(i).Name.substring(Index+1, DeviceData.DeviceComponentList.get(i).Name.length());
                // The Integer constructor parses the suffix as a decimal number and throws
                // NumberFormatException for anything non-numeric, which ends this call.
                interfaceindexlist.add(new Integer(InterfaceIndex));
            }
        }

        for(int j=0;j<interfaceindexlist.size();j++){
            interfacelist.add("interface."+interfaceindexlist.get(j).toString());
            String ifDescrValue=getPropertyString(DeviceData,"ifDescr."+interfaceindexlist.get(j).toString());
            interfacelist.add(ifDescrValue);
            String ifTypeValue=getPropertyString(DeviceData,"ifType."+interfaceindexlist.get(j).toString());
            interfacelist.add(ifTypeValue);
            String portDescValue=getPropertyString(DeviceData,"portDesc."+interfaceindexlist.get(j).toString());
            // If portDesc.<n> is missing or empty, finds the VDSL port whose vdslIFIndex status
            // equals n and reads vdslPortDesc for that port. For example, if "vdslIFIndex.2" has
            // status "5", then interface 5 reads "vdslPortDesc.2". With no such mapping the index
            // is "", and "vdslPortDesc." is looked up instead.
            if(portDescValue.length()==0){
                String portIndex=getVDSLIndexId(DeviceData,interfaceindexlist.get(j).toString());
                portDescValue=getPropertyString(DeviceData,"vdslPortDesc."+portIndex);
            }
            interfacelist.add(portDescValue);
            String portNameValue=getPropertyString(DeviceData,"portName."+interfaceindexlist.get(j).toString());
            // The same VDSL fallback applies to the port name; the mapping is looked up a second
            // time rather than reused.
            if(portNameValue.length()==0){
                 String portIndex=getVDSLIndexId(DeviceData,interfaceindexlist.get(j).toString());
                portNameValue=getPropertyString(DeviceData,"vdslPortName."+portIndex);
            }
            interfacelist.add(portNameValue);
            String ifSpeedValue=getPropertyString(DeviceData,"ifSpeed."+interfaceindexlist.get(j).toString());
            interfacelist.add(ifSpeedValue);
            String ifOperStatusValue=getPropertyString(DeviceData,"ifOperStatus."+interfaceindexlist.get(j).toString());
            interfacelist.add(ifOperStatusValue);
        }
    }
    /**
     * Linear scan for an exact name match in which the first match wins. An absent property and an
     * empty status both come back as "", so callers cannot tell them apart.
     */
    private String getPropertyString(MXviewDeviceData DeviceData,String PropertyName){
        for(int i=0;i<DeviceData.DeviceComponentList.size();i++){
            if(DeviceData.DeviceComponentList.get(i).Name.equals(PropertyName)){
                return DeviceData.DeviceComponentList.get(i).Status;
            }
        }
        return "";
    }
    /**
     * Returns the text after the first dot of the first "vdslIFIndex" component whose status
     * equals the given interface index, or "" if none matches. The regex "[.]" splits on a literal
     * dot, and the length check skips names that have no dot.
     */
    private String getVDSLIndexId(MXviewDeviceData DeviceData,String VdslInterfaceIndex){
        for(int i=0;i<DeviceData.DeviceComponentList.size();i++){
            if(DeviceData.DeviceComponentList.get(i).Name.contains("vdslIFIndex")){
                String[] indexStr=DeviceData.DeviceComponentList.get(i).Name.split("[.]");
                if(indexStr!=null&&indexStr.length>1&&DeviceData.DeviceComponentList.get(i).Status.equals(VdslInterfaceIndex)){
                    return indexStr[1];
                }     
            }
        }
        return "";
    }
    /**
     * For example, the value a"b becomes "a""b". String.valueOf turns a null value into the text
     * null.
     */
    private static String appendDQ(String str) {  //wraps a value in double quotes for CSV, doubling embedded quotes
        return "\""+String.valueOf(str).replace("\"", "\"\"")+"\"";
    }
    private void jbtnCloseActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jbtnCloseActionPerformed
         // Disposing the dialog does not stop export threads that were already started; they are
         // separate threads that keep their own references.
         System.gc();
         dispose();
    }//GEN-LAST:event_jbtnCloseActionPerformed

    private void jbtnExportPDFActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jbtnExportPDFActionPerformed
           boolean DoExport=true;
            int WordPx=8;
            // Only a directory can be picked. Cancel or an error from the chooser leaves DoExport
            // false, and nothing is exported.
            JFileChooser fc = new JFileChooser();
            fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
            int returnValue = fc.showSaveDialog(null);
            if(returnValue == JFileChooser.APPROVE_OPTION) {
                DoExport=true;
            }else{
                DoExport=false;
            }
         
            if(DoExport==true){
            
                // The export runs on a new thread, so this handler returns straight away; the
                // chooser's selected directory is read from inside the thread.
                final Thread InventoryReportThread = new Thread(new Runnable() {

                    public void run() {
                           
                            boolean ExportOK=true;
                            Vector<String> mib2list=new Vector<String>();
                            Vector<String> interfacelist=new Vector<String>();
                            Vector<String> privatemiblsit=new Vector<String>();
                            MXviewDeviceData DeviceData=null;
                            // A snapshot of the table entries sorted by IP; each device is then
                            // fetched again from the table by its key.
                            Map.Entry[] set = mainInstance.httpClt.DevicesTable.getIPSortedHashtableByKey();//sorted by IP
                            ReportSetting iReportSetting=new ReportSetting();
                            
                            
                            //Generate  ProgressDialog
                            Frame[] frames = Frame.getFrames();
                            // The first frame from Frame.getFrames() becomes the owner. The
                            // progress dialog is a Runnable and is started on its own thread.
                            InventoryReportProgressDialog progressDialog=new InventoryReportProgressDialog(frames[0],false);
                            Thread progressDialogThread=new Thread(progressDialog);
                            progressDialogThread.start();
                            // Counts processed devices, not PDF pages, and drives the progress
                            // percentage.
                            int pageNo=0;
                            
                            //Report setting
                            iReportSetting.pageWidth=785;
                            // iReportSetting is shared by all devices in the loop, so changes made
                            // inside the loop carry over to later devices.
                            iReportSetting.pageHeight=900;
                            iReportSetting.pageHeaderHeight=40;
                            iReportSetting.pageFooterHeight=5;
                            iReportSetting.pageLeftMargin=3;
                            iReportSetting.pageTopMargin=10;
                            iReportSetting.pageRightMargin=3;
                            iReportSetting.pageBottomMargin=5;
                            // The "00" format pads to at least two digits; for example, a
                            // zero-based month of 2 becomes "03" and day 5 becomes "05". Adding
                            // 1900 turns the Date year offset into a full year.
                            DecimalFormat iDF = new DecimalFormat("00"); 
                            Calendar date = Calendar.getInstance();  
                            java.util.Date today = date.getTime();
                            String FromYear=iDF.format(today.getYear()+1900);
                            String FromMonth=iDF.format(today.getMonth()+1);
                            String FromDay=iDF.format(today.getDate());
                            String strtodday=FromYear+"-"+FromMonth+"-"+FromDay;                                             
                            iReportSetting.LeftHeader=mainInstance.StringTable[78][12]+": "+strtodday;                             
                            iReportSetting.TitleColor=new java.awt.Color(0xB2, 0xF8, 0x0C);  
                             
                             // The language code is chosen from the preference file name: 1 or 2
                             // for the two Chinese tables, 0 for anything else.
                             if(mainInstance.httpClt.PreferenceConfig.lang.equals("SimpliedChinese.txt"))
                                iReportSetting.whichLanague=1;
                            else if(mainInstance.httpClt.PreferenceConfig.lang.equals("TraditionalChinese.txt"))
                                iReportSetting.whichLanague=2; 
                            else
                                iReportSetting.whichLanague=0; 
                            
                            for(int s=0;s<set.length;s++){
                                DeviceData=(MXviewDeviceData)mainInstance.httpClt.DevicesTable.get(set[s].getKey().toString());
                                // Fills the two lists, which are empty here because they are
                                // cleared at the end of each pass.
                                createMib2List(DeviceData,mib2list,privatemiblsit);
                           
                                try {
                                    // One PDF is written per device, named after its IP address,
                                    // in the chosen directory.
                                    PDFReportGenerator inventoryReport =new PDFReportGenerator(fc.getSelectedFile().getAbsolutePath()+java.io.File.separator,DeviceData.getIpAddr()+".pdf");
                                    // The alias becomes the report title, and the first page is
                                    // added before the format is applied.
                                    iReportSetting.ReportTitle=DeviceData.getAlias();
                                    inventoryReport.addPage(iReportSetting);
                                    inventoryReport.SettingReportFormat(iReportSetting);
                                    
                                    int CellHeight=28;
                                    // Half of the width between the margins; with the initial
                                    // settings this is (785-3-3)/2. The margins can still be 2
                                    // from the previous device if it had interfaces but no private
                                    // list, so the width can differ from one device to the next.
                                    double mib2ColWith=((iReportSetting.pageWidth)-iReportSetting.pageLeftMargin-iReportSetting.pageRightMargin)/2;
                                    double[] ColWidth={mib2ColWith,mib2ColWith};
                                    String[] ColTitle={mainInstance.StringTable[15][1],mainInstance.StringTable[15][2]};
                                    
                                    // The first table starts at the top-left margin point and
                                    // holds the name/value pairs in two equal columns.
                                    inventoryReport.CreateTable(ColTitle, CellHeight, ColWidth, new Point((int)iReportSetting.pageLeftMargin, (int)iReportSetting.pageTopMargin), mib2list,null);
                                    
                                    // The seven widths add up to 784, close to the full page width
                                    // of 785, which is why the margins are narrowed to 2 before
                                    // this table is drawn.
                                    double[]  InterfaceColWidth={104,248,112,96,96,80,48};
                                    // Titles are in the same order as the seven entries of each
                                    // row built by GetInterfaceListByOrder.
                                    String[]  InterfaceColTitle={"Interface","ifDescr","ifType","portDesc","portName","ifSpeed","ifOperStatus"};
                                     GetInterfaceListByOrder(DeviceData,interfacelist);
                                    // The interface table gets its own page only when the device
                                    // has at least one ifDescr component.
                                    if(interfacelist.size()>0){
                                        iReportSetting.pageLeftMargin=2;
                                        iReportSetting.pageRightMargin=2;                                              
                                        inventoryReport.addPage(iReportSetting);
                                        inventoryReport.CreateTable(InterfaceColTitle, CellHeight, InterfaceColWidth, new Point((int)iReportSetting.pageLeftMargin, (int)iReportSetting.pageTopMargin), interfacelist,null);
    
                                    }
                           
                                    // The private list reuses the two-column titles and widths,
                                    // and the margins are set back to 3 before its page is added.
                                    if(privatemiblsit.size()>0){
                                        iReportSetting.pageLeftMargin=3;
                                        iReportSetting.pageRightMargin=3;                                        
                                        inventoryReport.addPage(iReportSetting);                                            
                                        inventoryReport.CreateTable(ColTitle, CellHeight, ColWidth, new Point((int)iReportSetting.pageLeftMargin, (int)iReportSetting.pageTopMargin), privatemiblsit,null);
                                    }

                                    // A failed save marks the export as failed, but the loop goes
                                    // on to the next device.
                                    if(inventoryReport.SaveToPDF()==false)
                                        ExportOK=false;    

                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                    // After an exception the bar jumps to 100 and then drops back
                                    // to the loop percentage once the next update is made.
                                    progressDialog.setValue(100);
                                    ExportOK=false;
                                }

                                // Required because the list builders only append; without it,
                                // every later device would include the rows of all earlier
                                // devices.
                                mib2list.clear();
                                interfacelist.clear();
                                privatemiblsit.clear();
                                //progress count++
                                pageNo++;
                                // Percentage of devices done, for example 3 of 8 gives (int)37.5 =
                                // 37. The divisor is the table's size at this moment, not the
                                // length of the snapshot.
                                final int nowValue=(int)(((double)pageNo/(double)mainInstance.httpClt.DevicesTable.size())*100);
                                progressDialog.setValue(nowValue);
                            }//Device for loop
                                // Shows 100 and pauses 100 ms so the full bar is visible before
                                // the dialog is disposed.
                                progressDialog.setValue(100);
                                try{
                                    Thread.currentThread().sleep(100L);
                                    progressDialog.dispose();
                                }
                                catch(Exception e){
                                       e.printStackTrace(); 
                                } 
                            // A single message is shown after all devices are processed, chosen by
                            // ExportOK, which stays false once any device has failed.
                            if(ExportOK)
                                JOptionPane.showMessageDialog(MxViewUI.getInstance(),mainInstance.StringTable[78][1]);   
                            else
                                JOptionPane.showMessageDialog(MxViewUI.getInstance(),mainInstance.StringTable[78][13]);     
                    }
                });//thread

                InventoryReportThread.start();
        }
    }//GEN-LAST:event_jbtnExportPDFActionPerformed

    /**
     * Called on each window activation, but its body is empty.
     */
    private void formWindowActivated(java.awt.event.WindowEvent evt) {//GEN-FIRST:event_formWindowActivated
     
    }//GEN-LAST:event_formWindowActivated

    private void jbtnExportCSVActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jbtnExportCSVActionPerformed
           JFileChooser fc = new JFileChooser();
            fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
            // Same directory-only chooser as the PDF export; cancel skips the export.
            int returnValue = fc.showSaveDialog(null);
            boolean DoExport=true;
            if(returnValue == JFileChooser.APPROVE_OPTION) {
                DoExport=true;
            }else{
                DoExport=false;
            }
         
            if(DoExport==true){
               
                final Thread InventoryReportThread = new Thread(new Runnable() {

                    public void run() {
                            // ExportOK decides the final message, while noError gates writing for
                            // a device whose file could not be opened.
                            boolean ExportOK=true;
                            boolean noError=true;
                            // One stream variable is reused for every device and reassigned on
                            // each pass.
                            java.io.FileOutputStream  outSW =null ;
                            Vector<String> mib2list=new Vector<String>();
                            Vector<String> interfacelist=new Vector<String>();
                            Vector<String> privatemiblsit=new Vector<String>();                          
                            MXviewDeviceData DeviceData=null;
                            Map.Entry[] set = mainInstance.httpClt.DevicesTable.getIPSortedHashtableByKey();//sorted by IP
                            
                            //Generate ProgressDialog
                            Frame[] frames = Frame.getFrames();
                            InventoryReportProgressDialog progressDialog=new InventoryReportProgressDialog(frames[0],false);
                            Thread progressDialogThread=new Thread(progressDialog);
                            progressDialogThread.start();
                            int pageNo=0;
                            
                            for(int s=0;s<set.length;s++){
                                DeviceData=(MXviewDeviceData)mainInstance.httpClt.DevicesTable.get(set[s].getKey().toString());
                                createMib2List(DeviceData,mib2list,privatemiblsit);
                           
                                try {
                                    // Creates or truncates "<dir>/<ip>.csv" and writes a fixed
                                    // three-byte prefix before any UTF-8 text.
                                    outSW= new java.io.FileOutputStream(fc.getSelectedFile().getAbsolutePath()+java.io.File.separator+DeviceData.getIpAddr()+".csv");
                                    byte[] bom = {(byte) 0xEF, (byte) 0xBB, (byte) 0xBF};
                                    outSW.write(bom);
                                } catch (IOException e) 
                                {
                                    e.printStackTrace();
                                    // The error message is shown right away for this file, in
                                    // addition to the summary message at the end.
                                    JOptionPane.showMessageDialog(MxViewUI.getInstance(),mainInstance.StringTable[40][8]);
                                    noError=false;
                                    ExportOK=false;
                                }
                                 if(noError){
                                    try{
                                         // The first line is the alias without quotes, followed by
                                         // a header row of two localized titles that ends with a
                                         // trailing comma.
                                         String writeString= DeviceData.getAlias()+"\n";
                                         outSW.write(writeString.getBytes("UTF-8"));                                     
                                    }catch(Exception e){
                                        e.printStackTrace();
                                        try {outSW.close();}catch(Exception o){o.printStackTrace();}
                                        ExportOK=false;
                                    }
                                    try { 
                                        Thread.currentThread().sleep(100L);
                                        String writeString= mainInstance.StringTable[15][1]+","+
                                                            mainInstance.StringTable[15][2]+",\n"; 
                                        outSW.write(writeString.getBytes("UTF-8"));                                        
                                    } 
                                    catch (Exception e) {
                                    e.printStackTrace();
                                    }    
                                    // Reads the list in pairs, so each row is a quoted name and a
                                    // quoted value, such as "sysName","switch-1".
                                    for(int i=0;i<mib2list.size();i+=2){
                                        String writeString = appendDQ(mib2list.get(i))+","+appendDQ(mib2list.get(i+1))+ "\n";
                                        try{outSW.write(writeString.getBytes("UTF-8"));}catch(Exception e){e.printStackTrace();try {outSW.close();}catch(Exception o){o.printStackTrace();}ExportOK=false;} 
                                    }
                                    // Private components follow the standard rows directly, under
                                    // the same two-column header.
                                    if(privatemiblsit.size()>0){    
                                        for(int i=0;i<privatemiblsit.size();i+=2){
                                        String writeString =appendDQ( privatemiblsit.get(i))+","+appendDQ(privatemiblsit.get(i+1))+ "\n";    
                                            try{outSW.write(writeString.getBytes("UTF-8"));}catch(Exception e){e.printStackTrace();try {outSW.close();}catch(Exception o){o.printStackTrace();}ExportOK=false;}
                                        }
                                    }   
                                    try { 
                                        Thread.currentThread().sleep(100L);
                                        // The leading newline leaves a blank line between the
                                        // name/value section and the interface table.
                                        String writeString= "\nInterface,ifDescr,ifType,portDesc,portName,ifSpeed,ifOperStatus\n"; 
                                        outSW.write(writeString.getBytes("UTF-8"));                                        
                                    } 
                                    catch (Exception e) {
                                    e.printStackTrace();
                                    }    
                                            
                                    GetInterfaceListByOrder(DeviceData,interfacelist);
                                    if(interfacelist.size()>0){
                                        // Steps by seven, matching the fixed row size built by
                                        // GetInterfaceListByOrder.
                                        for(int i=0;i<interfacelist.size();i+=7){
                                            String writeString = appendDQ(interfacelist.get(i))+","+
                                                                 appendDQ(interfacelist.get(i+1))+","+ 
                                                                 appendDQ(interfacelist.get(i+2))+","+ 
                                                                 appendDQ(interfacelist.get(i+3))+","+
                                                                 appendDQ(interfacelist.get(i+4))+","+
                                                                 appendDQ(interfacelist.get(i+5))+","+
                                                                 appendDQ(interfacelist.get(i+6))+"\n";                                                        
                                            try{outSW.write(writeString.getBytes("UTF-8"));}catch(Exception e){e.printStackTrace();try {outSW.close();}catch(Exception o){o.printStackTrace();}ExportOK=false;}
                                        }
                                    }
                                
                                    // The stream is closed once, after all three sections; a
                                    // failed close marks the export as failed and moves the bar to
                                    // 100.
                                    try{outSW.close();}
                                    catch(Exception e){
                                        e.printStackTrace();
                                        progressDialog.setValue(100);
                                        ExportOK=false;
                                    }           
                                }//No Error
                                // Clearing keeps each device's file limited to its own rows,
                                // because the builders only append.
                                mib2list.clear();
                                interfacelist.clear();
                                privatemiblsit.clear();                                    
                            //progress count++
                            pageNo++;
                            // Same percentage as the PDF export: devices done divided by the
                            // current table size, times 100.
                            final int nowValue=(int)(((double)pageNo/(double)mainInstance.httpClt.DevicesTable.size())*100);
                            progressDialog.setValue(nowValue);
                            }//Devices LOOP

                                progressDialog.setValue(100); 
                                try{
                                    Thread.currentThread().sleep(100L);
                                    progressDialog.dispose();
                                }
                                catch(Exception e){
                                       e.printStackTrace(); 
                                }       

    
                            // On failure the summary message uses the same string-table entry as
                            // the per-file open error.
                            if(ExportOK)
                                JOptionPane.showMessageDialog(MxViewUI.getInstance(),mainInstance.StringTable[78][1]);     
                            else
                                JOptionPane.showMessageDialog(MxViewUI.getInstance(),mainInstance.StringTable[40][8]); 

                         
              
                           
                    }
                });

                InventoryReportThread.start();
            }
      
    }//GEN-LAST:event_jbtnExportCSVActionPerformed

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton jbtnClose;
    private javax.swing.JButton jbtnExportCSV;
    private javax.swing.JButton jbtnExportPDF;
    // End of variables declaration//GEN-END:variables
    
}
