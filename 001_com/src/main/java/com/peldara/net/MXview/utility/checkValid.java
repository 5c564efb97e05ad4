package com.peldara.net.MXview.utility;

/**
 * Checks of values typed into the dialogs: IPv4 addresses, plain numbers, percentages.
 */
public class checkValid {

	/**
	 * Dotted IPv4: exactly four parts, each a number from 0 to 255 ("192.168.1.1"; not
	 * "192.168.1", "256.1.1.1" or "a.b.c.d").
	 */
	public static boolean checkIpAddrIsVaild(String ip) {
		if (ip == null)
			return false;
		String[] parts = ip.split("\\.");
		// split drops trailing empty parts, so "1.2.3.4." would yield four parts; the endsWith
		// check rejects it.
		if (parts.length != 4 || ip.endsWith("."))
			return false;
		for (String part : parts) {
			try {
				int value = Integer.parseInt(part);
				if (value < 0 || value > 255)
					return false;
			} catch (NumberFormatException e) {
				return false;
			}
		}
		return true;
	}

	/** Whether every character is a digit 0-9 (true for the empty text). */
	public static boolean isDigit(String s) {
		for (int i = 0; i < s.length(); i++) {
			if (s.charAt(i) < '0' || s.charAt(i) > '9')
				return false;
		}
		return true;
	}

	/** Whether the number is outside 0..100 (text that is no number counts as outside). */
	public static boolean isOverPercentRange(String s) {
		try {
			// Trimmed first, so " 50 " counts as inside the range.
			int value = Integer.parseInt(s.trim());
			return value < 0 || value > 100;
		} catch (NumberFormatException e) {
			return true;
		}
	}
}
