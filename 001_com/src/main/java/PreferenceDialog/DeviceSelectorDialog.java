/*
 * Lets the user move network devices between an "all devices" list and a "selected devices" list,
 * then hands the chosen device IDs to a CustomMonitorItemInterface panel when OK is pressed. The
 * constructor builds the widgets. It then fills selectedDevices from the panel's current selection
 * and allDevices from the remaining entries of HttpClient's DevicesTable. The two ArrayLists are
 * the working state, and the JList models are rebuilt from them after each change. The add and
 * remove buttons move entries between the lists, re-fetching each device from DevicesTable, and
 * the checkbox re-sorts both lists by model name or by numeric IP. OK turns selectedDevices into
 * DeviceId integers for the panel, while Cancel and closing the window only dispose the dialog.
 */
package PreferenceDialog;

import UI.HttpClient;
import UI.MxViewUI;

import com.peldara.net.MXview.data.MXviewDeviceData;

import java.awt.Color;
import java.awt.Component;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import javax.swing.DefaultListModel;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.LayoutStyle;
import javax.swing.ListCellRenderer;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;

public class DeviceSelectorDialog extends JDialog {
    /**
     * Shared UI singleton that supplies the localized StringTable, the DefaultFont and the window
     * icon used throughout the dialog.
     */
    MxViewUI MainUI = MxViewUI.getInstance();
    /**
     * Source of the device IDs shown as already selected, and receiver of the final ID list when
     * OK is pressed.
     */
    CustomMonitorItemInterface panel;
    /**
     * Backing list for the left-hand JList; its model is rebuilt from this list, so the list order
     * is the display order after each rebuild.
     */
    ArrayList<MXviewDeviceData> allDevices ;
    /**
     * Backing list for the right-hand JList and the only source of the IDs reported on OK, even
     * for devices the rebuilt model could not show.
     */
    ArrayList<MXviewDeviceData> selectedDevices ;
    /**
     * Same values as the literal keys 0 and 1 that sortDeviceList and showDeviceList take.
     */
    private static final int COMPARE_BY_IP = 0;
    private static final int COMPARE_BY_MODEL = 1;
    private JButton addButton;
    private JLabel allDeviceLabel;
    private JList allDevicesList;
    private JButton cancelButton;
    private JScrollPane jScrollPane1;
    private JScrollPane jScrollPane2;
    private JSeparator jSeparator1;
    private JButton okButton;
    private JButton removeButton;
    private JLabel selectedDeviceLabel;
    private JList selectedDevicesList;
    private JCheckBox sortingCheckBox;

    /**
     * Creates new form DeviceSelectorDialog
     */
    public DeviceSelectorDialog(java.awt.Frame parent, CustomMonitorItemInterface panel, boolean modal) {
        super(parent, modal);
        initComponents();
        this.panel = panel;
        setIconImage(MainUI.getIconImg());
        // Both lists must exist and panel must be set before initialization() runs, because it
        // clears and fills the lists and reads panel's selection.
        this.allDevices = new ArrayList();
        this.selectedDevices = new ArrayList();

        // These texts replace the placeholder label and checkbox texts set in initComponents, so
        // they must come after it.
        setTitle(MainUI.StringTable[82][10]);
        allDeviceLabel.setText(MainUI.StringTable[82][14]);
        allDeviceLabel.setFont(MainUI.DefaultFont);
        selectedDeviceLabel.setText(MainUI.StringTable[82][15]);
        selectedDeviceLabel.setFont(MainUI.DefaultFont);
        sortingCheckBox.setText(MainUI.StringTable[82][28]);
        sortingCheckBox.setFont(MainUI.DefaultFont);
        initialization();
    }

