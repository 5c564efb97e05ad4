/*
 * Computes screen positions for the devices of a network topology. Biconnected components of more
 * than two devices are merged into single blocks, and the resulting block graph is walked outward
 * from a root ring. Each block reached is placed at a fanned angle and distance from the block it
 * was reached from. Multi-device blocks are split into cycles from a Paton cycle base, and their
 * devices are spaced on circles and marked belayout. A Fruchterman-Reingold pass then moves only
 * the devices left free, and afterwards everything is shifted to the border offsets and the
 * occupied rectangle is returned. The constructor must run before layout(), which writes positions
 * directly into the MXviewNode objects of the vectors passed in.
 */
package com.peldara.net.MXview.layout;

import UI.MxViewUI;

import com.peldara.net.MXview.data.MXviewDeviceData;
import com.peldara.net.MXview.node.MXviewLink;
import com.peldara.net.MXview.node.MXviewNode;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.Stack;
import java.util.Vector;

import org.jgrapht.UndirectedGraph;
import org.jgrapht.alg.BlockCutpointGraph;
import org.jgrapht.alg.DijkstraShortestPath;
import org.jgrapht.alg.NeighborIndex;
import org.jgrapht.alg.cycle.PatonCycleBase;
import org.jgrapht.graph.DefaultEdge;
import org.jgrapht.graph.SimpleGraph;
import org.jgrapht.graph.UndirectedSubgraph;

public class ForceDrivenLayout {

	/**
	 * Vertices are Blocks: one per device that belongs to no biconnected component of more than
	 * two devices, plus one per such component; edges join blocks whose devices are linked.
	 */
	UndirectedGraph<Block, DefaultEdge> blockGraph;
	Vector<MXviewNode> allNodes;

	/**
	 * Ideal edge length k of the force model; it is also passed to getRadius, so it scales ring
	 * radii.
	 */
	int optimalDistance;
	/**
	 * Side of the square area the force pass reflects positions into; fruschtermanReingold raises
	 * it by 5000 while running and restores it afterwards.
	 */
	int DOCBORDER;

	/**
	 * Gap added between a placed block's radius and the point it hangs from, in the same units as
	 * node locations.
	 */
	final int minDistance = 240;

	/**
	 * Same vector as allNodes: the devices that the force pass, the final shift and the bounds all
	 * cover.
	 */
	Vector<MXviewNode> LayoutVector;
	/**
	 * Links whose end-port parents, cast to MXviewNode, are pulled together by the force pass.
	 */
	Vector<MXviewLink> LinkVector;

	/**
	 * Left and top margin: after layout the smallest device x and y equal border_x and border_y.
	 */
	int border_x;
	int border_y;

	/**
	 * Cycle types folded from device redundancy roles by compute_cycle_type; as final fields with
	 * constant initialisers they can serve as switch case labels.
	 */
	private final int CYCLE_TYPE_UNKNOWN = 0;
	
	private final int CYCLE_TYPE_RSTP = 1;
	private final int CYCLE_TYPE_RING = 2;
	private final int CYCLE_TYPE_RING1 = 3;
	private final int CYCLE_TYPE_RING2 = 4;
	private final int CYCLE_TYPE_CHAIN = 5;
	
	private final int CYCLE_TYPE_MIXED = 6;

	/**
	 * Builds the block graph from the topology and its block-cutpoint tree.
	 * 
	 * @param topology
	 *            The graph to layout.
	 * @param bctree
	 *            The block-cutpoint tree of the topology.
	 */
	public ForceDrivenLayout(UndirectedGraph<MXviewNode, MXviewEdge> topology,
			BlockCutpointGraph<MXviewNode, MXviewEdge> bctree,
			Vector<MXviewNode> allNodes, Vector<MXviewLink> linkVector,
			int docSize, int x, int y) {
		// With docSize 1000 and 24 devices: 1000*1000/25 = 40000 (integer division), whose square
		// root is 200, so k = 0.3 * 200 = 60.
		optimalDistance = (int) ((0.3) * Math.sqrt((docSize * docSize)
				/ (topology.vertexSet().size() + 1)));
		// A SimpleGraph keeps no parallel edges, which matters when many member edges are
		// redirected to one component block below.
		blockGraph = new SimpleGraph(DefaultEdge.class);
		DOCBORDER = docSize;
		LayoutVector = allNodes;
		LinkVector = linkVector;
		border_x = x;
		border_y = y;
		this.allNodes = allNodes;
		Map<MXviewNode, Block> nodeMap = new HashMap<MXviewNode, Block>();

		/*
		 * build blockGraph
		 */
		// put each fd node to graph
		for (MXviewNode node : topology.vertexSet()) {
			Block fdNode = new Block(node);
			// Reset here because layout_Ring only ever increments this count.
			node.neighbor_ring_count = 0;
			blockGraph.addVertex(fdNode);
			nodeMap.put(node, fdNode);
		}
		// put each fd edge to graph
		for (MXviewEdge e : topology.edgeSet()) {
			blockGraph.addEdge(nodeMap.get(topology.getEdgeSource(e)),
					nodeMap.get(topology.getEdgeTarget(e)));
		}

		// Absorbed single-device blocks are removed only after all components are processed. A
		// cut-point device belongs to more than one component, and each of those components still
		// has to find its edges.
		Set<Block> removeNodeSet = new HashSet<Block>();
		// put block node to graph
		for (UndirectedGraph<MXviewNode, MXviewEdge> component : bctree
				.vertexSet()) {
			// Components of one or two devices keep their per-device vertices and edges unchanged.
			if (component.vertexSet().size() > 2) {
				Block fdNode = new Block(component);
				blockGraph.addVertex(fdNode);
				for (MXviewNode n : component.vertexSet()) {
					// put edge to block node
					Block removedNode = new Block(n);
					try {
						Set<DefaultEdge> edges = blockGraph.edgesOf(removedNode);
						for (DefaultEdge e : edges) {
							Block source = blockGraph.getEdgeSource(e);
							Block target = blockGraph.getEdgeTarget(e);
							// An edge between two devices that are both members of this component
							// is internal to it and is not moved.
							if (source.biComp.vertexSet().size() == 1
									&& target.biComp.vertexSet().size() == 1) {
								MXviewNode svArray[] = source.biComp
										.vertexSet()
										.toArray(new MXviewNode[0]);
								MXviewNode tvArray[] = target.biComp
										.vertexSet()
										.toArray(new MXviewNode[0]);
								if (fdNode.contains(svArray[0])
										&& fdNode.contains(tvArray[0])) {
									continue;
								}
							}

							// Each external edge is re-attached to the component block at this
							// device's end. SimpleGraph ignores an edge that already exists, so
							// several members linked to the same outside block give one edge.
							if (blockGraph.getEdgeSource(e).equals(removedNode)) {
								blockGraph.addEdge(fdNode, blockGraph.getEdgeTarget(e));
							} else {
								blockGraph.addEdge(blockGraph.getEdgeSource(e),
										fdNode);
							}
						}
						
						removeNodeSet.add(removedNode);
					} catch (IllegalArgumentException ex) {
						ex.printStackTrace();
					}
				}
			}
		}
		//remove duplicated vertex
		for(Block node: removeNodeSet){
			// Removing a vertex also drops its remaining edges, including the internal ones
			// skipped above.
			blockGraph.removeVertex(node);
		}
	}

