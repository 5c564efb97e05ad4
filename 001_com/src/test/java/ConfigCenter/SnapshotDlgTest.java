/*
 * Saves a snapshot of the map tab selected in the main window through SnapshotDlg.SaveSnapshot
 * into a temporary PNG. It then reads the image back with ImageIO and expects its width and height
 * to equal those of the shown component.
 */
package ConfigCenter;

import static UI.ClientTestSupport.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import UI.MxViewUI;
import UI.SnapshotDlg;

import java.awt.Component;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** A snapshot of the open map is saved as a PNG of the map's size. */
class SnapshotDlgTest {
    @TempDir
    File dir;

    @Test
    void snapshotOfTheOpenMap() throws Exception {
        MxViewUI ui = MainWindow.start();
        Component view = ui.topologyTabb.getSelectedComponent();
        SnapshotDlg dlg = new SnapshotDlg(frame(), true);
        File png = new File(dir, "map.png");
        // SaveSnapshot is given the target file and returns true when it has written the image.
        assertTrue(dlg.SaveSnapshot(png));
        BufferedImage image = ImageIO.read(png);
        assertEquals(view.getWidth(), image.getWidth());
        assertEquals(view.getHeight(), image.getHeight());
        dlg.dispose();
    }
}
