/*
 * Image-based toolbar buttons for the playback screen, built on JLabel, where the normal-image
 * path given to the constructor picks the role: logout, calendar, all events, play/stop, zoom, or
 * next or previous event. Mouse handlers swap between normal, hover and pressed images, and
 * mousePressed dispatches on that path to change the shared PlaybackUI instance and send play,
 * stop, next or previous requests through PlaybackCGISender. The play button is a toggle:
 * mousePressed reads bClick to choose start or stop, then mouseReleased flips bClick and the icon,
 * so the two handlers must run in that order. ChangedPlayButtonStatus sets the play state directly
 * and keeps the same fields and the enabled toolbar controls in step.
 */
package Playback.UI;

import com.peldara.net.MXview.data.MXviewGroupData;
import com.peldara.net.MXview.playback.comm.client.PlaybackCGISender;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

/**
 * A button whose normal path matches none of the constants below only swaps images and does
 * nothing on press.
 */
public class JImageLabelButton extends JLabel {

    /**
     * Play-button states held in playBtnStatus. They are final and initialised with constants, so
     * ChangedPlayButtonStatus can use them as case labels. None marks next and previous, which
     * never play.
     */
    final int PlayBtnPlaying = 10;
    final int PlayBtnStop =11;
    final int None = 12;

    /**
     * Resource paths resolved by createImageIcon that also act as role keys: mousePressed compares
     * strNormal with them. Logout matches case-sensitively, and the others ignore case.
     */
    static final String LogoutBtn = "images/logout_normal.png";

    static final String calButtonPath = "images/cal_normal.png";
    static final String AllEventBtnPath = "images/Event.png";

    static final String playButnPath = "images/play_normal.png";

    static final String ZoomInPath = "images/zoomIn_normal.png";
    static final String ZoomOutPath = "images/zoomOut_normal.png";
    static final String ZoomDefault = "images/11_normal.png";
    static final String NextBtnPath = "images/event_n_normal.png";
    static final String PreBtnPath = "images/event_p_normal.png";
    /**
     * Swing shows these in place of the icon while next or previous is disabled.
     */
    static final String DisableFastForwardIconPath = "images/event_n_disable.png";
    static final String DisableBackforwardIconPath = "images/event_p_disable.png";

    /**
     * Image paths for the three looks; strNormal also selects what mousePressed does.
     */
    String strNormal = "";
    String strPressed = "";
    String strOver ="";

    /**
     * For the play button, true means stopped, so the next press starts playback. mouseReleased
     * flips it after each press on a button without hover images.
     */
    boolean bClick = true;
    /**
     * When true, hover and press swap images and release always restores the normal image. When
     * false, release toggles between the pressed and normal images instead.
     */
    boolean bNeedOver =false;
    int playBtnStatus = PlayBtnStop;

    /**
     * Shared PlaybackUI singleton whose fields and controls every action reads and changes.
     */
    PlaybackUI MainUI = null;