	/**
	 * Calculate the repulsive forces between nodes
	 * 
	 * @param distance
	 *            distance between two nodes
	 * 
	 * @return repulsive forces
	 */
	double calcRepulsion(double distance) {
		// Fruchterman-Reingold repulsion k^2 / d; d must be nonzero, so the caller gives two nodes
		// at the same point a unit distance along x.
		return (optimalDistance * optimalDistance) / distance;
	}

	/**
	 * Calculate the spring forces between nodes
	 * 
	 * @param distance
	 *            distance between source and target node
	 * 
	 * @return spring forces
	 */
	double calcAttraction(double distance) {
		// Spring force d^2 / k. With k = 60, a link 120 long pulls with 240; at d = k it pulls
		// with 60, equal to the repulsion at that distance.
		return (distance * distance) / optimalDistance;
	}

	/**
	 * Cool down.
	 */
	double coolDown(double temp) {
		// Geometric cooling: from a start of 100 the temperature falls below 1 after 49 calls,
		// which ends the force loop early.
		return temp / 1.1;
	}

	/**
	 * Perform a layout.
	 */
	public Rectangle layout() {

		// "FRLayout": Fruchterman-Reingold Layout
		Stack<Block> stack = new Stack<Block>();
		Block[] blockNodes = blockGraph.vertexSet().toArray(new Block[0]);

		// Integer division: a document size of 1000 gives 100, the largest step per axis in the
		// first force iteration.
		double temp = DOCBORDER / 10; // start temperature

		Random rand = new Random();

		// init
		for (int i = 0; i < blockNodes.length; i++) {
			// Block centers start at random points in [0, DOCBORDER); blocks the walk reaches get
			// these overwritten.
			blockNodes[i].centerX = rand.nextInt(DOCBORDER);
			blockNodes[i].centerY = rand.nextInt(DOCBORDER);
		}
		Block root = findRoot(blockGraph);

		// init in stack
		NeighborIndex<Block, DefaultEdge> neighbors = null;
		neighbors = new NeighborIndex<Block, DefaultEdge>(blockGraph);
		// put in stack
		if (root != null) { // there is result
			MXviewNode array[] = root.biComp.vertexSet().toArray(
					new MXviewNode[0]);
			root.centerX = 500;
			root.centerY = 500;
			// layout_Ring lays the ring out around (500, 500), starting its root cycle from the
			// first device in vertex-set order at angle 0, to the right of the center.
			layout_Ring(root, array[0], 0);

			stack.add(root);
			root.laidout = true;
		} else {
			Block blocks[] = blockGraph.vertexSet().toArray(new Block[0]);
			// Without a root ring, the first block in vertex-set order starts the walk at (500,
			// 500); its devices keep their current locations.
			stack.add(blocks[0]);
			blocks[0].centerX = 500;
			blocks[0].centerY = 500;
			blocks[0].laidout = true;
		}
		// Depth-first walk over the block graph. Every pushed block already has a position, and
		// popping it places its not-yet-laid-out neighbors relative to it and pushes them. The
		// laidout flag keeps any block from being placed twice.
		while (!stack.empty()) {
			Block block = stack.pop();
			if (block.biComp.vertexSet().size() == 1) {
				List<Block> neighborList = null;
				try {
					// A block missing from the index makes neighborListOf throw, and such a block
					// is skipped.
					neighborList = neighbors.neighborListOf(block);
				} catch (IllegalArgumentException ex) {
					// ignore this illegal argument exception
					continue;
				}
				List<Block> doneNeighbors = new ArrayList<Block>();
				for (Block neighbor : neighborList) {
					if (neighbor.laidout) {
						doneNeighbors.add(neighbor);
					}
				}
				// Laid-out neighbors are removed first, so compute_angle spreads only the new ones
				// across the fan.
				neighborList.removeAll(doneNeighbors);
				for (Block neighbor : neighborList) {
					if (neighbor.laidout) {
						continue;
					}
					layoutDeviceNeighbor(stack, neighbor, neighborList, block);
				}
			} else if (block.biComp.vertexSet().size() > 1) { // cut point node
																// do layout
																// only for
																// cut point
																// node since
																// the block has
																// laid
				// iterate cut point node in block
				for (MXviewNode mxViewNode : block.biComp.vertexSet()) {
					// Each member device of a multi-device block gets its own fan of outside
					// neighbors, based on where layout_Ring put that device.
					List<Block> neighborList = getAllNeighbors(mxViewNode,
							block);
					for (Block neighbor : neighborList) {
						// start compute angle

						if (neighbor == null) {
							continue;
						}
						layoutBlockNeighbor(neighbor, block, mxViewNode,
								neighborList, stack);
					}
				}
			}
		}
		// Refinement works on devices, not blocks: ring members marked belayout stay fixed and the
		// rest move.
		fruschtermanReingold(temp);
		adjustGraphPosition();
		Rectangle r = computeGraphBoundaries();
		return r;
	}

