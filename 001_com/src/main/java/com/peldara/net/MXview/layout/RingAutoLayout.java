/*
 * Places the nodes of a JGo document in two phases. First, from each node not yet placed, a
 * depth-first search looks for a path of links back to that node. A cycle found with all its nodes
 * unplaced is set on a circle, and each new circle is stacked below the previous one. Then, if any
 * ring was placed, a force-directed pass moves only the nodes left off rings while ring nodes stay
 * fixed. belayout carries that placed state between the phases, betrace marks nodes visited by the
 * current search, and dispX/dispY collect each round's forces.
 */
package com.peldara.net.MXview.layout;

import com.peldara.net.MXview.node.MXviewLink;
import com.peldara.net.MXview.node.MXviewNode;
import com.nwoods.jgo.JGoDocument;
import com.nwoods.jgo.JGoListPosition;
import com.nwoods.jgo.JGoObject;
import com.nwoods.jgo.layout.JGoAutoLayout;

import java.awt.Dimension;
import java.util.Collections;
import java.util.Stack;
import java.util.Vector;

public class RingAutoLayout extends JGoAutoLayout {
	private JGoDocument doc;
	private Vector<MXviewNode> LayoutVector; 
	private Vector<MXviewLink> LinkVector;
	
	int docSize;
	/**
	 * Set only by FruschtermanReingold; calcRepulsion and calcAttraction read it, so calling them
	 * earlier works with 0.
	 */
	double optimalDistance;
	private int DOCBORDER = 2000;
	
	
	public RingAutoLayout(JGoDocument doc) {
		this.doc = doc;
		LayoutVector = new Vector<MXviewNode>();
		LinkVector = new Vector<MXviewLink>();
	}

	/**
	 * The shuffle makes the node order, and so the node each ring search starts from, differ
	 * between runs.
	 */
	private void gatherLayoutVector()
	{	//Gather Layout Vector
		  	LinkVector.clear();
			LayoutVector.clear();
			JGoObject obj = null;
			
			for (JGoListPosition pos = doc.getFirstObjectPos(); pos != null; pos = doc.getNextObjectPos(pos)) {
				obj = doc.getObjectAtPos(pos);
				if (obj != null) {
					if (obj instanceof MXviewNode) {
						((MXviewNode) obj).belayout = false;
						LayoutVector.add((MXviewNode)obj);
						
						//将所有的node偏移(500，300)
						MXviewNode node = (MXviewNode)obj;
						node.setLocation(node.getLocation().x + 500, node.getLocation().y + 300);
					}					
					else if (obj instanceof MXviewLink) 
						LinkVector.add((MXviewLink) obj);
				}
			}
			
			//随机打乱节点顺序
			Collections.shuffle(LayoutVector);
	}
	
	
	/**
	 * Extends the path in s from node and returns true once a link leads back to headnode, leaving
	 * the ring in s with headnode at the bottom. For a triangle A-B-C started at A, the search
	 * reaches B and then C, and C's link to A ends it with s = [A, B, C]. A neighbour already
	 * marked betrace ends this level with false without trying the remaining links, and a failed
	 * branch pops its node.
	 */
	private boolean findRingTopology(MXviewNode headnode, MXviewNode prev_node, MXviewNode node, Stack s) {

		Vector<MXviewLink> LinkVector = node.getAllLinks();

		if (LinkVector.isEmpty()) {
			return false;
		} else {
			
			for (int i = 0; i < LinkVector.size(); i++) {

				// At the top level each outgoing link starts a fresh search, so the visited marks
				// are cleared for every link tried.
				if(prev_node == null) {
					for (int j = 0; j < LayoutVector.size(); j++) {
						LayoutVector.get(j).betrace = false;
					}
				}

				MXviewLink link = (MXviewLink) LinkVector.get(i);
				
				//跳过空link以及连回上一个节点的link
				if(link == null)
					continue;
				// Any link touching the node just come from is skipped, so stepping back along it
				// is not taken as a cycle.
				if(prev_node != null && ((MXviewNode)link.getFromPort().getParentNode()).equals(prev_node))
					continue;
				if(prev_node != null && ((MXviewNode)link.getToPort().getParentNode()).equals(prev_node))
					continue;
				
				MXviewNode comparedNode = (MXviewNode) link.getFromPort().getParentNode();
				
				// Picks the link's other end, whichever port node happens to sit on.
				if(comparedNode.equals(node))
					comparedNode = (MXviewNode) link.getToPort().getParentNode();
				
				
				if(comparedNode.betrace)
					return false;
				
				if(comparedNode.equals(headnode)) {
					return true;
				}else {
					comparedNode.betrace = true;
					 
					//将当前节点压入
					s.push(comparedNode);
					
					if(findRingTopology(headnode, node, comparedNode, s))
						return true;
					else
						s.pop();
				}		
			}
			
			//All paths have been visited without reaching the head node, so return false.
			return false;
		}
	}

