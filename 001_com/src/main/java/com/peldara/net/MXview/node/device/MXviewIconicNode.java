/*
 * A diagram node for the JGo library built from an icon, optional top and bottom text labels, a
 * single port centred on the icon, an optional border rectangle and coloured text tags placed
 * beside the port. initialize creates the children, and layoutChildren then pins the labels above
 * and below the icon and the port at its centre. The node also keeps a list of mirror nodes:
 * layoutMirrorNodes spreads them in a row above the port, and clear tears them down. The label and
 * port setters report changes through update with the Changed codes, and changeValue and
 * copyNewValueForRedo replay those changes for undo and redo.
 */
package com.peldara.net.MXview.node.device;

import com.peldara.net.MXview.node.MXviewLink;
import com.peldara.net.MXview.node.MXviewNode;
import com.nwoods.jgo.DomDoc;
import com.nwoods.jgo.DomElement;
import com.nwoods.jgo.DomNode;
import com.nwoods.jgo.JGoBrush;
import com.nwoods.jgo.JGoDocument;
import com.nwoods.jgo.JGoDocumentChangedEdit;
import com.nwoods.jgo.JGoListPosition;
import com.nwoods.jgo.JGoObject;
import com.nwoods.jgo.JGoPen;
import com.nwoods.jgo.JGoPort;
import com.nwoods.jgo.JGoRectangle;
import com.nwoods.jgo.JGoText;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.util.Vector;

public class MXviewIconicNode extends MXviewNode {

	/**
	 * The node's only port; addPort hands this back instead of building a second one.
	 */
	private JGoPort myPort = null;
	private static Dimension DefaultPortSize = new Dimension(10, 10);
	/**
	 * Change codes passed to update, and matched in changeValue and copyNewValueForRedo to tell
	 * which property an edit touched.
	 */
	public static final int ChangedBottomLabel  = 2201;
	public static final int ChangedIcon         = 2202;
	public static final int ChangedPort         = 2203;
	public static final int ChangedLabelOffset  = 2204;
	public static final int ChangedDraggableLabel  = 2205;
	public static final int ChangedTopLabel     = 2206;
	/**
	 * EvenDiff is the horizontal gap between neighbouring mirror nodes; yDiff is how far above the
	 * port the mirror row sits.
	 */
	private static final int EvenDiff = 50;
	private static final int yDiff = 180;

	/**
	 * Text tags added by visualizeNonLinkedPort; the list's size decides the side and row of the
	 * next tag.
	 */
	private Vector myNonLinkedPorts = new Vector();

    public MXviewIconicNode() {
        super();
    }
    
	/**
	 * The icon goes to the head of the child list and the labels and port to the tail, so the icon
	 * comes first in drawing order. layoutChildren positions everything relative to the icon
	 * before setTopLeft moves the whole node to loc.
	 */
	public void initialize(
		String dataID,
		int dataType,
		JGoObject icon,
		String TopLabelText,
		String BottomLabelText,
		Point loc,
		Dimension size) {
		setResizable(false);
		this.dataID = dataID;
		this.dataType = dataType;
		myTopLabel = createLabel(TopLabelText);
		myBottomLabel = createLabel(BottomLabelText);
		myBottomLabel.setMultiline(true);
		myPort = createPort();
		MirrorNodeVector = new Vector();
		updateIcon(icon, loc, size);
		addObjectAtTail(myBottomLabel);
		addObjectAtTail(myTopLabel);
		addObjectAtTail(myPort);
		layoutChildren(null);
		setTopLeft(loc);
		setVisible(true);
	}
    
    /**
     * Each mirror node is cleared recursively before the list is emptied; the children are then
     * removed and their fields nulled, so layoutChildren returns early afterwards because there is
     * no icon.
     */
    public void clear() { // Node remove related to canvas.
    	removeAllPorts();
    	
    	for(int i=0;i<MirrorNodeVector.size();i++){
    		MXviewNode Node = (MXviewNode)MirrorNodeVector.get(i);
    		Node.clear();
    	}
    	MirrorNodeVector.clear(); 
    	
    	try{
    		if(myTopLabel!=null){ removeObject(myTopLabel);  myTopLabel=null; }
    		if(myBottomLabel!=null){ removeObject(myBottomLabel);  myBottomLabel=null; }
    		if(myIcon!=null){ removeObject(myIcon);  myIcon=null; }
    		if(myBorder!=null){ removeObject(myBorder);  myBorder=null; }
    	}catch(NullPointerException NPE){
    		System.out.println(NPE.toString());
    	}

    }
    
