/*
 * Pairs a device series with one custom check item name.
 */
package RaldeVel;

public class SecurityViewCustomProfile
{
	public String series;
	public String checkItem;
}
