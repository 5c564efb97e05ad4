package Playback.UI;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;

import javax.swing.JPanel;

/**
 * Panel that paints an image stretched over its whole area as its background; the banner and the
 * playback toolbar put their own components on top of it.
 */
public class ImagePanel extends JPanel {

    private Image img;

    public ImagePanel(Image img, Dimension pSize) {
        this.img = img;
        setPreferredSize(pSize);
    }

    @Override
    protected void paintComponent(Graphics g) {
        // The background is cleared first; child components are painted after this method, so they
        // appear over the image.
        super.paintComponent(g);
        // Without an image the panel is plain. The image is scaled to whatever size the layout
        // gives the panel.
        if (img != null)
            g.drawImage(img, 0, 0, getWidth(), getHeight(), this);
    }
}