	public String getdataID(){
		return this.dataID;
	}
    
	public int getdataType(){
		return this.dataType;
	}
    
	/**
	 * Returns null for null text, so every later use of a label must allow for a missing one.
	 */
	private JGoText createLabel(String s) {
		if (s != null) {
			JGoText t = new JGoText();
			t.setSelectable(false);
			t.setResizable(false);
			t.setDragsNode(false);
			t.setEditable(false);
			t.setEditOnSingleClick(false);
			t.setTransparent(true);
			t.setAlignment(2);
			t.setText(s);
			return t;
		} else
			return null;
	}

	/**
	 * Built hidden and unable to start or end a link, the same state hidePorts restores;
	 * visiblePorts switches it to style 2 and enables linking and dragging.
	 */
	private JGoPort createPort() {
		JGoPort p = new JGoPort();
		p.setStyle(0);
		p.setPen(JGoPen.red);
		p.setBrush(JGoBrush.red);
		p.setFromSpot(JGoObject.NoSpot);
		p.setToSpot(JGoObject.NoSpot);
		p.setSize(DefaultPortSize);
		p.setSelectable(false);
		p.setDraggable(false);
		p.setValidSource(false);
		p.setValidDestination(false);
		p.setPortObject(getIcon());
		return p;
	}

	public void hidePorts() {
		if(myPort==null) return;
		
		myPort.setStyle(0);
		myPort.setSelectable(false);
		myPort.setDraggable(false);
		myPort.setValidSource(false);
		myPort.setValidDestination(false);
	}
	public void visiblePorts() {
		if(myPort==null) return;
		
		myPort.setStyle(2);
		myPort.setSelectable(true);
		myPort.setDraggable(true);
		myPort.setValidSource(true);
		myPort.setValidDestination(true);
	}

	/**
	 * Skipped during initialization and when there is no icon. The bottom label's top-centre meets
	 * the icon's bottom-centre, and the top label's bottom-centre meets its top-centre.
	 */
	public void layoutChildren(JGoObject childchanged) {
		if (isInitializing())
			return;
		JGoObject icon = getIcon();
		if (icon == null)
			return;
		JGoText bottomlabel = getBottomLabel();
		if (bottomlabel != null)
			bottomlabel.setSpotLocation(JGoObject.TopCenter, icon, JGoObject.BottomCenter);
			
		JGoText toplabel = getTopLabel();
		if (toplabel != null)
			toplabel.setSpotLocation(JGoObject.BottomCenter, icon, JGoObject.TopCenter);

		if (myPort != null)
			myPort.setSpotLocation(JGoObject.Center, icon, JGoObject.Center);
	} 
	public JGoText getTopLabel() {
		return myTopLabel;
	} 

	/**
	 * Needs a top label; a node initialized with null top text has none, and this call would then
	 * throw NullPointerException.
	 */
	public void setTopLabelText(String text) {
		myTopLabel.setText(text);
	}

	public JGoText getBottomLabel() {
		return myBottomLabel;
	} 

	public void setBottomLabelText(String text) {
		myBottomLabel.setText(text);
	}

	public JGoObject getIcon() {
		return myIcon;
	} 

	private void setIcon(JGoObject icon) {
		myIcon = icon;
	}


	/**
	 * The position argument is not used; an existing port is returned unchanged.
	 */
	public JGoPort addPort(int position) {
		if(myPort!=null){
			return myPort;
		}
		myPort = createPort();
		return myPort;
	}
	public void insertPort(JGoPort port, int position) {
	}
	public void removePort(JGoPort port) {
	}
	public void removeAllPorts() {
	}

    public Point getPositionOffset() {
    	Point p = new Point(0,0);
    	return p;
    }
    
    /**
     * Gets the port for this node.
     * @return The <code>JGoPort</code> that the node has.
     */
    public JGoPort getPort() { 
		return myPort; 
	}

