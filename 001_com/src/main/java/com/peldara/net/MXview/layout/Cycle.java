/*
 * Pairs an ordered node list with an integer cycle type, storing the given list itself rather than
 * a copy.
 */
package com.peldara.net.MXview.layout;

import com.peldara.net.MXview.node.MXviewNode;

import java.util.List;

class Cycle {
	List<MXviewNode> nodes;
	int cycle_type;
	
	public Cycle(List<MXviewNode> nodes, int cycle_type) {
		this.nodes = nodes;
		this.cycle_type = cycle_type;
	}

}