	/**
	 * Places a neighbor beyond a single-device block. The fan is centred opposite block.in_angle,
	 * so the tree keeps growing away from where block was reached from. Distance is the neighbor's
	 * radius plus minDistance plus half of getBlockDistance. y is negated because screen y grows
	 * downward, so an angle of π/2 puts the neighbor directly above block.
	 */
	void layoutDeviceNeighbor(Stack<Block> stack, Block neighbor,
			List<Block> neighborList, Block block) {
		stack.push(neighbor);
		double out_angle = compute_angle(null, neighbor, neighborList,
				(block.in_angle + Math.PI) % (Math.PI * 2));

		neighbor.centerX = (int) ((neighbor.getRadius(optimalDistance)
				+ minDistance + getBlockDistance(neighborList) / 2)
				* Math.cos(out_angle) + (block.centerX));
		neighbor.centerY = (int) (-(neighbor.getRadius(optimalDistance)
				+ minDistance + getBlockDistance(neighborList) / 2)
				* Math.sin(out_angle) + (block.centerY));

		// in_angle points from the neighbor back toward block. Java's % keeps the sign, so it may
		// be negative, which cos and sin do not mind.
		neighbor.in_angle = (out_angle + Math.PI) % (Math.PI * 2);
		if (neighbor.biComp.vertexSet().size() == 1) {
			MXviewNode nodes[] = neighbor.biComp.vertexSet().toArray(
					new MXviewNode[0]);
			nodes[0].setLocation(neighbor.centerX, neighbor.centerY);
		} else {
			MXviewNode array[] = block.biComp.vertexSet().toArray(
					new MXviewNode[0]);
			MXviewNode rootNode = null;
			// The device inside neighbor that is linked to block's single device becomes the
			// ring's root. When several links qualify the last one wins; with none, rootNode stays
			// null.
			for (MXviewLink link : array[0].getAllLinks()) {

				MXviewNode fromNode = (MXviewNode) link.getFromPort()
						.getParent(), toNode = (MXviewNode) link.getToPort()
						.getParent();
				if (fromNode.equals(array[0]) && neighbor.contains(toNode)) {
					rootNode = toNode;
					continue;
				}
				if (toNode.equals(array[0]) && neighbor.contains(fromNode)) {
					rootNode = fromNode;
					continue;
				}
			}
			// Using in_angle as root_angle puts the root device on the ring's side facing block.
			layout_Ring(neighbor, rootNode, neighbor.in_angle);
		}
		neighbor.laidout = true; // set neighbor as laidout
	}

	/**
	 * Places an outside neighbor of a ring member device. The fan is centred on the direction from
	 * the member's sub-block center to the member, so neighbors point outward from the ring.
	 * Distances are measured from the member device itself rather than from a block center.
	 */
	void layoutBlockNeighbor(Block neighbor, Block block,
			MXviewNode mxViewNode, List<Block> neighborList, Stack<Block> stack) {
		if (neighbor != null && !neighbor.laidout) {
			// The center of the sub-block that getSubBlock returns for this device, not the whole
			// block's center, sets the outward direction.
			Block subBlock = block.getSubBlock(mxViewNode);
			int centerX = subBlock.centerX;
			int centerY = subBlock.centerY;

			double out_angle = compute_angle(mxViewNode, neighbor, neighborList,
					Math.atan2(-(mxViewNode.getLocation().y - centerY),
							mxViewNode.getLocation().x - centerX));
			neighbor.in_angle = (out_angle + Math.PI) % (Math.PI * 2);

			int distance = neighbor.getRadius(optimalDistance) + minDistance
					+ getBlockDistance(neighborList) / 2;

			neighbor.centerX = (int) (distance * Math.cos(out_angle) + mxViewNode
					.getLocation().x);
			neighbor.centerY = (int) (-distance * Math.sin(out_angle) + mxViewNode
					.getLocation().y);
			// Root selection works as in layoutDeviceNeighbor, but through the links of the member
			// device.
			if (neighbor.biComp.vertexSet().size() > 1) {
				MXviewNode rootNode = null;
				for (MXviewLink link : mxViewNode.getAllLinks()) {

					MXviewNode fromNode = (MXviewNode) link.getFromPort()
							.getParent(), toNode = (MXviewNode) link.getToPort()
							.getParent();
					if (fromNode.equals(mxViewNode) && neighbor.contains(toNode)) {
						rootNode = toNode;
						continue;
					}
					if (toNode.equals(mxViewNode)
							&& neighbor.contains(fromNode)) {
						rootNode = fromNode;
						continue;
					}
				}

				layout_Ring(neighbor, rootNode, neighbor.in_angle);
			} else {
				// In this case, only one device is in the block
				MXviewNode realNode[] = neighbor.biComp.vertexSet().toArray(
						new MXviewNode[0]);
				realNode[0].setLocation(neighbor.centerX, neighbor.centerY);
			}
			neighbor.laidout = true; // set this bicomponent as laid out
			// put the neighbor to stack
			stack.push(neighbor);
		}
	}

	/**
	 * Rotates (startX, startY) about the block center by angle degrees, counterclockwise as seen
	 * on screen because the y terms carry the flip for downward y. Rotating (cx + r, cy) by 90
	 * gives (cx, cy − r), straight above the center; results are truncated to int.
	 */
	private Point rotateRing(Block fdNode, int startX, int startY, double angle) {
		int newX = (int) (fdNode.centerX
				+ (startX - fdNode.centerX) * Math.cos(Math.toRadians(angle))
				+ (startY - fdNode.centerY) * Math.sin(Math.toRadians(angle)));

		int newY = (int) (fdNode.centerY
				+ (startX - fdNode.centerX) * (-Math.sin(Math.toRadians(angle)))
				+ (startY - fdNode.centerY) * Math.cos(Math.toRadians(angle)));
		Point p = new Point(newX, newY);
		return p;
	}

