// Stand-in for the JGo diagram library: a group of child objects that moves as one.
package com.nwoods.jgo;

import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Children are kept back to front. The bounds are the union of the visible children; moving the
 * area moves every child. When a child changes size, layoutChildren is called.
 */
public class JGoArea extends JGoObject {
  final List<JGoObject> children = new CopyOnWriteArrayList<JGoObject>();
  boolean moving;
  private boolean inLayout;

  public JGoArea() {
  }

  public JGoListPosition addObjectAtHead(JGoObject obj) {
    return insert(0, obj);
  }

  public JGoListPosition addObjectAtTail(JGoObject obj) {
    return insert(-1, obj);
  }

  private JGoListPosition insert(int index, JGoObject obj) {
    if (obj == null || obj == this)
      return null;
    if (obj.parent != null || obj.layer != null)
      obj.remove();
    if (index == 0)
      children.add(0, obj);
    else
      children.add(obj);
    obj.parent = this;
    childGeometryChanged(obj, new Rectangle(-1, -1, -1, -1));
    return findObject(obj);
  }

  public void removeObject(JGoObject obj) {
    if (obj == null || obj.parent != this)
      return;
    children.remove(obj);
    obj.parent = null;
    recomputeBounds();
    update();
  }

  public JGoListPosition findObject(JGoObject obj) {
    return JGoListPosition.find(children, obj, this);
  }

  public JGoObject removeObjectAtPos(JGoListPosition pos) {
    if (pos == null || pos.list != children)
      return null;
    JGoObject obj = (JGoObject) pos.get();
    removeObject(obj);
    return obj;
  }

  public JGoListPosition getFirstObjectPos() {
    return JGoListPosition.first(children, this);
  }

  public JGoListPosition getNextObjectPos(JGoListPosition pos) {
    return pos == null ? null : pos.next();
  }

  public JGoObject getObjectAtPos(JGoListPosition pos) {
    return pos == null ? null : (JGoObject) pos.get();
  }

  public int getNumObjects() {
    return children.size();
  }

  /** Places the children; called when a child is added or changes size. */
  public void layoutChildren(JGoObject childChanged) {
  }

  @Override
  protected void geometryChange(Rectangle old) {
    int dx = bounds.x - old.x, dy = bounds.y - old.y;
    if (dx != 0 || dy != 0) {
      moving = true;
      try {
        for (JGoObject c : children)
          c.setTopLeft(c.bounds.x + dx, c.bounds.y + dy);
      } finally {
        moving = false;
      }
    }
    recomputeBounds();
    super.geometryChange(old);
  }

  void childGeometryChanged(JGoObject child, Rectangle old) {
    if (moving)
      return;
    if (!inLayout && (old.width != child.bounds.width || old.height != child.bounds.height)) {
      inLayout = true;
      try {
        layoutChildren(child);
      } finally {
        inLayout = false;
      }
    }
    Rectangle prev = new Rectangle(bounds);
    recomputeBounds();
    if (parent != null && !prev.equals(bounds))
      parent.childGeometryChanged(this, prev);
    update();
  }

  void recomputeBounds() {
    Rectangle r = null;
    for (JGoObject c : children) {
      if (!c.isVisible())
        continue;
      if (r == null)
        r = new Rectangle(c.bounds);
      else
        r.add(c.bounds);
    }
    if (r != null)
      bounds.setBounds(r);
  }

  @Override
  public void paint(Graphics2D g, JGoView view) {
    for (JGoObject c : children)
      if (c.isVisible())
        c.paint(g, view);
  }

  @Override
  public boolean isPointInObj(Point p) {
    return pickObject(p) != null;
  }

  @Override
  JGoObject pickObject(Point p) {
    if (!isVisible())
      return null;
    Object[] arr = children.toArray();
    for (int i = arr.length - 1; i >= 0; i--) {
      JGoObject hit = ((JGoObject) arr[i]).pickObject(p);
      if (hit != null)
        return hit;
    }
    return null;
  }
}
