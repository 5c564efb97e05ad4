// Stand-in for the JGo diagram library: the set of selected objects, primary first.
package com.nwoods.jgo;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A stand-alone collection, or the live selection of a view (which then repaints its handles on
 * every change). Non-selectable objects are never added.
 */
public class JGoSelection {
  private final List<JGoObject> objects = new CopyOnWriteArrayList<JGoObject>();
  private final JGoView view;

  public JGoSelection() {
    this(null);
  }

  public JGoSelection(JGoView view) {
    this.view = view;
  }

  public JGoView getView() { return view; }

  public int getNumObjects() { return objects.size(); }
  public boolean isEmpty() { return objects.isEmpty(); }

  public boolean isSelected(JGoObject obj) {
    return obj != null && objects.contains(obj);
  }

  public JGoObject getPrimarySelection() {
    return objects.isEmpty() ? null : objects.get(0);
  }

  public JGoListPosition getFirstObjectPos() {
    return JGoListPosition.first(objects, this);
  }

  public JGoListPosition getNextObjectPos(JGoListPosition pos) {
    return pos == null ? null : pos.next();
  }

  public JGoObject getObjectAtPos(JGoListPosition pos) {
    return pos == null ? null : (JGoObject) pos.get();
  }

  /** Clears the selection, then selects the object. */
  public JGoObject selectObject(JGoObject obj) {
    objects.clear();
    return extendSelection(obj);
  }

  /** Adds the object; returns it, or null if it cannot be selected. */
  public JGoObject extendSelection(JGoObject obj) {
    if (obj == null || !obj.isSelectable())
      return null;
    if (!objects.contains(obj))
      objects.add(obj);
    changed();
    return obj;
  }

  public void toggleSelection(JGoObject obj) {
    if (isSelected(obj))
      clearSelection(obj);
    else
      extendSelection(obj);
  }

  public void clearSelection(JGoObject obj) {
    if (objects.remove(obj))
      changed();
  }

  public void clearSelection() {
    objects.clear();
    changed();
  }

  public void addCollection(JGoSelection other) {
    if (other == null)
      return;
    for (JGoObject o : other.objects)
      if (!objects.contains(o))
        objects.add(o);
    changed();
  }

  public JGoObject[] toArray() {
    return objects.toArray(new JGoObject[0]);
  }

  List<JGoObject> list() { return objects; }

  private void changed() {
    if (view != null)
      view.repaint();
  }
}
