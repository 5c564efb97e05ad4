/*
 * Represents one group of graph nodes for circular placement: its subgraph, node count, centre,
 * offset, laid-out flag, entry angle, per-node angles and node order. Child blocks can be
 * attached. Each node then resolves to the first attached child that contains it, or to this block
 * if none does. The radius grows with the node count, and two blocks are equal only when their
 * subgraphs are equal.
 */
package com.peldara.net.MXview.layout;

import com.peldara.net.MXview.node.MXviewNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.jgrapht.UndirectedGraph;
import org.jgrapht.graph.SimpleGraph;

class Block {
	
	/**
	 * Equality and hashing both depend on this graph, so changing it while the block sits in a
	 * hash-based collection loses track of the block.
	 */
	UndirectedGraph<MXviewNode, MXviewEdge> biComp;
	/**
	 * Set once in each constructor from the vertex count; later changes to biComp leave it
	 * unchanged.
	 */
	int nodeSize;
	int centerX;
	int centerY;
	int offsetX;
	int offsetY;
	
	boolean laidout;
	
	//记录在BA树中的入口点角度
	double in_angle = -1;
	
	//记录node放置位置
	Map<MXviewNode, Double> node_positions = new HashMap<MXviewNode, Double>();
	
	//记录子Block对象
	private List<Block> subBlocks = new ArrayList<Block>();
	private Map<MXviewNode, Block> subBlock_nodeMap = new HashMap<MXviewNode, Block>();
	
	
	
	//记录node环绕顺序
	List<MXviewNode> cycle = new ArrayList<MXviewNode>();
	
	boolean clockwise_laid = true;
	
	
	
	public Block(UndirectedGraph<MXviewNode, MXviewEdge> graph) {
		biComp = graph;
		nodeSize = graph.vertexSet().size();
		//圆心初始位置设置为(0,0)
		centerX = 0;
		centerY = 0;
		//暂时将偏移量设置为0
		offsetX = 0;
		offsetY = 0;
		//初始化为未排列
		laidout = false;
	}
	
	/**
	 * Builds a one-vertex graph, so nodeSize is 1 and getRadius returns 0 for this block.
	 */
	public Block(MXviewNode node) {
		biComp = new SimpleGraph<MXviewNode, MXviewEdge>(MXviewEdge.class);
		biComp.addVertex(node);
		nodeSize = 1;
		//圆心初始位置设置为(0,0)
		centerX = 0;
		centerY = 0;
		//暂时将偏移量设置为0
		offsetX = 0;
		offsetY = 0;
		//初始化为未排列
		laidout = false;
	}

	public boolean contains(MXviewNode node) {
		if(biComp.containsVertex(node))
			return true;
		else
			return false;
	}

	public Block getSubBlock(MXviewNode node) {
		Block subBlock = subBlock_nodeMap.get(node);
		if(subBlock != null)
			return subBlock;
		else
			return this;
	}

	/**
	 * Duplicates are judged by equals, that is, by an equal subgraph. When a new child is added,
	 * nodes already mapped keep their earlier child.
	 */
	public boolean createSubBlock(Block subblock) {
		if(subBlocks.contains(subblock))
			return false;
		else {
			subBlocks.add(subblock);
			
			//如果该节点没有被映射到任何子Block，则将该节点映射到subblock上
			for(MXviewNode node : subblock.biComp.vertexSet())
				if(!subBlock_nodeMap.containsKey(node))
					subBlock_nodeMap.put(node, subblock);
			
			return true;
		}
	}

	public void setAngle(MXviewNode node, double angle) {
		node_positions.put(node, angle);
	}

	/**
	 * With 10 nodes and distance 100: 10*100*0.65/π ≈ 206.9, truncated to 206. The circumference
	 * then gives each node about 1.3 times the distance.
	 */
	public int getRadius(int optimalDistance) {
		if(nodeSize == 1)
			return 0;
		else
			return (int)(nodeSize*optimalDistance*0.65/3.141592653589793);
	}

	
	@Override
	public boolean equals(Object obj) {
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		Block other = (Block) obj;
		if (!Objects.equals(this.biComp, other.biComp))
			return false;
		return true;
	}
	@Override
	public int hashCode() {
		return biComp.hashCode();
	}
	
}
