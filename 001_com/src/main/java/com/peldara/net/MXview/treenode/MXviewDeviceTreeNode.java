/*
 * A device entry in the tree. It stores a device id and type and is rebuilt into its label
 * whenever toString runs, using the device table shared through the UI singleton's HTTP client.
 * The label is the alias or "ip--model", depending on the global tree display preference. Device
 * names are editable.
 */
package com.peldara.net.MXview.treenode;

import UI.MxViewUI;

import com.peldara.net.MXview.data.MXviewDeviceData;

public class MXviewDeviceTreeNode extends MXviewTreeNode {

	/**
	 * Static, so every constructor call reassigns it to the same singleton.
	 */
	private static MxViewUI MainUI;

	public MXviewDeviceTreeNode(boolean allowsChildren) {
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
		return true;
	}

	@Override
	public String toString() {
		
		// initialize must have set an id present in DevicesTable. Otherwise DeviceData is null and
		// the getters throw.
		MXviewDeviceData DeviceData = (MXviewDeviceData)MainUI.httpClt.DevicesTable.get(this.dataID);
		String returnString = "";
		
		// Get the tree display mode from global setting.
		switch (MainUI.httpClt.PreferenceConfig.TreeDisplayMode) {
			case SHOW_ALIAS_AT_TREE:
				returnString = DeviceData.getAlias();
				break;

			case SHOW_IPMODEL_AT_TREE:
				returnString = DeviceData.getIpAddr() + "--" + DeviceData.getModelName();
				break;
			default:
				returnString = DeviceData.getIpAddr() + "--" + DeviceData.getModelName();
		}

		return returnString;
	}
}
