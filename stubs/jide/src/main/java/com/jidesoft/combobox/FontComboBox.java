// Stand-in for JIDE's combobox library: FontComboBox, a combo box of the installed font families.
package com.jidesoft.combobox;

import java.awt.Font;
import java.awt.GraphicsEnvironment;

import javax.swing.JComboBox;

public class FontComboBox extends JComboBox<String> {

    public FontComboBox() {
        super(GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames());
    }

    /** The selected family at the combo box's font size, or null. */
    public Font getSelectedFont() {
        Object family = getSelectedItem();
        return family == null ? null : new Font(family.toString(), Font.PLAIN, getFont().getSize());
    }
}