	/**
	 * Runs up to 100 iterations over the devices. Each iteration sums repulsion and link spring
	 * pulls into dispX/dispY, moves each device not marked belayout, then cools. Pairs and links
	 * whose two ends are both belayout are skipped, and belayout devices never move.
	 */
	private void fruschtermanReingold(double temp) {
		boolean secondChance = true;
		// Coordinates are shifted by 5000 and the border widened by 5000, so the reflection at 0
		// below does not flip the negative coordinates the placement step can produce; both are
		// undone at the end.
		DOCBORDER += 5000;
		for (int i = 0; i < LayoutVector.size(); i++) {
			// Ids are reassigned to each device's index in LayoutVector.
			LayoutVector.get(i).id = i;
			LayoutVector.get(i).setLocation(
					LayoutVector.get(i).getLocation().x + 5000,
					LayoutVector.get(i).getLocation().y + 5000);
		}
		int repulse_times = 100;// vertex repulse times
		for (int i = 0; i < repulse_times; i++) {
			// calculate repulsive forces
			for (int j = 0; j < LayoutVector.size(); j++) {
				for (int k = 0; k < LayoutVector.size(); k++) {
					if (j != k) {
						if ((LayoutVector.get(j)).belayout == true
								&& (LayoutVector.get(k)).belayout == true) {
							continue;
						}

						// Only nodeU gains displacement here; the loops visit each pair in both
						// orders, so both devices get pushed.
						MXviewNode nodeU = LayoutVector.get(j);
						MXviewNode nodeV = LayoutVector.get(k);

						int xDelta = nodeU.getLocation().x - nodeV.getLocation().x;
						int yDelta = nodeU.getLocation().y - nodeV.getLocation().y;
						double distance = Math.sqrt(xDelta * xDelta + yDelta
								* yDelta);
						// Coincident nodes are pushed apart along x in opposite directions.
						if (distance == 0) {
							// Coincident devices are separated along x only: the lower index is
							// pushed toward +x and the higher toward −x.
							xDelta = (j < k) ? 1 : -1;
							distance = 1;
						}

						// Repulsion is cut off at 5k: with k = 60, devices 300 or more apart
						// ignore each other, while at d = 120 the push is 3600 / 120 = 30.
						if (distance < 5 * optimalDistance) {
							nodeU.dispX += (xDelta / distance)
									* calcRepulsion(distance);
							nodeU.dispY += (yDelta / distance)
									* calcRepulsion(distance);
						}
					}
				}
			}

			// calculate attractive forces
			for (int j = 0; j < LinkVector.size(); j++) {
				MXviewLink link = LinkVector.get(j);

				MXviewNode fromNode = (MXviewNode) link.getFromPort()
						.getParent(), toNode = (MXviewNode) link.getToPort()
						.getParent();
				if (fromNode.belayout == true && toNode.belayout == true) {
					continue;
				}

				int xDelta = fromNode.getLocation().x - toNode.getLocation().x;
				int yDelta = fromNode.getLocation().y - toNode.getLocation().y;

				double distance = Math.sqrt(xDelta * xDelta + yDelta * yDelta);
				if (distance == 0) {
					// A tiny distance avoids dividing by zero; xDelta and yDelta are then 0, so
					// the link adds no pull.
					distance = 0.001;
				}

				// Subtracting along from − to moves fromNode toward toNode and adding moves toNode
				// toward fromNode. When one end is fixed on a ring, only the free end moves and
				// its pull is doubled.
				if (fromNode.belayout != true && toNode.belayout != true) {
					fromNode.dispX -= (int) ((xDelta / distance)
							* calcAttraction(distance));
					fromNode.dispY -= (int) ((yDelta / distance)
							* calcAttraction(distance));
					toNode.dispX += (int) ((xDelta / distance)
							* calcAttraction(distance));
					toNode.dispY += (int) ((yDelta / distance)
							* calcAttraction(distance));
				} else if (fromNode.belayout != true && toNode.belayout == true) {
					fromNode.dispX -= (int) ((xDelta / distance)
							* calcAttraction(distance)) * 2;
					fromNode.dispY -= (int) ((yDelta / distance)
							* calcAttraction(distance)) * 2;

				} else if (fromNode.belayout == true && toNode.belayout != true) {
					toNode.dispX += (int) ((xDelta / distance)
							* calcAttraction(distance)) * 2;
					toNode.dispY += (int) ((yDelta / distance)
							* calcAttraction(distance)) * 2;
				}
			}

			// calculate positions
			for (int v = 0; v < LayoutVector.size(); v++) {
				if ((LayoutVector.get(v)).belayout == true) {
					continue;
				}

				double xDispVal = LayoutVector.get(v).dispX;
				double yDispVal = LayoutVector.get(v).dispY;

				// A device with no net force gives 0/0 = NaN below, and casting NaN to int yields
				// 0, so it stays put.
				double delta = Math.sqrt(xDispVal * xDispVal + yDispVal
						* yDispVal);

				int old_posX = LayoutVector.get(v).getLocation().x;
				int old_posY = LayoutVector.get(v).getLocation().y;

				// Each axis moves by its share of the direction times min(temp, |component|). With
				// temp 100 and disp (300, 400), delta is 500, so the steps are 0.6 * 100 = 60 and
				// 0.8 * 100 = 80.
				int dispX = (int) (LayoutVector.get(v).dispX / delta
						* Math.min(temp, Math.abs(LayoutVector.get(v).dispX)));
				int dispY = (int) (LayoutVector.get(v).dispY / delta
						* Math.min(temp, Math.abs(LayoutVector.get(v).dispY)));

				int new_posX = old_posX + dispX;
				int new_posY = old_posY + dispY;
				// border set
				if (new_posX >= DOCBORDER) {
					new_posX = DOCBORDER - (new_posX - DOCBORDER);
				}
				if (new_posY >= DOCBORDER) {
					new_posY = DOCBORDER - (new_posY - DOCBORDER);
				}

				if (new_posX < 0) {
					new_posX = -new_posX;
				}
				if (new_posY < 0) {
					new_posY = -new_posY;
				}

				LayoutVector.get(v).setLocation(new_posX, new_posY);
			}

			// Cleared after the move so the next iteration sums from zero.
			for (int v = 0; v < LayoutVector.size(); v++) {
				LayoutVector.get(v).dispX = 0;
				LayoutVector.get(v).dispY = 0;
			}

			if (i < repulse_times) {
				temp = coolDown(temp);
			}
			// Below a temperature of 1, each step would be under one unit and truncate to 0, so
			// the loop stops.
			if (temp < 1) {
				break;
			}
		}

		for (int i = 0; i < LayoutVector.size(); i++) {
			LayoutVector.get(i).setLocation(
					LayoutVector.get(i).getLocation().x - 5000,
					LayoutVector.get(i).getLocation().y - 5000);
		}
		DOCBORDER -= 5000;
	}

