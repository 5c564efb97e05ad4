// Stand-in for the JGo diagram library: a link with labels at its ends and in its middle.
package com.nwoods.jgo;

import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.geom.Point2D;

/**
 * The labels are painted and picked with the link (picking a label yields the link) and are
 * placed by positionLabels after every re-route.
 */
public class JGoLabeledLink extends JGoLink {
  private JGoObject fromLabel;
  private JGoObject midLabel;
  private JGoObject toLabel;

  public JGoLabeledLink() {
  }

  public JGoLabeledLink(JGoPort from, JGoPort to) {
    super(from, to);
  }

  public JGoObject getFromLabel() { return fromLabel; }
  public JGoObject getMidLabel() { return midLabel; }
  public JGoObject getToLabel() { return toLabel; }

  public void setFromLabel(JGoObject lab) {
    fromLabel = adopt(fromLabel, lab);
    update();
  }

  public void setMidLabel(JGoObject lab) {
    midLabel = adopt(midLabel, lab);
    update();
  }

  public void setToLabel(JGoObject lab) {
    toLabel = adopt(toLabel, lab);
    update();
  }

  private JGoObject adopt(JGoObject old, JGoObject lab) {
    if (old != null && old != lab && old.partner == this)
      old.partner = null;
    if (lab != null)
      lab.partner = this;
    return lab;
  }

  @Override
  void refreshBounds() {
    super.refreshBounds();
    for (JGoObject lab : new JGoObject[] {fromLabel, midLabel, toLabel})
      if (lab != null && lab.isVisible())
        bounds.add(lab.bounds);
  }

  @Override
  void routed() {
    positionLabels();
  }

  @Override
  public void update() {
    if (getNumPoints() > 0)
      positionLabels();
    super.update();
  }

  /** Places the end labels through positionEndLabel and the middle label at the midpoint. */
  public void positionLabels() {
    int n = getNumPoints();
    if (n < 3)
      return;
    if (getFromLabel() != null)
      positionEndLabel(getFromLabel(), getPointX(0), getPointY(0), getPointX(1), getPointY(1),
          getPointX(2), getPointY(2));
    if (getToLabel() != null)
      positionEndLabel(getToLabel(), getPointX(n - 1), getPointY(n - 1), getPointX(n - 2),
          getPointY(n - 2), getPointX(n - 3), getPointY(n - 3));
    layoutMidLabel();
  }

  /**
   * a is the link end, b the next point and c the one after. The label's centre goes a little way
   * from a toward b.
   */
  protected void positionEndLabel(JGoObject lab, int ax, int ay, int bx, int by, int cx, int cy) {
    double d = Point2D.distance(ax, ay, bx, by);
    if (d == 0) {
      bx = cx;
      by = cy;
      d = Point2D.distance(ax, ay, bx, by);
    }
    double along = 10 + Math.max(lab.getWidth(), lab.getHeight()) / 2.0;
    double t = d == 0 ? 0 : Math.min(along, d / 2) / d;
    lab.setSpotLocation(Center, (int) Math.round(ax + (bx - ax) * t), (int) Math.round(ay + (by - ay) * t));
  }

  /** Centres the middle label on the middle of the drawn stroke. */
  public void layoutMidLabel() {
    JGoObject lab = getMidLabel();
    int n = getNumPoints();
    if (lab == null || n < 2)
      return;
    Point mid;
    if (isCubic() && n == 4) {
      mid = new Point((getPointX(0) + 3 * getPointX(1) + 3 * getPointX(2) + getPointX(3)) / 8,
          (getPointY(0) + 3 * getPointY(1) + 3 * getPointY(2) + getPointY(3)) / 8);
    } else {
      Point a = getPoint((n - 1) / 2), b = getPoint(n / 2);
      mid = new Point((a.x + b.x) / 2, (a.y + b.y) / 2);
    }
    lab.setSpotLocation(Center, mid.x, mid.y);
  }

  @Override
  public void paint(Graphics2D g, JGoView view) {
    super.paint(g, view);
    for (JGoObject lab : new JGoObject[] {fromLabel, midLabel, toLabel})
      if (lab != null && lab.isVisible())
        lab.paint(g, view);
  }

  @Override
  JGoObject pickObject(Point p) {
    if (!isVisible())
      return null;
    for (JGoObject lab : new JGoObject[] {fromLabel, midLabel, toLabel})
      if (lab != null && lab.isVisible() && lab.isPointInObj(p))
        return this;
    return super.pickObject(p);
  }
}
