/*
 * Draws a curved (cubic) link whose two end texts are JGoLinkLabel objects held by the link
 * itself. initialize gives links joining the same pair of ports alternating curviness so they fan
 * apart, then connects the ports, creates bold labels in LabelTextColor and sets a non-orthogonal
 * style. positionLabels places the from label along the first segment and the to label from the
 * last point toward point 2, keeping each one a baseline distance from its end; positionLinkLabel
 * does the geometry. The color methods switch label transparency along with the color they set.
 */
package com.peldara.net.MXview.node.link;

import com.peldara.net.MXview.node.MXviewLink;
import com.nwoods.jgo.JGoLink;
import com.nwoods.jgo.JGoLinkLabel;
import com.nwoods.jgo.JGoListPosition;
import com.nwoods.jgo.JGoObject;
import com.nwoods.jgo.JGoPort;

import java.awt.Color;
import java.awt.Point;

public class MXviewIconicLabeledLink extends MXviewLink {
	private static int UNABLE_CALCULATE_DISTANCE = -1;
	private static Color LabelTextColor = Color.BLUE;
	private static Color DefaultLabelColor = Color.WHITE;
	private int FromLabelBaseline;
	private int ToLabelBaseline;
	/**
	 * This is the floor for both baselines. The constructors copy its current value, so a later
	 * change reaches existing links only through the clamping in positionLabels and the baseline
	 * setters.
	 */
	public static int MinLabelBaseline = 60;

	protected MXviewIconicLabeledLink(){
		FromLabelBaseline = MinLabelBaseline;
		ToLabelBaseline   = MinLabelBaseline;
	}
	
	protected MXviewIconicLabeledLink(JGoPort from, JGoPort to) {
		super(from, to);
		FromLabelBaseline = MinLabelBaseline;
		ToLabelBaseline = MinLabelBaseline;
	}

	public void initialize(String dataID, int dataType, JGoPort from, JGoPort to, String fromLabel, String toLabel){
		this.dataID = dataID;
		this.dataType = dataType;
		setCubic(true);
		setCurviness(0);

		// spread links between the same two ports by alternating their curviness
		if (from.getNumLinks() > 0 && to.getNumLinks() > 0) {
			// Because both ports already have links, the first position is non-null for the
			// do-while. The variable more walks 1, -1, 2, -2, 3 and so on. Each existing link
			// between these two ports, in either direction, gets more*35 and must be an
			// MXviewLink. With two such links, they get 35 and -35 and this link then gets 70.
			JGoListPosition pos = from.getFirstLinkPos();
			int more = 1;
			do {
				JGoLink link = from.getLinkAtPos(pos);
				if ((link.getFromPort().equals(from) && link
						.getToPort().equals(to))
						|| (link.getFromPort().equals(to) && link
								.getToPort().equals(from))) {
					((MXviewLink) link).setLinkCurviness(more * 35);
					if (more > 0)
						more = -1 * more;
					else
						more = -1 * more + 1;
				}
			} while ((pos = from.getNextLinkPos(pos)) != null);
			// more is still 1 only when no matching link was found, and then this link keeps
			// curviness 0.
			if(more != 1){
				this.setLinkCurviness(more * 35);
			}
		}

		setFromPort(from);
		setToPort(to);
		
		JGoLinkLabel fromLinkLabel = new JGoLinkLabel(fromLabel);
		JGoLinkLabel toLinkLabel   = new JGoLinkLabel(toLabel);
		
		fromLinkLabel.setBold(true);
		fromLinkLabel.setTextColor(LabelTextColor);
		toLinkLabel.setBold(true);
		toLinkLabel.setTextColor(LabelTextColor);

		setFromLabel(fromLinkLabel);
		setToLabel(toLinkLabel);
		
		setRelinkable(false);
		setJumpsOver(true);
		setOrthogonal(false);
		setRelinkable(false);
		setRoundedCorners(false);
		setAutoRescale(true);				
	}
	
	public String getdataID(){
		return dataID;
	}

	public int getdataType(){
		return dataType;
	}
	
	public void setLinkCurviness(int c){
		super.setCurviness(c);
	}

	/**
	 * Returns -1 when either point is null; otherwise returns the straight-line distance truncated
	 * toward zero.
	 */
	private int getdistance(Point a, Point b) {
		if (a == null || b == null) {
			return UNABLE_CALCULATE_DISTANCE;
		} else {
			return (int) Math.hypot(Math.abs(a.getX() - b.getX()), Math.abs(a
					.getY()
					- b.getY()));
		}
	}

	/**
	 * This overload takes both x values first, then both y values, and callers must keep that
	 * order.
	 */
	private int getdistance(int ax, int bx, int ay, int by) {
		return (int) Math.hypot(Math.abs(ax - bx), Math.abs(ay - by));
	}

	/**
	 * For each end, the offset length is the segment length when that is below MinLabelBaseline,
	 * MinLabelBaseline when the segment is shorter than that end's baseline, and the baseline
	 * otherwise, so the length never exceeds the distance. With a baseline of 100, segments of 40,
	 * 80 and 250 give lengths of 40, 60 and 100.
	 */
	public void positionLabels() {
		int numPoints = getNumPoints();
		JGoObject lab = getFromLabel();
		if (lab != null) {
			int ax = getPointX(0);
			int ay = getPointY(0);
			int bx = getPointX(1);
			int by = getPointY(1);
			int distance = getdistance(ax, bx, ay, by);
			if (distance < MinLabelBaseline)
				positionLinkLabel(lab, ax, ay, bx, by, distance, distance);
			else if (distance < FromLabelBaseline)
				positionLinkLabel(lab, ax, ay, bx, by, MinLabelBaseline,
						distance);
			else
				positionLinkLabel(lab, ax, ay, bx, by, FromLabelBaseline,
						distance);
		}

		layoutMidLabel();

		lab = getToLabel();
		if (lab != null) {
			int ax = getPointX(numPoints - 1);
			int ay = getPointY(numPoints - 1);
			// The to label is measured from the last point toward point 2 of the route.
			int bx = getPointX(2);
			int by = getPointY(2);
			int distance = getdistance(ax, bx, ay, by);
			if (distance < MinLabelBaseline)
				positionLinkLabel(lab, ax, ay, bx, by, distance, distance);
			else if (distance < ToLabelBaseline)
				positionLinkLabel(lab, ax, ay, bx, by, MinLabelBaseline,
						distance);
			else
				positionLinkLabel(lab, ax, ay, bx, by, ToLabelBaseline,
						distance);
		}
	}

