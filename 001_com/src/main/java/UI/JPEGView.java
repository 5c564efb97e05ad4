package UI;

import com.nwoods.jgo.JGoDocument;
import com.nwoods.jgo.JGoView;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;

import javax.imageio.ImageIO;

/**
 * Off-screen view of a topology document that renders a region of it (view position, view
 * size) at scale 1 into a JPEG image.
 */
public class JPEGView extends JGoView {
    /**
     * Never below 1 x 1, because BufferedImage rejects a zero or negative size.
     */
    private Dimension ViewSize = new Dimension(1, 1);

    public JPEGView(JGoDocument doc) {
        super(doc);
    }

    public void setViewSize(Dimension size) {
        // A zero or negative size is clamped to 1, so render can always allocate its image.
        ViewSize = new Dimension(Math.max(1, size.width), Math.max(1, size.height));
    }

    /**
     * Writes the region as a JPEG to out (the stream is left open).
     */
    public void render(OutputStream out) throws IOException {
        // TYPE_INT_RGB has no alpha channel, which the JPEG writer needs; the white fill supplies
        // the background.
        BufferedImage Image = new BufferedImage(ViewSize.width, ViewSize.height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = Image.createGraphics();
        try {
            g.setColor(Color.white);
            g.fillRect(0, 0, ViewSize.width, ViewSize.height);
            g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            Point Origin = getViewPosition();
            // Shifts the view position to pixel (0, 0); e.g. view position (300, 200) draws
            // document point (300, 200) at the image's corner.
            g.translate(-Origin.x, -Origin.y);
            paintDocument(g);
        } finally {
            g.dispose();
        }
        // ImageIO.write returns false instead of throwing when no writer handles the format.
        if (!ImageIO.write(Image, "jpg", out))
            throw new IOException("no JPEG writer");
    }
}
