// Stand-in for the JGo diagram library: an SVG/XML document being written or read (no SVG I/O here).
package com.nwoods.jgo;

public interface DomDoc {
  boolean JGoXMLOutputEnabled();

  DomElement createJGoClassElement(String className, DomElement parent);

  void registerReferencingNode(DomElement element, String attr, Object referenced);

  void registerReferencingObject(Object referrer, String attr, String referencedId);
}
