// Stand-in for JIDE's field library: IPTextField, an editor for an IPv4 address in four octet boxes.
package com.jidesoft.field;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * Four boxes of up to three digits (0-255) separated by dots. Typing a dot, or a third digit,
 * moves to the next box; Backspace in an empty box goes back. getText gives "a.b.c.d", or ""
 * when every box is empty; a box left empty stays empty in the text ("10..0.1"), so validators
 * see it. Change listeners hear every edit.
 */
public class IPTextField extends JPanel {

    private final JTextField[] octets = new JTextField[4];
    private final JLabel[] dots = new JLabel[3];

    public IPTextField() {
        setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
        setBorder(UIManager.getBorder("TextField.border"));
        setBackground(UIManager.getColor("TextField.background"));
        DocumentListener changes = new DocumentListener() {
            public void insertUpdate(DocumentEvent e) {
                fireStateChanged();
            }

            public void removeUpdate(DocumentEvent e) {
                fireStateChanged();
            }

            public void changedUpdate(DocumentEvent e) {
                fireStateChanged();
            }
        };
        for (int i = 0; i < 4; i++) {
            final int index = i;
            final JTextField box = new JTextField(3);
            box.setDocument(new OctetDocument(index));
            box.setHorizontalAlignment(SwingConstants.CENTER);
            box.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
            box.setOpaque(false);
            box.getDocument().addDocumentListener(changes);
            box.addKeyListener(new KeyAdapter() {
                @Override
                public void keyPressed(KeyEvent e) {
                    if (e.getKeyCode() == KeyEvent.VK_BACK_SPACE && box.getText().isEmpty() && index > 0) {
                        octets[index - 1].requestFocusInWindow();
                    } else if (e.getKeyCode() == KeyEvent.VK_LEFT && box.getCaretPosition() == 0 && index > 0) {
                        octets[index - 1].requestFocusInWindow();
                        octets[index - 1].setCaretPosition(octets[index - 1].getText().length());
                        e.consume();
                    } else if (e.getKeyCode() == KeyEvent.VK_RIGHT && box.getCaretPosition() == box.getText().length()
                            && index < 3) {
                        octets[index + 1].requestFocusInWindow();
                        octets[index + 1].setCaretPosition(0);
                        e.consume();
                    }
                }
            });
            box.addFocusListener(new FocusAdapter() {
                @Override
                public void focusGained(FocusEvent e) {
                    box.selectAll();
                }
            });
            octets[i] = box;
            add(box);
            if (i < 3) {
                dots[i] = new JLabel(".");
                add(dots[i]);
            }
        }
    }

    /** Digits only, at most three, at most 255; a dot jumps to the next box. */
    private class OctetDocument extends PlainDocument {
        private final int index;

        OctetDocument(int index) {
            this.index = index;
        }

        @Override
        public void insertString(int offs, String str, AttributeSet a) throws BadLocationException {
            if (str == null) {
                return;
            }
            if (str.indexOf('.') >= 0 && index < 3 && str.replace(".", "").isEmpty()) {
                octets[index + 1].requestFocusInWindow();
                return;
            }
            StringBuilder digits = new StringBuilder();
            for (char c : str.toCharArray()) {
                if (c >= '0' && c <= '9') {
                    digits.append(c);
                }
            }
            String current = getText(0, getLength());
            String result = current.substring(0, offs) + digits + current.substring(offs);
            if (digits.length() == 0 || result.length() > 3 || Integer.parseInt(result) > 255) {
                java.awt.Toolkit.getDefaultToolkit().beep();
                return;
            }
            super.insertString(offs, digits.toString(), a);
            if (result.length() == 3 && index < 3 && octets[index].hasFocus()) {
                octets[index + 1].requestFocusInWindow();
            }
        }
    }

    /** "a.b.c.d", or "" when all four boxes are empty. */
    public String getText() {
        StringBuilder sb = new StringBuilder();
        boolean empty = true;
        for (int i = 0; i < 4; i++) {
            String t = octets[i].getText();
            empty &= t.isEmpty();
            if (i > 0) {
                sb.append('.');
            }
            sb.append(t);
        }
        return empty ? "" : sb.toString();
    }

    /** Fills the boxes from "a.b.c.d"; null or "" clears them. Parts that are not octets are left empty. */
    public void setText(String text) {
        String[] parts = text == null || text.trim().isEmpty() ? new String[0] : text.trim().split("\\.", -1);
        setRawText(parts);
    }

    /** Sets the boxes from up to four octet strings; missing or invalid ones are left empty. */
    public void setRawText(String[] values) {
        for (int i = 0; i < 4; i++) {
            String v = values != null && i < values.length && values[i] != null ? values[i].trim() : "";
            octets[i].setText("");
            if (v.matches("\\d{1,3}") && Integer.parseInt(v) <= 255) {
                octets[i].setText(v);
            }
        }
    }

    /** The four octet strings as shown (empty where a box is empty). */
    public String[] getRawText() {
        String[] values = new String[4];
        for (int i = 0; i < 4; i++) {
            values[i] = octets[i].getText();
        }
        return values;
    }

    public void addChangeListener(ChangeListener l) {
        listenerList.add(ChangeListener.class, l);
    }

    public void removeChangeListener(ChangeListener l) {
        listenerList.remove(ChangeListener.class, l);
    }

    protected void fireStateChanged() {
        ChangeEvent event = new ChangeEvent(this);
        for (ChangeListener l : listenerList.getListeners(ChangeListener.class)) {
            l.stateChanged(event);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        for (JTextField box : octets) {
            box.setEnabled(enabled);
        }
        for (JLabel dot : dots) {
            dot.setEnabled(enabled);
        }
        Color bg = UIManager.getColor(enabled ? "TextField.background" : "TextField.inactiveBackground");
        if (bg != null) {
            setBackground(bg);
        }
    }

    @Override
    public void setFont(Font font) {
        super.setFont(font);
        if (octets != null && octets[3] != null) {
            for (JTextField box : octets) {
                box.setFont(font);
            }
            for (JLabel dot : dots) {
                dot.setFont(font);
            }
        }
    }
}
