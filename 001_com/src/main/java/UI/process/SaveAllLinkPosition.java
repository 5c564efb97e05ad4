/*
 * Saves the drawn point positions of every link in one group through the shared HTTP client on its
 * own thread, with a non-modal progress dialog polling beside it. run() appends each matching link
 * node's point string plus a semicolon, sets the link data's third and fourth point fields to -1,
 * and sends the text in batches of 100. The shared progress_value field carries the percentage to
 * the dialog, which closes itself after it reads 100. The device-saving thread can start this one
 * once device saving finishes.
 */
package UI.process;

import UI.MxViewUI;

import com.peldara.net.MXview.data.MXviewGroupData;
import com.peldara.net.MXview.data.MXviewLinkData;
import com.peldara.net.MXview.ui.component.MXviewProgressBar;

import java.awt.Frame;
import java.awt.Image;
import java.util.Enumeration;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

public class SaveAllLinkPosition extends Thread{
    MXviewGroupData Group;
    int counter = 0;
    int progress_base = 0;
    /**
     * Percentage read by the dialog's polling thread; 100 means saving has ended, whether it
     * succeeded or threw.
     */
    int progress_value = 0;

    public SaveAllLinkPosition(MxViewUI SrcUI, MXviewGroupData MXgroupData) {
        this.Group = MXgroupData;
    }
    
    @Override
    public void run() {
        // The owner is the first frame the JVM reports, so one must exist; the dialog is non-modal
        // so setVisible returns and the work below goes on.
        java.awt.Frame[] allFrames = Frame.getFrames();
        UpdgradeLinkCoordProgressDlg ProgressDlg = new UpdgradeLinkCoordProgressDlg(allFrames[0], false, this);
        Image iconfImg = MxViewUI.getInstance().getIconImg();
        ProgressDlg.setIconImage(iconfImg);
        ProgressDlg.setLocationRelativeTo(null);
        ProgressDlg.setVisible(true);
        ProgressDlg.setResizable(false);
        Thread progressUpdateThread = new Thread(ProgressDlg);
        progressUpdateThread.start();

        String strLinkCoord="";
        Enumeration linkE = MxViewUI.getInstance().httpClt.LinkTable.keys();
        MXviewLinkData LinkData = null;
        String linkKey="";
        try{
            while( linkE.hasMoreElements()){
                linkKey = (String)linkE.nextElement();
                LinkData = MxViewUI.getInstance().httpClt.LinkTable.get(linkKey);
                // Only links in this group, compared without case, whose link node exists are
                // sent; links without a node are neither counted nor reset.
                if(LinkData.linkGroup.equalsIgnoreCase(Group.Group_ID)){
                    if(LinkData.getLinkNode()!=null){
                        // The node supplies the point text; this thread only adds the semicolon
                        // separator after it.
                        strLinkCoord = strLinkCoord + LinkData.getLinkNode().getLinkPointString();
                        // After the points are taken, the third and fourth coordinate pairs on the
                        // link data are set to -1.
                        LinkData.Link_Pos_X3 = -1;
                        LinkData.Link_Pos_Y3 = -1;
                        LinkData.Link_Pos_X4 = -1;
                        LinkData.Link_Pos_Y4 = -1;
                        strLinkCoord = strLinkCoord + ";";

                        // coordinates are sent in batches of 100 links
                        counter++;
                        // Progress is relative to the whole link table: with 400 links in the
                        // table, flushes after 100, 200 and 300 give 25, 50 and 75.
                        if(counter%100==0){
                            MxViewUI.getInstance().httpClt.UpdateMultipleLinkCoord(strLinkCoord);
                            strLinkCoord="";                    
                            progress_value = (counter*100)/MxViewUI.getInstance().httpClt.LinkTable.size();
                        }
                    }
                }
            }

            // Sends whatever is left, possibly an empty string, then sets 100 so the dialog can
            // finish.
            MxViewUI.getInstance().httpClt.UpdateMultipleLinkCoord(strLinkCoord);
            progress_value = 100;
        }catch(Exception ex){
            ex.printStackTrace();
            MxViewUI.getInstance().httpClt.UpdateMultipleLinkCoord(strLinkCoord);
            progress_value = 100;
        }        
    }
    class UpdgradeLinkCoordProgressDlg extends javax.swing.JDialog implements Runnable {
        public com.peldara.net.MXview.ui.component.MXviewProgressBar ProgressBar;
        javax.swing.JPanel ProgressPanel;
        SaveAllLinkPosition ParentClass;
        
        public UpdgradeLinkCoordProgressDlg(java.awt.Frame parent, boolean modal, SaveAllLinkPosition ParentClass) {
            super(parent, modal);
            this.ParentClass = ParentClass;
            initComponents();

            this.setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);

             this.setFocusable(true);
            this.setFocusableWindowState(true);
        }
        
        public void run() {            
            // Reads progress each second and leaves the loop once it reads 100, after setting the
            // bar full.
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
            try {
                // Keeps the full bar on screen for 1.5 seconds before disposing; unlike the device
                // dialog, no further thread is started here.
                java.lang.Thread.sleep(1500);
                dispose();
            } catch (Exception e) {
                e.printStackTrace();
                dispose();
            }
        }

       private void initComponents() {
                ProgressPanel = new JPanel();
                ProgressBar = new MXviewProgressBar();

                // Closing is ignored during construction; the constructor then switches to
                // DISPOSE_ON_CLOSE.
                this.setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
                this.setResizable(false);

                // The border title text is taken from the UI's string table.
                ProgressPanel.setBorder(BorderFactory.createTitledBorder(null, MxViewUI.getInstance().StringTable[72][5], javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.DEFAULT_POSITION, new java.awt.Font("Dialog", java.awt.Font.PLAIN, 12))); // NOI18N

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