    JImageLabelButton(
            String NormalImagPath,
            String PressedImgPath,
            String OverImgPath,
            String hint,
            boolean NeedOver) {

        MainUI = PlaybackUI.getInstance();
        ImageIcon icon = createImageIcon(NormalImagPath, "a pretty but meaningless splat");
        this.setIcon(icon);
        strNormal = NormalImagPath;
        strPressed = PressedImgPath;
        strOver = OverImgPath;
        bNeedOver = NeedOver;
        setToolTipText(hint);

        // Only play, next and previous need a starting state. Next and previous also get a
        // disabled-look image, shown whenever other code disables them.
        if(strNormal.equalsIgnoreCase(playButnPath))
            playBtnStatus = PlayBtnStop;
        else if(strNormal.equalsIgnoreCase(NextBtnPath))
        {
            playBtnStatus = None;
            ImageIcon DisablefastForwardicon = createImageIcon(DisableFastForwardIconPath, "disable icon");
            this.setDisabledIcon(DisablefastForwardicon);
        }
        else if(strNormal.equalsIgnoreCase(PreBtnPath))
        {
            this.setDisabledIcon(icon);
            playBtnStatus = None;
            ImageIcon DisableBackforwardicon = createImageIcon(DisableBackforwardIconPath, "disable icon");
            this.setDisabledIcon(DisableBackforwardicon);
        }

        addMouseListener(
                new MouseAdapter() {
                    public void mouseEntered(MouseEvent e) {
                        if(bNeedOver){
                            // Images are reloaded from resources on each hover change, not cached.
                            ImageIcon icon = createImageIcon(strOver, "over icon");
                            setIcon(icon);
                        }
                    }

                    public void mouseExited(MouseEvent e) {
                        if(bNeedOver){
                            ImageIcon icon = createImageIcon(strNormal, "normal icon");
                            setIcon(icon);
                        }
                    }

                    public void mousePressed(MouseEvent e) {
                        if(bNeedOver){
                            ImageIcon icon = createImageIcon(strPressed, "a pretty but meaningless splat");
                            setIcon(icon);
                        }

                        // Logout ends the whole JVM after logging out. When not in application
                        // mode, it first asks the applet context to show the server root built
                        // from protocol, address and port. Any exception is printed, and the exit
                        // is then skipped.
                        if(strNormal.equals(LogoutBtn))
                        {
                            try {

                                MainUI.httpClt.Logout();
                                if(MainUI.isApplicationMode() == false)
                                    MainUI.getAppletContext().showDocument(new URL(MainUI.Protocol + MainUI.ServerAddr + ":" + MainUI.PortNumber));
                                System.exit(0);
                            }catch(Exception ex){
                                ex.printStackTrace();
                            }
                        }

                        // Calendar and all-events only respond while enabled: the play button
                        // disables them while playback runs.
                        if(strNormal.equalsIgnoreCase(calButtonPath) && isEnabled())
                        {
                            // The first frame returned by Frame.getFrames becomes the dialog
                            // owner.
                            Frame[] frames = Frame.getFrames();
                            Frame ownerFrame = frames[0];
                            PlaybackByTimeDlg PlayBackDlg = new PlaybackByTimeDlg(ownerFrame, true);
                            PlayBackDlg.setTitle(MainUI.StringTable[75][0]);

                            Toolkit tk = Toolkit.getDefaultToolkit();
                            Image iconfImg = tk.getImage(PlaybackUI.class.getResource("images/mxview_small.gif"));
                            PlayBackDlg.setIconImage(iconfImg);

                            PlayBackDlg.setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
                            // Centring uses the dialog's size before pack, with each side clamped
                            // to the screen. For example, a 400x300 dialog on a 1920x1080 screen
                            // is placed at (760, 390).
                            Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
                            Dimension frameSize = PlayBackDlg.getSize();
                            if (frameSize.height > screenSize.height)
                                frameSize.height = screenSize.height;
                            if (frameSize.width > screenSize.width)
                                frameSize.width = screenSize.width;
                            PlayBackDlg.setLocation((screenSize.width - frameSize.width) / 2, (screenSize.height - frameSize.height) / 2);
                            PlayBackDlg.pack();
                            PlayBackDlg.setVisible(true);
                            PlayBackDlg.setResizable(false);

                            // switch back to the first play mode (by date/time)
                            MainUI.iplaybackToolbarPanel.playModeCmbBox.setSelectedIndex(0);

                        }
                        if(strNormal.equalsIgnoreCase(AllEventBtnPath) && isEnabled())
                            MainUI.ShowAllEventsDlg();

                        // Start playback: lock speed, mode, slider, all events and calendar so
                        // settings can't change while playing. Then clear the view and send a play
                        // request for the current mode.
                        if(strNormal.equalsIgnoreCase(playButnPath) && bClick == true)
                        {
                            playBtnStatus = PlayBtnPlaying;
                            MainUI.bisPlaying = true;
                            MainUI.iplaybackToolbarPanel.playSpeedCmbBox.setEnabled(false);
                            MainUI.iplaybackToolbarPanel.playModeCmbBox.setEnabled(false);
                            MainUI.timeSlider.setEnabled(false);
                            MainUI.iplaybackToolbarPanel.jlblAllEvent.setEnabled(false);
                            MainUI.iplaybackToolbarPanel.jlblCalendar.setEnabled(false);

                            MainUI.RemoveAllComponent();
                            // play mode 0: by date/time, 1: by event
                            if(MainUI.iplaybackToolbarPanel.playModeCmbBox.getSelectedIndex() == 0)
                            {
                                // Time mode sends the selected date, a space, then
                                // hour:minute:second, at the chosen speed.
                                String strDate = MainUI.strSelectedDate  +" " + MainUI.strHour + ":" + MainUI.strMin + ":" + MainUI.strSec;
                                PlaybackCGISender.SetPlaybackByTime(strDate, MainUI.iSpeed, PlaybackCGISender.PLAYBACK_PLAY);
                            }else{

                                // In event mode an ID of 0 or less means no event is chosen. The
                                // user is told, and the button is reset through the main UI
                                // instead of sending a request. bClick is set so that the flip in
                                // mouseReleased leaves it stopped, and next and previous stay
                                // unlocked.
                                if(MainUI.PlaybackData.GetPlaybackEventID() > 0)
                                {
                                    String strEventID = MainUI.PlaybackData.GetPlaybackEventID() + "";
                                    PlaybackCGISender.SetPlaybackByEvent(strEventID, PlaybackCGISender.PLAYBACK_PLAY, MainUI.iSpeed);
                                }else{
                                    JOptionPane.showMessageDialog(null, MainUI.StringTable[75][18]);
                                    MainUI.ChangePlayButtonStatus(0);
                                    bClick = false;
                                    return;
                                }
                            }

                            // Next and previous are locked only in event mode; in time mode they
                            // keep whatever state they had.
                            if(MainUI.iplaybackToolbarPanel.playModeCmbBox.getSelectedIndex() == 1)
                            {
                                MainUI.iplaybackToolbarPanel.jlblNextEvnet.setEnabled(false);
                                MainUI.iplaybackToolbarPanel.jlblPreviousEvent.setEnabled(false);
                            }

                        }else if(strNormal.equalsIgnoreCase(playButnPath) && bClick == false)
                        {
                            playBtnStatus = PlayBtnStop;
                            MainUI.bisPlaying = false;
                            MainUI.iplaybackToolbarPanel.playModeCmbBox.setEnabled(true);
                            MainUI.iplaybackToolbarPanel.playSpeedCmbBox.setEnabled(true);

                            MainUI.iplaybackToolbarPanel.jlblAllEvent.setEnabled(true);
                            MainUI.iplaybackToolbarPanel.jlblCalendar.setEnabled(true);

                            if(MainUI.iplaybackToolbarPanel.playModeCmbBox.getSelectedIndex() == 0)
                            {
                                String strDate = MainUI.strSelectedDate + " " + MainUI.strHour + ":" + MainUI.strMin + ":" +  MainUI.strSec;
                                PlaybackCGISender.SetPlaybackByTime(strDate, 1, PlaybackCGISender.PLAYBACK_STOP);
                                // The slider is re-enabled only in time mode, so in event mode it
                                // stays disabled after stop.
                                MainUI.timeSlider.setEnabled(true);
                            }else if(MainUI.iplaybackToolbarPanel.playModeCmbBox.getSelectedIndex() == 1)
                            {
                                String strEventID = MainUI.PlaybackData.GetPlaybackEventID() + "";
                                PlaybackCGISender.SetPlaybackByEvent(strEventID, PlaybackCGISender.PLAYBACK_STOP, 1);
                                MainUI.PlaybackData.SetPlaybackEventID(MainUI.PlaybackData.GetPlaybackEventID());
                            }

                            if(MainUI.iplaybackToolbarPanel.playModeCmbBox.getSelectedIndex() == 1)
                            {
                                MainUI.iplaybackToolbarPanel.jlblNextEvnet.setEnabled(true);
                                MainUI.iplaybackToolbarPanel.jlblPreviousEvent.setEnabled(true);
                            }
                        }

                        // Zoom steps by 0.1 and applies a step only if the result stays below 2.0
                        // (in) or above 0.0 (out). For example, zooming out from 0.15 gives about
                        // 0.05, and a further step to about -0.05 is refused.
                        if(strNormal.equalsIgnoreCase(ZoomInPath))
                        {
                            if ((MainUI.iZoom + 0.1) < 2.0) {
                                MainUI.iZoom = MainUI.iZoom + 0.1;
                                // The view scaled belongs to the group named by the selected
                                // topology tab's title. If no group matches, iZoom still changes
                                // but no view is rescaled.
                                MXviewGroupData GroupData = MainUI.httpClt.GroupTable.getGroupDatabyName(MainUI.topologyTabb.getTitleAt(MainUI.topologyTabb.getSelectedIndex()));
                                if (GroupData != null)
                                    GroupData.getTopologyView().setScale(MainUI.iZoom);

                            }
                        }else if(strNormal.equalsIgnoreCase(ZoomDefault))
                        {
                            MainUI.ZoomFit();
                        }else if(strNormal.equalsIgnoreCase(ZoomOutPath))
                        {
                            if ((MainUI.iZoom -0.1) > 0.0) {
                                MainUI.iZoom = MainUI.iZoom - 0.1;
                                MXviewGroupData GroupData = MainUI.httpClt.GroupTable.getGroupDatabyName(MainUI.topologyTabb.getTitleAt(MainUI.topologyTabb.getSelectedIndex()));
                                if (GroupData != null)
                                    GroupData.getTopologyView().setScale(MainUI.iZoom);

                            }

                        }

                        // In time mode, next and previous do not step: while playing, they resend
                        // a play request at the stored time and speed. In event mode, they need a
                        // positive event ID but not a running playback.
                        if(strNormal.equalsIgnoreCase(NextBtnPath))
                        {
                            if(MainUI.iplaybackToolbarPanel.playModeCmbBox.getSelectedIndex() == 0
                                    && playBtnStatus ==PlayBtnPlaying)
                            {
                                String strDate = MainUI.strSelectedDate + " " + MainUI.strHour + ":" + MainUI.strMin + ":" + MainUI.strSec;
                                PlaybackCGISender.SetPlaybackByTime(strDate, MainUI.iSpeed, PlaybackCGISender.PLAYBACK_PLAY);
                            }else if(MainUI.iplaybackToolbarPanel.playModeCmbBox.getSelectedIndex() == 1
                                        && MainUI.PlaybackData.GetPlaybackEventID() > 0)
                            {
                                String strEventID = MainUI.PlaybackData.GetPlaybackEventID() + "";
                                PlaybackCGISender.SetPlaybackByEvent(strEventID, PlaybackCGISender.PLAYBACK_NEXT, MainUI.iSpeed);
                                // The request carries the ID before the step, then the local ID
                                // moves on by one. For example, ID 5 sends "5" and stores 6.
                                MainUI.PlaybackData.SetPlaybackEventID(MainUI.PlaybackData.GetPlaybackEventID()+1);
                            }
                        }else if(strNormal.equalsIgnoreCase(PreBtnPath))
                        {
                            if(MainUI.iplaybackToolbarPanel.playModeCmbBox.getSelectedIndex() == 0
                                    && playBtnStatus ==PlayBtnPlaying)
                            {
                                String strDate = MainUI.strSelectedDate + " " + MainUI.strHour + ":" + MainUI.strMin + ":" + MainUI.strSec;
                                PlaybackCGISender.SetPlaybackByTime(strDate, MainUI.iSpeed, PlaybackCGISender.PLAYBACK_PLAY);
                            }else if(MainUI.iplaybackToolbarPanel.playModeCmbBox.getSelectedIndex() == 1
                                        && MainUI.PlaybackData.GetPlaybackEventID() > 0)
                            {
                                int CurrentEventID = MainUI.PlaybackData.GetPlaybackEventID();
                                String strEventID = MainUI.PlaybackData.GetPlaybackEventID() + "";
                                PlaybackCGISender.SetPlaybackByEvent(strEventID, PlaybackCGISender.PLAYBACK_PREVIOUS, MainUI.iSpeed);
                                // Stepping back is clamped at 0. For example, ID 1 sends "1" and
                                // stores 0, after which the >0 test blocks both next and previous
                                // until the ID is set elsewhere.
                                if(MainUI.PlaybackData.GetPlaybackEventID()-1 < 0)
                                    CurrentEventID= 0;
                                else
                                    CurrentEventID = MainUI.PlaybackData.GetPlaybackEventID()-1;
                                MainUI.PlaybackData.SetPlaybackEventID(CurrentEventID);
                            }

                        }

                    }

                    public void mouseReleased(MouseEvent e) {
                        // This runs after mousePressed for the same click, so the play logic above
                        // sees bClick before this flip. Buttons with hover images simply return to
                        // normal.
                        ImageIcon icon = null;
                        if(bNeedOver)
                            icon = createImageIcon(strNormal, "Stop");
                        else {
                            if (bClick) {
                                icon = createImageIcon(strPressed, "Playing");
                                bClick = false;
                            } else if (!bClick) {
                                icon = createImageIcon(strNormal, "Stop");
                                bClick = true;
                            }
                        }

                        // A missing image yields null, and the current icon is kept.
                        if(icon != null)
                            setIcon(icon);
                    }}
        );
    }

