/*
 * A series' profile whose check items keep insertion order, each with a Boolean.
 */
package RaldeVel;

import java.util.LinkedHashMap;

public class SecurityViewProfile
{
	public String series;
	public String profile;
	public LinkedHashMap<String, Boolean> checkItems = new LinkedHashMap<String, Boolean>();
}
