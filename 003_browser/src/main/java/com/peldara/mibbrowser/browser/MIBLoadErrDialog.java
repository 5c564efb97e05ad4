/*
 * Shows the load log of a MIB that failed in a read-only, monospaced, scrollable text area, with a
 * single close button. The constructor only builds the layout from the localized texts. The caller
 * supplies the log through showMessages.
 */
package com.peldara.mibbrowser.browser;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import com.peldara.mibbrowser.languages.LanguageManager;

/** Shows the loader log of a MIB that could not be loaded: each error with its file and line. */
public class MIBLoadErrDialog extends JDialog {

    private final JLabel MessageLabel = new JLabel();
    private final JTextArea MessageTextArea = new JTextArea();
    private final JButton CloseButton = new JButton();

    public MIBLoadErrDialog(Frame owner, boolean modal) {
        super(owner, modal);
        setTitle(LanguageManager.StringTable[4][7]);
        MessageLabel.setText(LanguageManager.StringTable[4][8]);
        MessageLabel.setBorder(BorderFactory.createEmptyBorder(8, 8, 4, 8));
        MessageTextArea.setEditable(false);
        // A monospaced font keeps the log's columns lined up from line to line.
        MessageTextArea.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 12));
        JScrollPane scrollPane = new JScrollPane(MessageTextArea);
        // pack sizes the dialog around this preferred size, so the text area gets 640 by 260
        // pixels whatever the length of the log.
        scrollPane.setPreferredSize(new Dimension(640, 260));
        CloseButton.setText(LanguageManager.StringTable[4][11]);
        CloseButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                dispose();
            }
        });
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(CloseButton);
        getContentPane().add(MessageLabel, BorderLayout.NORTH);
        getContentPane().add(scrollPane, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        pack();
    }

    public void showMessages(String log) {
        MessageTextArea.setText(log);
        // Moving the caret to 0 scrolls the view to the first line, so a long log opens at its
        // start.
        MessageTextArea.setCaretPosition(0);
    }
}
