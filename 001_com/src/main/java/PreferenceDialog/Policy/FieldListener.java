/*
 * Filters a text field's document so that both insert and replace pass their text through one
 * digit-only sieve before it reaches the document.
 */
package PreferenceDialog.Policy;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

/**
 * Lets only digits into the number fields of the password policy page; other typed or pasted
 * characters are dropped.
 */
public class FieldListener extends DocumentFilter {

    @Override
    public void insertString(FilterBypass fb, int offset, String string, AttributeSet attr) throws BadLocationException {
        super.insertString(fb, offset, digits(string), attr);
    }

    @Override
    public void replace(FilterBypass fb, int offset, int length, String text, AttributeSet attrs) throws BadLocationException {
        // Typing over a selection and pasting arrive here; when the text is cut to nothing, the
        // selected range is still removed.
        super.replace(fb, offset, length, digits(text), attrs);
    }

    private static String digits(String text) {
        // Null text becomes empty, so nothing is inserted.
        if (text == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (char c : text.toCharArray()) {
            // Only ASCII 0-9 pass; other Unicode digits, signs and spaces are dropped, so "1 2a3"
            // becomes "123".
            if (c >= '0' && c <= '9') {
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
