/*
 * Draws a right-angled link between two GeneralNodePort ends and keeps its end texts on the ports
 * rather than on the link. initialize creates a GeneralNodePortLabel for each port, attaches it,
 * connects the link and fixes its routing style. Each later text or color call fetches the current
 * port, casts it to GeneralNodePort and edits that port's label, doing nothing while the port or
 * its label is null. The two export methods turn the route into a comma string or fill a caller's
 * Point array, masking points 2 and 3 with -1.
 */
package com.peldara.net.MXview.node.link;

import com.peldara.net.MXview.node.MXviewLink;
import com.peldara.net.MXview.node.device.GeneralNodePort;
import com.peldara.net.MXview.node.device.GeneralNodePortLabel;
import com.nwoods.jgo.JGoObject;
import com.nwoods.jgo.JGoPort;

import java.awt.Color;
import java.awt.Point;

public class MXviewGeneralLabeledLink extends MXviewLink{
	/**
	 * This static background color is shared and can be changed. It is read only by the two
	 * ...ToDefaultColor methods, so a change affects later resets on every instance but not labels
	 * already colored.
	 */
	public static Color DefaultLabelColor = Color.gray;
	
	protected MXviewGeneralLabeledLink(){}
	
    protected MXviewGeneralLabeledLink(JGoPort from, JGoPort to) {
    	super(from, to);
    }
    
