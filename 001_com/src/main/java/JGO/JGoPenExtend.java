package JGO;

import com.nwoods.jgo.JGoPen;

import java.awt.Color;

/**
 * Pens of the link styles the map uses besides the plain ones: 65535 is the solid line of links
 * between groups, 65534 the dashed line of VPN tunnels, 2 the dotted wireless line, 4 a blocked
 * redundant link. The pen keeps the style number it was made with (getStyle).
 */
public class JGoPenExtend extends JGoPen {

	public static final int GROUP_LINK_STYLE = 65535;
	public static final int VPN_LINK_STYLE = 65534;

	protected JGoPenExtend() {
		super();
	}

	/**
	 * Forwards to JGoPen.make, so GROUP_LINK_STYLE and VPN_LINK_STYLE are passed through as the
	 * style number.
	 */
	public static JGoPen makePen(int style, int width, Color color) {
		return JGoPen.make(style, width, color);
	}
}