    /**
     * Sets the port for this node.
     */
    public void setPort(JGoPort p) {
	// The old port is taken out of the node before the new one is added. update stores the old
	// port, so changeValue can restore it on undo.
	JGoPort old = myPort;
	if (old != p) {
	    if (old != null)
			removeObject(old);

	    myPort = p;

	    // null is allowed when removing a port
	    if (p != null)
			addObjectAtTail(p);

	    update(ChangedPort, 0, old);

	    // for copying a node, this property is not copied, so must set it
	    if (p != null && p.getPortObject() == null) 
			p.setPortObject(getIcon());
	}
    }

    /**
     * Returns a Vector that contains all of the links connected to this node's port.
     * @return Vector a vector containing all of the Links connected to this Node.
     */
	public Vector<MXviewLink> getAllLinks() {
		// Walks the port's link list from first to last position; a link that is not an MXviewLink
		// makes the cast throw ClassCastException. Without a port the vector is empty.
		Vector<MXviewLink> v = new Vector<MXviewLink>();
		JGoPort port = getPort();
		if (port == null) {		
			return v;
		} else
		for (JGoListPosition pos = port.getFirstLinkPos();pos != null; pos = port.getNextLinkPos(pos)) {
			v.add((MXviewLink) (Object) port.getLinkAtPos(pos));
		}
		return v;
	}


    /**
     * Sets the bottom label for this node.
     * The label may be null.
     */
    public void setBottomLabel(JGoText lab) {
	// Passing the label already set does nothing and records no change.
	JGoText old = myBottomLabel;
	if (old != lab) {
	    if (old != null) removeObject(old);
	    myBottomLabel = lab;
	    if (lab != null)
		addObjectAtTail(lab);
	    update(ChangedBottomLabel, 0, old);
	}
    }

    /**
     * Sets the top label for this node.
     * The label may be null.
     */
    public void setTopLabel(JGoText lab) {
	JGoText old = myTopLabel;
	if (old != lab) {
	    if (old != null) removeObject(old);
	    myTopLabel = lab;
	    if (lab != null) {
			addObjectAtTail(lab);
	    }
	    update(ChangedTopLabel, 0, old);
	}
    }	
	
	/**
	 * Passing null removes the current border. The border is placed at the head of the child list,
	 * and no undo record is made.
	 */
	public void setBorder(JGoRectangle Border){
		if(myBorder!=null) removeObject(myBorder);
		if(Border!=null){
			myBorder = Border;
			addObjectAtHead(myBorder);
		}		else
			myBorder = null;
	}
	
	public JGoRectangle getBorder(){
		return myBorder;
	}

	/**
	 * A null icon leaves the node unchanged. The new icon is sized to loc and size and made
	 * unselectable, so clicks on it go to the node.
	 */
	public void updateIcon(
		JGoObject icon,
		Point loc,
		Dimension size) {
		if(icon==null) return;
		if(myIcon!=null) removeObject(myIcon);
		myIcon = icon;
		myIcon.setBoundingRect(loc,size);
		myIcon.setSelectable(false);
		addObjectAtHead(myIcon);
		update();
	}
	
	public boolean containsMirrorNodes(){
		if(MirrorNodeVector.isEmpty()) return false;
		return true;
	}
	
