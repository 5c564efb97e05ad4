// Stand-in for the JGo diagram library: a node of an SVG/XML document (no SVG I/O here).
package com.nwoods.jgo;

public interface DomNode {
  DomNode getNextSibling();
}
