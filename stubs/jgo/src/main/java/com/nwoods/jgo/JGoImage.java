// Stand-in for the JGo diagram library: an image painted scaled to its bounds.
package com.nwoods.jgo;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.io.File;
import java.net.URL;
import javax.imageio.ImageIO;

/** Images are loaded synchronously, so getNaturalSize is known as soon as loadImage returns. */
public class JGoImage extends JGoDrawable {
  private transient Image image;
  private final Dimension naturalSize = new Dimension();

  public JGoImage() {
  }

  public JGoImage(Rectangle r) {
    setBoundingRect(r);
  }

  /**
   * The wait argument is ignored here: ImageIO.read always loads the whole image before returning,
   * whereas the real JGo library can leave loading unfinished when wait is false.
   */
  public Image loadImage(String file, boolean wait) {
    Image img = null;
    try {
      File f = new File(file);
      img = f.exists() ? ImageIO.read(f) : ImageIO.read(new URL(file));
    } catch (Exception e) {
      System.err.println("JGoImage: cannot load " + file + ": " + e);
    }
    setImage(img);
    return img;
  }

  public Image loadImage(URL url, boolean wait) {
    Image img = null;
    try {
      if (url != null)
        img = ImageIO.read(url);
    } catch (Exception e) {
      System.err.println("JGoImage: cannot load " + url + ": " + e);
    }
    setImage(img);
    return img;
  }

  public void setImage(Image img) {
    image = img;
    if (img == null)
      naturalSize.setSize(0, 0);
    else
      naturalSize.setSize(Math.max(0, img.getWidth(null)), Math.max(0, img.getHeight(null)));
    update();
  }

  public Image getImage() { return image; }

  public Dimension getNaturalSize() {
    return new Dimension(naturalSize);
  }

  @Override
  public void paint(Graphics2D g, JGoView view) {
    if (image != null && bounds.width > 0 && bounds.height > 0)
      g.drawImage(image, bounds.x, bounds.y, bounds.width, bounds.height, null);
  }
}