	/**
	 * Every mirror node must have a top label, and the node must have a port; all of them share
	 * the y coordinate port.y minus 180.
	 */
	public void layoutMirrorNodes(){
		if(MirrorNodeVector.isEmpty()) return;
		int lx = 0;
		int ly = 0;
		int leftbase=0;
		int rightbase=0;
		double angle = 0;
		Point portP=getPort().getLocation();
		
		// mirror nodes are placed in a row above the port, alternating right and left
		ly = portP.y-yDiff;
				
		// Odd count: node 0 is centred on the port, odd indices extend leftward and later even
		// indices extend rightward. With port x 100 and label widths 40, 20, 30: node 0 at 80
		// (span 80 to 120), node 1 at 80-50-20=10, node 2 at 120+50=170.
		if(MirrorNodeVector.size()%2==1){
			for(int i=0;i<MirrorNodeVector.size();i++){
			   if(i%2==0){
			    if(i==0){
			    	lx = portP.x - MirrorNodeVector.get(i).getTopLabel().getWidth() /2;
 			    	rightbase = portP.x + MirrorNodeVector.get(i).getTopLabel().getWidth() /2;
			    	leftbase  = portP.x - MirrorNodeVector.get(i).getTopLabel().getWidth() /2;
			    }else{
					lx = rightbase+ EvenDiff;
					rightbase = lx+ MirrorNodeVector.get(i).getTopLabel().getWidth();
			    }
			   }else{
					lx = leftbase - EvenDiff  -  MirrorNodeVector.get(i).getTopLabel().getWidth();
					leftbase = lx;
			   }
			  MirrorNodeVector.get(i).setLocation(lx,ly);	
			}
		}else{
			// Even count: the pair straddles the port with half a gap each side, and each later
			// node steps out from the node two places earlier. With port x 100 and widths 40, 20,
			// 30, 10: node 0 at 100-65=35, node 1 at 125, node 2 at 35-80=-45, node 3 at
			// 125+50+20=195.
			for(int i=0;i<MirrorNodeVector.size();i++){
			   if(i%2==0){
			   	if((i-2)>=0)
					lx = MirrorNodeVector.get(i-2).getLocation().x - (MirrorNodeVector.get(i).getTopLabel().getWidth()+EvenDiff);
				else
					lx = portP.x - (MirrorNodeVector.get(i).getTopLabel().getWidth()+EvenDiff/2);
			   }else{
			   	if((i-2)>=0)
					lx = MirrorNodeVector.get(i-2).getLocation().x + EvenDiff + MirrorNodeVector.get(i-2).getTopLabel().getWidth();
				else
			    	lx = portP.x + EvenDiff/2;
			   }
			  MirrorNodeVector.get(i).setLocation(lx,ly);	
			}
		}
		
	}
	
	
	public void addMirrorNode(MXviewNode Node){
		MirrorNodeVector.add(Node);
	}

	public void removeMirrorNode(MXviewNode Node){
		MirrorNodeVector.remove(Node);
	}
	
	public void removeAllMirrorNode(){
		for(int i=0;i<MirrorNodeVector.size();i++){
    		MXviewNode Node = (MXviewNode)MirrorNodeVector.get(i);
    		Node.clear();
    	}
		MirrorNodeVector.clear();
	}

	/**
	 * Needs the port, and the icon when there is no border. With a border, the horizontal offset
	 * is half the border width plus 5 on the right or 0 on the left; without one it is half the
	 * icon width plus 50 on either side.
	 */
	public void visualizeNonLinkedPort(String label, Color c) {
		Point BaseLocation=myPort.getLocation();
		int BaseWidth;
		int roffset;
		int loffset;
		if(getBorder()!=null) {
			BaseWidth=getBorder().getWidth()/2;
			roffset=5;
			loffset=0;
		}else {
			BaseWidth = myIcon.getWidth()/2;
			loffset=50; roffset=50;
		}
		// labels alternate between the right and left side of the port
		if(myNonLinkedPorts.size()%2 ==1){
			JGoText text = new JGoText(label);
			int ydiff=	myNonLinkedPorts.size()/2;
			if(ydiff!=0){
				if(ydiff%2==1) {
					ydiff = (ydiff/2+1);
					ydiff = ydiff*(text.getHeight());
				}else {
					ydiff = ydiff/2;
					ydiff = -1*(ydiff*(text.getHeight()));	
				}
			}
			text.setBkColor(c);
			text.setSelectable(false);
			text.setLocation(BaseLocation.x+BaseWidth + roffset ,BaseLocation.y+ydiff);
			addObjectAtHead(text);
			myNonLinkedPorts.add(text);
		}else{
			JGoText text = new JGoText(label);
			int ydiff=	myNonLinkedPorts.size()/2;
			if(ydiff!=0){ 
				if(ydiff%2==1) {
					ydiff = (ydiff/2+1);
					ydiff = ydiff*(text.getHeight());
				}else {
					ydiff = ydiff/2;
					ydiff = -1*(ydiff*(text.getHeight()));	
				}
			}
			text.setBkColor(c);
			text.setSelectable(false);
			text.setLocation(BaseLocation.x - BaseWidth - text.getWidth() - loffset ,BaseLocation.y+ydiff);
			addObjectAtHead(text);
			myNonLinkedPorts.add(text);
		}
		
	}

	/**
	 * Emptying the list makes the next tag start again on the left at port level.
	 */
	public void removeAllNonLinkedPorts() {
		for(int i=0;i<myNonLinkedPorts.size();i++){
			removeObject((JGoText)myNonLinkedPorts.get(i));
		}
		myNonLinkedPorts.clear();
	}

