// Stand-in for JIDE's combobox library: ColorComboBox, a colour field whose button opens a colour chooser.
package com.jidesoft.combobox;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.ItemSelectable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Objects;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;
import javax.swing.plaf.basic.BasicArrowButton;

/**
 * Shows the selected colour as a swatch with its hex value; the arrow button (or a click on the
 * swatch) opens a colour chooser. Item listeners hear DESELECTED for the old colour and SELECTED
 * for the new one whenever the colour changes.
 */
public class ColorComboBox extends JPanel implements ItemSelectable {

    private final JLabel swatch = new JLabel();
    private final JButton button = new BasicArrowButton(BasicArrowButton.SOUTH);
    private Color selectedColor;
    private boolean colorValueVisible = true;

    public ColorComboBox() {
        super(new BorderLayout());
        setBorder(UIManager.getBorder("TextField.border"));
        setBackground(UIManager.getColor("TextField.background"));
        swatch.setIconTextGap(6);
        swatch.setIcon(new Icon() {
            public void paintIcon(Component c, Graphics g, int x, int y) {
                if (selectedColor != null) {
                    g.setColor(selectedColor);
                    g.fillRect(x, y, getIconWidth(), getIconHeight());
                }
                g.setColor(Color.GRAY);
                g.drawRect(x, y, getIconWidth() - 1, getIconHeight() - 1);
            }

            public int getIconWidth() {
                return colorValueVisible ? 24 : Math.max(24, swatch.getWidth() - 4);
            }

            public int getIconHeight() {
                return 12;
            }
        });
        add(swatch, BorderLayout.CENTER);
        add(button, BorderLayout.EAST);
        button.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                chooseColor();
            }
        });
        swatch.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                if (button.isVisible()) {
                    chooseColor();
                }
            }
        });
        updateText();
    }

    private void chooseColor() {
        if (!isEnabled()) {
            return;
        }
        // This stub opens a modal JColorChooser dialog at once, whereas JIDE's ColorComboBox drops
        // down a palette of colour swatches.
        Color chosen = JColorChooser.showDialog(this, null, selectedColor);
        if (chosen != null) {
            setSelectedColor(chosen);
        }
    }

    public Color getSelectedColor() {
        return selectedColor;
    }

    public void setSelectedColor(Color color) {
        Color old = selectedColor;
        if (Objects.equals(old, color)) {
            return;
        }
        selectedColor = color;
        updateText();
        repaint();
        if (old != null) {
            fireItemStateChanged(new ItemEvent(this, ItemEvent.ITEM_STATE_CHANGED, old, ItemEvent.DESELECTED));
        }
        if (color != null) {
            fireItemStateChanged(new ItemEvent(this, ItemEvent.ITEM_STATE_CHANGED, color, ItemEvent.SELECTED));
        }
    }

    private void updateText() {
        swatch.setText(!colorValueVisible || selectedColor == null ? null
                : String.format("#%06X", selectedColor.getRGB() & 0xFFFFFF));
    }

    /** Shows or hides the arrow button; without it the box is a display only. */
    public void setButtonVisible(boolean visible) {
        button.setVisible(visible);
        revalidate();
    }

    public boolean isButtonVisible() {
        return button.isVisible();
    }

    /** Shows or hides the hex value beside the swatch; without it the swatch fills the box. */
    public void setColorValueVisible(boolean visible) {
        colorValueVisible = visible;
        updateText();
        revalidate();
        repaint();
    }

    public boolean isColorValueVisible() {
        return colorValueVisible;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        swatch.setEnabled(enabled);
        button.setEnabled(enabled);
    }

    @Override
    public void setFont(Font font) {
        super.setFont(font);
        if (swatch != null) {
            swatch.setFont(font);
        }
    }

    public void addItemListener(ItemListener l) {
        listenerList.add(ItemListener.class, l);
    }

    public void removeItemListener(ItemListener l) {
        listenerList.remove(ItemListener.class, l);
    }

    protected void fireItemStateChanged(ItemEvent e) {
        for (ItemListener l : listenerList.getListeners(ItemListener.class)) {
            l.itemStateChanged(e);
        }
    }

    public Object[] getSelectedObjects() {
        return selectedColor == null ? null : new Object[] {selectedColor};
    }
}
