// Stand-in for the JGo diagram library: a thumbnail of another view's document.
package com.nwoods.jgo;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.MouseEvent;

/**
 * Shows the whole document of the observed view scaled to fit, with a rectangle marking the part
 * that view shows. Pressing or dragging the mouse scrolls the observed view to centre there.
 */
public class JGoOverview extends JGoView {
  private JGoView observed;

  public JGoOverview() {
  }

  public JGoView getObserved() { return observed; }

  public void setObserved(JGoView view) {
    if (observed != null && observed.overview == this)
      observed.overview = null;
    observed = view;
    if (view != null)
      view.overview = this;
    repaint();
  }

  @Override
  boolean showsScrollBars() {
    return false;
  }

  /** The observed document and view rectangle, with a small margin. */
  private Rectangle shown() {
    Rectangle c = observed.contentBounds();
    c.add(observed.getViewRect());
    c.grow(10, 10);
    return c;
  }

  private double fitScale(Rectangle content) {
    Rectangle a = canvas.drawArea();
    if (content.width <= 0 || content.height <= 0 || a.width <= 0 || a.height <= 0)
      return 1;
    return Math.min(a.width / (double) content.width, a.height / (double) content.height);
  }

  @Override
  protected void paintView(Graphics2D g) {
    if (observed == null)
      return;
    Rectangle c = shown();
    double s = fitScale(c);
    g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
    g.scale(s, s);
    g.translate(-c.x, -c.y);
    observed.paintDocument(g);
    g.setColor(Color.magenta);
    g.setStroke(new BasicStroke((float) (2 / s)));
    g.draw(observed.getViewRect());
  }

  private void centerObservedAt(Point vc) {
    if (observed == null)
      return;
    Rectangle c = shown();
    double s = fitScale(c);
    Rectangle vr = observed.getViewRect();
    observed.setViewPosition((int) (vc.x / s) + c.x - vr.width / 2, (int) (vc.y / s) + c.y - vr.height / 2);
  }

  @Override
  public boolean doMouseDown(int modifiers, Point dc, Point vc) {
    centerObservedAt(vc);
    return true;
  }

  @Override
  protected void onMouseDragged(MouseEvent evt) {
    centerObservedAt(evt.getPoint());
  }

  @Override
  public boolean doMouseUp(int modifiers, Point dc, Point vc) {
    return true;
  }
}
