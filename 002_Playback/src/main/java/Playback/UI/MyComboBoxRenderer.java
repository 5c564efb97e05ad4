package Playback.UI;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.SwingConstants;

/**
 * Combo box of the playback toolbar (play mode, play speed): its items are drawn centred in the
 * combo's font. The item order is what the toolbar's listeners go by.
 */
public class MyComboBoxRenderer extends JComboBox {

    public MyComboBoxRenderer(String[] items) {
        super(items);
        setRenderer(new DefaultListCellRenderer() {
            @Override
            public Component getListCellRendererComponent(JList list, Object value, int index,
                    boolean isSelected, boolean cellHasFocus) {
                // The superclass sets the text and selection colours; the alignment and font set
                // next override its defaults.
                super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
                setHorizontalAlignment(SwingConstants.CENTER);
                // The combo's own font is used, so calling setFont on the combo also changes the
                // list items.
                setFont(MyComboBoxRenderer.this.getFont());
                return this;
            }
        });
    }
}
