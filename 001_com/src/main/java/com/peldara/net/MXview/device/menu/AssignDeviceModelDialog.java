/*
 * A dialog that lets the user reassign the device identified by device_id to a model definition
 * fetched from the server. Construction builds the widgets and shows the device's current IP and
 * model from MainUI.httpClt.DevicesTable. It then requests device_def_get, parses the
 * Type/OID/File/Abstract_Type records into device_model_vector, and fills the combo box with the
 * sorted non-abstract entries behind a leading unknown entry. Each selection shows the entry's OID
 * and passes an image name to the shared IconLabelHandler, which runs on a new thread and loads a
 * cached copy from the temp directory, downloading it first if needed. Assign sends assign_model
 * with the device id, type and OID, and on success removes the node's attached icon and closes the
 * dialog.
 */
package com.peldara.net.MXview.device.menu;

import QualeDor.MXviewCGIVars;
import QualeDor.MXviewGETConnection;

import JGO.MXviewIcon;

import RaldeVel.UIBasicParameters;

import UI.MxViewUI;

import XMLParser.MXview_XML_Parser;
import XMLParser.XMLItem;

import com.peldara.net.MXview.data.MXviewDeviceData;
import com.peldara.net.MXview.node.MXviewNode;

import java.awt.event.ItemEvent;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.StringReader;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

import org.xml.sax.InputSource;

public class AssignDeviceModelDialog extends javax.swing.JDialog {

    private MxViewUI MainUI = null;
    private String device_id;
    /**
     * Every parsed definition, abstract ones included, in server order until init_model_combobox
     * sorts it in place; only entries with abstract_type 0 reach the combo box.
     */
    private Vector<DEVICE_DEF> device_model_vector = null;
    /**
     * One handler instance serves every icon request, so a thread reads whatever targetFilename
     * holds at the moment it runs.
     */
    private IconLabelHandler iconLabelHandler = null;
    /**
     * Chunk size in bytes (5120) for copying a downloaded image into its temp file.
     */
    private int bufsize = 1024 * 5;

    /**
     * Creates new form AssignDeviceModelDialog
     */
    public AssignDeviceModelDialog(java.awt.Frame parent, boolean modal, String id) {
        super(parent, modal);
        MainUI = MxViewUI.getInstance();
        device_id = id;
        device_model_vector = new Vector<DEVICE_DEF>();
        iconLabelHandler = new IconLabelHandler();
        // initComponents must run first because the following init methods set text on the widgets
        // it creates; init_device_def_model must fill device_model_vector before
        // init_model_combobox reads it.
        initComponents();
        initCompsTextandFont();
        init_device_current_info();
        // Blocks the constructor on a server request with timeout 10000; if it yields no records,
        // the combo box holds only the unknown entry.
        init_device_def_model();
        init_model_combobox();
        setTitle(MainUI.StringTable[79][5]);

    }

    private void initCompsTextandFont() {
        ipLabel.setFont(MainUI.DefaultFont);
        modelLabel.setFont(MainUI.DefaultFont);
        SelectModelLabel.setFont(MainUI.DefaultFont);
        AssignButton.setFont(MainUI.DefaultFont);
        CancelButton.setFont(MainUI.DefaultFont);

        ipLabel.setText(MainUI.StringTable[79][0]);
        modelLabel.setText(MainUI.StringTable[79][1]);
        SelectModelLabel.setText(MainUI.StringTable[79][2]);
        AssignButton.setText(MainUI.StringTable[79][3]);
        CancelButton.setText(MainUI.StringTable[79][4]);
    }

