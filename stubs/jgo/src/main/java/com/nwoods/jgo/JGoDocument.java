// Stand-in for the JGo diagram library: the model, a list of layers of objects.
package com.nwoods.jgo;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Layers are painted in order; getFirstObjectPos/getNextObjectPos walk the top-level objects of
 * all layers back to front. Every change is passed to the document listeners (views included).
 */
public class JGoDocument {
  private final List<JGoLayer> layers = new CopyOnWriteArrayList<JGoLayer>();
  private final List<JGoDocumentListener> listeners =
      new CopyOnWriteArrayList<JGoDocumentListener>();
  private final Dimension documentSize = new Dimension();
  private final JGoLayer defaultLayer;

  public JGoDocument() {
    defaultLayer = new JGoLayer(this);
    layers.add(defaultLayer);
  }

  // ---- layers

  public JGoLayer getDefaultLayer() { return defaultLayer; }
  public JGoLayer getFirstLayer() { return layers.get(0); }
  public JGoLayer getLastLayer() { return layers.get(layers.size() - 1); }

  /** A new layer painted just after (in front of) the given one. */
  public JGoLayer addLayerAfter(JGoLayer dest) {
    JGoLayer l = new JGoLayer(this);
    int i = layers.indexOf(dest);
    layers.add(i < 0 ? layers.size() : i + 1, l);
    return l;
  }

  /** A new layer painted just before (behind) the given one. */
  public JGoLayer addLayerBefore(JGoLayer dest) {
    JGoLayer l = new JGoLayer(this);
    int i = layers.indexOf(dest);
    layers.add(i < 0 ? 0 : i, l);
    return l;
  }

  List<JGoLayer> layers() { return layers; }

  // ---- objects

  public JGoListPosition addObjectAtTail(JGoObject obj) {
    return defaultLayer.addObjectAtTail(obj);
  }

  public JGoListPosition addObjectAtHead(JGoObject obj) {
    return defaultLayer.addObjectAtHead(obj);
  }

  /** Removes a top-level object from whichever layer of this document holds it. */
  public void removeObject(JGoObject obj) {
    if (obj != null && obj.layer != null && obj.layer.getDocument() == this)
      obj.layer.removeObject(obj);
  }

  public JGoListPosition getFirstObjectPos() {
    for (JGoLayer l : layers) {
      JGoListPosition p = l.getFirstObjectPos();
      if (p != null)
        return p;
    }
    return null;
  }

  public JGoListPosition getNextObjectPos(JGoListPosition pos) {
    if (pos == null)
      return null;
    JGoListPosition n = pos.next();
    if (n != null)
      return n;
    int i = layers.indexOf(pos.owner);
    if (i < 0)
      return null;
    for (int j = i + 1; j < layers.size(); j++) {
      JGoListPosition p = layers.get(j).getFirstObjectPos();
      if (p != null)
        return p;
    }
    return null;
  }

  public JGoObject getObjectAtPos(JGoListPosition pos) {
    return pos == null ? null : (JGoObject) pos.get();
  }

  public int getNumObjects() {
    int n = 0;
    for (JGoLayer l : layers)
      n += l.getNumObjects();
    return n;
  }

  // ---- extent

  /** The set size, grown to take in every visible object. */
  public Dimension getDocumentSize() {
    Dimension d = new Dimension(documentSize);
    for (JGoLayer l : layers)
      for (JGoObject o : l.objects)
        if (o.isVisible()) {
          Rectangle r = o.bounds;
          d.width = Math.max(d.width, r.x + r.width);
          d.height = Math.max(d.height, r.y + r.height);
        }
    return d;
  }

  public void setDocumentSize(Dimension d) {
    documentSize.setSize(d);
    fireUpdate(JGoDocumentEvent.CHANGED, null);
  }

  /** The area covered by the visible objects and the origin. */
  Rectangle getContentBounds() {
    Rectangle r = new Rectangle(0, 0, 0, 0);
    for (JGoLayer l : layers)
      for (JGoObject o : l.objects)
        if (o.isVisible())
          r.add(o.bounds);
    return r;
  }

  // ---- listeners

  public void addDocumentListener(JGoDocumentListener l) {
    if (l != null && !listeners.contains(l))
      listeners.add(l);
  }

  public void removeDocumentListener(JGoDocumentListener l) {
    listeners.remove(l);
  }

  public void fireUpdate(int hint, JGoObject obj) {
    if (listeners.isEmpty())
      return;
    JGoDocumentEvent e = new JGoDocumentEvent(this, hint, obj);
    for (JGoDocumentListener l : listeners)
      l.documentChanged(e);
  }
}


