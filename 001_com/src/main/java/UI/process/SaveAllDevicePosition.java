/*
 * Saves the on-screen position of every device in one group through the shared HTTP client, on its
 * own thread, while a non-modal dialog shows progress. run() sets each matching device's
 * coordinates to its node location plus offset, stores them on the device data, and appends them
 * to a semicolon-separated string that is sent every 100 devices. The dialog polls the shared
 * progress_value field once a second from a second thread. Once it reads 100 it closes and, if a
 * link-saving thread was supplied, starts that thread, so links are saved only after devices.
 */
package UI.process;

import UI.MxViewUI;

import com.peldara.net.MXview.data.MXviewDeviceData;
import com.peldara.net.MXview.data.MXviewGroupData;
import com.peldara.net.MXview.ui.component.MXviewProgressBar;

import java.awt.Frame;
import java.awt.Image;
import java.awt.Point;
import java.util.Enumeration;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

public class SaveAllDevicePosition extends Thread{
    MXviewGroupData Group;
    /**
     * Number of matching devices handled so far; it drives both the batch flush and the progress
     * percentage.
     */
    int counter = 0;
    /**
     * Percentage read by the dialog's polling thread; 100 signals that saving has ended, whether
     * it succeeded or threw.
     */
    int progress_value = 0;
    
    /**
     * Optional follow-up thread that the progress dialog starts after device saving ends; it stays
     * null with the two-argument constructor, and then nothing runs afterwards.
     */
    SaveAllLinkPosition LinkUpdateThread = null;

    public SaveAllDevicePosition(MxViewUI SrcUI, MXviewGroupData MXgroupData) {
        this.Group = MXgroupData;
    }
    

    public SaveAllDevicePosition(MxViewUI SrcUI, MXviewGroupData MXgroupData, SaveAllLinkPosition UpdateThread) {
        this.Group = MXgroupData;
        this.LinkUpdateThread = UpdateThread;
    }
    
    @Override
    public void run() {
        // The dialog's owner is the first frame the JVM reports, so at least one frame must exist
        // before this thread starts. The dialog is non-modal, so setVisible returns at once and
        // this thread goes on with the work.
        java.awt.Frame[] allFrames = Frame.getFrames();
        UpdgradeDeviceCoordProgressDlg ProgressDlg = new UpdgradeDeviceCoordProgressDlg(allFrames[0], false, this);
        Image iconfImg = MxViewUI.getInstance().getIconImg();
        ProgressDlg.setIconImage(iconfImg);
        ProgressDlg.setLocationRelativeTo(null);
        ProgressDlg.setVisible(true);
        ProgressDlg.setResizable(false);
        // The dialog polls progress on its own thread, so the bar keeps moving while this thread
        // sends batches.
        Thread progressUpdateThread = new Thread(ProgressDlg);
        progressUpdateThread.start();
        
        String strDeviceCoord="";
        Enumeration e = MxViewUI.getInstance().httpClt.DevicesTable.keys();
        MXviewDeviceData DeviceData = null;
        String DeviceKey = null;
        try{
            while( e.hasMoreElements()){
                DeviceKey = (String)e.nextElement();
                DeviceData = MxViewUI.getInstance().httpClt.DevicesTable.get(DeviceKey);
                // Group IDs match without regard to case. The stored x and y are node location
                // plus position offset: location (40, 60) with offset (5, -3) gives 45, 57.
                if(DeviceData.Device_Group.equalsIgnoreCase(Group.Group_ID)){
                    Point offset = DeviceData.getDeviceNode().getPositionOffset();
                    DeviceData.x = DeviceData.getDeviceNode().getLocation().x + offset.x;
                    DeviceData.y = DeviceData.getDeviceNode().getLocation().y + offset.y;

                    // Each entry has the form id,x,y followed by a semicolon, so the buffer is a
                    // run of such triples.
                    strDeviceCoord = strDeviceCoord + DeviceData.DeviceId + "," + DeviceData.x + "," + DeviceData.y + ";";

                    // coordinates are sent in batches of 100 devices
                    counter++;
                    // Every 100 matches the buffer is sent and reset. Progress divides by the size
                    // of the whole device table, not just this group: with 250 devices in the
                    // table, flushes after 100 and 200 give 40 and 80.
                    if(counter%100==0){
                        MxViewUI.getInstance().httpClt.UpdateDeviceIconCoord(strDeviceCoord);
                        strDeviceCoord="";                    
                        progress_value = (counter*100)/MxViewUI.getInstance().httpClt.DevicesTable.size();
                    }
                }
            }

            // Sends the remainder, which is empty when the match count is a multiple of 100 or no
            // device matched, then marks completion.
            MxViewUI.getInstance().httpClt.UpdateDeviceIconCoord(strDeviceCoord);
            progress_value = 100;
        }catch(Exception ex){
            ex.printStackTrace();
            MxViewUI.getInstance().httpClt.UpdateDeviceIconCoord(strDeviceCoord);
            progress_value = 100;
        }
    }
    