    /**
     * Builds DEVICE_DEF records from the flat tag stream: each Type tag starts a new record, and
     * the OID, File and Abstract_Type tags that follow fill that latest record.
     */
    private void init_device_def_model() {
        MXviewGETConnection connection = new MXviewGETConnection();

        MXviewCGIVars CGIVars = new MXviewCGIVars();
        CGIVars.setCGIType("device");
        CGIVars.setCGIaction("device_def_get");
        CGIVars.setTimeout(10000);

        StringReader strReader = new StringReader(connection.getContentResponse(CGIVars));
        
        // Only these four tags are extracted; their order in the result follows the XML, which the
        // record grouping below depends on.
        String[] TagArray = {"Type", "OID", "File", "Abstract_Type"};

        InputSource XMLSource = new InputSource(strReader);
        MXview_XML_Parser CoreParser = new MXview_XML_Parser(TagArray, XMLSource);

        Vector<XMLItem> XMLParseResult = CoreParser.doParse();
        DEVICE_DEF device_def = null;
        for (int i = 0; i < XMLParseResult.size(); i++) {
            XMLItem item = XMLParseResult.elementAt(i);
            if (item.getTagName().equals("Type")) {
                device_def = new DEVICE_DEF();
                device_def.type = item.getValue();
                device_model_vector.add(device_def);
            } else if (item.getTagName().equals("OID")) {
                if (device_def != null) {
                    device_def.oid = item.getValue();
                }
            } else if (item.getTagName().equals("File")) {
                if (device_def != null) {
                    device_def.filename = item.getValue();
                }
            } else if (item.getTagName().equals("Abstract_Type")) {
                if (device_def != null) {
                    try {
                        // Normalises the value to 0 or 1, for example "0" gives 0, "3" gives 1 and
                        // "abc" falls to the catch and gives 0.
                        device_def.abstract_type = Integer.parseInt(item.getValue());
                        if(device_def.abstract_type!=0){
                            device_def.abstract_type = 1;
                        }
                    } catch (NumberFormatException nfe) {
                        device_def.abstract_type = 0;
                    }
                }
            }
        }
    }

    /**
     * Removes any icon attached to this device's node, after a successful assignment; nothing
     * happens if the device is not in DevicesTable or has no attached icon.
     */
    private void remove_VPN_icon() {

        MXviewDeviceData deviceData = MainUI.httpClt.DevicesTable.get(device_id);
        if (deviceData != null) {
            MXviewNode deviceNode = deviceData.getDeviceNode();
            MXviewIcon attachedIcon = deviceNode.getAttachedIcon();
            if (attachedIcon != null) {
                deviceNode.removeIcon();
            }
        }
    }

    /**
     * Fills the IP and current model labels; if device_id is not in DevicesTable they keep the
     * blank text set in initComponents.
     */
    private void init_device_current_info() {
        MXviewDeviceData deviceData = MainUI.httpClt.DevicesTable.get(device_id);
        if (deviceData != null) {
            ipValueLabel.setText(deviceData.getIpAddr());
            modelValueLabel.setText(deviceData.getModelName());
        }
    }

    /**
     * The unknown entry always sits at index 0, ahead of the sorted, non-abstract definitions.
     */
    private void init_model_combobox() {
        DefaultComboBoxModel boxModel = new DefaultComboBoxModel();
        // subList over the full range is a view, so sorting it reorders device_model_vector
        // itself.
        List<DEVICE_DEF> modelList = device_model_vector.subList(0, device_model_vector.size());
        Collections.sort(modelList, new ModelComparator());
        DEVICE_DEF device_def = new UNKNOWN_DEVICE_DEF();
        boxModel.addElement(device_def);
        for (int i = 0; i < modelList.size(); i++) {
            device_def = modelList.get(i);
            // Definitions whose Abstract_Type was non-zero are left out of the list the user can
            // pick from.
            if(device_def.abstract_type==0){
                boxModel.addElement(device_def);
            }
        }
        modelComboBox.setModel(boxModel);
        modelComboBox.setSelectedIndex(0);
        // Loads the icon for the initial unknown entry directly; the OID label stays blank until
        // the user changes the selection.
        IconLabelHandleProcess(new UNKNOWN_DEVICE_DEF());
    }

    /**
     * Orders definitions with an empty OID first, then by the number of dot-separated OID parts,
     * then by type; for example "1.3.6.1.4" (5 parts) sorts before "1.3.6.1.4.1" (6 parts), and
     * two 5-part OIDs fall back to String.compareTo on type.
     */
    private class ModelComparator implements Comparator {

