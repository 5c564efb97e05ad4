/*
 * Paints each device by its security result, as a colored border on its topology node and an extra
 * color on its device-tree node, and later puts the normal look back. Callers first pick a color
 * scheme with one of the two setSecurityViewColor overloads and then call visualizeSecurityView.
 * That method clears the severity view, switches the shared device and group tables and the device
 * tree to show mode 1, and colors each device it finds by IP address. restoreView switches all
 * three back to mode 0 and redraws every group and device.
 */
package com.peldara.net.MXview.visualization.securityview;

import UI.HttpClient;
import UI.MxViewUI;

import com.peldara.net.MXview.data.MXviewDeviceData;
import com.peldara.net.MXview.data.MXviewGroupData;
import com.peldara.net.MXview.node.MXviewNode;
import com.peldara.net.MXview.node.device.MXviewRectangle;
import com.peldara.net.MXview.treenode.MXviewTreeNode;

import java.awt.Color;
import java.util.Enumeration;
import java.util.Hashtable;

public class ColorSecurityViewVisualizationHandler implements SecurityViewViaualizationHandler{
	
	/**
	 * Keeps the table from the last visualizeSecurityView call, mapping keys to SecurityInfo
	 * values; only the values are read.
	 */
	private Hashtable SecurityInfoHashtable;
	Color  IEC62443_L1_Color;
	Color  IEC62443_L2_Color;
	Color  Baseline_Color;
	Color  Open_Color;
	Color  Pass_Color;
	Color  NotPass_Color;
	/**
	 * Used for devices hidden by the filter and, on the tree, for unknown levels when the filter
	 * is STR_ALL.
	 */
	final static Color NotSupport_Color = Color.white;
	
	/**
	 * Instances are created only from this package or subclasses; no colors are set, so nothing is
	 * painted until a setSecurityViewColor overload runs.
	 */
	protected ColorSecurityViewVisualizationHandler()
	{
		
	}
	
	/**
	 * Sets the level scheme; it is used only while the pass/fail colors are not both set, since
	 * visualizeSecurityView checks the pass/fail pair first.
	 */
	public void setSecurityViewColor(Color SecurityLevel2Color, Color SecurityLevel1Color, Color BaselineColor , Color openColor)
	{
		IEC62443_L1_Color=SecurityLevel1Color;
		IEC62443_L2_Color=SecurityLevel2Color;
		Baseline_Color=BaselineColor;
        Open_Color=openColor;
	}
	
