/*
 * Builds a tab header from a title label and a close button, and after a close points the main
 * window's topology overview at whichever view is now selected. The label asks the pane for its
 * title every time it is painted instead of storing it. The button calls closeTab, which removes
 * the tab only when more than one tab remains.
 */
package UI;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

/**
 * Header of a topology tab: the tab's title (read from the pane, so a renamed group shows its
 * new name) and a small button that closes the tab. The last open tab is kept, since the main
 * window always works on the selected tab.
 */
public class ButtonTabComponent extends JPanel {
    private final JTabbedPane pane;

    public ButtonTabComponent(final JTabbedPane pane) {
        super(new FlowLayout(FlowLayout.LEFT, 0, 0));
        this.pane = pane;
        setOpaque(false);

        // getText looks up this header's index in the pane on every call, so a retitled tab shows
        // its new title without the label being touched; before the header is installed in a tab
        // the index is -1 and the label shows nothing.
        JLabel label = new JLabel() {
            @Override
            public String getText() {
                int i = pane.indexOfTabComponent(ButtonTabComponent.this);
                if (i != -1) {
                    return pane.getTitleAt(i);
                }
                return null;
            }
        };
        // The font is applied only when the main window and its font exist, so a header can also
        // be built before the main window.
        if (MxViewUI.getInstance() != null && MxViewUI.getInstance().DefaultFont != null)
            label.setFont(MxViewUI.getInstance().DefaultFont);
        label.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 5));
        add(label);

        JButton button = new JButton("x");
        button.setToolTipText("close");
        button.setPreferredSize(new Dimension(17, 17));
        button.setMargin(new java.awt.Insets(0, 0, 0, 0));
        button.setFocusable(false);
        button.setBorderPainted(false);
        button.setContentAreaFilled(false);
        button.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                closeTab();
            }
        });
        add(button);
        setBorder(BorderFactory.createEmptyBorder(2, 0, 0, 0));
    }

    private void closeTab() {
        int i = pane.indexOfTabComponent(this);
        // An index of -1 means this header is no longer in the pane; a count of 1 keeps the last
        // tab open.
        if (i == -1 || pane.getTabCount() <= 1) {
            return;
        }
        pane.remove(i);
        MxViewUI MainUI = MxViewUI.getInstance();
        // Removing a tab changes the selection, so the selected component is read after remove;
        // the overview follows it only when it is a NetworkView.
        Component selected = pane.getSelectedComponent();
        if (MainUI != null && MainUI.TopologyOverview != null && selected instanceof NetworkView) {
            MainUI.TopologyOverview.setObserved((NetworkView) selected);
            MainUI.TopologyOverview.repaint();
        }
    }
}
