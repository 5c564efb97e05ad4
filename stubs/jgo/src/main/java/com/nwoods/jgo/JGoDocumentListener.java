// Stand-in for the JGo diagram library: receives document change events.
package com.nwoods.jgo;

import java.util.EventListener;

public interface JGoDocumentListener extends EventListener {
  void documentChanged(JGoDocumentEvent evt);
}
