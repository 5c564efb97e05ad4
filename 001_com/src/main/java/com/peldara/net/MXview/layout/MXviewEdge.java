package com.peldara.net.MXview.layout;

import org.jgrapht.graph.DefaultEdge;

/**
 * Edge of the graph the ring and force layouts build from the links of a map: one edge between
 * two linked nodes.
 */
public class MXviewEdge extends DefaultEdge {

	/**
	 * Fixed serial version, since DefaultEdge is Serializable.
	 */
	private static final long serialVersionUID = 1L;
}
