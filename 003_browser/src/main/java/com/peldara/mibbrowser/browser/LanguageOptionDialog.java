/*
 * Lets the user pick one of three bundled language files and switches the browser to it. The combo
 * box shows NAMES, and FILES holds the matching file at the same index, so both arrays must keep
 * the same length and order. The constructor preselects the entry whose file matches the current
 * language. OK loads the chosen file through LanguageManager, has the owner reload its component
 * texts and closes the dialog.
 */
package com.peldara.mibbrowser.browser;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

import com.peldara.mibbrowser.languages.LanguageManager;

/** Picks one of the languages shipped with the browser and applies it to the open windows. */
public class LanguageOptionDialog extends JDialog {

    /** The language files in the jar, with the name of each language in that language. */
    private static final String[] FILES = {"English.txt", "TraditionalChinese.txt", "SimpliedChinese.txt"};
    /**
     * Entry i labels FILES[i]; the Unicode escapes keep the non-ASCII names independent of the
     * source file's encoding.
     */
    private static final String[] NAMES = {"English", "\u7e41\u9ad4\u4e2d\u6587", "\u7b80\u4f53\u4e2d\u6587"};

    private final MainBrowser owner;
    private final JComboBox<String> LanguageComboBox = new JComboBox<String>(NAMES);
    private final JButton OKButton = new JButton();
    private final JButton CancelButton = new JButton();

    public LanguageOptionDialog(MainBrowser owner, boolean modal) {
        super(owner, modal);
        this.owner = owner;
        setTitle(LanguageManager.StringTable[4][2]);
        // The match ignores case. If no file matches, the combo box keeps the first entry that it
        // selected on construction.
        for (int i = 0; i < FILES.length; i++) {
            if (FILES[i].equalsIgnoreCase(LanguageManager.CurrentLanguage)) {
                LanguageComboBox.setSelectedIndex(i);
            }
        }
        JPanel form = new JPanel(new FlowLayout(FlowLayout.LEFT));
        form.setBorder(BorderFactory.createEmptyBorder(8, 8, 0, 8));
        form.add(new JLabel(LanguageManager.StringTable[4][10]));
        form.add(LanguageComboBox);
        OKButton.setText(LanguageManager.StringTable[3][9]);
        OKButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                OKButtonActionPerformed();
            }
        });
        CancelButton.setText(LanguageManager.StringTable[3][10]);
        CancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                dispose();
            }
        });
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(OKButton);
        buttons.add(CancelButton);
        getContentPane().add(form, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        pack();
    }

    private void OKButtonActionPerformed() {
        // The selected combo index is used directly as the FILES index. The language is loaded
        // before ReloadCompText, so the owner reads the new texts.
        new LanguageManager().LoadLanguage(FILES[LanguageComboBox.getSelectedIndex()]);
        owner.ReloadCompText();
        dispose();
    }
}
