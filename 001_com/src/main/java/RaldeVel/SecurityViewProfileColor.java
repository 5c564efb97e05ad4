/*
 * Level and pass colors built from signed decimal ints via Color(int), which keeps the low 24
 * bits, so all are opaque; pass and not-pass reuse the high and basic values.
 */
package RaldeVel;

import java.awt.Color;

public class SecurityViewProfileColor
{
	public int profile = 0;
	
	public Color high_level_color 	 = new Color(Integer.parseInt("-16604309"));
	public Color medium_level_color  = new Color(Integer.parseInt("-13074489"));
	public Color basic_level_color 	 = new Color(Integer.parseInt("-26325"));
	public Color open_level_color 	 = new Color(Integer.parseInt("-4144960"));
	
	public Color pass_level_color 	 = new Color(Integer.parseInt("-16604309"));
	public Color not_pass_level_color = new Color(Integer.parseInt("-26325"));
}
