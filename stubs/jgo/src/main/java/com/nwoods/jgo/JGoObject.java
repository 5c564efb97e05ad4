// Stand-in for the JGo diagram library: base of everything that is drawn in a JGoDocument.
package com.nwoods.jgo;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.io.Serializable;

/**
 * An object with bounds in document coordinates. Top-level objects live in a JGoLayer; children
 * live in a JGoArea. The location is the top-left corner of the bounds.
 */
public abstract class JGoObject implements Serializable {
  public static final int NoSpot = -1;
  public static final int Center = 0;
  public static final int TopLeft = 1;
  public static final int TopCenter = 2;
  public static final int TopRight = 3;
  public static final int RightCenter = 4;
  public static final int BottomRight = 5;
  public static final int BottomCenter = 6;
  public static final int BottomLeft = 7;
  public static final int LeftCenter = 8;

  final Rectangle bounds = new Rectangle();
  JGoArea parent;
  JGoLayer layer;
  JGoObject partner;
  private boolean visible = true;
  private boolean selectable = true;
  private boolean draggable = true;
  private boolean resizable = true;
  private boolean initializing = false;
  private boolean suspendUpdates = false;
  private String toolTipText;

  public JGoObject() {
  }

  // ---- geometry

  public Rectangle getBoundingRect() {
    return new Rectangle(bounds);
  }

  public void setBoundingRect(int x, int y, int w, int h) {
    if (bounds.x == x && bounds.y == y && bounds.width == w && bounds.height == h)
      return;
    Rectangle old = new Rectangle(bounds);
    bounds.setBounds(x, y, w, h);
    geometryChange(old);
  }

  public void setBoundingRect(Rectangle r) {
    setBoundingRect(r.x, r.y, r.width, r.height);
  }

  public void setBoundingRect(Point loc, Dimension size) {
    setBoundingRect(loc.x, loc.y, size.width, size.height);
  }

  /** Called after the bounds changed; tells the parent area and repaints. */
  protected void geometryChange(Rectangle old) {
    if (parent != null)
      parent.childGeometryChanged(this, old);
    update();
  }

  public Point getLocation() {
    return new Point(bounds.x, bounds.y);
  }

  public void setLocation(int x, int y) {
    setBoundingRect(x, y, bounds.width, bounds.height);
  }

  public void setLocation(Point p) {
    setLocation(p.x, p.y);
  }

  public void setLocationOffset(int x, int y, int ox, int oy) {
    setLocation(x - ox, y - oy);
  }

  public int getLeft() { return bounds.x; }
  public int getTop() { return bounds.y; }
  public int getWidth() { return bounds.width; }
  public int getHeight() { return bounds.height; }

  public Dimension getSize() {
    return new Dimension(bounds.width, bounds.height);
  }

  public Dimension getSize(Dimension d) {
    d.setSize(bounds.width, bounds.height);
    return d;
  }

  public void setSize(int w, int h) {
    setBoundingRect(bounds.x, bounds.y, w, h);
  }

  public void setSize(Dimension d) {
    setSize(d.width, d.height);
  }

  public Point getTopLeft(Point p) {
    p.setLocation(bounds.x, bounds.y);
    return p;
  }

  public void setTopLeft(int x, int y) {
    setBoundingRect(x, y, bounds.width, bounds.height);
  }

  public void setTopLeft(Point p) {
    setTopLeft(p.x, p.y);
  }

  /** The document point of a spot of this object's bounds. */
  public Point getSpotLocation(int spot) {
    Point off = spotOffset(spot, bounds.width, bounds.height);
    return new Point(bounds.x + off.x, bounds.y + off.y);
  }

  public void setSpotLocation(int spot, int x, int y) {
    Point off = spotOffset(spot, bounds.width, bounds.height);
    setTopLeft(x - off.x, y - off.y);
  }

  public void setSpotLocation(int spot, JGoObject other, int otherSpot) {
    Point p = other.getSpotLocation(otherSpot);
    setSpotLocation(spot, p.x, p.y);
  }

  static Point spotOffset(int spot, int w, int h) {
    switch (spot) {
      case TopLeft: return new Point(0, 0);
      case TopCenter: return new Point(w / 2, 0);
      case TopRight: return new Point(w, 0);
      case RightCenter: return new Point(w, h / 2);
      case BottomRight: return new Point(w, h);
      case BottomCenter: return new Point(w / 2, h);
      case BottomLeft: return new Point(0, h);
      case LeftCenter: return new Point(0, h / 2);
      default: return new Point(w / 2, h / 2);
    }
  }