    /**
     * Returns PlayBtnPlaying (10), PlayBtnStop (11) or None (12).
     */
    public int GetPlayButtonStatus ()
    {
        return playBtnStatus;
    }

    /**
     * Puts the button and toolbar into the stopped or playing state without sending any request.
     * bClick is set to match, so the next click toggles the right way. Any other value leaves the
     * state unchanged but calls setIcon(null), which clears the image.
     */
    public void ChangedPlayButtonStatus(int iStatus)
    {
        ImageIcon icon = null;

        switch (iStatus)
        {
            case PlayBtnStop :
                icon = createImageIcon (strNormal, "Stop");
                bClick = true;
                playBtnStatus = PlayBtnStop;
                MainUI.bisPlaying = false;
                MainUI.iplaybackToolbarPanel.playSpeedCmbBox.setEnabled(true);
                MainUI.iplaybackToolbarPanel.playModeCmbBox.setEnabled(true);

                MainUI.iplaybackToolbarPanel.jlblAllEvent.setEnabled(true);
                MainUI.iplaybackToolbarPanel.jlblCalendar.setEnabled(true);

                MainUI.timeSlider.setEnabled(true);
                // After stop, next and previous are usable only in event mode.
                if(MainUI.iplaybackToolbarPanel.playModeCmbBox.getSelectedIndex()== 1)
                {
                    MainUI.iplaybackToolbarPanel.jlblNextEvnet.setEnabled(true);
                    MainUI.iplaybackToolbarPanel.jlblPreviousEvent.setEnabled(true);
                }
                else {
                    MainUI.iplaybackToolbarPanel.jlblNextEvnet.setEnabled(false);
                    MainUI.iplaybackToolbarPanel.jlblPreviousEvent.setEnabled(false);
                }
                break;
            // Playing locks every setting and both event-step buttons, whatever the mode.
            case PlayBtnPlaying :
                icon = createImageIcon (strPressed, "Playing");
                bClick = false;
                playBtnStatus = PlayBtnPlaying;
                MainUI.bisPlaying = true;
                MainUI.iplaybackToolbarPanel.playSpeedCmbBox.setEnabled(false);
                MainUI.iplaybackToolbarPanel.playModeCmbBox.setEnabled(false);
                MainUI.iplaybackToolbarPanel.jlblAllEvent.setEnabled(false);
                MainUI.iplaybackToolbarPanel.jlblCalendar.setEnabled(false);
                MainUI.timeSlider.setEnabled(false);
                MainUI.iplaybackToolbarPanel.jlblNextEvnet.setEnabled(false);
                MainUI.iplaybackToolbarPanel.jlblPreviousEvent.setEnabled(false);
                break;
        }
        setIcon(icon);

    }

    /**
     * Resolves the path relative to the package of the runtime class. A missing resource is
     * reported on stderr and null is returned. Callers other than mouseReleased pass that null
     * straight to setIcon or setDisabledIcon, which leaves no image shown.
     */
    protected ImageIcon createImageIcon(String path,
                                        String description) {
        URL imgURL = getClass().getResource(path);
        if (imgURL != null) {
            return new ImageIcon(imgURL, description);
        } else {
            System.err.println("Couldn't find file: " + path);
            return null;
        }
    }
}