	/**
	 * Resolves the references registered in SVGReadObject once the document is loaded; the
	 * attribute names must match those written by SVGWriteObject.
	 */
	public void SVGUpdateReference(
		String attr,
		Object referencedObject) {
		super.SVGUpdateReference(attr, referencedObject);
		if (attr.equals("icon"))
			myIcon = (JGoObject) referencedObject;
		else if (attr.equals("bottomlabel"))
			myBottomLabel = (JGoText) referencedObject;
		else if (attr.equals("toplabel"))
			myTopLabel = (JGoText) referencedObject;
		else if (attr.equals("port"))
			myPort = (JGoPort) referencedObject;
	} 
	/**
	 * Written under the JGoIconicNode class element, with a reference registered only for children
	 * that exist.
	 */
	public void SVGWriteObject(DomDoc svgDoc, DomElement jGoElementGroup) {
		if (svgDoc.JGoXMLOutputEnabled()) {
			DomElement jJGoIconicNode = svgDoc.createJGoClassElement("com.nwoods.jgo.JGoIconicNode", jGoElementGroup);
			if (myIcon != null)
				svgDoc.registerReferencingNode(jJGoIconicNode, "icon", myIcon);
			if (myBottomLabel != null)
				svgDoc.registerReferencingNode(jJGoIconicNode, "bottomlabel", myBottomLabel);
			if (myTopLabel != null)
				svgDoc.registerReferencingNode(jJGoIconicNode, "toplabel", myTopLabel);
			if (myPort != null)
				svgDoc.registerReferencingNode(jJGoIconicNode, "port", myPort);
		}
		super.SVGWriteObject(svgDoc, jGoElementGroup);
	} 
	/**
	 * Attribute values are registered now and resolved later through SVGUpdateReference. The next
	 * JGo class element goes to the superclass, and the element after svgElement is returned so
	 * reading can continue.
	 */
	public DomNode SVGReadObject(
		DomDoc svgDoc,
		JGoDocument jGoDoc,
		DomElement svgElement,
		DomElement jGoChildElement) {

		if (jGoChildElement != null) {
			String icon = jGoChildElement.getAttribute("icon");
			svgDoc.registerReferencingObject(this, "icon", icon);
			String bottomlabel = jGoChildElement.getAttribute("bottomlabel");
			svgDoc.registerReferencingObject(this, "bottomlabel", bottomlabel);
			String toplabel = jGoChildElement.getAttribute("toplabel");
			svgDoc.registerReferencingObject(this, "toplabel", toplabel);
			String port = jGoChildElement.getAttribute("port");
			svgDoc.registerReferencingObject(this, "port", port);
			super.SVGReadObject(
				svgDoc,
				jGoDoc,
				svgElement,
				jGoChildElement.getNextSiblingJGoClassElement());
		}
		return svgElement.getNextSibling();
	} 
	public void copyNewValueForRedo(JGoDocumentChangedEdit e) {

		// Only the four handled codes store the current value here; every other code goes to the
		// superclass.
		switch (e.getFlags()) {
			case ChangedBottomLabel:
				e.setNewValue(getBottomLabel());
				return;
			case ChangedIcon:
				e.setNewValue(getIcon());
				return;
			case ChangedPort:
				e.setNewValue(getPort());
				return;
			case ChangedTopLabel:
				e.setNewValue(getTopLabel());
				return;
			default:
				break;
		}
		super.copyNewValueForRedo(e);
	} 
	public void changeValue(JGoDocumentChangedEdit e, boolean undo) {
		// e.getValue(undo) yields the old value on undo and the new one on redo. setIcon only
		// reassigns the field; it does not swap child objects.
		switch (e.getFlags()) {
			case ChangedBottomLabel:
				setBottomLabel((JGoText) e.getValue(undo));
				return;
			case ChangedIcon:
				setIcon((JGoObject) e.getValue(undo));
				return;
			case ChangedPort:
				setPort((JGoPort) e.getValue(undo));
				return;
			case ChangedTopLabel:
				setTopLabel((JGoText) e.getValue(undo));
				return;
			default :
				break;
		}
		super.changeValue(e, undo);
	} 
}
