/*
 * Shows the names of the owner's loaded MIBs in a list and unloads the selected ones on request.
 * Each selected name is passed to the owner's unloadMib. A false result shows an error naming that
 * MIB, and the loop goes on with the rest. After each round the list is refilled from the owner,
 * so unloaded MIBs disappear and the ones that failed remain.
 */
package com.peldara.mibbrowser.browser;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import com.peldara.mibbrowser.languages.LanguageManager;

import net.percederberg.mibble.Mib;

/** Lists the loaded MIBs and unloads the ones the user selects. */
public class UnloadMIBDialog extends JDialog {

    private final MainBrowser owner;
    private final DefaultListModel<String> listModel = new DefaultListModel<String>();
    /**
     * A JList allows multiple selection by default, so several MIBs can be unloaded with one
     * click.
     */
    private final JList<String> MIBList = new JList<String>(listModel);
    private final JButton UnloadButton = new JButton();
    private final JButton CloseButton = new JButton();

    public UnloadMIBDialog(MainBrowser owner, boolean modal) {
        super(owner, modal);
        this.owner = owner;
        setTitle(LanguageManager.StringTable[4][0]);
        JLabel label = new JLabel(LanguageManager.StringTable[4][12]);
        label.setBorder(BorderFactory.createEmptyBorder(8, 8, 4, 8));
        JScrollPane scrollPane = new JScrollPane(MIBList);
        scrollPane.setPreferredSize(new Dimension(300, 240));
        UnloadButton.setText(LanguageManager.StringTable[4][1]);
        UnloadButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                UnloadButtonActionPerformed();
            }
        });
        CloseButton.setText(LanguageManager.StringTable[4][11]);
        CloseButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                dispose();
            }
        });
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(UnloadButton);
        buttons.add(CloseButton);
        getContentPane().add(label, BorderLayout.NORTH);
        getContentPane().add(scrollPane, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        // The list reflects the owner's MIBs when the dialog is built. MIBs loaded later appear
        // only after an unload refills it.
        fillList();
        pack();
    }

    private void fillList() {
        listModel.clear();
        for (Mib mib : owner.getLoadedMibs()) {
            listModel.addElement(mib.getName());
        }
    }

    private void UnloadButtonActionPerformed() {
        // The selection is read once before any unload, and the list is refilled only after the
        // loop, so the names being processed do not change during the loop.
        for (String name : MIBList.getSelectedValuesList()) {
            if (!owner.unloadMib(name)) {
                JOptionPane.showMessageDialog(this, LanguageManager.StringTable[4][9] + name,
                        LanguageManager.StringTable[4][4], JOptionPane.ERROR_MESSAGE);
            }
        }
        fillList();
    }
}