	/**
	 * Chooses the multi-device block the walk starts from, returning it directly when there is
	 * exactly one. Otherwise each block that has a later block in the list gets a score sumi from
	 * Dijkstra path lengths in the block graph, where each DefaultEdge counts 1. The first block
	 * with the smallest score wins, and with no such block the result is null.
	 */
	private Block findRoot(UndirectedGraph<Block, DefaultEdge> fdGraph) {
		Vector<Block> rings = new Vector<Block>();
		for (Block node : fdGraph.vertexSet()) {
			if (node.biComp.vertexSet().size() > 1) {
				rings.add(node);
			}
		}

		if (rings.size() == 1) {
			return rings.elementAt(0);
		}

		int min_i = Integer.MAX_VALUE;
		int root = -1;
		for (int i = 0; i < rings.size(); i++) {
			int sumi = 0;
			boolean b = false;
			for (int j = i + 1; j < rings.size(); j++) {
				Block nodei = rings.get(i);

				Block nodej = rings.get(j);
				DijkstraShortestPath<Block, DefaultEdge> shortestPath = new DijkstraShortestPath<Block, DefaultEdge>(
						fdGraph, nodei, nodej);
				double distance = shortestPath.getPathLength();
				sumi = (int) distance;
				b = true;
			}

			if (b && sumi < min_i) {
				min_i = sumi;
				root = i;
			}
		}
		if (root >= 0) {
			return (rings.elementAt(root));
		}

		return null;
	}

