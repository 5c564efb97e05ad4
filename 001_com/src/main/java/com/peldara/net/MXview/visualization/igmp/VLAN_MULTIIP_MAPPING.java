package com.peldara.net.MXview.visualization.igmp;

import javax.swing.DefaultComboBoxModel;

/**
 * A VLAN and the multicast groups seen in it; shown by its VLAN id in the VLAN combo box, its model
 * goes into the multicast IP combo box.
 */
public class VLAN_MULTIIP_MAPPING {
	public String vlan_id = "";
	public DefaultComboBoxModel<String> multicast_model = new DefaultComboBoxModel<String>();

	@Override
	public String toString() {
		// The combo box shows this text, so the VLAN id is what the user sees and picks.
		return vlan_id;
	}
}