	@Override
	public void performLayout() {

		gatherLayoutVector();

		int baseLength = 80;
		int MultiRingsDifference = 0;
		
		int originalMultiRingsDiff = 0;
		int MaxX = -1;
		int MaxY = -1;
		MXviewNode node = null;
		MXviewNode clear_node = null;
		
		Stack<MXviewNode> s = new Stack<MXviewNode>();
		
		int ringID = 0;
		for (int i = 0; i < LayoutVector.size(); i++) {
			
			s.clear();
			
			node = (MXviewNode)LayoutVector.get(i);

			if(node.belayout) continue;
			
			for (int j = 0; j < LayoutVector.size(); j++) {

				clear_node = (MXviewNode)LayoutVector.get(j);
				
				if(clear_node != null) {
					clear_node.betrace = false;
				}
			}
			
			s.push(node);
			
			//表明找到了环结构
			if (findRingTopology(node, null, node, s)) {
				// Centre x comes from the cycle length n = s.size(). For n = 10 it is (int)8.0*80
				// = 640. For n = 3 it is (int)2.4*80 = 160, which the floor below raises to 500.
				int originalX = (int) (s.size() * 0.8) * baseLength;
				int originalY = (int) (s.size() * 0.8) * baseLength;
				
				if(originalX < 350)
					originalX = 500;
				
				if(originalY < 350)
					originalY = 500;
				
				// Moves this ring below the rings placed before it.
				originalY += (int)MultiRingsDifference;
				
				int baseX = 0;
				// The radius is n/2*80 with integer division and a floor of 200: n = 10 gives 400,
				// while n = 4 gives 160 and so 200.
				int baseY = (int)s.size()/2*baseLength;
				
				if(baseY < 200) 
					baseY = 200;
						
				originalMultiRingsDiff = MultiRingsDifference;
				// The next ring's centre y starts 200 beyond this ring's centre y plus its radius.
				MultiRingsDifference = originalY+baseY+200;
				
				int newX = baseX;
				int newY = baseY;
				
				// Each node advances the angle by 360/n degrees, for example 90 for four nodes.
				double angle = 360.00/s.size();
				int t = 1;
				
				Stack<MXviewNode> invertStack = new Stack<MXviewNode> ();
				
				
				MXviewNode firstNode = null;
				MXviewNode lastNode = null;

				// Empties s into invertStack to detect any node already placed. Popping
				// invertStack back restores s to its first order.
				while(!s.empty()) {
					
					node = (MXviewNode) s.pop();
					
					invertStack.push(node);
					
					if(node.belayout) {
						if(firstNode == null)
							firstNode = node;
						lastNode = node;
					}
				}
				
				if(firstNode == null)	{
					while(!invertStack.empty()) {
						node = (MXviewNode)invertStack.pop();
						
						s.push(node);
					
					}
				}else {
					// A ring that shares any placed node is dropped whole: nothing is placed and
					// the vertical offset is rolled back. Because the loop then continues, ringID
					// is not incremented.
					s.clear();
					MultiRingsDifference = originalMultiRingsDiff;
				}
				
				

				if(s.empty()) {
					continue;
				}else while(!s.empty()) {
					
					node = (MXviewNode) s.pop();
				
					//已排列的节点不再放置，但仍占用环上的位置
					if(!node.belayout) {
						// The first node goes at offset (0, baseY) from the centre (originalX,
						// originalY). Later nodes follow the rotation below around the same
						// centre.
						node.setLocation(originalX + newX, originalY + newY);
						
						node.belayout = true;
						
						if(originalX + newX > MaxX)
							MaxX = originalX + newX;
						
						if(originalY + newY > MaxY)
							MaxY = originalY + newY;
					}
						
					// Rotates the vector (0, baseY) by angle*t degrees. With four nodes and radius
					// 200, t = 1 gives offset (-200, 0) and t = 2 gives (0, -200).
					newX = (int)((double)(baseX*Math.cos(Math.toRadians(angle*t))) - (double)(baseY*Math.sin(Math.toRadians(angle*t))));
					newY = (int)((double)(baseX*Math.sin(Math.toRadians(angle*t))) + (double)(baseY*Math.cos(Math.toRadians(angle*t))));
					
					t++;
				}

				ringID ++;
			}
		}
		
		// Both maxima start at -1, so the force pass runs only after at least one ring placement.
		// If no cycle is found, nodes keep their gathered positions.
		if(MaxX > 0 && MaxY > 0) {
			// 力导向排版算法
			FruschtermanReingold();
		}
	}