	/**
	 * Lays out a multi-device block as cycles. The cycle holding root is centred on the block's
	 * own center with root at root_angle. A walk from it then handles every further cycle that
	 * shares a device with one already handled, and each cycle becomes a sub-block registered on
	 * ring.
	 */
	private void layout_Ring(Block ring, MXviewNode root, double root_angle) {
		List<Cycle> cycles = circular(ring);

		// A block with no cycles in its Paton basis is left unplaced here.
		if (cycles.size() == 0) {
			return;
		}

		Block rootBlock = ring;

		// finished_cycles holds cycles that already have a sub-block; arranged_cycles holds those
		// whose devices were given circle positions. Both use the device lists as keys.
		Set<List<MXviewNode>> finished_cycles = new HashSet<List<MXviewNode>>();
		Set<List<MXviewNode>> arranged_cycles = new HashSet<List<MXviewNode>>();
		List<Block> subBlocks = new ArrayList<Block>();

		boolean rootCycleFound = false;
		// arrange root cycle
		for (int i = 0; i < 2; i++) {

			for (Cycle cycle : cycles) {
				for (MXviewNode node : cycle.nodes) {
					if (node.equals(root)) {
						if ((i != 0)
								|| (i == 0 && ( cycle.cycle_type == CYCLE_TYPE_CHAIN
														&& cycle.cycle_type == CYCLE_TYPE_RING
														&& cycle.cycle_type == CYCLE_TYPE_RING1
														&& cycle.cycle_type == CYCLE_TYPE_RING2))) {
						 
							System.err.println("Cycle type == "+cycle.cycle_type);
						 
							// The root cycle becomes a sub-block centred where ring is, so later
							// cycles are placed relative to it; it is laid out clockwise.
							UndirectedSubgraph<MXviewNode, MXviewEdge> subgraph = new UndirectedSubgraph<MXviewNode, MXviewEdge>(
									ring.biComp, new HashSet<MXviewNode>(
											cycle.nodes), null);
							Block newBlock = new Block(subgraph);
							newBlock.centerX = ring.centerX;
							newBlock.centerY = ring.centerY;
							newBlock.in_angle = ring.in_angle;
							ring.createSubBlock(newBlock);

							rootBlock = newBlock;
							
							// layout cycle
							do_layout(cycle.nodes, newBlock, root, root_angle,
									ring.centerX, ring.centerY);
							finished_cycles.add(cycle.nodes);
							newBlock.cycle = cycle.nodes;
							newBlock.clockwise_laid = true;
							rootCycleFound = true;
						}// end-if
						break;
					}// end-if
				}// end-for
				if (rootCycleFound) {
					// root cycle already found, break the loop.
					arranged_cycles.add(cycle.nodes);
					break;
				}
			}// end-for
		}// end-for
		Stack<Block> stack = new Stack<Block>();
		stack.push(rootBlock);
		// Each popped sub-block hands on every cycle through one of its devices that has no
		// sub-block yet. Each push adds a cycle to finished_cycles, so the walk ends.
		while (!stack.isEmpty()) {
			Block block = stack.pop();
			for (MXviewNode node : block.biComp.vertexSet()) {
				// find all neighbored cycles
				boolean neighbor_of_arranged_cycles = false;
				for (Cycle cycle : cycles) {
					if (cycle.nodes.contains(node)) {
						if (arranged_cycles.contains(cycle.nodes)) {
							neighbor_of_arranged_cycles = true;
						}
						if (!finished_cycles.contains(cycle.nodes)) {
							// The count accumulates across calls for this device and is not reset
							// here; compute_angle uses it as the fan size.
							node.neighbor_ring_count++;
						}
					}
				}

				int neighbbor_id = 0;
				for (Cycle cycle : cycles) {

					if (cycle.nodes.contains(node)
							&& !finished_cycles.contains(cycle.nodes)) {
						
						UndirectedSubgraph<MXviewNode, MXviewEdge> subgraph = new UndirectedSubgraph<MXviewNode, MXviewEdge>(
								ring.biComp, new HashSet<MXviewNode>(
										cycle.nodes), null);
						Block newBlock = new Block(subgraph);
						double average_angle = 0;
						// Direction from the parent sub-block center to the shared device, with y
						// negated for screen coordinates.
						average_angle = Math.atan2(
								-(node.getLocation().y - block.centerY),
								node.getLocation().x - block.centerX)
								% (Math.PI * 2);

						ring.createSubBlock(newBlock);
						int distance = newBlock.getRadius(optimalDistance)
								+ minDistance + getBlockDistance(subBlocks) / 2;
						if (!neighbor_of_arranged_cycles) {
							// The new cycle sits beyond the shared device on a ±π/4 fan around
							// that direction. It is laid out from out_angle + π, so its head
							// position faces back toward the shared device, which keeps its place
							// because it is already belayout.
							double out_angle = compute_angle(newBlock,
									neighbbor_id, node.neighbor_ring_count,
									average_angle);
							newBlock.centerX = (int) (distance
									* Math.cos(out_angle) + node.getLocation().x);
							newBlock.centerY = (int) (-distance
									* Math.sin(out_angle) + node.getLocation().y);
							newBlock.cycle = cycle.nodes;
							// Passing block.clockwise_laid makes the cycle follow its parent's
							// direction.
							do_layout(cycle.nodes, newBlock, node, out_angle
									+ Math.PI, newBlock.centerX,
									newBlock.centerY, block.clockwise_laid);

							newBlock.laidout = true;
							arranged_cycles.add(cycle.nodes);
						} else {
							// There are same root nodes in these cycles
							newBlock.centerX = block.centerX;
							newBlock.centerY = block.centerY;

							newBlock.in_angle = block.in_angle;
							newBlock.clockwise_laid = block.clockwise_laid;
							for (MXviewNode newNode : newBlock.biComp
									.vertexSet()) {
								if (!newNode.belayout) {
									// Devices not yet belayout are stacked on the shared device
									// and stay free, so the force pass spreads them.
									newNode.setLocation(node.getLocation());
								}
							}
						}
						finished_cycles.add(cycle.nodes);
						stack.push(newBlock);
						neighbbor_id++;
					}
				} // end-for Cycle way
			}
		}
	}

	private List<Cycle> circular(Block ring) {
		// The cycles come from findRings.
		List<Cycle> cycles = findRings(ring);
		return cycles;

	}

	/**
	 * not implemented
	 * 
	 * @param block
	 * @param newBlock
	 * @param node
	 * @return
	 */
	private double getAverageAngle(Block block, Block newBlock, MXviewNode node) {

		return 0;
	}

	/**
	 * Spreads neighbors over a 120° fan centred on base_angle, from base − π/3 to base + π/3; a
	 * lone slot returns base_angle. Without node, 3 neighbors at base 0 get −60°, 0° and 60°. With
	 * node, its ring count adds slots and shifts each index past them: 2 neighbors with ring count
	 * 1 give slots −60°, 0° and 60°, and the neighbors take 0° and 60°.
	 */
	private double compute_angle(MXviewNode node, Block block,
			List<Block> neighbors, double base_angle) {
		if (node != null) {
			if (neighbors.size() + node.neighbor_ring_count == 1) {
				return base_angle;
			}
			int index = neighbors.indexOf(block);
			return (base_angle - Math.PI
					/ 3
					+ (2 * Math.PI)
					/ 3
					/ (neighbors.size() + node.neighbor_ring_count - 1)
					* (index + node.neighbor_ring_count))
					% (Math.PI * 2);
		}

		if (neighbors.size() == 1) {
			return base_angle;
		}
		int index = neighbors.indexOf(block);
		return (base_angle - Math.PI / 3 + (2 * Math.PI) / 3
				/ (neighbors.size() - 1) * index)
				% (Math.PI * 2);
	}

	
	
	/**
	 * Same scheme for cycles sharing one device, with a 90° fan: 3 cycles at base 0 take −45°, 0°
	 * and 45°. The block argument is not read.
	 */
	private double compute_angle(Block node, int index, int neighbor_count,
			double base_angle) {
		if (neighbor_count == 1) {
			return base_angle;
		}
		return (base_angle - Math.PI / 4 + (Math.PI * 2) / 4
				/ (neighbor_count - 1) * index)
				% (Math.PI * 2);

	}

	/**
	 * Spacing term for a fan: 100, plus the radius of each multi-device block, plus 50 per single
	 * device. A ring of radius 80 and two devices give 280, and callers add half of it, 140.
	 */
	private int getBlockDistance(List<Block> neighborList) {
		int distance = 100;
		for (int i = 0; i < neighborList.size(); i++) {
			if (neighborList.get(i).biComp.vertexSet().size() > 1) {
				distance += neighborList.get(i).getRadius(optimalDistance);
			} else {
				distance += 50;
			}

		}
		return distance;
	}

