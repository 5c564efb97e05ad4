package com.peldara.net.MXview.opcserver;

import java.util.ArrayList;
import java.util.List;

/**
 * One user-defined OPC tag: a device property published under its name for the registered
 * devices. tag_id is the server's ID (0 for a tag the server does not know yet).
 */
public class CustomOPCTag {
	/**
	 * Unset fields default to tag_id 0, tag_name null and active false.
	 */
	public int tag_id;
	public String tag_name;
	public boolean active;
	/** IDs of the devices whose property is published */
	public List<Integer> devlist = new ArrayList<Integer>();
}
