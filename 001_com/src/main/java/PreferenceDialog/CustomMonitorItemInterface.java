package PreferenceDialog;

import java.util.List;

/**
* Интерфейс,определяющий методы взаимодействия с узлами монитора
*/
public interface CustomMonitorItemInterface
{
	/**
	 * Returns an int for the added rule.
	 */
	int addRule(String eventname);

	List<String> getSelectedDevices();

	void addDevicesToSelectedRules(List<Integer> devices);
	
}
