// Stand-in for the JGo diagram library: a solid fill colour.
package com.nwoods.jgo;

import java.awt.Color;
import java.io.Serializable;

/** An immutable solid fill. */
public class JGoBrush implements Serializable {
  public static final JGoBrush black = new JGoBrush(Color.black);
  public static final JGoBrush red = new JGoBrush(Color.red);
  public static final JGoBrush white = new JGoBrush(Color.white);

  private final Color color;

  public JGoBrush(Color color) {
    this.color = color;
  }

  public Color getColor() { return color; }
}
