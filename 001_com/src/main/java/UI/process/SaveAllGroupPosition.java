/*
 * Reads the current position of every group that has a node, stores it back on the group data as
 * node location plus offset, and sends all of them in a single call through the shared HTTP client
 * as semicolon-terminated id,x,y entries, with no batching or progress dialog.
 */
package UI.process;

import UI.MxViewUI;

import com.peldara.net.MXview.data.MXviewGroupData;
import com.peldara.net.MXview.node.MXviewNode;

import java.awt.Point;
import java.util.Enumeration;

public class SaveAllGroupPosition extends Thread {

    public SaveAllGroupPosition(MxViewUI SrcUI) {
        
    }
    
    @Override
    public void run() {
       
        String strGroupCoord="";
        MXviewGroupData GroupData = null;
        Enumeration grpEnum = MxViewUI.getInstance().httpClt.GroupTable.keys();
        
        while( grpEnum.hasMoreElements()){
            GroupData = MxViewUI.getInstance().httpClt.GroupTable.get(grpEnum.nextElement().toString());
            MXviewNode GroupNode = GroupData.getGroupNode();
            // Groups without a node are skipped; an empty table results in an empty string being
            // sent.
            if(GroupNode!=null){
                Point offsetP = GroupNode.getPositionOffset();
                GroupData.x = GroupNode.getLocation().x + offsetP.x;
                GroupData.y = GroupNode.getLocation().y + offsetP.y;

                // The string uses the x and y just stored, including the offset.
                strGroupCoord = strGroupCoord + GroupData.Group_ID + "," + GroupData.x + "," + GroupData.y + ";";
            }
        }   

        MxViewUI.getInstance().httpClt.UpdateGroupIconCoord(strGroupCoord);
    
    }
}