    private void initComponents() {

        jScrollPane1 = new JScrollPane();
        selectedDevicesList = new JList();
        jScrollPane2 = new JScrollPane();
        allDevicesList = new JList();
        addButton = new JButton();
        removeButton = new JButton();
        jSeparator1 = new JSeparator();
        okButton = new JButton();
        cancelButton = new JButton();
        allDeviceLabel = new JLabel();
        selectedDeviceLabel = new JLabel();
        sortingCheckBox = new JCheckBox();

        // Closing through the window frame acts like Cancel: the panel is never called.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setResizable(false);

        selectedDevicesList.setFont(MainUI.DefaultFont);
        // Each JList starts with Swing's default model; the DefaultListModel casts in the button
        // handlers hold only because initialization later installs DefaultListModel instances on
        // both lists.
        jScrollPane1.setViewportView(selectedDevicesList);

        allDevicesList.setFont(MainUI.DefaultFont);
        jScrollPane2.setViewportView(allDevicesList);

        addButton.setFont(MainUI.DefaultFont);
        addButton.setText(">");
        addButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                addButtonActionPerformed(evt);
            }
        });

        removeButton.setFont(MainUI.DefaultFont);
        removeButton.setText("<");
        removeButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                removeButtonActionPerformed(evt);
            }
        });

        okButton.setFont(MainUI.DefaultFont);
        okButton.setText(MainUI.StringTable[82][7]);
        okButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                okButtonActionPerformed(evt);
            }
        });

        cancelButton.setFont(MainUI.DefaultFont);
        cancelButton.setText(MainUI.StringTable[82][8]);
        cancelButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cancelButtonActionPerformed(evt);
            }
        });

        // Placeholder text, overwritten by the constructor with a StringTable entry.
        allDeviceLabel.setText("jLabel1");

        selectedDeviceLabel.setText("jLabel1");

        sortingCheckBox.setText("Sort by Model");
        sortingCheckBox.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                sortingCheckBoxActionPerformed(evt);
            }
        });

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jSeparator1)
                    .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addComponent(sortingCheckBox)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, -1, Short.MAX_VALUE)
                        .addComponent(okButton, GroupLayout.PREFERRED_SIZE, 120, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(cancelButton, GroupLayout.PREFERRED_SIZE, 120, GroupLayout.PREFERRED_SIZE))
                    .addGroup(layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addGroup(layout.createSequentialGroup()
                                .addComponent(jScrollPane2, GroupLayout.PREFERRED_SIZE, 180, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                    .addComponent(addButton)
                                    .addComponent(removeButton)))
                            .addComponent(allDeviceLabel))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(selectedDeviceLabel)
                            .addComponent(jScrollPane1, GroupLayout.PREFERRED_SIZE, 269, GroupLayout.PREFERRED_SIZE))
                        .addGap(0, 0, Short.MAX_VALUE)))
                .addContainerGap())
        );

        // Forces both scroll panes to one width, even though their preferred widths are 180 and
        // 269.
        layout.linkSize(SwingConstants.HORIZONTAL, new Component[] {jScrollPane1, jScrollPane2});

        // The add and remove buttons sit at fixed vertical offsets (125 from the top, then 18
        // between them) beside the lists. The label row, the lists, the separator and the
        // OK/Cancel/checkbox row stack top to bottom.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addGap(125, 125, 125)
                        .addComponent(addButton, GroupLayout.PREFERRED_SIZE, 35, GroupLayout.PREFERRED_SIZE)
                        .addGap(18, 18, 18)
                        .addComponent(removeButton, GroupLayout.PREFERRED_SIZE, 35, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 146, Short.MAX_VALUE))
                    .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                            .addComponent(allDeviceLabel)
                            .addComponent(selectedDeviceLabel))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                            .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 317, Short.MAX_VALUE)
                            .addComponent(jScrollPane2))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)))
                .addComponent(jSeparator1, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(okButton)
                    .addComponent(cancelButton)
                    .addComponent(sortingCheckBox))
                .addContainerGap())
        );

        // Sizes the dialog to its preferred layout; setResizable(false) above keeps that size.
        pack();
    }

    /**
     * Moves the devices highlighted in the left list into selectedDevices, removes them from
     * allDevices and from the left model, then rebuilds the right model from selectedDevices.
     */
    private void addButtonActionPerformed(ActionEvent evt) {
        HttpClient httpClt = HttpClient.getInstance();
        ArrayList<String> tmpList = new ArrayList();

        for (Object display : allDevicesList.getSelectedValuesList()) {
            // Each highlighted entry is re-fetched from DevicesTable by its IP, so the stored
            // object is the table's current one. Entries missing from the table are logged and
            // left where they are.
            MXviewDeviceData deviceData = (MXviewDeviceData) httpClt.DevicesTable.SearchObjectByFieldType(0, ((MXviewDeviceData) display).getIpAddr());
            if (deviceData == null) {
                System.out.println("[addButtonActionPerformed] display.toString() = " + display.toString());
                continue;
            }
            Object ip = deviceData.getIpAddr();
            // instanceof is also false for a null IP, so a device without an address is not moved.
            if ((ip instanceof String)) {
                this.selectedDevices.add(deviceData);
                tmpList.add((String) ip);
            }
        }
        // tmpList holds IP strings, so match devices by their IP address
        this.allDevices.removeIf(device -> tmpList.contains(device.getIpAddr()));

        for (int i = 0; i < tmpList.size(); i++) {
            // removeElement matches by equals and drops only the first equal entry in the left
            // model.
            MXviewDeviceData deviceData = (MXviewDeviceData) httpClt.DevicesTable.SearchObjectByFieldType(0, tmpList.get(i));
            if (deviceData != null) {
                ((DefaultListModel) this.allDevicesList.getModel()).removeElement(deviceData);
            } else {
                System.out.println("[addButtonActionPerformed] deviceData = null#1");
            }

        }

        ((DefaultListModel) this.selectedDevicesList.getModel()).clear();
        // After the clear above, the right model is rebuilt in selectedDevices order, so newly
        // added devices appear at its end. The contains check keeps a device out of the model
        // twice even if selectedDevices holds it twice.
        for (int i = 0; i < this.selectedDevices.size(); i++) {
            MXviewDeviceData deviceData = (MXviewDeviceData) httpClt.DevicesTable.SearchObjectByFieldType(0, ((MXviewDeviceData) this.selectedDevices.get(i)).getIpAddr());

            if (deviceData != null) {
                if (!((DefaultListModel) this.selectedDevicesList.getModel()).contains(deviceData)) {
                    ((DefaultListModel) this.selectedDevicesList.getModel()).addElement(deviceData);
                }
            } else {
                System.out.println("[addButtonActionPerformed] deviceData = null#2");
            }
        }
    }

    /**
     * Reverse of the add handler: moves highlighted right-list devices back into allDevices,
     * rebuilds the left model, then re-sorts both backing lists.
     */
    private void removeButtonActionPerformed(ActionEvent evt) {
        HttpClient httpClt = HttpClient.getInstance();
        ArrayList<MXviewDeviceData> tmpList = new ArrayList();
        for (Object display : this.selectedDevicesList.getSelectedValuesList()) {
            MXviewDeviceData deviceData = (MXviewDeviceData) httpClt.DevicesTable.SearchObjectByFieldType(0, ((MXviewDeviceData) display).getIpAddr());

            if (deviceData == null) {
                System.out.println("[removeButtonActionPerformed] display.toString() = " + display.toString());
                continue;
            }

            // Appended at the end of allDevices, so the freshly rebuilt left model shows returned
            // devices last.
            this.allDevices.add(deviceData);
            tmpList.add(deviceData);
        }
        // removeAll drops every element equal to a moved device, including repeated entries.
        this.selectedDevices.removeAll(tmpList);

        for (int i = 0; i < tmpList.size(); i++) {
            MXviewDeviceData deviceData = (MXviewDeviceData) httpClt.DevicesTable.SearchObjectByFieldType(0, ((MXviewDeviceData) tmpList.get(i)).getIpAddr());
            if (deviceData != null) {
                ((DefaultListModel) this.selectedDevicesList.getModel()).removeElement(deviceData);
            } else {
                System.out.println("[removeButtonActionPerformed] deviceData = null#1");
            }

        }

        ((DefaultListModel) this.allDevicesList.getModel()).clear();

        // Rebuilds the left model from allDevices, skipping entries already present (by equals)
        // and ones no longer in DevicesTable.
        for (int i = 0; i < this.allDevices.size(); i++) {
            MXviewDeviceData deviceData = (MXviewDeviceData) httpClt.DevicesTable.SearchObjectByFieldType(0, ((MXviewDeviceData) this.allDevices.get(i)).getIpAddr());
            if (deviceData != null) {
                if (!((DefaultListModel) this.allDevicesList.getModel()).contains(deviceData)) {
                    ((DefaultListModel) this.allDevicesList.getModel()).addElement(deviceData);
                }
            } else {
                System.out.println("[removeButtonActionPerformed] deviceData = null#2");
            }
        }

        // This reorders only the backing lists. The models built above keep their order until the
        // next rebuild, such as the add handler's rebuild of the right list or a sort toggle.
        if (this.sortingCheckBox.isSelected()) {
            Collections.sort(this.allDevices, new ModelComparator());
            Collections.sort(this.selectedDevices, new ModelComparator());
        } else {
            Collections.sort(this.allDevices, new IPComparator());
            Collections.sort(this.selectedDevices, new IPComparator());
        }
    }

    /**
     * Reports selectedDevices as DeviceId integers to the panel, then closes. An empty selection
     * still calls the panel, with an empty list.
     */
    private void okButtonActionPerformed(ActionEvent evt) {
        List deviceIDList = new ArrayList();

        int sizeofSelectedDevices = this.selectedDevices.size();

        for (int i = 0; i < sizeofSelectedDevices; i++) {
            deviceIDList.add(Integer.valueOf(((MXviewDeviceData) this.selectedDevices.get(i)).DeviceId));
        }
        // The panel is called before dispose, so it receives the list while the dialog still
        // exists.
        this.panel.addDevicesToSelectedRules(deviceIDList);
        dispose();
    }

    private void cancelButtonActionPerformed(ActionEvent evt) {
        dispose();
    }

    /**
     * Checked sorts by model name (key 1), unchecked by IP (key 0); either way both models are
     * rebuilt.
     */
    private void sortingCheckBoxActionPerformed(ActionEvent evt) {
        if (this.sortingCheckBox.isSelected()) {
            sortDeviceList(1);
        } else {
            sortDeviceList(0);
        }
    }

    private void initialization() {
        // Loads both lists from the panel and DevicesTable before the dialog is shown.
        showDeviceList(0);

        // Applies the default font to each direct child component of the dialog container.
        for (int i = 0; i < getComponentCount(); i++) {
            getComponent(i).setFont(this.MainUI.DefaultFont);
        }
    }

    /**
     * Key 0 sorts by IP, key 1 by model name, and any other key keeps the current order. Both
     * models are rebuilt in every case.
     */
    private void sortDeviceList(int key) {
        if (key == 0) {
            Collections.sort(this.allDevices, new IPComparator());
            Collections.sort(this.selectedDevices, new IPComparator());
        } else if (key == 1) {
            Collections.sort(this.allDevices, new ModelComparator());
            Collections.sort(this.selectedDevices, new ModelComparator());
        }

        // setAllDeviceListModel also installs a new renderer. updateSelectedDeviceListModel relies
        // on the renderer installed earlier, since setModel leaves a JList's renderer in place.
        setAllDeviceListModel();
        updateSelectedDeviceListModel();
    }

    /**
     * Resets both backing lists, loads the panel's current selection into the right list, then
     * puts every other device found in DevicesTable into the left list.
     */
    private void showDeviceList(int key) {
        this.allDevices.clear();
        this.selectedDevices.clear();
        HttpClient httpClt = HttpClient.getInstance();
        if (key == 0) {
            Collections.sort(this.allDevices, new IPComparator());
            Collections.sort(this.selectedDevices, new IPComparator());
        } else if (key == 1) {
            Collections.sort(this.allDevices, new ModelComparator());
            Collections.sort(this.selectedDevices, new ModelComparator());
        }

        // Must run before the loop below, which skips devices already in selectedDevices, so each
        // device appears in only one list.
        setSelectedDeviceListModel();

        // allDevices follows the order of the entries this call returns.
        Map.Entry[] set = httpClt.DevicesTable.getIPSortedHashtableByKey();

        for (int i = 0; i < set.length; i++) {
            // Each entry's key string is looked up directly in DevicesTable; keys without a device
            // are logged and skipped.
            MXviewDeviceData deviceData = (MXviewDeviceData) httpClt.DevicesTable.get(set[i].getKey().toString());

            if (deviceData != null) {
                if (!this.selectedDevices.contains(deviceData)) {
                    this.allDevices.add(deviceData);
                }
            } else {
                System.out.println("[showDeviceList] set[i].getKey().toString() = " + set[i].getKey().toString());
            }
        }

        setAllDeviceListModel();
    }

    /**
     * Rebuilds the right model in selectedDevices order, re-fetching each device from DevicesTable
     * by its DeviceId as a string. A device not found is left out of the model but stays in
     * selectedDevices, so OK still reports it.
     */
    private void updateSelectedDeviceListModel() {
        HttpClient httpClt = HttpClient.getInstance();
        DefaultListModel selectedModel = new DefaultListModel();
        for (int i = 0; i < this.selectedDevices.size(); i++) {
            MXviewDeviceData deviceData = (MXviewDeviceData) httpClt.DevicesTable.SearchObjectByFieldType(2, String.valueOf(((MXviewDeviceData) this.selectedDevices.get(i)).DeviceId));
            if (deviceData == null) {
                System.out.println("[showDeviceList] String.valueOf(panel.getSelectedDevices().get(i)) = " + String.valueOf(this.panel.getSelectedDevices().get(i)));
            } else {
                selectedModel.addElement(deviceData);
            }
        }
        this.selectedDevicesList.setModel(selectedModel);
    }

    /**
     * Fills both the right model and selectedDevices from panel.getSelectedDevices(), looking up
     * each value as a string through DevicesTable. IDs with no device are logged and dropped, so
     * they are not part of selectedDevices.
     */
    private void setSelectedDeviceListModel() {
        HttpClient httpClt = HttpClient.getInstance();
        DefaultListModel selectedModel = new DefaultListModel();

        for (int i = 0; i < this.panel.getSelectedDevices().size(); i++) {
            MXviewDeviceData deviceData = (MXviewDeviceData) httpClt.DevicesTable.SearchObjectByFieldType(2, String.valueOf(this.panel.getSelectedDevices().get(i)));
            if (deviceData == null) {
                System.out.println("[showDeviceList] String.valueOf(panel.getSelectedDevices().get(i)) = " + String.valueOf(this.panel.getSelectedDevices().get(i)));
            } else {
                selectedModel.addElement(deviceData);
                this.selectedDevices.add(deviceData);
            }

        }

        this.selectedDevicesList.setModel(selectedModel);
        this.selectedDevicesList.setCellRenderer(new DeviceListCellRenderer());
    }

    /**
     * Rebuilds the left model in allDevices order, re-fetching each device by IP. Devices no
     * longer in DevicesTable are logged and hidden but stay in allDevices.
     */
    private void setAllDeviceListModel() {
        HttpClient httpClt = HttpClient.getInstance();
        DefaultListModel allModel = new DefaultListModel();

        for (int i = 0; i < this.allDevices.size(); i++) {
            MXviewDeviceData deviceData = (MXviewDeviceData) httpClt.DevicesTable.SearchObjectByFieldType(0, ((MXviewDeviceData) this.allDevices.get(i)).getIpAddr());
            if (deviceData != null) {
                allModel.addElement(deviceData);
            } else {
                System.out.println("[showDeviceList] String.valueOf(allDevices.get(i)) = " + String.valueOf(this.allDevices.get(i)));
            }
        }
        this.allDevicesList.setModel(allModel);
        this.allDevicesList.setCellRenderer(new DeviceListCellRenderer());
    }

    /**
     * A single JLabel reused for every cell: each call reconfigures this instance and returns it,
     * so no per-row state survives between calls.
     */
    class DeviceListCellRenderer extends JLabel
            implements ListCellRenderer<MXviewDeviceData> {

        private final Color HIGHLIGHT_COLOR = new Color(0, 0, 128);

        public DeviceListCellRenderer() {
            // Without opaque a JLabel does not paint its background, and the selection colors
            // below would not show.
            setOpaque(true);
            setIconTextGap(12);
        }

        public Component getListCellRendererComponent(JList<? extends MXviewDeviceData> list,
                MXviewDeviceData value, int index, boolean isSelected, boolean cellHasFocus) {


            MXviewDeviceData deviceData = (MXviewDeviceData) value;
            setText((deviceData).getIpAddr() + "--"
                    + (deviceData).getModelName());

            setFont(MainUI.DefaultFont);

            // Only selection changes the colors: navy with white text when selected, white with
            // black text otherwise. Focus has no effect.
            if (isSelected) {
                setBackground(HIGHLIGHT_COLOR);
                setForeground(Color.white);
            } else {
                setBackground(Color.white);
                setForeground(Color.black);

            }

            return this;


        }
    }

    /**
     * Orders devices by String.compareTo on model names, which is case-sensitive and compares
     * UTF-16 values; for example, "B2" sorts before "a1". A null model name on either device
     * throws NullPointerException.
     */
    public class ModelComparator implements Comparator {

        @Override
        public int compare(Object a, Object b) {
            MXviewDeviceData dev1 = (MXviewDeviceData) a;
            MXviewDeviceData dev2 = (MXviewDeviceData) b;

            String modelName1 = dev1.getModelName();

            String modelName2 = dev2.getModelName();

            return modelName1.compareTo(modelName2);
        }
    }

    public class IPComparator implements Comparator {

        @Override
        public int compare(Object a, Object b) {
            try {
                MXviewDeviceData dev1 = (MXviewDeviceData) a;
                MXviewDeviceData dev2 = (MXviewDeviceData) b;

                String ip1 = dev1.getIpAddr();
                String ip2 = dev2.getIpAddr();

                // An IP literal is parsed without a network lookup, but a host name here triggers
                // name resolution.
                InetAddress adr1 = InetAddress.getByName(ip1);
                InetAddress adr2 = InetAddress.getByName(ip2);
                byte[] ba1 = adr1.getAddress();
                byte[] ba2 = adr2.getAddress();

                // shorter addresses (IPv4) sort before longer ones (IPv6)
                if (ba1.length < ba2.length) {
                    return -1;
                }
                if (ba1.length > ba2.length) {
                    return 1;
                }
                for (int i = 0; i < ba1.length; i++) {
                    int b1 = unsignedByteToInt(ba1[i]);
                    int b2 = unsignedByteToInt(ba2[i]);
                    if (b1 == b2) {
                        continue;
                    }
                    if (b1 < b2) {
                        return -1;
                    }

                    return 1;
                }

                // All bytes match, so both devices have the same address.
                return 0;
            } catch (UnknownHostException ex) {
            }
            // Reached when either name fails to resolve; the result is then -1 whichever device
            // comes first.
            return -1;
        }

        private int unsignedByteToInt(byte b) {
            // Masking with 0xFF undoes sign extension; for example, the byte -56 becomes 200.
            return b & 0xFF;
        }
    }
}