	/**
	 * Takes a cycle basis of the block with Paton's algorithm. Each cycle is tagged with a type
	 * folded over its devices' redundancy roles, looked up in the UI singleton's device table by
	 * the node's data id.
	 */
	private List<Cycle> findRings(Block ring) {
		// Use Paton's cycle base
		PatonCycleBase<MXviewNode, MXviewEdge> cycleDetector = new PatonCycleBase<MXviewNode, MXviewEdge>(
				ring.biComp);
		List<List<MXviewNode>> cycles = cycleDetector.findCycleBase();
		List<Cycle> cycle_list = new ArrayList<Cycle>();

		for (List<MXviewNode> nodes : cycles) {
			int cycle_type = 0;
			for (MXviewNode node2 : nodes) {

				MXviewDeviceData deviceData = MxViewUI
						.getInstance().httpClt.DevicesTable
						.SearchObjectByFieldType(2, node2.getdataID());

				cycle_type = compute_cycle_type(cycle_type, deviceData);
			}

			Cycle cycle = new Cycle(nodes, cycle_type);
			cycle_list.add(cycle);
		}
		return cycle_list;
	}

	private void do_layout(List<MXviewNode> cycle, Block ring, MXviewNode root,
			double root_angle, int centerX, int centerY) {
		// Clockwise is the default direction.
		do_layout(cycle, ring, root, root_angle, centerX, centerY, true);
	}

	/**
	 * Spaces the cycle's devices 360/n degrees apart, 90 for four, starting from root at
	 * root_angle. Counterclockwise order comes from reversing the list in place, which also
	 * changes the order held by the caller's cycle.
	 */
	private void do_layout(List<MXviewNode> cycle, Block ring, MXviewNode root,
			double root_angle, int centerX, int centerY, boolean clockwise) {
		if (clockwise == false) {
			Collections.reverse(cycle);
		}

		double angle = 360.0 / cycle.size();
		int beginIndex = 0;
		// If root is not in the cycle, the head stays at index 0.
		beginIndex = findRingHead(cycle, root, beginIndex);
		layoutRingNodes(cycle, ring, centerX, centerY, angle, beginIndex,
				root_angle);
	}

	/**
	 * Device j goes to the point at getRadius to the right of the center, rotated by angle * (j −
	 * beginIndex) plus root_angle in degrees. With four devices, head at index 2 and root_angle 0,
	 * device 2 lands at 0°, 3 at 90°, 0 at −180° and 1 at −90°. Devices already belayout keep
	 * their place; placed ones are marked so the force pass leaves them fixed.
	 */
	void layoutRingNodes(List<MXviewNode> cycle, Block ring, int centerX,
			int centerY, double angle, int beginIndex, double root_angle) {
		for (int j = 0; j < cycle.size(); j++) {
			MXviewNode node = cycle.get(j);
			if (node.belayout != true) {
				Point rotatedPosition = rotateRing(ring, centerX
						+ ring.getRadius(optimalDistance), centerY, angle
						* (j - beginIndex) + Math.toDegrees(root_angle));

				node.setLocation(rotatedPosition);
				node.belayout = true;

				ring.setAngle(node, angle * (j - beginIndex));
			}
		}
	}

	/**
	 * Returns the index of the first match; otherwise it returns the given default.
	 */
	int findRingHead(List<MXviewNode> cycle, MXviewNode root, int beginIndex) {
		for (int j = 0; j < cycle.size(); j++) {
			if (cycle.get(j).equals(root)) {
				beginIndex = j;
				break;
			}
		}
		return beginIndex;
	}

	/**
	 * For each link of the device that leaves block, collects every block-graph vertex holding the
	 * far device; one far device can yield several blocks. Links with both ends in block are
	 * ignored. The set drops duplicates, so the returned order follows the HashSet and decides the
	 * fan order.
	 */
	private List<Block> getAllNeighbors(MXviewNode mxViewNode, Block block) {
		Vector<MXviewLink> allLinks = mxViewNode.getAllLinks();
		Block[] allBlocks;

		Set<Block> neighborList = new HashSet<Block>();

		for (MXviewLink link : allLinks) {
			MXviewNode fromNode = (MXviewNode) link.getFromPort().getParent(), toNode = (MXviewNode) link
					.getToPort().getParent();
			if (block.contains(toNode) && block.contains(fromNode)) {
				continue;
			}
			if (block.contains(fromNode)) {
				allBlocks = blockGraph.vertexSet().toArray(new Block[0]);

				for (Block b : allBlocks) {
					if (b.contains(toNode)) {
						neighborList.add(b);
					}
				}
			} else if (block.contains(toNode)) {
				allBlocks = blockGraph.vertexSet().toArray(new Block[0]);

				for (Block b : allBlocks) {
					if (b.contains(fromNode)) {
						neighborList.add(b);
					}
				}
			}
		}
		return new ArrayList<Block>(neighborList);
	}

	/**
	 * Returns the block adjacent to block that holds the link's far device. It is null when both
	 * ends are inside block or no adjacent block matches, and the last edge seen wins when several
	 * match. edgesOf throws IllegalArgumentException if block is not a vertex.
	 */
	private Block getNeighborsByLink(MXviewLink link, Block block) {
		MXviewNode fromNode = (MXviewNode) link.getFromPort().getParent(), toNode = (MXviewNode) link
				.getToPort().getParent();
		Set<DefaultEdge> allEdges = blockGraph.edgesOf(block);

		if (block.contains(toNode) && block.contains(fromNode)) {
			return null;
		}

		Block neighbor = null;

		if (block.contains(fromNode)) {
			for (DefaultEdge edge : allEdges) {
				if (blockGraph.getEdgeSource(edge).contains(toNode)) {
					neighbor = blockGraph.getEdgeSource(edge);
				} else if (blockGraph.getEdgeTarget(edge).contains(toNode)) {
					neighbor = blockGraph.getEdgeTarget(edge);
				}
			}

		} else if (block.contains(toNode)) {
			for (DefaultEdge edge : allEdges) {
				if (blockGraph.getEdgeSource(edge).contains(fromNode)) {
					neighbor = blockGraph.getEdgeSource(edge);
				} else if (blockGraph.getEdgeTarget(edge).contains(fromNode)) {
					neighbor = blockGraph.getEdgeTarget(edge);
				}

			}
		}

		return neighbor;
	}

