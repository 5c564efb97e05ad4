package com.peldara.net.MXview.treenode;

import java.awt.Color;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Base of the tree nodes; dataID is the key into the device or group table, and dataType is one of
 * the *_TREE_NODE constants.
 */
public abstract class MXviewTreeNode extends DefaultMutableTreeNode{
	
	public static final int MXVIEW_DEVICE_TREE_NODE = 0;
	public static final int MXVIEW_GROUP_TREE_NODE = 1;
	/**
	 * Values of the tree display mode setting that decides how device nodes are labelled.
	 */
	public static final int SHOW_ALIAS_AT_TREE = 0;
	public static final int SHOW_IPMODEL_AT_TREE = 1;

	protected String dataID;
	protected int dataType;
	protected Color ExtraColor = null;
	
	public MXviewTreeNode(boolean allowsChildren) {
		super();
		// Set after super() because the no-argument parent constructor allows children by default.
		this.allowsChildren = allowsChildren;
	}
	
	public void setExtraColor(Color c){
		ExtraColor = c;
	}

	public Color getExtraColor() {
		return ExtraColor;
	}

	/**
	 * Initialize the tree and data information to MXviewTreeNoe
	 * @param dataID
	 * @param type
	 * */
	public abstract void initialize(String dataID, int type);
	
	/**
	 * Get the Table ID of this MXviewTreeNode
	 * @return dataID;
	 * */
	public abstract String getdataID();
	
	/**
	 * Get the data type of this MXviewTreeNode
	 * @return dataType;
	 * */
	public abstract int getdataType();
	
	/**
	 * Whether the user may rename the node in the tree; devices say yes, groups no.
	 */
	public abstract boolean isNameEditable();
	
	/**
	 * Sort the children node to display.
	 * The default is no sorting.
	 * */
	public void sortChildren(){
		
	}
}
