package com.peldara.net.MXview.ui.component;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.UIManager;

/**
 * A message box whose body is a list too long for a plain one (e.g. the addresses that could not
 * be pasted): the icon of a JOptionPane message type with a headline, the lines in a scroll pane,
 * a footer line and one button that closes the box.
 */
public class ScrollableMessageDialobox extends JDialog {
    private final JLabel HeadlineLabel = new JLabel();
    private final JList<String> Lines = new JList<String>();
    private final JLabel FooterLabel = new JLabel();
    /**
     * The caption starts as "OK" until setButtonCaption replaces it.
     */
    private final JButton CloseButton = new JButton("OK");

    public ScrollableMessageDialobox(Frame owner, boolean modal) {
        super(owner, modal);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        JPanel Content = new JPanel(new BorderLayout(8, 8));
        Content.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        HeadlineLabel.setIconTextGap(10);
        Content.add(HeadlineLabel, BorderLayout.NORTH);
        JScrollPane Scroll = new JScrollPane(Lines);
        Scroll.setPreferredSize(new java.awt.Dimension(320, 140));
        JPanel Middle = new JPanel(new BorderLayout(4, 4));
        // FooterLabel is placed above the list, under the headline.
        Middle.add(FooterLabel, BorderLayout.NORTH);
        Middle.add(Scroll, BorderLayout.CENTER);
        Content.add(Middle, BorderLayout.CENTER);
        JPanel Buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        Buttons.add(CloseButton);
        Content.add(Buttons, BorderLayout.SOUTH);
        CloseButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                dispose();
            }
        });
        // The constructor never packs, so the dialog has no size until it is packed or sized.
        setContentPane(Content);
    }

    /** messageType as in JOptionPane (0 error, 1 information, 2 warning, 3 question). */
    public void setIcon(int messageType, String headline) {
        String[] Keys = {"OptionPane.errorIcon", "OptionPane.informationIcon", "OptionPane.warningIcon",
                "OptionPane.questionIcon"};
        // Out-of-range types, such as -1 for a plain message, get no icon.
        Icon MessageIcon = messageType >= 0 && messageType < Keys.length ? UIManager.getIcon(Keys[messageType]) : null;
        HeadlineLabel.setIcon(MessageIcon);
        HeadlineLabel.setText(headline);
    }

    /** The lines of the list and the text above it. */
    public void setContent(Vector<String> lines, String footer) {
        Lines.setListData(lines);
        FooterLabel.setText(footer);
    }

    public void setButtonCaption(String caption) {
        CloseButton.setText(caption);
    }
}
