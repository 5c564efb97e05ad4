// Stand-in for the JGo diagram library: an object drawn with a pen and a brush.
package com.nwoods.jgo;

import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.Stroke;

public abstract class JGoDrawable extends JGoObject {
  private JGoPen pen = JGoPen.black;
  private JGoBrush brush;

  public JGoPen getPen() { return pen; }

  public void setPen(JGoPen p) {
    pen = p;
    update();
  }

  public JGoBrush getBrush() { return brush; }

  public void setBrush(JGoBrush b) {
    brush = b;
    update();
  }

  /** Fills the shape with the brush, then outlines it with the pen. */
  void drawShape(Graphics2D g, Shape s) {
    if (brush != null && brush.getColor() != null) {
      g.setColor(brush.getColor());
      g.fill(s);
    }
    Stroke st = pen == null ? null : pen.getStroke();
    if (st != null && pen.getColor() != null) {
      g.setColor(pen.getColor());
      g.setStroke(st);
      g.draw(s);
    }
  }
}