	/**
	 * Setting a text color makes the background transparent; the background-color setters below
	 * turn that off again.
	 */
	public void setTextColorOfFromLabel(Color c){
		((JGoLinkLabel)getFromLabel()).setTextColor(c);
		((JGoLinkLabel)getFromLabel()).setTransparent(true);
	}
	
	public void setTextColorOfToLabel(Color c){
		((JGoLinkLabel)getToLabel()).setTextColor(c);
		((JGoLinkLabel)getToLabel()).setTransparent(true);
	}
	
	public void setBKColorOfFromLabel(Color c){
		((JGoLinkLabel)getFromLabel()).setBkColor(c);
		((JGoLinkLabel)getFromLabel()).setTransparent(false);
	}
	
	public void setBKColorOfToLabel(Color c){
		((JGoLinkLabel)getToLabel()).setBkColor(c);
		((JGoLinkLabel)getToLabel()).setTransparent(false);
	}

	/**
	 * Restores the default text color, background color and transparency, and does nothing when no
	 * from label is set.
	 */
	public void setFromLabelToDefaultColor(){
		if(getFromLabel()!=null){
			((JGoLinkLabel)getFromLabel()).setTextColor(LabelTextColor);
			((JGoLinkLabel)getFromLabel()).setBkColor(DefaultLabelColor);
			((JGoLinkLabel)getFromLabel()).setTransparent(true);			
		}
	}
	public void setToLabelToDefaultColor(){
		if(getToLabel()!=null){
			((JGoLinkLabel)getToLabel()).setTextColor(LabelTextColor);
			((JGoLinkLabel)getToLabel()).setBkColor(DefaultLabelColor);
			((JGoLinkLabel)getToLabel()).setTransparent(true);
		}
	}
	
    /**
     * A value below MinLabelBaseline is ignored and the previous baseline stays.
     */
    public void setFromLabelBaseline(int length){
    	if(length<MinLabelBaseline){
    		return;
    	}
    	FromLabelBaseline = length;
    }
    
    public void setToLabelBaseline(int length){
    	if(length<MinLabelBaseline){
    		return;
    	}
    	ToLabelBaseline = length;
    }

    /**
     * This replaces the whole label object, so any colors or transparency set on the old label are
     * lost. The new label is bold and uses LabelTextColor.
     */
    public void setFromLabel(String fromlabel){
    	JGoLinkLabel fromLinkLabel = new JGoLinkLabel(fromlabel);
    	fromLinkLabel.setBold(true);
    	fromLinkLabel.setTextColor(LabelTextColor);
    	setFromLabel(fromLinkLabel);
    }

    public void setToLabel(String tolabel){
    	JGoLinkLabel toLinkLabel = new JGoLinkLabel(tolabel);
    	toLinkLabel.setBold(true);
    	toLinkLabel.setTextColor(LabelTextColor);
		setToLabel(toLinkLabel);
    }

    public String getLinkPointString(){
    	String coords = "";

    	return coords;
    }
    
    public void getLinkPointArray(Point[] LinkPoint){	
    	
    }
	
	/**
	 * Moves from the end (myX,myY) toward the remote point by length along the segment, or by half
	 * the segment when length equals distance. It then adds the label width in x and subtracts
	 * half its height in y, and mirrors the offset toward the remote side. For an end at (0,0), a
	 * remote point at (300,400), distance 500, length 60 and a 40x20 label, the ratio 0.12 gives
	 * 36,48, then 76,38, and spot 5 is pinned at (76,38).
	 */
	private void positionLinkLabel(JGoObject lab, int myX, int myY,
			int remoteX, int remoteY, int length, int distance) {

		double xdiff = Math.abs(remoteX - myX);
		double ydiff = Math.abs(remoteY - myY);

		if (distance > length) {
			double ratio = length / (double) distance;
			xdiff = ratio * xdiff;
			ydiff = ratio * ydiff;
		}
		if (distance == length) {
			// This is integer division, so an odd span rounds down.
			xdiff = Math.abs(remoteX - myX) / 2;
			ydiff = Math.abs(remoteY - myY) / 2;
		}

		xdiff += lab.getWidth();
		ydiff -= (lab.getHeight() / 2);

		// The sign flips come after the width and height changes, so those changes are mirrored as
		// well.
		if (remoteX < myX)
			xdiff = -1 * xdiff;
		if (remoteY < myY)
			ydiff = -1 * ydiff;

		int spot = 0;
		// An equal x counts as right and an equal y counts as lower when choosing the spot.
		if (myX <= remoteX) { // Right
			if (myY <= remoteY) // Bottom is lower
				spot = 5;
			else if (myY > remoteY)
				spot = 3;
		} else if (myX > remoteX) { // Left
			if (myY <= remoteY) // Bottom is lower
				spot = 7;
			else if (myY > remoteY)
				spot = 1;
		}
		lab.setSpotLocation(spot, (int) (myX + xdiff),
				(int) (myY + ydiff));
	}
}
