/*
 * Drives the map zoom through the toolbar buttons and a mouse wheel event, and checks the view
 * scale after each step. Buttons are found by their normal image path. Each step in or out moves
 * the scale by 0.1, as the sequence 1.0, 1.1, 1.0 shows. Twelve clicks in from 1.1 stop at 1.9
 * instead of reaching 2.0 or beyond. The one-to-one button returns the scale to 1.0.
 */
package Playback.UI;

import static Playback.UI.PlaybackTestSupport.*;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.event.MouseWheelEvent;

import com.peldara.net.MXview.view.MXviewNetworkView;

import org.junit.jupiter.api.Test;

/** Zoom in, out, back to 1:1 and with the mouse wheel; the buttons stop short of 2.0. */
class ZoomTest {

    @Test
    void zoomButtonsAndWheelScaleTheMap() throws Exception {
        PlaybackUI ui = start();
        MXviewNetworkView view = showRootMap(ui);
        playbackToolBarPanel bar = ui.iplaybackToolbarPanel;

        click(zoomIn(bar));
        waitFor(() -> Math.abs(view.getScale() - 1.1) < 1e-9);
        click(zoomOut(bar));
        waitFor(() -> Math.abs(view.getScale() - 1.0) < 1e-9);

        // A wheel event with rotation -1 zooms in one step, as the button does: 1.0 becomes 1.1.
        // The scale is asserted right after dispatch, so the wheel handler changes it during the
        // dispatch itself.
        onEdt(() -> view.dispatchEvent(new MouseWheelEvent(view, MouseWheelEvent.MOUSE_WHEEL, 0, 0, 10, 10, 0, false,
                MouseWheelEvent.WHEEL_UNIT_SCROLL, 3, -1)));
        assertEquals(1.1, view.getScale(), 1e-9);

        for (int i = 0; i < 12; i++) {
            click(zoomIn(bar));
        }
        waitFor(() -> ui.iZoom > 1.85);
        assertEquals(1.9, ui.iZoom, 1e-9);

        click(oneToOne(bar));
        waitFor(() -> Math.abs(view.getScale() - 1.0) < 1e-9);
    }

    /**
     * Returns the first toolbar component that is a JImageLabelButton whose normal image equals
     * the given path, or null when none matches.
     */
    private static JImageLabelButton button(playbackToolBarPanel bar, String image) {
        for (int i = 0; i < bar.getComponentCount(); i++) {
            if (bar.getComponent(i) instanceof JImageLabelButton && ((JImageLabelButton) bar.getComponent(i)).strNormal.equals(image)) {
                return (JImageLabelButton) bar.getComponent(i);
            }
        }
        return null;
    }

    static JImageLabelButton zoomIn(playbackToolBarPanel bar) {
        return button(bar, JImageLabelButton.ZoomInPath);
    }

    static JImageLabelButton zoomOut(playbackToolBarPanel bar) {
        return button(bar, JImageLabelButton.ZoomOutPath);
    }

    static JImageLabelButton oneToOne(playbackToolBarPanel bar) {
        return button(bar, JImageLabelButton.ZoomDefault);
    }
}
