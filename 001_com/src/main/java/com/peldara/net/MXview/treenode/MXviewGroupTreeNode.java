/*
 * A group entry in the tree, labelled with the group's name from the shared GroupTable. It also
 * serves as its own comparator, so sortChildren can order its group children by that name. Group
 * names are not editable here.
 */
package com.peldara.net.MXview.treenode;

import UI.HttpClient;
import UI.MxViewUI;

import com.peldara.net.MXview.data.MXviewGroupData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.List;

public class MXviewGroupTreeNode extends	MXviewTreeNode implements Comparator<MXviewGroupTreeNode>{
	
	private MxViewUI MainUI;
	
	public MXviewGroupTreeNode(boolean allowsChildren) {
		super(allowsChildren);

		MainUI = MxViewUI.getInstance();
		parent = null;

	}

	@Override
	public void initialize(String dataID, int dataType) {
		this.dataID = dataID;
		this.dataType = dataType;
	}

	@Override
	public String getdataID() {
		return this.dataID;
	}

	@Override
	public int getdataType() {
		return this.dataType;
	}

	@Override
	public boolean isNameEditable() {
		return false;
	}

	@Override
	public String toString() {
		
		// The id must exist in GroupTable, or reading Group_Name throws.
		MXviewGroupData GroupData = (MXviewGroupData)MainUI.httpClt.GroupTable.get(this.dataID);

		return GroupData.Group_Name;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void sortChildren() {
		
		// Only group children are sorted. Each is then reinserted at index i, and insert first
		// detaches it, so the groups move to the front. Children [devA, grpB, grpA] become [grpA,
		// devA, grpB], then [grpA, grpB, devA].
		Enumeration e = this.children();
		List<MXviewGroupTreeNode> list = new ArrayList<MXviewGroupTreeNode>();
		
		// Only sort the group nodes.
		while(e.hasMoreElements()) {
			
			MXviewTreeNode node =(MXviewTreeNode) e.nextElement();
			if (node instanceof MXviewGroupTreeNode) {
				list.add((MXviewGroupTreeNode)node);
			}
		}

		Collections.sort(list, this);

		for (int i=0; i<list.size(); i++) {
			this.insert(list.get(i),i);
		}
	}

	@Override
	public int compare(MXviewGroupTreeNode o1, MXviewGroupTreeNode o2) {
		// Both ids must exist in GroupTable. compareTo is case-sensitive, so "Zone" sorts before
		// "area".
		MXviewGroupData g1 = HttpClient.getInstance().GroupTable.get(o1.dataID);
		MXviewGroupData g2 = HttpClient.getInstance().GroupTable.get(o2.dataID);

		return g1.Group_Name.compareTo(g2.Group_Name);
	}
}