	/**
	 * Sets the pass/fail scheme; once both are non-null it takes priority over the level scheme,
	 * and nothing in this class sets them back to null.
	 */
	public void setSecurityViewColor(Color PassColor, Color NotPassColor)
	{
		Pass_Color = PassColor;
        NotPass_Color = NotPassColor;
	}

	
	/**
	 * Filter must be non-null, because every branch calls Filter.equals; it is either STR_ALL or
	 * one level string.
	 */
	public void visualizeSecurityView(Hashtable SecurityViewInfoHashtable, String Filter)
	{
		// Clearing first stops colors from an earlier call staying on devices that are missing
		// from the new table.
		clearGroupView();
		clearDeviceView();
		
		HttpClient HttpClt = HttpClient.getInstance();
		
		SecurityInfoHashtable = SecurityViewInfoHashtable;
		MXviewDeviceData DeviceData;
		MXviewTreeNode DeviceTreeNode;
		MXviewNode DeviceNode;
		SecurityInfo infoObject;
		boolean is_NotSupported = false;
		
		// Only the values are used; devices whose IP address is not in DevicesTable are skipped
		// without an error.
		for (Enumeration e = SecurityInfoHashtable.keys(); e.hasMoreElements();) {
			
			// Reset for each entry, so an unknown level on one device does not keep the next
			// device's border from being set.
			is_NotSupported = false;
            Object nextElement = e.nextElement();
            infoObject = (SecurityInfo) SecurityInfoHashtable.get(nextElement);
            DeviceData = HttpClt.DevicesTable.getDeviceDataByIPAddress(infoObject.IPAddress);
			if(DeviceData != null)
			{
				DeviceNode = DeviceData.getDeviceNode();
				if(DeviceNode != null)
				{
					// A fresh border is built for each device and attached only after the switch
					// below has chosen its color.
					MXviewRectangle DeviceBorder = new MXviewRectangle();
					if(Pass_Color!=null && NotPass_Color!=null)
                    {
                       switch(infoObject.device_security_level)
                       {
						   case SecurityInfo.STR_SECURITY_NOTPASS:
							   // A known level that fails the filter still gets a border, in
							   // NotSupport_Color. For example, level STR_IEC62443_4_2_L1 with
							   // filter STR_IEC62443_4_2_L2 gives a white border.
							   if (Filter.equals(SecurityInfo.STR_ALL) || Filter.equals(SecurityInfo.STR_SECURITY_NOTPASS)) {
								   DeviceBorder.initialize(DeviceNode, NotPass_Color, true);
							   }else{
								   DeviceBorder.initialize(DeviceNode, NotSupport_Color, true);
							   }
							   break;
						   case SecurityInfo.STR_SECURITY_PASS:
							   if (Filter.equals(SecurityInfo.STR_ALL) || Filter.equals(SecurityInfo.STR_SECURITY_PASS)) {
								   DeviceBorder.initialize(DeviceNode, Pass_Color, true);
							   }else{
								   DeviceBorder.initialize(DeviceNode, NotSupport_Color, true);
							   }
							   break;
						   case SecurityInfo.STR_OPEN:
							   if (Filter.equals(SecurityInfo.STR_ALL) || Filter.equals(SecurityInfo.STR_OPEN)) {
								   DeviceBorder.initialize(DeviceNode, Open_Color, true);
							   }else{
								   DeviceBorder.initialize(DeviceNode, NotSupport_Color, true);
							   }
							   break;
						   // An unknown level sets the flag, so the node keeps whatever border it
						   // had after clearing.
						   default: 
							   is_NotSupported = true;
							   break;
					   }
				    }else if ((IEC62443_L1_Color!=null && IEC62443_L2_Color!=null && Baseline_Color!=null)) 
					{
                       switch(infoObject.device_security_level)
                       {
						   case SecurityInfo.STR_PROFILE_GENERAL_BASELINE: 
							   if (Filter.equals(SecurityInfo.STR_ALL) || Filter.equals(SecurityInfo.STR_PROFILE_GENERAL_BASELINE)) {
								   DeviceBorder.initialize(DeviceNode, Baseline_Color, true);
							   }else{
								   DeviceBorder.initialize(DeviceNode, NotSupport_Color, true);
							   }
							   break;
						   case SecurityInfo.STR_IEC62443_4_2_L1: 
							   if (Filter.equals(SecurityInfo.STR_ALL) || Filter.equals(SecurityInfo.STR_IEC62443_4_2_L1)) {
								   DeviceBorder.initialize(DeviceNode, IEC62443_L1_Color, true);
							   }else{
								   DeviceBorder.initialize(DeviceNode, NotSupport_Color, true);
							   }
							   break;
						   case SecurityInfo.STR_IEC62443_4_2_L2: 
							   if (Filter.equals(SecurityInfo.STR_ALL) || Filter.equals(SecurityInfo.STR_IEC62443_4_2_L2)) {
								   DeviceBorder.initialize(DeviceNode, IEC62443_L2_Color, true);
							   }else{
								   DeviceBorder.initialize(DeviceNode, NotSupport_Color, true);
							   }
							   break;
						   case SecurityInfo.STR_OPEN: 
							   if (Filter.equals(SecurityInfo.STR_ALL) || Filter.equals(SecurityInfo.STR_OPEN)) {
								   DeviceBorder.initialize(DeviceNode, Open_Color, true);
							   }else{
								   DeviceBorder.initialize(DeviceNode, NotSupport_Color, true);
							   }
							   break;
						   default:  
							   is_NotSupported = true;
							   break;
					   }
					}
                    
                    // For unknown levels the border object is dropped without being attached.
                    if(!is_NotSupported)
                    {
						DeviceNode.setBorder(DeviceBorder);
					}
				}
				
				// The tree node follows the same filter rules as the border, with one difference:
				// a device that fails the filter gets no extra color here, not white.
				DeviceTreeNode = DeviceData.getDeviceTreeNode();
				if(DeviceTreeNode != null)
				{
					if(Pass_Color!=null && NotPass_Color!=null)
                    {
                        
                       switch(infoObject.device_security_level)
                       {
						   case SecurityInfo.STR_SECURITY_NOTPASS:
							   if (Filter.equals(SecurityInfo.STR_ALL) || Filter.equals(SecurityInfo.STR_SECURITY_NOTPASS)) {
								   DeviceTreeNode.setExtraColor(NotPass_Color);
							   }
							   break;
						   case SecurityInfo.STR_SECURITY_PASS:
							   if (Filter.equals(SecurityInfo.STR_ALL) || Filter.equals(SecurityInfo.STR_SECURITY_PASS)) {
								   DeviceTreeNode.setExtraColor(Pass_Color);
							   }
							   break;
						   case SecurityInfo.STR_OPEN:
							   if (Filter.equals(SecurityInfo.STR_ALL) || Filter.equals(SecurityInfo.STR_OPEN)) {
								   DeviceTreeNode.setExtraColor(Open_Color);
							   }
							   break;
						   // Unknown levels are marked white in the tree only when nothing is
						   // filtered out.
						   default: 
							   if(Filter.equals(SecurityInfo.STR_ALL)){
                                  DeviceTreeNode.setExtraColor(NotSupport_Color);
							   }
							   break;
					   }
				    }else if ((IEC62443_L1_Color!=null && IEC62443_L2_Color!=null && Baseline_Color!=null)) 
					{
                       switch(infoObject.device_security_level)
                       {
						   case SecurityInfo.STR_PROFILE_GENERAL_BASELINE: 
							   if (Filter.equals(SecurityInfo.STR_ALL) || Filter.equals(SecurityInfo.STR_PROFILE_GENERAL_BASELINE)) {
								   DeviceTreeNode.setExtraColor(Baseline_Color);
							   }
							   break;
						   case SecurityInfo.STR_IEC62443_4_2_L1:
							   if (Filter.equals(SecurityInfo.STR_ALL) || Filter.equals(SecurityInfo.STR_IEC62443_4_2_L1)) {
								   DeviceTreeNode.setExtraColor(IEC62443_L1_Color);
							   }
							   break;
						   case SecurityInfo.STR_IEC62443_4_2_L2:
							   if (Filter.equals(SecurityInfo.STR_ALL) || Filter.equals(SecurityInfo.STR_IEC62443_4_2_L2)) {
								   DeviceTreeNode.setExtraColor(IEC62443_L2_Color);
							   }
							   break;
						   case SecurityInfo.STR_OPEN:
							   if (Filter.equals(SecurityInfo.STR_ALL) || Filter.equals(SecurityInfo.STR_OPEN)) {
								   DeviceTreeNode.setExtraColor(Open_Color);
							   }
							   break;
						   default: 
							   if(Filter.equals(SecurityInfo.STR_ALL)){
                                  DeviceTreeNode.setExtraColor(NotSupport_Color);
							   }
							   break;
					   }
					} 
                    
				}
				
			}
		}
	}
	
