// Stand-in for the JGo diagram library: one recorded change, for undo and redo.
package com.nwoods.jgo;

/** Holds the flag of a change with its old and new values. */
public class JGoDocumentChangedEdit {
  private final int flags;
  private final Object oldValue;
  private Object newValue;

  public JGoDocumentChangedEdit(int flags, Object oldValue) {
    this.flags = flags;
    this.oldValue = oldValue;
  }

  public int getFlags() { return flags; }

  /** The old value when undoing, the new value when redoing. */
  public Object getValue(boolean undo) {
    return undo ? oldValue : newValue;
  }

  public void setNewValue(Object v) { newValue = v; }
}