        @Override
        public int compare(Object o1, Object o2) {
            DEVICE_DEF def1 = (DEVICE_DEF) o1;
            DEVICE_DEF def2 = (DEVICE_DEF) o2;
            // Empty OIDs are tested separately because "".split gives one part, which would
            // otherwise compare like a one-part OID.
            if ((!def1.oid.isEmpty()) && (!def2.oid.isEmpty())) {
                if (oidLength(def1.oid) == oidLength(def2.oid)) {
                    return def1.type.compareTo(def2.type);
                } else {
                    return (oidLength(def1.oid) - oidLength(def2.oid));
                }
            } else if (def1.oid.isEmpty() && !def2.oid.isEmpty()) {
                return -1;
            } else if (def2.oid.isEmpty() && !def1.oid.isEmpty()) {
                return 1;
            } else {
                return 0;
            }

        }

        private int oidLength(String oid) {

            String[] oidString = oid.split("\\.");
            return oidString.length;
        }
    }

    /**
     * Picks an image file name in priority order: an explicit File value, then the type itself
     * when both OID and type are set, then a generic image by substring of an OID-less type, else
     * unknown.png.
     */
    private void IconLabelHandleProcess(DEVICE_DEF device_def) {
        String filename = "";
        if (!device_def.filename.isEmpty()) {
            filename = device_def.filename;
        } else if (!device_def.oid.isEmpty() && !device_def.type.isEmpty()) {
            filename = device_def.type;
        } else if (device_def.oid.isEmpty() && !device_def.type.isEmpty()) {
            // Matching uses case-sensitive contains, so a type such as "Generic SNMP" maps to
            // snmp.png while "generic snmp" maps to unknown.png.
            if (device_def.type.contains("MOXA")) {
                filename = "Moxa_device.png";
            } else if (device_def.type.contains("SNMP")) {
                filename = "snmp.png";
            } else if (device_def.type.contains("ICMP")) {
                filename = "icmp.png";
            } else {
                filename = "unknown.png";
            }
        } else {
            // Reached when type is empty, including for UNKNOWN_DEVICE_DEF, whose fields are all
            // empty.
            filename = "unknown.png";
        }
        iconLabelHandler.settargetFilename(filename);
        // Runs the icon load off the event thread, so a slow download does not freeze the dialog.
        new Thread(iconLabelHandler).start();
    }

    /**
     * Resolves an image name to a file in the JVM temp directory, reuses it when present, and
     * otherwise downloads it from the server and stores it there before setting IconLabel.
     */
    private class IconLabelHandler implements Runnable {

        private String targetFilename = "";

        IconLabelHandler() {
        }

        public void settargetFilename(String filename) {
            this.targetFilename = filename;
        }

        /**
         * Canonicalises both paths and rejects any name that resolves outside tempdir or to
         * tempdir itself; for example "a.png" is accepted, while "../a.png" and "" raise
         * IOException.
         */
        private File tempImageFile(String tempdir, String name) throws IOException {
            File base = new File(tempdir).getCanonicalFile();
            File file = new File(base, name).getCanonicalFile();
            if (!file.toPath().startsWith(base.toPath()) || file.equals(base)) {
                throw new IOException("Invalid image file name: " + name);
            }
            return file;
        }

