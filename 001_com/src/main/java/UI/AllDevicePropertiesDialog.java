package UI;

import com.jidesoft.grid.SortableTable;
import com.peldara.net.MXview.data.DeviceComponent;
import com.peldara.net.MXview.data.MXviewDeviceData;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.util.Map;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/**
 * The properties of all devices in one read-only table: one row per device in IP order with its
 * address, model, MAC, alias and location, then one column per information property (component
 * the server marks for information display, such as the system name or firmware version) any
 * device reports. The caller only creates the dialog, so it shows itself.
 */
public class AllDevicePropertiesDialog extends JDialog {
    private final MxViewUI MainUI;
    final DefaultTableModel PropertiesModel;

    public AllDevicePropertiesDialog(Frame parent, boolean modal) {
        super(parent, modal);
        MainUI = MxViewUI.getInstance();
        setTitle(MainUI.StringTable[14][7]);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);

        // The whole table is read-only; sorting still works.
        PropertiesModel = new DefaultTableModel() {
            @Override
            public boolean isCellEditable(int row, int column) {
                return false;
            }
        };
        // The model is filled before the table is built, so the width loop below covers every
        // column.
        FillModel();
        SortableTable PropertiesTable = new SortableTable(PropertiesModel);
        PropertiesTable.getTableHeader().setFont(MainUI.DefaultFont);
        PropertiesTable.setFont(MainUI.DefaultFont);
        PropertiesTable.setColumnAutoResizable(true);
        // With auto-resize off, each column keeps its 120 px, so many properties make the table
        // scroll sideways instead of squeezing.
        PropertiesTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        for (int i = 0; i < PropertiesTable.getColumnCount(); i++)
            PropertiesTable.getColumnModel().getColumn(i).setPreferredWidth(120);
        JScrollPane ScrollPane = new JScrollPane(PropertiesTable);
        ScrollPane.setPreferredSize(new Dimension(760, 360));

        JButton CloseButton = new JButton(MainUI.StringTable[67][14]);
        CloseButton.setFont(MainUI.DefaultFont);
        CloseButton.addActionListener(e -> dispose());
        JPanel ButtonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        ButtonPanel.add(CloseButton);

        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(ScrollPane, BorderLayout.CENTER);
        getContentPane().add(ButtonPanel, BorderLayout.SOUTH);
        pack();
        setFocusable(true);
        addKeyListener(new DialogKeyAdapter(this));
        // If modal, setVisible blocks, so the constructor returns only after the dialog is closed.
        setVisible(true);
    }

    /**
     * Columns: IP, model, MAC, alias, location, then the names of the information components, in
     * the order first met; a device without a component leaves its cell empty.
     */
    private void FillModel() {
        // Both passes below use this one IP-sorted array, so rows and the column order from the
        // first pass stay consistent.
        Map.Entry[] Devices = MainUI.httpClt.DevicesTable.getIPSortedHashtableByKey();
        Vector<String> Names = new Vector<String>();
        for (Map.Entry Entry : Devices) {
            for (DeviceComponent Component : ((MXviewDeviceData) Entry.getValue()).DeviceComponentList) {
                // Only visible information components give columns. Each name is taken once, in
                // the order first met across the IP-sorted devices.
                if (Component.Display == DeviceComponent.DEVICE_OID_DISPLAY_TYPE_INFO && Component.isVisible
                        && !Names.contains(Component.Name))
                    Names.add(Component.Name);
            }
        }
        PropertiesModel.addColumn(MainUI.StringTable[67][0]);
        PropertiesModel.addColumn(MainUI.StringTable[67][1]);
        PropertiesModel.addColumn(MainUI.StringTable[67][2]);
        // This caption is used with its colons removed and the surrounding spaces trimmed.
        PropertiesModel.addColumn(MainUI.StringTable[69][13].replace(":", "").trim());
        PropertiesModel.addColumn(MainUI.StringTable[29][9]);
        for (String Name : Names)
            PropertiesModel.addColumn(Name);
        for (Map.Entry Entry : Devices) {
            MXviewDeviceData DeviceData = (MXviewDeviceData) Entry.getValue();
            // Five fixed cells plus one per property name; e.g. 3 names give 8 cells.
            Object[] Row = new Object[5 + Names.size()];
            Row[0] = DeviceData.getIpAddr();
            Row[1] = DeviceData.getModelName();
            Row[2] = DeviceData.getMacAddr();
            Row[3] = DeviceData.getAlias();
            Row[4] = DeviceData.getLocation();
            for (DeviceComponent Component : DeviceData.DeviceComponentList) {
                // Cells are matched by name alone, so any component with a listed name fills that
                // column.
                int Column = Names.indexOf(Component.Name);
                // The first component with a given name wins; cells nothing fills stay null and
                // show empty.
                if (Column >= 0 && Row[5 + Column] == null)
                    Row[5 + Column] = Component.Status;
            }
            PropertiesModel.addRow(Row);
        }
    }
}
