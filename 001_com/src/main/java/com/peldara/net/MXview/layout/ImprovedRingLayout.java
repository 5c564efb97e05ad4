/*
 * Lays out a JGo document by reading its nodes and links into an undirected graph and splitting
 * that graph into connected components. Each component goes to ForceDrivenLayout together with its
 * block-cutpoint graph and its own links. Components sit side by side: the rectangle each run
 * returns puts the next start x 100 units to its right, and start y stays 100. gatherLayoutVector
 * must run before TransformTopology, because the latter builds the graph from the vectors the
 * former fills.
 */
package com.peldara.net.MXview.layout;

import com.peldara.net.MXview.node.MXviewLink;
import com.peldara.net.MXview.node.MXviewNode;
import com.nwoods.jgo.JGoDocument;
import com.nwoods.jgo.JGoListPosition;
import com.nwoods.jgo.JGoObject;
import com.nwoods.jgo.layout.JGoAutoLayout;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import org.jgrapht.UndirectedGraph;
import org.jgrapht.alg.BlockCutpointGraph;
import org.jgrapht.alg.ConnectivityInspector;
import org.jgrapht.graph.SimpleGraph;

public class ImprovedRingLayout extends JGoAutoLayout {
	private JGoDocument doc;
	private Vector<MXviewNode> LayoutVector; 
	private Vector<MXviewLink> LinkVector;
	
	int docSize;
	int optimalDistance;
	/**
	 * Recomputed for each component, so the value left after performLayout belongs to the last
	 * component handled.
	 */
	private int DOCBORDER = 2000;
	
	UndirectedGraph<MXviewNode, MXviewEdge> topology;
	
	
	public ImprovedRingLayout(JGoDocument doc) {
		this.doc = doc;
		LayoutVector = new Vector<MXviewNode>();
		LinkVector = new Vector<MXviewLink>();
	}

	/**
	 * Each call moves every node by (500, 300) from wherever it currently sits and resets its
	 * belayout flag.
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
	}
	
	
	@Override
	public void performLayout() {
		/**
		 * 获取网络拓扑图的所有节点和链路，生成UndirectedGraph对象。
		 * 对UndirectedGraph的各CC（Connected Components，连通子图）分析，区隔子图。
		 * 对各子图进行排版，网络拓扑图主要实现一个力导向排版功能。
		 */
		//寻找所有子图，并分别进行排版
		
		//获取所有node和link
		gatherLayoutVector();
		
		//将node和link转换为拓扑对象
		TransformTopology();
		
		//获取连通子图
		ConnectivityInspector<MXviewNode, MXviewEdge> connectivityInspector = new ConnectivityInspector<MXviewNode, MXviewEdge>(topology);
		List<Set<MXviewNode>> components = connectivityInspector.connectedSets();
		
		//对每一个连通子图进行独立的排版
		
		//定义每个子图的初始位置
		int next_x = 0;
		int next_y = 100;
		
		for (Set<MXviewNode> component : components) {
			
		     //将父拓扑的node和link分别转换为Vector
		     Vector<MXviewNode> tmpVector = new Vector<MXviewNode>(LayoutVector);
		     Vector<MXviewLink> tmpLink = new Vector<MXviewLink>();
		     
		     
		     SimpleGraph<MXviewNode, MXviewEdge> subComponent = new SimpleGraph<MXviewNode, MXviewEdge>(MXviewEdge.class);
		     
		     tmpVector.removeAll(component);
			
		     //随机化节点集合
		     List<MXviewNode> list = new ArrayList<MXviewNode>(component);
	         // The shuffled order is the order in which vertices enter subComponent, so iteration
	         // over its vertices varies between runs.
	         Collections.shuffle(list);
		     
		     //生成当前子拓扑的node对象
		     for(MXviewNode node : list) 
		    	 subComponent.addVertex(node);
		     
		     //生成子拓扑的links对象，不属于当前子拓扑的link跳过
		     for(MXviewLink link : LinkVector) {
	 				MXviewNode fromNode = (MXviewNode) link.getFromPort().getParent();
	 				MXviewNode toNode = (MXviewNode) link.getToPort().getParent();
	 				
	 				// addEdge throws IllegalArgumentException when an endpoint lies outside this
	 				// component or both ends are the same node, so such links are skipped. A
	 				// second link between a pair already joined adds no edge but is still kept in
	 				// tmpLink.
	 				try {
		 				subComponent.addEdge(fromNode, toNode);
		 				tmpLink.add(link);
	 				}catch(IllegalArgumentException e) {
	 					continue;
	 				}
				}
			 
			 //根据subComponent构造Block Tree数据结构
			 BlockCutpointGraph<MXviewNode, MXviewEdge> bcTree = 
					 new BlockCutpointGraph<MXviewNode, MXviewEdge>(subComponent);
				
			 //计算当前文档的大小（设定至一个方形矩形）
			 DOCBORDER = (int)(800 * Math.sqrt(component.size() + 1));
            
			 Vector<MXviewNode> nodeVector = new Vector<MXviewNode>(component);
			
			 // DOCBORDER was just set to 800*sqrt(n+1), for example 2400 for a component of 8
			 // nodes. It is passed in along with the running start point.
			 ForceDrivenLayout fdl = new ForceDrivenLayout(subComponent, bcTree, nodeVector, tmpLink, DOCBORDER, next_x, next_y);
	
			//Run the algorithm
			Rectangle r = fdl.layout();

	        // For a returned rectangle at x 0 with width 1500, the next component starts at x
	        // 1600.
	        next_x = r.x + r.width + 100;
	        next_y = 100;
		 }
	}

	//将node和link转换为拓扑对象
	private void TransformTopology() {
		// Self-links are skipped because a simple graph rejects loops, and parallel links collapse
		// into one edge. Every link endpoint must be a node gathered into LayoutVector, or addEdge
		// throws.
		topology = new SimpleGraph<MXviewNode, MXviewEdge>(MXviewEdge.class);
		
		for(MXviewNode node : LayoutVector)
			topology.addVertex(node);
		
		for(MXviewLink link : LinkVector) {
			MXviewNode fromNode = (MXviewNode) link.getFromPort().getParent();
			MXviewNode toNode = (MXviewNode) link.getToPort().getParent();
			if (fromNode == toNode)
				continue;
			topology.addEdge(fromNode, toNode);
		}
	}
}
