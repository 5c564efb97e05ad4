package Playback.UI;

import com.peldara.net.MXview.data.DeviceComponent;
import com.peldara.net.MXview.data.MXviewDeviceData;

import java.awt.Desktop;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URI;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;

/**
 * Device popup of the replayed map. The command is the item's text; the device is the one last
 * selected on the map (PlaybackUI.strSeletedIP). Properties shows the device as it was at the
 * replayed moment; web console opens the device's web page in the desktop browser.
 */
public class MenuActionListener implements ActionListener {

    PlaybackUI MainUI;

    public MenuActionListener(PlaybackUI mainUI) {
        MainUI = mainUI;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // A stale selection, such as an IP cleared by RemoveAllComponent, finds no device and the
        // action is dropped.
        MXviewDeviceData DeviceData = getSelectedDevice();
        if (DeviceData == null)
            return;
        // Properties
        if (e.getActionCommand().equalsIgnoreCase(MainUI.StringTable[3][1]))
            ShowDeviceProperties(DeviceData);
        // Web Console
        else if (e.getActionCommand().equalsIgnoreCase(MainUI.StringTable[3][2]))
            OpenWebConsole(DeviceData.getIpAddr());
    }

    /**
     * Linear scan over the whole table; the first device with a matching IP wins, and with
     * duplicate IPs the Hashtable's enumeration order decides which one.
     */
    private MXviewDeviceData getSelectedDevice() {
        Enumeration<String> e = MainUI.httpClt.DevicesTable.keys();
        while (e.hasMoreElements()) {
            MXviewDeviceData DeviceData = MainUI.httpClt.DevicesTable.get(e.nextElement());
            // Null entries are skipped rather than compared.
            if (DeviceData != null && DeviceData.getIpAddr().equals(MainUI.strSeletedIP))
                return DeviceData;
        }
        return null;
    }

    private void ShowDeviceProperties(MXviewDeviceData DeviceData) {
        // Label/value pairs: four fixed rows (IP, model, MAC, location), then one row per device
        // component with its name and status.
        Vector<Object[]> Rows = new Vector<Object[]>();
        Rows.add(new Object[]{MainUI.StringTable[67][0], DeviceData.getIpAddr()});
        Rows.add(new Object[]{MainUI.StringTable[67][1], DeviceData.getModelName()});
        Rows.add(new Object[]{MainUI.StringTable[67][2], DeviceData.getMacAddr()});
        Rows.add(new Object[]{MainUI.StringTable[29][9], DeviceData.getLocation()});
        if (DeviceData.DeviceComponentList != null)
            for (DeviceComponent Component : DeviceData.DeviceComponentList)
                Rows.add(new Object[]{Component.Name, Component.Status});

        // Both column names are empty and the header is removed below, so only the pairs show.
        JTable PropertyTable = new JTable(Rows.toArray(new Object[0][]), new Object[]{"", ""}) {
            @Override
            public boolean isCellEditable(int row, int column) {
                return false;
            }
        };
        PropertyTable.setFont(MainUI.DefaultFont);
        PropertyTable.setTableHeader(null);

        Frame[] frames = Frame.getFrames();
        // Owned by the first frame when one exists, otherwise by none; it is non-modal, so the map
        // stays usable while it is open.
        JDialog PropertiesDlg = new JDialog(frames.length > 0 ? frames[0] : null, DeviceData.getAlias(), false);
        PropertiesDlg.getContentPane().add(new JScrollPane(PropertyTable));
        PropertiesDlg.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        PropertiesDlg.setSize(400, 300);
        PropertiesDlg.setLocationRelativeTo(null);
        PropertiesDlg.setVisible(true);
    }

    private void OpenWebConsole(String IP) {
        String URL = "http://" + IP;
        try {
            // Prefers the platform browser; without Desktop browse support it falls back to
            // xdg-open.
            if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE))
                Desktop.getDesktop().browse(new URI(URL));
            else
                new ProcessBuilder("xdg-open", URL).start();
        } catch (Exception ex) {
            // On any failure, the URL is shown in a warning box so it can be opened by hand.
            ex.printStackTrace();
            JOptionPane.showMessageDialog(null, URL, MainUI.StringTable[3][2], JOptionPane.WARNING_MESSAGE);
        }
    }
}
