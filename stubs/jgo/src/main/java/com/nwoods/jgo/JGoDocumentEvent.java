// Stand-in for the JGo diagram library: what changed in a document.
package com.nwoods.jgo;

import java.util.EventObject;

public class JGoDocumentEvent extends EventObject {
  /** An object was added to a layer. */
  public static final int INSERTED = 202;
  /** An object was removed from a layer. */
  public static final int REMOVED = 203;
  /** An object changed (moved, resized, repainted). */
  public static final int CHANGED = 204;

  private final int hint;
  private final JGoObject object;

  public JGoDocumentEvent(JGoDocument doc, int hint, JGoObject object) {
    super(doc);
    this.hint = hint;
    this.object = object;
  }

  public int getHint() { return hint; }
  public JGoObject getObject() { return object; }
  public JGoDocument getDocument() { return (JGoDocument) getSource(); }
}
