// Stand-in for the JGo diagram library: an area that is a node of the graph.
package com.nwoods.jgo;

/** A JGoArea whose ports may be joined by links. */
public class JGoNode extends JGoArea {
  public JGoNode() {
  }
}
