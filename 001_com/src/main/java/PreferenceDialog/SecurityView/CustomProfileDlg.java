package PreferenceDialog.SecurityView;

import UI.DialogKeyAdapter;
import UI.MxViewUI;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * Chooses what the custom security profile starts from: no items, or the items one of the
 * built-in levels (high, medium, basic) requires. OK copies that choice into the check boxes of
 * the security view page (SecurityViewPanel.setSelectItem); the page saves them with the
 * Preferences dialog's OK.
 */
public class CustomProfileDlg extends JDialog {
    private final MxViewUI MainUI = MxViewUI.getInstance();
    private final SecurityViewPanel ParentPanel;
    /** in SecurityViewPanel.setSelectItem's numbering: 0 no items, 1 high, 2 medium, 3 basic */
    private final JRadioButton[] Choices = new JRadioButton[4];

    /**
     * @param bNewProfile true preselects "no items", false the basic level
     */
    public CustomProfileDlg(Frame owner, boolean modal, SecurityViewPanel parent, boolean bNewProfile) {
        super(owner, modal);
        ParentPanel = parent;
        // Drops every "..." so that a text ending in it reads as a plain title.
        setTitle(MainUI.StringTable[53][66].replace("...", ""));

        JPanel ChoicePanel = new JPanel(new GridLayout(0, 1, 0, 4));
        ChoicePanel.setBorder(BorderFactory.createEmptyBorder(12, 12, 6, 12));
        JLabel Label = new JLabel(MainUI.StringTable[38][21]);
        Label.setFont(MainUI.DefaultFont);
        ChoicePanel.add(Label);
        // Names must list the choices in setSelectItem's order (none, high, medium, basic),
        // because the array index is the number passed on.
        String[] Names = {MainUI.StringTable[38][22], MainUI.StringTable[53][60], MainUI.StringTable[53][59],
                MainUI.StringTable[53][58]};
        // The group makes the choices exclusive. Since one is preselected below, the OK loop
        // always finds exactly one selected.
        ButtonGroup Group = new ButtonGroup();
        for (int i = 0; i < Choices.length; i++) {
            Choices[i] = new JRadioButton(Names[i]);
            Choices[i].setFont(MainUI.DefaultFont);
            Group.add(Choices[i]);
            ChoicePanel.add(Choices[i]);
        }
        Choices[bNewProfile ? 0 : 3].setSelected(true);

        JButton OKButton = new JButton(MainUI.StringTable[39][6]);
        OKButton.setFont(MainUI.DefaultFont);
        OKButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                for (int i = 0; i < Choices.length; i++) {
                    if (Choices[i].isSelected()) {
                        ParentPanel.setSelectItem(i);
                    }
                }
                // Both OK and Cancel close the dialog. Only OK changes the page, and nothing
                // reaches the server until the Preferences dialog's OK.
                dispose();
            }
        });
        JButton CancelButton = new JButton(MainUI.StringTable[39][7]);
        CancelButton.setFont(MainUI.DefaultFont);
        CancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                dispose();
            }
        });
        JPanel ButtonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        ButtonPanel.add(OKButton);
        ButtonPanel.add(CancelButton);

        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(ChoicePanel, BorderLayout.CENTER);
        getContentPane().add(ButtonPanel, BorderLayout.SOUTH);
        addKeyListener(new DialogKeyAdapter(this));
        pack();
    }
}
