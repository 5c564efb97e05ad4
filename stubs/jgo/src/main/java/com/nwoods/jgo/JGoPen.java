// Stand-in for the JGo diagram library: line colour, width and dash style.
package com.nwoods.jgo;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Stroke;
import java.io.Serializable;

/**
 * An immutable pen. getStyle returns exactly the style it was made with. Styles drawn here:
 * SOLID (65535), DASHED (65534), DOTTED (2), DASHDOT (4), NONE (0, nothing drawn); any other
 * value draws solid.
 */
public class JGoPen implements Serializable {
  public static final int NONE = 0;
  public static final int DOTTED = 2;
  public static final int DASHDOT = 4;
  public static final int DASHED = 65534;
  public static final int SOLID = 65535;

  public static final JGoPen black = new JGoPen(SOLID, 1, Color.black);
  public static final JGoPen red = new JGoPen(SOLID, 1, Color.red);

  private final int style;
  private final int width;
  private final Color color;

  protected JGoPen() {
    this(SOLID, 1, Color.black);
  }

  public JGoPen(int style, int width, Color color) {
    this.style = style;
    this.width = width;
    this.color = color;
  }

  public static JGoPen make(int style, int width, Color color) {
    return new JGoPen(style, width, color);
  }

  public int getStyle() { return style; }
  public int getWidth() { return width; }
  public Color getColor() { return color; }

  /** The Java2D stroke for this pen, or null for NONE. */
  public Stroke getStroke() {
    float w = Math.max(1, width);
    switch (style) {
      case NONE:
        return null;
      case DASHED:
        return new BasicStroke(w, BasicStroke.CAP_BUTT, BasicStroke.JOIN_ROUND, 10f, new float[] {6 * w, 4 * w}, 0f);
      case DOTTED:
        return new BasicStroke(w, BasicStroke.CAP_BUTT, BasicStroke.JOIN_ROUND, 10f, new float[] {w, 2 * w}, 0f);
      case DASHDOT:
        return new BasicStroke(w, BasicStroke.CAP_BUTT, BasicStroke.JOIN_ROUND, 10f, new float[] {6 * w, 3 * w, w, 3 * w}, 0f);
      default:
        return new BasicStroke(w, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND);
    }
  }
}
