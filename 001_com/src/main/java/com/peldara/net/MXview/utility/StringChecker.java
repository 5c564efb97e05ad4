package com.peldara.net.MXview.utility;

/**
 * The characters a device account name may hold, checked one typed character at a time (the
 * callers also keep the name to 16 characters).
 */
public class StringChecker {

	/** Whether the text holds only ASCII letters, digits and the characters _ - . @ */
	public static boolean validate(String oneChar) {
		if (oneChar == null || oneChar.isEmpty())
			return false;
		for (int i = 0; i < oneChar.length(); i++) {
			char c = oneChar.charAt(i);
			// ASCII ranges only, so letters such as é or full-width digits are rejected, unlike
			// with Character.isLetterOrDigit.
			if (!((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || "_-.@".indexOf(c) >= 0))
				return false;
		}
		return true;
	}
}
