/*
 * Repeatedly asks the UI's HTTP client to set up a trigger connection to the server, and each time
 * that call returns, checks whether the login session is still valid. While checking, a non-modal
 * reconnect dialog is shown. A null reply waits and retries, a reply containing "ok" retries at
 * once, and any other reply logs out, sends an applet back to the server's start page and exits
 * the JVM.
 */
package thread;

import QualeDor.MXviewCGIVars;
import QualeDor.MXviewGETConnection;

import UI.MxViewUI;

import java.awt.Frame;
import java.awt.Image;
import java.net.URL;

import javax.swing.JOptionPane;

public class TriggerUpdateThread extends Thread {
    MxViewUI MainUI = MxViewUI.getInstance();
    ReconnectTriggerDlg ReconnectDlg ;

    @Override
    public void  run() {
        boolean bRun= true ;

        try {
            while ( bRun ) {
                MainUI.httpClt.setTriggerConnecction(MainUI.Protocol +
                    MainUI.ServerAddr + ":" + MainUI.PortNumber + "/goform/trigger");

                // Checked after the trigger call returns, so a destroyed applet ends the thread
                // before any dialog or session check.
                if ( MainUI.AppletDestroy )
                    return;

                // reconnect
                Frame[] frames = Frame.getFrames();
                Image iconfImg = MainUI.getIconImg();
                // The first known frame is the owner, and false keeps the dialog non-modal so this
                // thread keeps running.
                ReconnectDlg = new ReconnectTriggerDlg(frames[0], false);
                ReconnectDlg.setLocationRelativeTo(null);
                ReconnectDlg.setVisible(true);
                ReconnectDlg.setIconImage(iconfImg);
                Thread.sleep(500);

                //check session ok
                MXviewGETConnection Connection = new MXviewGETConnection();
                MXviewCGIVars CGIvars = new MXviewCGIVars();
                CGIvars.setCGIType("account");
                CGIvars.setCGIaction("validate");
                CGIvars.setTimeout(3000);
                String ResponseString = Connection.getContentResponse(CGIvars);
                if (ResponseString != null)
                    System.out.println("---------Retry@TriggerUpdateThread:" + ResponseString);

                if (ResponseString == null) {
                    // After this wait, control falls through to the dispose below, so the next
                    // pass opens a fresh dialog.
                    Thread.sleep(4500);   //no response, wait before retrying
                    System.out.println("---------Retry@TriggerUpdateThread: null, sleep(4500)");

                } else if (!ResponseString.contains("ok")) {
                    // Any non-null reply without "ok" is treated as an expired session.
                    ReconnectDlg.dispose();
                    JOptionPane.showMessageDialog(MxViewUI.getInstance(), "Session timeout. Please login MXview again!!");
                    bRun = false;
                    MainUI.httpClt.Logout();
                    if (!MainUI.isApplicationMode()) {
                        MainUI.getAppletContext().showDocument
                                (new URL(MainUI.Protocol + MainUI.ServerAddr + ":" + MainUI.PortNumber));
                        try {
                            Thread.sleep(500);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                    // Exiting the JVM means the continue below is never reached.
                    System.exit(0);
                    continue;
                }
                ReconnectDlg.dispose();     //close the reconnect dlg
            }
        } catch (Exception ex) {
            // Any exception, including an interrupted sleep, ends the thread after printing.
            ex.printStackTrace();
        }
    }
}