        @Override
        public void run() {
            // The temp directory doubles as an image cache, so a file written by an earlier run is
            // shown without contacting the server.
            String tempdir = System.getProperty("java.io.tmpdir");
            File imageFile;
            try {
                imageFile = tempImageFile(tempdir, targetFilename);
            } catch (IOException e) {
                e.printStackTrace();
                return;
            }
            boolean exists = imageFile.exists();
            if (exists) {
                ImageIcon imageIcon = new ImageIcon(imageFile.getPath());
                IconLabel.setIcon(imageIcon);
            } else {
                // Server base address assembled from UIBasicParameters as protocol, host, a colon,
                // the port and a trailing slash.
                String URLprefix = UIBasicParameters.Protocol + UIBasicParameters.ServerAddr + ":"
                        + UIBasicParameters.PortNumber + "/";

                try {
                    URL GetImageURL = new URL(URLprefix + URLEncoder.encode("/dev_images/" + targetFilename, "UTF-8"));
                    BufferedInputStream urlin = null;

                    try {
                        urlin = new BufferedInputStream(GetImageURL.openStream());

                    } catch (Exception ex) {
                        String ImageURL = "/dev_images/unknown.png";
                        URL BackupImagURL = new URL(URLprefix + ImageURL);
                        urlin = new BufferedInputStream(BackupImagURL.openStream());
                    }

                    File tmpImageFile = imageFile;
                    // The cached image is deleted when the JVM exits, so the cache lasts only for
                    // this session.
                    tmpImageFile.deleteOnExit();
                    try {
                        BufferedOutputStream fout = new BufferedOutputStream(
                                new FileOutputStream(tmpImageFile));
                        int read = -1;
                        byte[] buf = new byte[bufsize];
                        // Copies until read returns -1; a read of 0 bytes is written as nothing
                        // and the loop continues.
                        while ((read = urlin.read(buf, 0, bufsize)) >= 0) {
                            fout.write(buf, 0, read);
                        }
                        fout.close();
                    } finally {
                        urlin.close();
                    }
                    ImageIcon imageIcon = new ImageIcon(tmpImageFile.getPath());
                    IconLabel.setIcon(imageIcon);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
    }

    /**
     * This method is called from within the constructor to initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is always
     * regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">                          
    private void initComponents() {

        ipLabel = new javax.swing.JLabel();
        modelLabel = new javax.swing.JLabel();
        ipValueLabel = new javax.swing.JLabel();
        modelValueLabel = new javax.swing.JLabel();
        AreaSeparator = new javax.swing.JSeparator();
        modelComboBox = new javax.swing.JComboBox<DEVICE_DEF>();
        SelectModelLabel = new javax.swing.JLabel();
        // Shows the OID of the current combo selection; it is filled only by
        // modelComboBoxItemStateChanged.
        newsysObjidValueLabel = new javax.swing.JLabel();
        CancelButton = new javax.swing.JButton();
        AssignButton = new javax.swing.JButton();
        IconPanel = new javax.swing.JPanel();
        IconLabel = new javax.swing.JLabel();

        // Closing the window disposes the dialog without sending any assignment.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);

        ipLabel.setText("IP:");

        modelLabel.setText("Model:");

        ipValueLabel.setText(" ");

        modelValueLabel.setText(" ");

        // Selection changes in the combo box drive both the OID label and the icon reload.
        modelComboBox.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                modelComboBoxItemStateChanged(evt);
            }
        });

        SelectModelLabel.setText("Assign to model:");

        newsysObjidValueLabel.setText(" ");

        CancelButton.setText("Cancel");
        CancelButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                CancelButtonActionPerformed(evt);
            }
        });

        AssignButton.setText("Assign");
        AssignButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                AssignButtonActionPerformed(evt);
            }
        });

        IconPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(null, "", javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.DEFAULT_POSITION, new java.awt.Font("Dialog", 0, 12)));

        IconLabel.setFont(new java.awt.Font("Dialog", 0, 12));
        IconLabel.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);

        javax.swing.GroupLayout IconPanelLayout = new javax.swing.GroupLayout(IconPanel);
        IconPanel.setLayout(IconPanelLayout);
        IconPanelLayout.setHorizontalGroup(
            IconPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(IconLabel, javax.swing.GroupLayout.DEFAULT_SIZE, 195, Short.MAX_VALUE)
        );
        IconPanelLayout.setVerticalGroup(
            IconPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(IconLabel, javax.swing.GroupLayout.DEFAULT_SIZE, 114, Short.MAX_VALUE)
        );

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING, false)
                            .addComponent(modelLabel, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(ipLabel, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.PREFERRED_SIZE, 79, javax.swing.GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(modelValueLabel, javax.swing.GroupLayout.DEFAULT_SIZE, 364, Short.MAX_VALUE)
                            .addComponent(ipValueLabel, javax.swing.GroupLayout.DEFAULT_SIZE, 364, Short.MAX_VALUE)))
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(IconPanel, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING, false)
                            .addComponent(modelComboBox, javax.swing.GroupLayout.Alignment.LEADING, 0, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(SelectModelLabel, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, 202, Short.MAX_VALUE)
                            .addGroup(layout.createSequentialGroup()
                                .addComponent(AssignButton, javax.swing.GroupLayout.PREFERRED_SIZE, 113, javax.swing.GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(CancelButton, javax.swing.GroupLayout.PREFERRED_SIZE, 110, javax.swing.GroupLayout.PREFERRED_SIZE))
                            .addComponent(newsysObjidValueLabel, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))))
                .addContainerGap())
            .addComponent(AreaSeparator, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.DEFAULT_SIZE, 473, Short.MAX_VALUE)
        );

        // Forces Assign and Cancel to the same width.
        layout.linkSize(javax.swing.SwingConstants.HORIZONTAL, new java.awt.Component[] {AssignButton, CancelButton});

        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(ipLabel)
                    .addComponent(ipValueLabel))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(modelLabel)
                    .addComponent(modelValueLabel))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(AreaSeparator, javax.swing.GroupLayout.PREFERRED_SIZE, 10, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(SelectModelLabel)
                        .addGap(7, 7, 7)
                        .addComponent(modelComboBox, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(newsysObjidValueLabel)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, 68, Short.MAX_VALUE)
                        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                            .addComponent(AssignButton)
                            .addComponent(CancelButton)))
                    .addComponent(IconPanel, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );

        pack();
    }// </editor-fold>                        

    private void CancelButtonActionPerformed(java.awt.event.ActionEvent evt) {                                             
        dispose();
    }                                            

    /**
     * Swing fires a DESELECTED event for the old item and a SELECTED event for the new one; acting
     * only on SELECTED avoids loading an icon twice per change.
     */
    private void modelComboBoxItemStateChanged(java.awt.event.ItemEvent evt) {                                               
        System.out.println();
        if (evt.getStateChange() == ItemEvent.SELECTED) {
            DEVICE_DEF device_def = (DEVICE_DEF) modelComboBox.getSelectedItem();
            // The unknown entry has an empty OID, so choosing it clears the label.
            newsysObjidValueLabel.setText(device_def.oid);
            IconLabelHandleProcess(device_def);
        }
    }                                              

    /**
     * Sends the chosen definition to the server; choosing the unknown entry sends an empty model
     * and OID.
     */
    private void AssignButtonActionPerformed(java.awt.event.ActionEvent evt) {                                             
        if (modelComboBox.getSelectedItem() != null) {
            DEVICE_DEF device_def = (DEVICE_DEF) modelComboBox.getSelectedItem();

            MXviewGETConnection connection = new MXviewGETConnection();
            MXviewCGIVars CGIVars = new MXviewCGIVars();
            CGIVars.setCGIType("device");
            CGIVars.setCGIaction("assign_model");
            CGIVars.setTimeout(10000);
            try {
                // device_id is passed as is, while model and OID are URL-encoded as UTF-8 because
                // they may contain spaces or other reserved characters.
                CGIVars.addCGIvars("device_id", device_id);
                CGIVars.addCGIvars("model", URLEncoder.encode(device_def.type, "UTF-8"));
                CGIVars.addCGIvars("oid", URLEncoder.encode(device_def.oid, "UTF-8"));
            } catch (Exception e) {
                e.printStackTrace();
                JOptionPane.showMessageDialog(MainUI,
                        MainUI.StringTable[79][7],
                        MainUI.StringTable[43][1],
                        JOptionPane.WARNING_MESSAGE);
                return;
            }
            boolean success = connection.getSuccessResponse(CGIVars);
            if (success) {
                // The local node is changed only after the server confirms the assignment.
                remove_VPN_icon();
                JOptionPane.showMessageDialog(MainUI,
                        MainUI.StringTable[79][6],
                        MainUI.StringTable[43][0],
                        JOptionPane.INFORMATION_MESSAGE);
                dispose();
            } else {
                JOptionPane.showMessageDialog(MainUI,
                        MainUI.StringTable[79][7],
                        MainUI.StringTable[43][1],
                        JOptionPane.WARNING_MESSAGE);
            }
        }
    }                                            

    // Variables declaration - do not modify                     
    private javax.swing.JSeparator AreaSeparator;
    private javax.swing.JButton AssignButton;
    private javax.swing.JButton CancelButton;
    private javax.swing.JLabel IconLabel;
    private javax.swing.JPanel IconPanel;
    private javax.swing.JLabel SelectModelLabel;
    private javax.swing.JLabel ipLabel;
    private javax.swing.JLabel ipValueLabel;
    private javax.swing.JComboBox<DEVICE_DEF> modelComboBox;
    private javax.swing.JLabel modelLabel;
    private javax.swing.JLabel modelValueLabel;
    private javax.swing.JLabel newsysObjidValueLabel;
    // End of variables declaration                   
}
