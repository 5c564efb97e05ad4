// Stand-in for the JGo diagram library: a text owned by a link.
package com.nwoods.jgo;

/** A text label of a JGoLabeledLink; getPartner() returns that link. */
public class JGoLinkLabel extends JGoText {
  public JGoLinkLabel() {
  }

  public JGoLinkLabel(String s) {
    super(s);
  }
}