    class UpdgradeDeviceCoordProgressDlg extends javax.swing.JDialog implements Runnable {
        public com.peldara.net.MXview.ui.component.MXviewProgressBar ProgressBar;
        
        javax.swing.JPanel ProgressPanel;

        SaveAllDevicePosition ParentClass;
        
        public UpdgradeDeviceCoordProgressDlg(java.awt.Frame parent, boolean modal, SaveAllDevicePosition ParentClass) {
            super(parent, modal);
            this.ParentClass = ParentClass;
            initComponents();

            this.setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);

             this.setFocusable(true);
            this.setFocusableWindowState(true);
        }
        
        public void run() {            
            // Polls once a second and leaves the loop once it reads 100, after setting the bar
            // full.
            while( this.ParentClass.progress_value <= 100){   
                try {
                    this.ProgressBar.setValue( this.ParentClass.progress_value); 
                    java.lang.Thread.sleep(1000);     
                    
                        if (this.ParentClass.progress_value == 100) {
                            this.ProgressBar.setValue(100);
                            this.setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
                            break;
                        }
                } catch (Exception Ex) {
                    Ex.printStackTrace();
                }
            }
            // after the devices are saved, start saving the links
            try {
                // One more second keeps the full bar visible before the dialog closes; the link
                // thread is started on both paths, including after an interrupted sleep.
                java.lang.Thread.sleep(1000);
                dispose();
                if (LinkUpdateThread != null) {
                    LinkUpdateThread.start();
                }
            } catch (Exception e) {
                e.printStackTrace();
                dispose();
                if (LinkUpdateThread != null) {
                    LinkUpdateThread.start();
                }
            }


        }

        private void initComponents() {
            ProgressPanel = new JPanel();
            ProgressBar = new MXviewProgressBar();

            // Closing is ignored while the layout is built; the constructor switches this to
            // DISPOSE_ON_CLOSE afterwards.
            this.setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
            this.setResizable(false);

            // The titled border's text comes from the UI's string table.
            ProgressPanel.setBorder(BorderFactory.createTitledBorder(null, MxViewUI.getInstance().StringTable[72][4], javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.DEFAULT_POSITION, new java.awt.Font("Dialog", java.awt.Font.PLAIN, 12))); // NOI18N

            javax.swing.GroupLayout ProgressPanelLayout = new javax.swing.GroupLayout(ProgressPanel);
            ProgressPanel.setLayout(ProgressPanelLayout);
            ProgressPanelLayout.setHorizontalGroup(
                    ProgressPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addComponent(ProgressBar, javax.swing.GroupLayout.DEFAULT_SIZE, 381, Short.MAX_VALUE));
            ProgressPanelLayout.setVerticalGroup(
                    ProgressPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addComponent(ProgressBar, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE));

            javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this.getContentPane());
            this.getContentPane().setLayout(layout);
            layout.setHorizontalGroup(
                    layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addComponent(ProgressPanel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE));
            layout.setVerticalGroup(
                    layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addComponent(ProgressPanel, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE));

            this.pack();
        }
    }
}
