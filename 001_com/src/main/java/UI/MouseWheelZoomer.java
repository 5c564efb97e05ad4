package UI;

import java.awt.Point;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

/**
 * Mouse-wheel zoom of a topology view: each notch up zooms in by 10 %, each notch down zooms out,
 * within 10 % .. 400 %. The document point under the mouse stays under the mouse.
 */
public class MouseWheelZoomer implements MouseWheelListener {
    public static final double MIN_SCALE = 0.1;
    public static final double MAX_SCALE = 4.0;
    private static final double STEP = 1.1;

    private MxViewUI MainUI;
    private NetworkView View;

    public MouseWheelZoomer(MxViewUI mainUI, NetworkView view) {
        MainUI = mainUI;
        View = view;
    }

    public void mouseWheelMoved(MouseWheelEvent e) {
        int notches = e.getWheelRotation();
        if (notches == 0)
            return;
        double oldScale = View.getScale();
        // Wheel up rotates negatively: one notch up gives oldScale * 1.1, and two notches down
        // give oldScale / 1.21.
        double newScale = oldScale * Math.pow(STEP, -notches);
        if (newScale < MIN_SCALE)
            newScale = MIN_SCALE;
        if (newScale > MAX_SCALE)
            newScale = MAX_SCALE;
        // At a limit the scale does not change, so the position is left alone too.
        if (newScale == oldScale)
            return;
        Point viewPos = View.getViewPosition();
        // document point under the mouse before and after the zoom
        double docX = viewPos.x + e.getX() / oldScale;
        double docY = viewPos.y + e.getY() / oldScale;
        View.setScale(newScale);
        // Solved so the document point stays under the mouse. Example: scale 1 to 1.1, mouse x
        // 110, view x 0 gives docX 110 and new view x 110 - 110 / 1.1 = 10.
        View.setViewPosition((int) Math.round(docX - e.getX() / newScale),
                (int) Math.round(docY - e.getY() / newScale));
        // The overview is repainted so it follows the new scale and position.
        if (MainUI != null && MainUI.TopologyOverview != null)
            MainUI.TopologyOverview.repaint();
    }
}
