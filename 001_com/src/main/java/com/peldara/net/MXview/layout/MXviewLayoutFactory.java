/*
 * Maps an integer type code to a JGo auto-layout handler for a document and configures the
 * layered-digraph and tree variants. Any unknown code falls back to the same layered-digraph
 * settings. Only the handler is built here; no layout runs until the caller starts it.
 */
package com.peldara.net.MXview.layout;

import com.nwoods.jgo.JGoDocument;
import com.nwoods.jgo.layout.JGoAutoLayout;
import com.nwoods.jgo.layout.JGoForceDirectedAutoLayout;
import com.nwoods.jgo.layout.JGoLayeredDigraphAutoLayout;
import com.nwoods.jgo.layout.JGoTreeAutoLayout;

public class MXviewLayoutFactory {

	public static final int FORCE_DIRECTED_LAYOUT = 0;
	public static final int LAYERED_DIGRAPH_LAYOUT = 1;
	public static final int TREE_LAYOUT = 2; 
	public static final int RING_LAYOUT = 3;
	
	public static JGoAutoLayout craeteLayoutHandler(JGoDocument document, int Type) {
	    JGoAutoLayout LayoutHandler = null;
    	JGoLayeredDigraphAutoLayout ldal;
    	JGoForceDirectedAutoLayout fdal;
    	JGoTreeAutoLayout dtal;

	    switch (Type) {
	    case FORCE_DIRECTED_LAYOUT:
	    	fdal = new JGoForceDirectedAutoLayout(document);
		  	LayoutHandler = (JGoAutoLayout)fdal;
		  	break;
	    case LAYERED_DIGRAPH_LAYOUT:
	    	// The default branch repeats these three settings, so a change here needs the same
	    	// change there.
	    	ldal = new JGoLayeredDigraphAutoLayout(document);
	        	// customize JGoLayeredDigraphAutoLayout
	        	ldal.setDirectionOption(3);
	        	ldal.setAggressiveOption(0);
	        	ldal.setIterations(8);			        	
		  	LayoutHandler = ldal;
		  	break;
	    case TREE_LAYOUT: 
	    	dtal = new JGoTreeAutoLayout(document);
	    	//customize JGoTreeAutoLayout
	    	dtal.setSetsPortSpot(false);
	    	dtal.setSetsChildPortSpot(false);
		  	LayoutHandler = dtal;
	        break;
	    case RING_LAYOUT:
        	// RING_LAYOUT is served by ImprovedRingLayout, not RingAutoLayout. The printed
        	// milliseconds cover only its construction, not any layout work.
        	long start = System.currentTimeMillis();
        	ImprovedRingLayout ral = new ImprovedRingLayout(document);
        	long end = System.currentTimeMillis();
        	System.err.println(end - start);
		 	LayoutHandler = ral;
		 	break;
	    default: 
	    	ldal = new JGoLayeredDigraphAutoLayout(document);
	        	// customize JGoLayeredDigraphAutoLayout
        	ldal.setDirectionOption(3);
        	ldal.setAggressiveOption(0);
        	ldal.setIterations(8);			        	
		  	LayoutHandler = ldal;
	        break;
	    }

	    return LayoutHandler;
	}
}
