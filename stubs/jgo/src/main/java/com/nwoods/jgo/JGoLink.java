// Stand-in for the JGo diagram library: a stroke joining two ports, re-routed when they move.
package com.nwoods.jgo;

import java.awt.Point;
import java.util.ArrayList;
import java.util.List;

/**
 * The route has 4 points (port end, two inner points, port end) when straight or cubic, and 6
 * when orthogonal (end, short end segment, two bend points, short end segment, end). A cubic
 * route bends sideways by its curviness. The route is computed again whenever either port moves.
 */
public class JGoLink extends JGoStroke {
  private static final int END_SEGMENT = 10;

  private JGoPort fromPort;
  private JGoPort toPort;
  private boolean orthogonal;
  private boolean jumpsOver;
  private boolean relinkable = true;
  private boolean autoRescale = true;
  private int curviness;

  public JGoLink() {
  }

  public JGoLink(JGoPort from, JGoPort to) {
    setFromPort(from);
    setToPort(to);
  }

  public JGoPort getFromPort() { return fromPort; }
  public JGoPort getToPort() { return toPort; }

  public void setFromPort(JGoPort p) {
    if (fromPort == p)
      return;
    if (fromPort != null && fromPort != toPort)
      fromPort.removeLink(this);
    fromPort = p;
    if (p != null)
      p.addLink(this);
    calculateStroke();
  }

  public void setToPort(JGoPort p) {
    if (toPort == p)
      return;
    if (toPort != null && toPort != fromPort)
      toPort.removeLink(this);
    toPort = p;
    if (p != null)
      p.addLink(this);
    calculateStroke();
  }

  /** Unregisters this link from its ports, keeping the port references. */
  void unlinkPorts() {
    if (fromPort != null)
      fromPort.removeLink(this);
    if (toPort != null)
      toPort.removeLink(this);
  }

  @Override
  void addedToLayer() {
    if (fromPort != null)
      fromPort.addLink(this);
    if (toPort != null)
      toPort.addLink(this);
    calculateStroke();
  }

  @Override
  void removedFromLayer() {
    unlinkPorts();
  }

  @Override
  public void remove() {
    super.remove();
    unlinkPorts();
  }

  public boolean isOrthogonal() { return orthogonal; }
  public void setOrthogonal(boolean b) { orthogonal = b; calculateStroke(); }
  public boolean isRoundedCorners() { return roundedCorners; }
  public void setRoundedCorners(boolean b) { roundedCorners = b; update(); }
  public boolean isJumpsOver() { return jumpsOver; }
  public void setJumpsOver(boolean b) { jumpsOver = b; }
  public boolean isRelinkable() { return relinkable; }
  public void setRelinkable(boolean b) { relinkable = b; }
  public boolean isAutoRescale() { return autoRescale; }
  public void setAutoRescale(boolean b) { autoRescale = b; }
  public int getCurviness() { return curviness; }
  public void setCurviness(int c) { curviness = c; calculateStroke(); }

  @Override
  public void setCubic(boolean b) {
    super.setCubic(b);
    calculateStroke();
  }

  /** Routes the link between its ports; does nothing until both ports are set. */
  public void calculateStroke() {
    if (fromPort == null || toPort == null)
      return;
    Point a = fromPort.center(), b = toPort.center();
    List<Point> pts = new ArrayList<Point>();
    if (orthogonal) {
      boolean horiz = Math.abs(b.x - a.x) >= Math.abs(b.y - a.y);
      Point p0 = fromPort.linkEnd(horiz ? new Point(b.x, a.y) : new Point(a.x, b.y), true);
      Point p5 = toPort.linkEnd(horiz ? new Point(a.x, b.y) : new Point(b.x, a.y), false);
      if (horiz) {
        int s = b.x >= a.x ? 1 : -1;
        Point p1 = new Point(p0.x + s * END_SEGMENT, p0.y), p4 = new Point(p5.x - s * END_SEGMENT, p5.y);
        int mid = (p1.x + p4.x) / 2;
        pts.add(p0); pts.add(p1); pts.add(new Point(mid, p0.y)); pts.add(new Point(mid, p5.y)); pts.add(p4); pts.add(p5);
      } else {
        int s = b.y >= a.y ? 1 : -1;
        Point p1 = new Point(p0.x, p0.y + s * END_SEGMENT), p4 = new Point(p5.x, p5.y - s * END_SEGMENT);
        int mid = (p1.y + p4.y) / 2;
        pts.add(p0); pts.add(p1); pts.add(new Point(p0.x, mid)); pts.add(new Point(p5.x, mid)); pts.add(p4); pts.add(p5);
      }
    } else {
      Point p0 = fromPort.linkEnd(b, true), p3 = toPort.linkEnd(a, false);
      double dx = p3.x - p0.x, dy = p3.y - p0.y, len = Math.hypot(dx, dy);
      double off = isCubic() && len > 0 ? curviness : 0;
      double nx = len > 0 ? -dy / len : 0, ny = len > 0 ? dx / len : 0;
      pts.add(p0);
      pts.add(new Point((int) Math.round(p0.x + dx / 3 + nx * off), (int) Math.round(p0.y + dy / 3 + ny * off)));
      pts.add(new Point((int) Math.round(p0.x + 2 * dx / 3 + nx * off), (int) Math.round(p0.y + 2 * dy / 3 + ny * off)));
      pts.add(p3);
    }
    setPoints(pts);
    routed();
    super.update();
  }

  /** Called after every new route. */
  void routed() {
  }
}
