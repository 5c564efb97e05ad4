// Stand-in for the JGo diagram library: a rectangle drawn with pen and brush.
package com.nwoods.jgo;

import java.awt.Graphics2D;

public class JGoRectangle extends JGoDrawable {
  public JGoRectangle() {
  }

  @Override
  public void paint(Graphics2D g, JGoView view) {
    drawShape(g, bounds);
  }
}
