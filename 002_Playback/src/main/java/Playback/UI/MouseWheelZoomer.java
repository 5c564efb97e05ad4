package Playback.UI;

import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

/**
 * Mouse-wheel zoom of the replayed map, in the same 0.1 steps and within the same limits
 * (above 0.0, below 2.0) as the zoom buttons, so wheel and buttons share PlaybackUI.iZoom.
 */
public class MouseWheelZoomer implements MouseWheelListener {

    private PlaybackUI MainUI;
    private PlaybackNetworkView View;

    public MouseWheelZoomer(PlaybackUI mainUI, PlaybackNetworkView view) {
        MainUI = mainUI;
        View = view;
    }

    public void mouseWheelMoved(MouseWheelEvent e) {
        // wheel up (negative rotation) zooms in
        double zoom = MainUI.iZoom - 0.1 * e.getWheelRotation();
        // A step that would leave the range is dropped, not clamped.
        if (e.getWheelRotation() != 0 && zoom > 0.0 && zoom < 2.0) {
            MainUI.iZoom = zoom;
            View.setScale(zoom);
        }
    }
}
