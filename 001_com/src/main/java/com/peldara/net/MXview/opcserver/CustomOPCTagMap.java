package com.peldara.net.MXview.opcserver;

import java.util.HashMap;

/**
 * The custom OPC tags read from the server, by tag ID; one map for the whole client.
 */
public class CustomOPCTagMap extends HashMap<Integer, CustomOPCTag> {
	private static CustomOPCTagMap _instance;

	private CustomOPCTagMap() {
	}

	/**
	 * getInstance is synchronized, but the HashMap's own methods are not.
	 */
	public static synchronized CustomOPCTagMap getInstance() {
		if (_instance == null) {
			_instance = new CustomOPCTagMap();
		}
		return _instance;
	}
}
