/*
 * Abstract base for wizard pages; the dialog calls each page's doNext when Next is pressed.
 */
package com.peldara.net.MXview.wizard.nsnap;

import javax.swing.JPanel;

public abstract class NSNAP_WIZARD_PANEL extends JPanel{
    public abstract boolean doNext();
}
