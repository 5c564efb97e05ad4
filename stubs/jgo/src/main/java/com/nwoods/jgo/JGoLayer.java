// Stand-in for the JGo diagram library: one z-ordered list of top-level objects in a document.
package com.nwoods.jgo;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Objects are kept back to front; layers earlier in the document are painted first. */
public class JGoLayer {
  final List<JGoObject> objects = new CopyOnWriteArrayList<JGoObject>();
  private final JGoDocument document;

  JGoLayer(JGoDocument document) {
    this.document = document;
  }

  public JGoDocument getDocument() { return document; }

  /** Adds the object in front of the others, taking it out of any area or layer it was in. */
  public JGoListPosition addObjectAtTail(JGoObject obj) {
    return insert(false, obj);
  }

  /** Adds the object behind all others of this layer. */
  public JGoListPosition addObjectAtHead(JGoObject obj) {
    return insert(true, obj);
  }

  private JGoListPosition insert(boolean head, JGoObject obj) {
    if (obj == null)
      return null;
    if (obj.parent != null || obj.layer != null)
      obj.remove();
    if (head)
      objects.add(0, obj);
    else
      objects.add(obj);
    obj.layer = this;
    obj.addedToLayer();
    document.fireUpdate(JGoDocumentEvent.INSERTED, obj);
    return findObject(obj);
  }

  /** Removes the object if it is in this layer; other objects are ignored. */
  public void removeObject(JGoObject obj) {
    if (obj == null || obj.layer != this)
      return;
    objects.remove(obj);
    obj.layer = null;
    obj.removedFromLayer();
    document.fireUpdate(JGoDocumentEvent.REMOVED, obj);
  }

  public JGoListPosition findObject(JGoObject obj) {
    return JGoListPosition.find(objects, obj, this);
  }

  public int getNumObjects() { return objects.size(); }

  public JGoListPosition getFirstObjectPos() {
    return JGoListPosition.first(objects, this);
  }

  public JGoListPosition getNextObjectPos(JGoListPosition pos) {
    return pos == null ? null : pos.next();
  }

  public JGoObject getObjectAtPos(JGoListPosition pos) {
    return pos == null ? null : (JGoObject) pos.get();
  }
}
