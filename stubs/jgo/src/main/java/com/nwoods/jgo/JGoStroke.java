// Stand-in for the JGo diagram library: a polyline or Bezier curve through a list of points.
package com.nwoods.jgo;

import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.geom.Line2D;
import java.awt.geom.Path2D;
import java.awt.geom.PathIterator;
import java.util.ArrayList;
import java.util.List;

/**
 * getPoint returns the stored Point itself, so a caller may move a point and then call update().
 * A cubic stroke of four points is drawn as one Bezier curve; otherwise the points are joined by
 * straight segments, with rounded corners if asked for.
 */
public class JGoStroke extends JGoDrawable {
  volatile List<Point> points = new ArrayList<Point>();
  private boolean arrowAtStart;
  private boolean arrowAtEnd;
  private boolean cubic;
  boolean roundedCorners;

  public JGoStroke() {
  }

  public int getNumPoints() { return points.size(); }
  public Point getPoint(int i) { return points.get(i); }
  public int getPointX(int i) { return points.get(i).x; }
  public int getPointY(int i) { return points.get(i).y; }

  /** Replaces all points at once. */
  void setPoints(List<Point> pts) {
    points = pts;
    refreshBounds();
  }

  public void setArrowHeads(boolean atStart, boolean atEnd) {
    arrowAtStart = atStart;
    arrowAtEnd = atEnd;
    update();
  }

  public boolean hasArrowAtStart() { return arrowAtStart; }
  public boolean hasArrowAtEnd() { return arrowAtEnd; }
  public boolean isCubic() { return cubic; }

  public void setCubic(boolean b) {
    cubic = b;
    update();
  }

  void refreshBounds() {
    List<Point> pts = points;
    if (pts.isEmpty())
      return;
    Rectangle r = new Rectangle(pts.get(0));
    for (Point p : pts)
      r.add(p);
    int grow = 2 + (getPen() == null ? 1 : getPen().getWidth());
    r.grow(grow, grow);
    bounds.setBounds(r);
  }

  @Override
  public void update() {
    refreshBounds();
    super.update();
  }

  Path2D makePath() {
    List<Point> pts = new ArrayList<Point>(points);
    Path2D.Double path = new Path2D.Double();
    if (pts.isEmpty())
      return path;
    Point p0 = pts.get(0);
    path.moveTo(p0.x, p0.y);
    if (cubic && pts.size() == 4) {
      path.curveTo(pts.get(1).x, pts.get(1).y, pts.get(2).x, pts.get(2).y, pts.get(3).x, pts.get(3).y);
      return path;
    }
    for (int i = 1; i < pts.size(); i++) {
      Point p = pts.get(i);
      if (roundedCorners && i < pts.size() - 1) {
        Point prev = pts.get(i - 1), next = pts.get(i + 1);
        double r1 = Math.min(8, prev.distance(p) / 2), r2 = Math.min(8, next.distance(p) / 2);
        double[] a = toward(p, prev, r1), b = toward(p, next, r2);
        path.lineTo(a[0], a[1]);
        path.quadTo(p.x, p.y, b[0], b[1]);
      } else {
        path.lineTo(p.x, p.y);
      }
    }
    return path;
  }

  private static double[] toward(Point from, Point to, double dist) {
    double d = from.distance(to);
    if (d == 0)
      return new double[] {from.x, from.y};
    return new double[] {from.x + (to.x - from.x) * dist / d, from.y + (to.y - from.y) * dist / d};
  }

  @Override
  public void paint(Graphics2D g, JGoView view) {
    List<Point> pts = new ArrayList<Point>(points);
    JGoPen pen = getPen();
    Stroke st = pen == null ? null : pen.getStroke();
    if (pts.size() < 2 || st == null)
      return;
    g.setColor(pen.getColor());
    g.setStroke(st);
    g.draw(makePath());
    int n = pts.size();
    if (arrowAtEnd)
      drawArrow(g, pts.get(n - 2), pts.get(n - 1), pen.getWidth());
    if (arrowAtStart)
      drawArrow(g, pts.get(1), pts.get(0), pen.getWidth());
  }

  private static void drawArrow(Graphics2D g, Point from, Point tip, int width) {
    double ang = Math.atan2(tip.y - from.y, tip.x - from.x);
    double len = 8 + 2 * width, half = 0.4;
    Path2D.Double head = new Path2D.Double();
    head.moveTo(tip.x, tip.y);
    head.lineTo(tip.x - len * Math.cos(ang - half), tip.y - len * Math.sin(ang - half));
    head.lineTo(tip.x - len * Math.cos(ang + half), tip.y - len * Math.sin(ang + half));
    head.closePath();
    g.fill(head);
  }

  /** True when the point is within a few units of the drawn line. */
  @Override
  public boolean isPointInObj(Point p) {
    double tol = 4 + (getPen() == null ? 0 : getPen().getWidth() / 2.0);
    double[] c = new double[6];
    double lx = 0, ly = 0;
    for (PathIterator it = makePath().getPathIterator(null, 1.0); !it.isDone(); it.next()) {
      int type = it.currentSegment(c);
      if (type == PathIterator.SEG_LINETO && Line2D.ptSegDist(lx, ly, c[0], c[1], p.x, p.y) <= tol)
        return true;
      lx = c[0];
      ly = c[1];
    }
    return false;
  }
}
