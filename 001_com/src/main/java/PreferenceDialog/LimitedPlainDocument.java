package PreferenceDialog;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * Text document that takes no more than maxLength characters: an insert that would go past it is
 * cut to what still fits.
 */
public class LimitedPlainDocument extends PlainDocument {
	private final int maxLength;

	public LimitedPlainDocument(int maxLength) {
		this.maxLength = maxLength;
	}

	@Override
	public void insertString(int offs, String str, AttributeSet a) throws BadLocationException {
		if (str == null)
			return;
		// Example: with maxLength 10 and 7 characters held, pasting "abcdef" keeps "abc". A full
		// document drops the insert entirely.
		int room = maxLength - getLength();
		if (room <= 0)
			return;
		super.insertString(offs, str.length() > room ? str.substring(0, room) : str, a);
	}
}
