/*
 * Abstract base for diagram nodes built on JGoNode: subclasses supply labels, ports, border,
 * mirror nodes and icon handling, while this class holds the data identifiers, layout flags,
 * display offsets and two optional corner icons. Location changes from every node pass through one
 * shared lock. Corner icons are placed relative to a given parent node and added at the tail of
 * that parent's object list, then removed later by looking them up in this node's own list.
 */
package com.peldara.net.MXview.node;

import JGO.MXviewIcon;

import com.nwoods.jgo.JGoListPosition;
import com.nwoods.jgo.JGoNode;
import com.nwoods.jgo.JGoObject;
import com.nwoods.jgo.JGoPort;
import com.nwoods.jgo.JGoRectangle;
import com.nwoods.jgo.JGoText;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.util.Vector;

public abstract class MXviewNode extends JGoNode {
  
  public boolean	belayout;
  protected String  dataID;
  protected int     dataType;
	public boolean 	   	betrace;
	public int			    neighbor_ring_count = 0;	
	public int		    dispX = 0;
	public int		    dispY = 0;

  public static final int PORT_LEFTSIDE     = 0;
  public static final int PORT_RIGHTSIDE    = 1;
	public int				      id;

  protected JGoText myTopLabel = null;
  protected JGoText myBottomLabel = null;
  protected JGoObject myIcon = null;
  protected JGoRectangle myBorder = null;
  protected Vector<MXviewNode> MirrorNodeVector = null;
  protected MXviewIcon	myRightCornerIcon = null;
  protected MXviewIcon	myLeftCornerIcon = null;
  protected JGoListPosition lastObjectPos = null;

  /**
   * Static, so a single lock is shared by every node and setLocation calls on any two nodes never
   * overlap.
   */
  private static final Object lock = new Object();
  
  @Override
	public void setLocation(int x, int y) {
    synchronized(lock)  {
      super.setLocation(x, y);
    }
  }
  
  public abstract void initialize(String pdataID, int pdatatype, JGoObject pIcon, String pTitle, String pInfo,Point pLoc, Dimension pSize);

  public abstract String getdataID();

  public abstract int getdataType();

  public abstract JGoText getTopLabel();
  public abstract void setTopLabelText(String topText);

  public abstract JGoText getBottomLabel();
  public abstract void setBottomLabelText(String bottomText);

  public abstract JGoObject getIcon();

  public abstract void removeAllPorts();
  public abstract void removePort(JGoPort port);
  public abstract JGoPort addPort(int location);
  public abstract void insertPort(JGoPort newport, int portSide);

  public abstract Vector<MXviewLink> getAllLinks();

  public abstract void setBorder(JGoRectangle border);

  public abstract JGoRectangle getBorder();

  public abstract void updateIcon(JGoObject pIcon, Point pLoc, Dimension pSize);
  public abstract Point getPositionOffset();
  public abstract boolean containsMirrorNodes();
  public abstract void layoutMirrorNodes();
  public abstract void addMirrorNode(MXviewNode childnode);
  public abstract void removeMirrorNode(MXviewNode childnode);
  public abstract void removeAllMirrorNode();
  public abstract void visualizeNonLinkedPort(String str, Color color);
  public abstract void removeAllNonLinkedPorts();
  public abstract void  hidePorts();
  public abstract void  visiblePorts();
  public abstract void clear();

  public void removeIcon()
  {
	  // Does nothing when no right icon was ever added; otherwise the icon is found in this node's
	  // own object list, removed and update() is called. The field keeps its reference, so
	  // getAttachedIcon still returns the icon afterwards.
	  if(myRightCornerIcon != null)
	  {
		JGoListPosition objectPos;
		objectPos = findObject(myRightCornerIcon);
		removeObjectAtPos(objectPos);
		update();
	  }
  }
  
  public void removeLeftIcon()
  {
	  if(myLeftCornerIcon != null)
	  {
		JGoListPosition objectPos;
		objectPos = findObject(myLeftCornerIcon);
		removeObjectAtPos(objectPos);
		update();
	  }
  }

  public void addIcon(MXviewIcon inImage, Point loc, Dimension size, JGoNode parent, int iconY ) {
    
		// A null image returns before any field changes, so an earlier right icon stays recorded.
		if( inImage == null )
			return;
			
		myRightCornerIcon=inImage;
    myRightCornerIcon.setBoundingRect( loc, size );

    // setBoundingRect must run first because this x reads the width it sets: with parent left 100,
    // parent width 60 and size width 16, x = 100 + 30 + 16 = 146, and y is the parent top plus
    // iconY.
    myRightCornerIcon.setTopLeft((parent.getLeft()+parent.getWidth()/2)+inImage.getWidth(), parent.getTop()+iconY);
    
    lastObjectPos = parent.addObjectAtTail(myRightCornerIcon);
    update();
  }
  
  public void addLeftIcon(MXviewIcon inImage, Point loc, Dimension size, JGoNode parent, int iconY ) {
	    
		if( inImage == null )
			return;
			
		myLeftCornerIcon=inImage;
	    myLeftCornerIcon.setBoundingRect( loc, size );

	    // The left icon sits flush with the parent's left edge, at the same vertical offset rule
	    // as the right icon.
	    myLeftCornerIcon.setTopLeft(parent.getLeft(), parent.getTop()+iconY);
	    
	    lastObjectPos = parent.addObjectAtTail(myLeftCornerIcon);
	    update();
	  }

  public MXviewIcon getAttachedLeftIcon()
  {
	  return myLeftCornerIcon;
  }
  
  public MXviewIcon getAttachedIcon()
  {
	  return myRightCornerIcon;
  }
}