	/**
	 * Repulsion is k²/d: with k = 128 and d = 256 it is 64.
	 */
	double calcRepulsion(double distance) {
		return (optimalDistance * optimalDistance / distance);
	}

	double calcAttraction(double distance) {
		return (distance * distance / optimalDistance);
	}

	double coolDown(double temp) {
		return temp / 1.1;
	}

	public JGoDocument getDocument() {
		return doc;
	}

	public void setDocument(JGoDocument doc) {
		this.doc = doc;
	}
	
	
	/**
	 * Force-directed refinement in which only nodes with belayout false move. For 8 nodes:
	 * DOCBORDER = 800*3 = 2400, docSize = 5,760,000, and optimalDistance = 0.16*sqrt(640000) =
	 * 128. Since DOCBORDER²/(n+1) stays near 640000, the distance stays about 128 for any node
	 * count.
	 */
	private void FruschtermanReingold() {	
		
		boolean secondChance = true;
		
		//计算当前文档的大小（设定至一个方形矩形）
		DOCBORDER = (int)(800 * Math.sqrt(LayoutVector.size() + 1));
		doc.setDocumentSize(new Dimension(DOCBORDER, DOCBORDER));

		docSize = DOCBORDER * DOCBORDER;
				
		optimalDistance = 0.16 * Math.sqrt(docSize/(LayoutVector.size()+1));
		
		for(int i = 0;i < LayoutVector.size();i++) 
			LayoutVector.get(i).id = i;

		// The starting temperature is a tenth of the document width, 240 for 8 nodes. Dividing by
		// 1.1 each round drops it under 1 after 58 rounds, before the 100-round cap.
		double temp = doc.getDocumentSize().width / 10;
		
		for(int i = 0; i < 100; i++) {
			for (int j = 0; j < LayoutVector.size(); j++) {
				//1. Calc closed node to force drive
				for (int k=0;k < LayoutVector.size();k++) {
					if(j == k) continue; 
					// Pairs of two fixed nodes are skipped. A fixed node can still gather
					// repulsion, which is cleared below without moving it.
					if(LayoutVector.get(j).belayout && LayoutVector.get(k).belayout)
						continue;
					
					MXviewNode nodeU = (MXviewNode)LayoutVector.get(j);
					MXviewNode nodeV = (MXviewNode)LayoutVector.get(k);
					
					int xDelta = nodeU.getLocation().x - nodeV.getLocation().x;
					int yDelta = nodeU.getLocation().y - nodeV.getLocation().y;
					double distance = (double)Math.sqrt(xDelta * xDelta + yDelta * yDelta);
					
					/* 排斥力只作用于5倍最佳距离之内的节点 */
					if(distance < 5 * optimalDistance) {
						// Two nodes at the same spot add nothing here, since 0/0 gives NaN and
						// casting NaN to int yields 0.
						nodeU.dispX += (int)((xDelta / distance) * calcRepulsion(distance));
						nodeU.dispY += (int)((yDelta / distance) * calcRepulsion(distance));
					}
				}
			}
			
			for (int j = 0; j < LinkVector.size(); j++) {
				MXviewLink link = (MXviewLink)LinkVector.get(j);

				MXviewNode fromNode = (MXviewNode) link.getFromPort().getParent();
				MXviewNode toNode = (MXviewNode) link.getToPort().getParent();

				// Subtracting from fromNode and adding to toNode pulls the two ends together by
				// d²/k. When one end is fixed, the free end takes twice the pull, doubled after
				// truncation to int.
				if(fromNode.belayout && toNode.belayout)
					continue;
					
				int xDelta = fromNode.getLocation().x - toNode.getLocation().x;
				int yDelta = fromNode.getLocation().y - toNode.getLocation().y;
				double distance = (double)Math.sqrt(xDelta * xDelta + yDelta * yDelta);
				// Keeps links whose ends coincide from dividing by zero.
				if(distance == 0) distance = 0.001;
					
				if(!fromNode.belayout && !toNode.belayout) {
					fromNode.dispX -= (int)((xDelta / distance) * calcAttraction(distance));
					fromNode.dispY -= (int)((yDelta / distance) * calcAttraction(distance));
	
					toNode.dispX += (int)((xDelta / distance) * calcAttraction(distance));
					toNode.dispY += (int)((yDelta / distance) * calcAttraction(distance));					
				}
				else if(!fromNode.belayout && toNode.belayout) {
					fromNode.dispX -= (int)((xDelta / distance) * calcAttraction(distance)) * 2;
					fromNode.dispY -= (int)((yDelta / distance) * calcAttraction(distance)) * 2;
				}
				else if(fromNode.belayout && !toNode.belayout){
					toNode.dispX += (int)((xDelta / distance) * calcAttraction(distance)) * 2;
					toNode.dispY += (int)((yDelta / distance) * calcAttraction(distance)) * 2;
				}
		    }
				
			for (int v = 0; v < LayoutVector.size(); v++) {
				if(!LayoutVector.get(v).belayout) {
					double xDispVal = (double)LayoutVector.get(v).dispX;
					double yDispVal = (double)LayoutVector.get(v).dispY;
					double delta = (double)Math.sqrt(xDispVal * xDispVal + yDispVal * yDispVal);
						
					int old_posX = LayoutVector.get(v).getLocation().x;
					int old_posY = LayoutVector.get(v).getLocation().y;
						
					// Each axis is capped separately by temp. For dispX 300, dispY 400 and temp
					// 240, delta is 500 and the move is 0.6*240 = 144 by 0.8*240 = 192. A zero
					// delta yields NaN, which casts to no move.
					int dispX = (int)(((double)LayoutVector.get(v).dispX / delta) * Math.min(temp, (double)Math.abs(LayoutVector.get(v).dispX)));
					int dispY = (int)(((double)LayoutVector.get(v).dispY / delta) * Math.min(temp, (double)Math.abs(LayoutVector.get(v).dispY)));
	
					// Positions past an edge are mirrored back inside. With DOCBORDER 2400, x 2500
					// becomes 2300 and -50 becomes 50, while 5000 becomes -200 and then 200.
					int new_posX = old_posX + dispX;
					int new_posY = old_posY + dispY;
					
					//确保放置位置在文档边界内
					if(new_posX >= DOCBORDER) new_posX = DOCBORDER - (new_posX - DOCBORDER); 
					if(new_posY >= DOCBORDER) new_posY = DOCBORDER - (new_posY - DOCBORDER); 
					if(new_posX < 0) new_posX = - new_posX;
					if(new_posY < 0) new_posY = - new_posY;
					
					LayoutVector.get(v).setLocation(new_posX, new_posY);
				}
				
				// Reset for every node, fixed ones included, so forces never carry into the next
				// round.
				LayoutVector.get(v).dispX = 0;
				LayoutVector.get(v).dispY = 0;
			}

			if(i<100) temp = coolDown(temp);
			if(temp < 1) break;
		}
	}
	
}
