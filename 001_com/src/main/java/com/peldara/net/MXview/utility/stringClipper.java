package com.peldara.net.MXview.utility;

/**
 * Cuts text to a limit in UTF-8 bytes (the server stores aliases, names and communities in fixed
 * byte lengths) without splitting a character.
 */
public class stringClipper {

	/**
	 * The largest index i such that s.substring(0, i) is at most maxUtf8Bytes long in UTF-8 and
	 * does not end inside a surrogate pair. For example "aé€" (1+2+3 bytes) with 4 gives 2.
	 */
	public static int getCharIndex(String s, int maxUtf8Bytes) {
		int bytes = 0;
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			int more;
			int skip = 0;
			if (c <= 0x007f)
				more = 1;
			else if (c <= 0x07ff)
				more = 2;
			else if (Character.isHighSurrogate(c) && i + 1 < s.length() && Character.isLowSurrogate(s.charAt(i + 1))) {
				more = 4;
				skip = 1;
			} else
				more = 3;
			if (bytes + more > maxUtf8Bytes)
				return i;
			bytes += more;
			// Steps over the low surrogate, so the returned index never falls inside a pair.
			i += skip;
		}
		return s.length();
	}
}
