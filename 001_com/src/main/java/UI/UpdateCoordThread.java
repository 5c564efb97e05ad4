package UI;

/**
 * Sends coordinate updates off the UI thread. Each string is a list of "id,x,y;" records; empty
 * strings are skipped, and the order is group, device, then link.
 */
public class UpdateCoordThread extends Thread {
    private MxViewUI MainUI;
    private String strUpdateGroupCoord = "";
    private String strUpdateDeviceCoord = "";
    private String strUpdateLinkCoord = "";

    public UpdateCoordThread(MxViewUI mainUI, String GroupCoord, String DeviceCoord, String LinkCoord) {
        MainUI = mainUI;
        strUpdateGroupCoord = GroupCoord;
        strUpdateDeviceCoord = DeviceCoord;
        strUpdateLinkCoord = LinkCoord;
    }

    @Override
    public void run() {
        // The arguments must not be null. An empty string means there is nothing of that kind to
        // send, and its request is skipped.
        if (strUpdateGroupCoord.length() != 0) {
            MainUI.httpClt.UpdateGroupIconCoord(strUpdateGroupCoord);
        }
        if (strUpdateDeviceCoord.length() != 0) {
            MainUI.httpClt.UpdateDeviceIconCoord(strUpdateDeviceCoord);
        }
        if (strUpdateLinkCoord.length() != 0) {
            MainUI.httpClt.UpdateMultipleLinkCoord(strUpdateLinkCoord);
        }
    }
}
