package UI;

import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;

/**
 * Scroll-bar listener of a topology view: when the visible part of the map moves, the overview
 * redraws its view rectangle.
 */
public class MyAdjustmentListener implements AdjustmentListener {

    public void adjustmentValueChanged(AdjustmentEvent e) {
        MxViewUI MainUI = MxViewUI.getInstance();
        // The listener can fire before the main window or its overview exists, and then there is
        // nothing to redraw.
        if (MainUI != null && MainUI.TopologyOverview != null) {
            MainUI.TopologyOverview.repaint();
        }
    }
}