    /**
     * Both ports must be GeneralNodePort instances, or the casts below throw ClassCastException
     * after dataID and dataType are stored but before anything is connected.
     */
    public void initialize(String dataID, int dataType, JGoPort from, JGoPort to, String fromLabel, String toLabel){
    	this.dataID = dataID;
		this.dataType = dataType;
    	GeneralNodePortLabel fromLinkLabel, toLinkLabel;
       		
		GeneralNodePort fromPort = (GeneralNodePort)from, 	 
						toPort   = (GeneralNodePort)to;
		fromLinkLabel = GeneralNodePortLabel.createPortLabel(fromLabel, fromPort);
		toLinkLabel   = GeneralNodePortLabel.createPortLabel(toLabel, toPort);
		// The label objects are attached to the ports, not to this link, so the setters below
		// reach them only through getFromPort and getToPort.
		fromPort.setLabel(fromLinkLabel);
		toPort.setLabel(toLinkLabel);

		setFromPort(from);
		setToPort(to);
		
		setRelinkable(false);
		setJumpsOver(true);
		setOrthogonal(true);
		setRelinkable(false);
		setRoundedCorners(true);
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
    
    public void setTextColorOfFromLabel(Color c){
    	if(getFromPort()!=null&&((GeneralNodePort)getFromPort()).getLabel()!=null){
    		((GeneralNodePort)getFromPort()).getLabel().setTextColor(c);
    	}		
    }
    
    public void setTextColorOfToLabel(Color c){
    	if(getToPort()!=null&&((GeneralNodePort)getToPort()).getLabel()!=null){
    		((GeneralNodePort)getToPort()).getLabel().setTextColor(c);
    	}
    }
    
    public void setBKColorOfFromLabel(Color c){
    	if(getFromPort()!=null&&((GeneralNodePort)getFromPort()).getLabel()!=null){
    		((GeneralNodePort)getFromPort()).getLabel().setBkColor(c);
    	}
    }
    
    public void setBKColorOfToLabel(Color c){
    	if(getToPort()!=null&&((GeneralNodePort)getToPort()).getLabel()!=null){
    		((GeneralNodePort)getToPort()).getLabel().setBkColor(c);
    	}
    }

    public void setFromLabel(String fromlabel){
    	if(getFromPort()!=null&&((GeneralNodePort)getFromPort()).getLabel()!=null){
    		((GeneralNodePort)getFromPort()).getLabel().setText(fromlabel);
    	}
    }
    public void setToLabel(String tolabel){
    	if(getToPort()!=null&&((GeneralNodePort)getToPort()).getLabel()!=null){
    		((GeneralNodePort)getToPort()).getLabel().setText(tolabel);
    	}
    }
    
    public void setFromLabelToDefaultColor(){
    	if(getFromPort()!=null&&((GeneralNodePort)getFromPort()).getLabel()!=null){
    		((GeneralNodePort)getFromPort()).getLabel().setBkColor(DefaultLabelColor);
    	}
    }
    
    public void setToLabelToDefaultColor(){
    	if(getToPort()!=null&&((GeneralNodePort)getToPort()).getLabel()!=null){
    		((GeneralNodePort)getToPort()).getLabel().setBkColor(DefaultLabelColor);
    	}
    }
    
    public void setFromLabelBaseline(int length){}
    public void setToLabelBaseline(int length){}
    
    /**
     * Builds "dataID,x0,y0,x1,y1,..." with no trailing comma, and writes points 2 and 3 as -1,-1.
     * With six points the result is id,x0,y0,x1,y1,-1,-1,-1,-1,x4,y4,x5,y5, and with no points it
     * is just "id,".
     */
    public String getLinkPointString(){
    	String coords = "";
		coords += getdataID() + ",";
		for(int j=0;j<this.getNumPoints();j++){
			
			if(j!=(this.getNumPoints()-1)){
				if(j==2||j==3){
					coords += "-1,-1,";
				}else{
					coords += this.getPoint(j).x + "," + this.getPoint(j).y + ",";
				}
			}else{
				if(j==2||j==3){
					coords += "-1,-1";
				}else{
					coords += this.getPoint(j).x + "," + this.getPoint(j).y;
				}
			}
		}
		return coords;
    }
    
    /**
     * The caller's array must already hold a non-null Point at each index below getNumPoints().
     * Indices other than 2 and 3 receive the real coordinates. For indices 2 and 3, x becomes -1
     * when either end has an arrow or when points 2 and 3 differ in x. y is then set from whether
     * points 2 and 3 share a y (the real value) or not (-1), whatever the arrows.
     */
    public void getLinkPointArray(Point[] LinkPoint){	
    	for(int i=0; i<this.getNumPoints();i++){
			if(i==2||i==3){
				if(!(this.hasArrowAtStart()||this.hasArrowAtEnd())){
					if(this.getPoint(2).x!=this.getPoint(3).x){
						LinkPoint[i].x = -1;
					}else{
						LinkPoint[i].x = this.getPoint(i).x;
					}
				}else{
					LinkPoint[i].x = -1;
					LinkPoint[i].y = -1;
				}
				if(this.getPoint(2).y!=this.getPoint(3).y){
					LinkPoint[i].y = -1;
				}else{
					LinkPoint[i].y = this.getPoint(i).y;
				}
			}else{
				LinkPoint[i].x = this.getPoint(i).x;
				LinkPoint[i].y = this.getPoint(i).y;
			}
		}
    }
    
    /**
     * Chooses the label's anchor spot from the direction of the first segment (a to b) and from
     * whether b is above or below c. It then pins that spot at end point a. For example, a=(10,5),
     * b=(50,5), c=(50,40) gives ax<bx and by<=cy, so spot 5 is used.
     */
    protected void positionEndLabel(JGoObject lab,
			int ax, int ay, int bx, int by, int cx, int cy){
		int spot = 0;
		if (ax < bx) { // right
			if (by <= cy) // bottom is lower
				spot = 5;
			else
				spot = 1;
		} else if (ax > bx) { // left
			if (by <= cy) // bottom is lower
				spot = 7;
			else
				spot = 3;
		} else { // straightish
			// Both branches here give spot 1, so for a downward vertical first segment the choice
			// does not depend on cx.
			if (ay < by) { // to at bottom
				if (bx <= cx) // to on right
					spot = 1;
				else
					spot = 1;
			} else if (ay > by) { // to at top
				if (bx <= cx) // to on right
					spot = 7;
				else
					spot = 5;
			} else { // horizontal-ish
				if (bx <= cx) { // to at right
					if (by <= cy) // to at bottom
						spot = 1;
					else
						// to at top
						spot = 7;
				} else { // to at left
					if (by <= cy) // to at bottom
						spot = 3;
					else
						// to at top
						spot = 5;
				}
			}
		}
		lab.setSpotLocation(spot, ax, ay);
    }
}
