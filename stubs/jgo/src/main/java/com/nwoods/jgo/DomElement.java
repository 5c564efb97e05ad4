// Stand-in for the JGo diagram library: an element of an SVG/XML document (no SVG I/O here).
package com.nwoods.jgo;

public interface DomElement extends DomNode {
  String getAttribute(String name);

  DomElement getNextSiblingJGoClassElement();
}
