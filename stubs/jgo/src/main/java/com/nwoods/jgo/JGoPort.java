// Stand-in for the JGo diagram library: a connection point that links attach to.
package com.nwoods.jgo;

import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Ellipse2D;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Style 0 (StyleHidden) is neither painted nor picked; any other style is drawn as an ellipse.
 * Links whose from- or to-port is this port are listed here and re-routed when the port moves.
 */
public class JGoPort extends JGoDrawable {
  public static final int StyleHidden = 0;
  public static final int StyleEllipse = 2;

  final List<JGoLink> links = new CopyOnWriteArrayList<JGoLink>();
  private int style = StyleEllipse;
  private int fromSpot = NoSpot;
  private int toSpot = NoSpot;
  private boolean validSource = true;
  private boolean validDestination = true;
  private JGoObject portObject;

  public JGoPort() {
  }

  public int getStyle() { return style; }

  public void setStyle(int s) {
    style = s;
    update();
  }

  public int getFromSpot() { return fromSpot; }
  public void setFromSpot(int s) { fromSpot = s; relinkAll(); }
  public int getToSpot() { return toSpot; }
  public void setToSpot(int s) { toSpot = s; relinkAll(); }
  public boolean isValidSource() { return validSource; }
  public void setValidSource(boolean b) { validSource = b; }
  public boolean isValidDestination() { return validDestination; }
  public void setValidDestination(boolean b) { validDestination = b; }
  public JGoObject getPortObject() { return portObject; }

  public void setPortObject(JGoObject o) {
    portObject = o;
    relinkAll();
  }

  // ---- links

  public int getNumLinks() { return links.size(); }

  public JGoListPosition getFirstLinkPos() {
    return JGoListPosition.first(links, this);
  }

  public JGoListPosition getNextLinkPos(JGoListPosition pos) {
    return pos == null ? null : pos.next();
  }

  public JGoLink getLinkAtPos(JGoListPosition pos) {
    return pos == null ? null : (JGoLink) pos.get();
  }

  void addLink(JGoLink l) {
    if (!links.contains(l))
      links.add(l);
  }

  void removeLink(JGoLink l) {
    links.remove(l);
  }

  private void relinkAll() {
    for (JGoLink l : links)
      l.calculateStroke();
  }

  @Override
  protected void geometryChange(Rectangle old) {
    super.geometryChange(old);
    relinkAll();
  }

  /**
   * Where a link end attaches when the link heads toward the given point: the fixed spot if one
   * is set, otherwise the point where the line from the centre of the port object (or of the
   * port) toward that point leaves its bounds.
   */
  Point linkEnd(Point toward, boolean from) {
    int spot = from ? fromSpot : toSpot;
    if (spot != NoSpot)
      return getSpotLocation(spot);
    Rectangle r = portObject != null && portObject.isVisible() && portObject.getWidth() > 0
        ? portObject.getBoundingRect() : getBoundingRect();
    double cx = r.getCenterX(), cy = r.getCenterY();
    double dx = toward.x - cx, dy = toward.y - cy;
    if ((dx == 0 && dy == 0) || r.width <= 0 || r.height <= 0)
      return new Point((int) Math.round(cx), (int) Math.round(cy));
    double t = Math.min(dx != 0 ? (r.width / 2.0) / Math.abs(dx) : Double.MAX_VALUE,
        dy != 0 ? (r.height / 2.0) / Math.abs(dy) : Double.MAX_VALUE);
    t = Math.min(t, 1.0);
    return new Point((int) Math.round(cx + dx * t), (int) Math.round(cy + dy * t));
  }

  Point center() {
    Rectangle r = portObject != null && portObject.isVisible() && portObject.getWidth() > 0
        ? portObject.getBoundingRect() : getBoundingRect();
    return new Point((int) r.getCenterX(), (int) r.getCenterY());
  }

  @Override
  public void paint(Graphics2D g, JGoView view) {
    if (style != StyleHidden)
      drawShape(g, new Ellipse2D.Double(bounds.x, bounds.y, bounds.width, bounds.height));
  }

  @Override
  JGoObject pickObject(Point p) {
    return style == StyleHidden ? null : super.pickObject(p);
  }
}
