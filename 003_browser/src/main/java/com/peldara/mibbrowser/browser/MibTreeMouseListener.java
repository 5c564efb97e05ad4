/*
 * Opens a menu of SNMP operations when the popup trigger happens over a node of the MIB tree. Both
 * press and release are checked because platforms differ in which of the two is the popup trigger.
 * The node under the mouse is selected before the menu appears, so the tree selection is that node
 * when an item calls its operation on the shared MainBrowser instance.
 */
package com.peldara.mibbrowser.browser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.tree.TreePath;

import com.peldara.mibbrowser.languages.LanguageManager;

/** Right-clicking a node of the MIB tree selects it and offers the SNMP operations on it. */
public class MibTreeMouseListener extends MouseAdapter {

    @Override
    public void mousePressed(MouseEvent e) {
        showPopup(e);
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        showPopup(e);
    }

    private void showPopup(MouseEvent e) {
        if (!e.isPopupTrigger()) {
            return;
        }
        JTree tree = (JTree) e.getSource();
        TreePath path = tree.getPathForLocation(e.getX(), e.getY());
        // A click on empty space in the tree finds no path, and no menu appears.
        if (path == null) {
            return;
        }
        tree.setSelectionPath(path);
        // The browser is looked up once per popup and captured as final by the five item
        // listeners.
        final MainBrowser browser = MainBrowser.getInstance();
        JPopupMenu popup = new JPopupMenu();
        popup.add(item(LanguageManager.StringTable[1][0], new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                browser.ExecSNMPGetOperation();
            }
        }));
        popup.add(item(LanguageManager.StringTable[1][1], new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                browser.ExecSNMPGetNextOperation();
            }
        }));
        popup.add(item(LanguageManager.StringTable[1][2], new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                browser.ExecSNMPGetSubTreeOperation();
            }
        }));
        popup.add(item(LanguageManager.StringTable[1][3], new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                browser.ExecSNMPWalkOperation();
            }
        }));
        popup.add(item(LanguageManager.StringTable[1][4], new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                browser.ExecSNMPSetOperation();
            }
        }));
        // A new menu is built for each trigger, and its item texts are read from StringTable at
        // that moment, so they follow a language change.
        popup.show(tree, e.getX(), e.getY());
    }

    private static JMenuItem item(String text, ActionListener listener) {
        JMenuItem item = new JMenuItem(text);
        item.setFont(MainBrowser.DefaultFont);
        item.addActionListener(listener);
        return item;
    }
}