	/**
	 * Translates all devices so the smallest x becomes border_x and the smallest y becomes
	 * border_y; with minX 40 and border_x 20, every x drops by 20.
	 */
	private void adjustGraphPosition() {
		int minX = Integer.MAX_VALUE;
		int minY = Integer.MAX_VALUE;
		for (int i = 0; i < LayoutVector.size(); i++) {
			if (LayoutVector.elementAt(i).getLocation().x < minX) {
				minX = LayoutVector.elementAt(i).getLocation().x;
			}
			if (LayoutVector.elementAt(i).getLocation().y < minY) {
				minY = LayoutVector.elementAt(i).getLocation().y;
			}
		}

		for (int i = 0; i < LayoutVector.size(); i++) {
			LayoutVector.elementAt(i).setLocation(
					LayoutVector.elementAt(i).getLocation().x - minX + border_x,
					LayoutVector.elementAt(i).getLocation().y - minY + border_y);
		}

	}

	/**
	 * Rectangle from (border_x, border_y) to the farthest right and bottom device edges. Width is
	 * at least 100 and height at least 0, so with no devices it is 100 by 0.
	 */
	private Rectangle computeGraphBoundaries() {
		int maxX = border_x + 100, maxY = border_y;

		for (int i = 0; i < LayoutVector.size(); i++) {
			if (LayoutVector.elementAt(i).getLocation().x
					+ LayoutVector.elementAt(i).getSize().width > maxX) {
				maxX = LayoutVector.elementAt(i).getLocation().x
						+ LayoutVector.elementAt(i).getSize().width;
			}
			if (LayoutVector.elementAt(i).getLocation().y
					+ LayoutVector.elementAt(i).getSize().height > maxY) {
				maxY = LayoutVector.elementAt(i).getLocation().y
						+ LayoutVector.elementAt(i).getSize().height;
			}
		}
		Rectangle r = new Rectangle(border_x, border_y, maxX - border_x, maxY
				- border_y);
		return r;
	}

	/**
	 * Folds one device's role into the running type. From UNKNOWN, the first recognised role picks
	 * RSTP, CHAIN, RING, RING1 or RING2; after that, any role string outside the same family gives
	 * MIXED, which sticks. Missing data or a missing role leaves the type unchanged. Roles Master,
	 * Ring Member and Root give RING, RING, then MIXED.
	 */
	private int compute_cycle_type(int cycle_type,
			MXviewDeviceData deviceData) {
		int new_cycle_type = cycle_type;
		if(deviceData==null || deviceData.Redundancy_Role == null){
			return cycle_type;
		}
		switch(cycle_type){
		case CYCLE_TYPE_UNKNOWN:
			//Level 1 rstp ring/ rstp member
			if(deviceData.Redundancy_Role.equals("Root")|| deviceData.Redundancy_Role.equals("RSTP_Member")){
				new_cycle_type = CYCLE_TYPE_RSTP;
				break;
			}
			//Level 1 chain/head tail
			if(deviceData.Redundancy_Role.equals("Head") || deviceData.Redundancy_Role.equals("Tail") || deviceData.Redundancy_Role.equals("Chain Member")){
				new_cycle_type = CYCLE_TYPE_CHAIN;
				break;
			}
			//Level 1 ring master member
			if(deviceData.Redundancy_Role.equals("Master") || deviceData.Redundancy_Role.equals("Ring Member")){
				new_cycle_type = CYCLE_TYPE_RING;
				break;
			}
			//Level 1 ring 1 master member
			if(deviceData.Redundancy_Role.equals("Ring 1 Master") || deviceData.Redundancy_Role.equals("Ring 1 Member")){
				new_cycle_type = CYCLE_TYPE_RING1;
				break;
			}
			//Level 1 ring 2 master member
			if(deviceData.Redundancy_Role.equals("Ring 2 Master") || deviceData.Redundancy_Role.equals("Ring 2 Member")){
				new_cycle_type = CYCLE_TYPE_RING2;
				break;
			}
			break;
		case CYCLE_TYPE_RSTP:
			if(deviceData.Redundancy_Role.equals("Root")|| deviceData.Redundancy_Role.equals("RSTP_Member")){
				
			}else{
				new_cycle_type = CYCLE_TYPE_MIXED;
			}
			break;
		case CYCLE_TYPE_CHAIN:
			if(deviceData.Redundancy_Role.equals("Head") ||  deviceData.Redundancy_Role.equals("Tail") ||  deviceData.Redundancy_Role.equals("Chain Member")){
				
			}else{
				new_cycle_type = CYCLE_TYPE_MIXED;
			}
			break;
		case CYCLE_TYPE_RING:
			if(deviceData.Redundancy_Role.equals("Master") || deviceData.Redundancy_Role.equals("Ring Member")){
				
			}else{
				new_cycle_type = CYCLE_TYPE_MIXED;
			}
			break;
		case CYCLE_TYPE_RING1:
			if(deviceData.Redundancy_Role.equals("Ring 1 Master") || deviceData.Redundancy_Role.equals("Ring 1 Member")){
				
			}else{
				new_cycle_type = CYCLE_TYPE_MIXED;
			}
			break;
		case CYCLE_TYPE_RING2:
			if(deviceData.Redundancy_Role.equals("Ring 2 Master") || deviceData.Redundancy_Role.equals("Ring 2 Member")){
				
			}else{
				new_cycle_type = CYCLE_TYPE_MIXED;
			}
			break;
		case CYCLE_TYPE_MIXED:
			break;		
		default:
			// A value that is none of the constants resets to UNKNOWN.
			return CYCLE_TYPE_UNKNOWN;
		}
        
		
		return new_cycle_type;
	}
}
