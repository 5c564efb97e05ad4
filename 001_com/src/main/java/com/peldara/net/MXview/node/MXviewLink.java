/*
 * Abstract base for links drawn between two JGo ports, carrying a data identifier and type and
 * declaring the end-label text, color and baseline operations, link point access and curviness
 * that each concrete link must supply. A link is either built unconnected or joined to two ports
 * through the JGoLabeledLink constructor, and initialize takes data, ports and both end labels at
 * once.
 */
package com.peldara.net.MXview.node;

import com.nwoods.jgo.JGoLabeledLink;
import com.nwoods.jgo.JGoPort;

import java.awt.Color;
import java.awt.Point;

public abstract class MXviewLink extends JGoLabeledLink{
  /**
   * Held here for subclasses; outside code reads them only through the abstract getters below.
   */
  protected String dataID;
  protected int dataType;

  public MXviewLink() {
    super();
  }

  public MXviewLink(JGoPort port1, JGoPort port2) {
    super(port1, port2);
  }

  public abstract void initialize(String pdataID,int pdatatype,JGoPort port1, JGoPort port2, String fromLabel, String toLabel);
    
  public abstract String getdataID();

  public abstract int getdataType();
    
  public abstract void setTextColorOfFromLabel(Color lColor);
  public abstract void setTextColorOfToLabel(Color lColor);
  public abstract void setBKColorOfFromLabel(Color lColor);
  public abstract void setBKColorOfToLabel(Color lColor);
  public abstract void setFromLabelToDefaultColor();
  public abstract void setToLabelToDefaultColor();
  
  public abstract void setFromLabelBaseline(int lVer);
  public abstract void setToLabelBaseline(int lVer);

  public abstract void setFromLabel(String text);  
  public abstract void setToLabel(String text);

  public abstract String getLinkPointString();

  public abstract void getLinkPointArray(Point[] pLoc);

  public abstract void setLinkCurviness(int curve);
}
