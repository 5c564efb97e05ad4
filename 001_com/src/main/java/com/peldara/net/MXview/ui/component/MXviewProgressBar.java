/*
 * Both constructors build a new instance of the cross-platform look and feel by class name,
 * initialize it and take this bar's UI delegate from its defaults. If that class can't be loaded
 * or instantiated, the exception is ignored and the bar keeps its default UI.
 */
package com.peldara.net.MXview.ui.component;

import javax.swing.JProgressBar;
import javax.swing.LookAndFeel;
import javax.swing.UIManager;
import javax.swing.plaf.ProgressBarUI;

//Progress bar that always uses the cross-platform look and feel's UI.
public class MXviewProgressBar extends JProgressBar
{
    public MXviewProgressBar(int min, int max) {
        super(min, max);
        assignLNF();
    }

    public MXviewProgressBar() {
        assignLNF();
    }
    
    private void assignLNF() {
        LookAndFeel laf = null;
        try {
          String lafClassName =
                UIManager.getCrossPlatformLookAndFeelClassName();
          laf = (LookAndFeel)(LookAndFeel)Class.forName(lafClassName).
                newInstance();
        }
        catch (ClassNotFoundException | InstantiationException | IllegalAccessException ignored) {}
        if (laf != null) {
          laf.initialize();
          // The look and feel is initialized before its defaults are read, and the delegate comes
          // from those defaults rather than from the UIManager's current ones.
          setUI((ProgressBarUI)laf.getDefaults().getUI(this));
        }
  }
}
