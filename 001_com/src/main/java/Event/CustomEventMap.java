package Event;

import java.util.HashMap;

/**
 * The custom events read from the server, by event ID; one map for the whole client.
 */
public class CustomEventMap extends HashMap<Integer, CustomEvent> {
	private static CustomEventMap _instance;

	private CustomEventMap() {
	}

	/**
	 * Synchronized so that concurrent first calls still create only one map.
	 */
	public static synchronized CustomEventMap getInstance() {
		if (_instance == null) {
			_instance = new CustomEventMap();
		}
		return _instance;
	}
}