	/**
	 * Asks GroupTable to clear the severity view of every group, by its key as a string.
	 */
	private void clearGroupView()
	{
		HttpClient HttpClt = HttpClient.getInstance();
		
		String group_id;
		
		for (Enumeration groupE = HttpClt.GroupTable.keys(); groupE.hasMoreElements();) {
			
			group_id = groupE.nextElement().toString();
			HttpClt.GroupTable.ClearGroupSeverityView(group_id);
		}
	}
	
	/**
	 * Besides clearing each device, this moves both tables and the tree to show mode 1;
	 * restoreView uses mode 0 to undo this.
	 */
	private void clearDeviceView()
	{
		HttpClient HttpClt = HttpClient.getInstance();
		MxViewUI MainUI;
		String device_id; 
		
		for (Enumeration deviceE = HttpClt.DevicesTable.keys(); deviceE.hasMoreElements();) {
			
			device_id = deviceE.nextElement().toString();
			HttpClt.DevicesTable.ClearDeviceSeverityView(device_id);
		}
		
		HttpClt.DevicesTable.setShowMode(1);
		HttpClt.GroupTable.setShowMode(1);
		MainUI= MxViewUI.getInstance();
		// The main UI instance may be null, and then only the tables change mode.
		if(MainUI != null)
		{
			MainUI.Devicelisttree.setShowMode(1);
			MainUI.Devicelisttree.repaint();
		}
				
	}
	
	/**
	 * Undoes visualizeSecurityView: mode 0 first, then each group and device is redrawn and its
	 * tree node's extra color is set to null.
	 */
	public void restoreView()
	{
		HttpClient HttpClt = HttpClient.getInstance();
		MXviewGroupData GroupData;
		MXviewDeviceData DeviceData;
		MxViewUI MainUI;
		
		String group_id;
		String device_id; 
		
		HttpClt.DevicesTable.setShowMode(0);
		HttpClt.GroupTable.setShowMode(0);
		MainUI= MxViewUI.getInstance();
		if(MainUI != null)
		{
			MainUI.Devicelisttree.setShowMode(0);
			MainUI.Devicelisttree.repaint();
		}
		
		for (Enumeration groupE = HttpClt.GroupTable.keys(); groupE.hasMoreElements();) {
			
			group_id = groupE.nextElement().toString();
			HttpClt.GroupTable.UpdateGroupView(group_id);
			GroupData = HttpClt.GroupTable.get(group_id);
            
            
			// A group id that yields no data or no tree node is skipped.
			if(GroupData != null && GroupData.getGroupTreeNode() != null)
			{
				GroupData.getGroupTreeNode().setExtraColor(null);
			}
		}
		
		for (Enumeration deviceE = HttpClt.DevicesTable.keys(); deviceE.hasMoreElements();) {
			
			device_id = deviceE.nextElement().toString();
			HttpClt.DevicesTable.UpdateDeviceView(device_id);
			DeviceData = HttpClt.DevicesTable.get(device_id);
			if(DeviceData != null && DeviceData.getDeviceTreeNode() != null)
			{
				DeviceData.getDeviceTreeNode().setExtraColor(null);
			}
			
		}
		
	}
	
}