  // ---- flags

  public boolean isVisible() { return visible; }

  public void setVisible(boolean b) {
    if (visible != b) {
      visible = b;
      if (parent != null)
        parent.childGeometryChanged(this, getBoundingRect());
      update();
    }
  }

  public boolean isSelectable() { return selectable; }
  public void setSelectable(boolean b) { selectable = b; }
  public boolean isDraggable() { return draggable; }
  public void setDraggable(boolean b) { draggable = b; }
  public boolean isResizable() { return resizable; }
  public void setResizable(boolean b) { resizable = b; }
  public boolean isInitializing() { return initializing; }
  public void setInitializing(boolean b) { initializing = b; }

  public void setSuspendUpdates(boolean b) {
    suspendUpdates = b;
    if (!b)
      update();
  }

  public String getToolTipText() { return toolTipText; }
  public void setToolTipText(String s) { toolTipText = s; }

  // ---- structure

  public JGoArea getParent() { return parent; }

  public JGoNode getParentNode() { return getParentJGoNode(); }

  /** The nearest enclosing JGoNode (this object itself if it is one). */
  public JGoNode getParentJGoNode() {
    for (JGoObject o = this; o != null; o = o.parent)
      if (o instanceof JGoNode)
        return (JGoNode) o;
    return null;
  }

  public JGoObject getTopLevelObject() {
    JGoObject o = this;
    while (o.parent != null)
      o = o.parent;
    return o;
  }

  /** For a link label, the link it labels. */
  public JGoObject getPartner() { return partner; }

  public JGoLayer getLayer() {
    JGoObject top = getTopLevelObject();
    return top.layer;
  }

  public JGoDocument getDocument() {
    JGoObject top = getTopLevelObject();
    if (top.layer != null)
      return top.layer.getDocument();
    if (top.partner != null && top.partner != top)
      return top.partner.getDocument();
    return null;
  }

  /** Removes this object from its area or layer. */
  public void remove() {
    if (parent != null)
      parent.removeObject(this);
    else if (layer != null)
      layer.removeObject(this);
  }

  /** Hooks for objects entering or leaving a layer. */
  void addedToLayer() { }
  void removedFromLayer() { }

  // ---- change notification

  public void update() {
    if (updatesSuspended())
      return;
    JGoDocument d = getDocument();
    if (d != null)
      d.fireUpdate(JGoDocumentEvent.CHANGED, this);
  }

  /**
   * This stub ignores flag, oldInt and oldVal and only fires a plain CHANGED event, while the real
   * JGo library passes the flag and old values to the document so the change can be undone.
   */
  public void update(int flag, int oldInt, Object oldVal) {
    update();
  }

  boolean updatesSuspended() {
    for (JGoObject o = this; o != null; o = o.parent) {
      if (o.suspendUpdates)
        return true;
      if (o != this && o instanceof JGoArea && ((JGoArea) o).moving)
        return true;
    }
    return false;
  }

  // ---- painting and picking

  /** Paints this object in document coordinates. */
  public void paint(Graphics2D g, JGoView view) {
  }

  public boolean isPointInObj(Point p) {
    return bounds.contains(p);
  }

  /** The deepest visible object under the point, or null. */
  JGoObject pickObject(Point p) {
    return visible && isPointInObj(p) ? this : null;
  }

  // ---- undo / SVG hooks (no undo manager or SVG writer here)

  public void copyNewValueForRedo(JGoDocumentChangedEdit e) {
  }

  /**
   * This is an empty body, so undo and redo change nothing on the object; the real JGoObject
   * restores its own properties, such as its bounds, from the edit.
   */
  public void changeValue(JGoDocumentChangedEdit e, boolean undo) {
  }

  /**
   * This writes nothing, and SVGReadObject below always returns null, while the real JGo library
   * writes and reads each object's SVG/XML form here.
   */
  public void SVGWriteObject(DomDoc svgDoc, DomElement jGoElementGroup) {
  }

  public DomNode SVGReadObject(DomDoc svgDoc, JGoDocument jGoDoc, DomElement svgElement,
      DomElement jGoChildElement) {
    return null;
  }

  public void SVGUpdateReference(String attr, Object referencedObject) {
  }
}
