package UI;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JDialog;

/**
 * Key handler of the dialogs: ESC closes the dialog it was made for. Closing twice does no harm,
 * so a dialog may register more than one.
 */
public class DialogKeyAdapter extends KeyAdapter {
    private JDialog Dialog;

    public DialogKeyAdapter(JDialog dialog) {
        Dialog = dialog;
    }

    @Override
    public void keyPressed(KeyEvent e) {
        // Only ESC acts, and only while the dialog has key focus. That is why the dialogs using
        // this call setFocusable(true).
        if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
            Dialog.dispose();
        }
    }
}
