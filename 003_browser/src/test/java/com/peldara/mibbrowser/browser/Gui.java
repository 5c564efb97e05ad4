/*
 * Helpers that let a test drive Swing windows from its own thread. edt runs a call on the event
 * thread and returns its result or rethrows its exception. later posts a click that may block in a
 * modal dialog. waitFor polls a condition on the event thread. window, closeMessage and chooseFile
 * are built on waitFor and find showing windows through Window.getWindows, while field reads
 * private members by reflection and find and node search component and MIB trees depth-first.
 */
package com.peldara.mibbrowser.browser;

import static org.junit.jupiter.api.Assertions.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Predicate;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreeNode;

import net.percederberg.mibble.browser.MibNode;

/** Drives the browser's windows from a test: Swing thread calls, waits, modal dialogs. */
final class Gui {

    private Gui() {
    }

    static <T> T edt(Callable<T> call) throws Exception {
        // invokeAndWait may not be called from the event thread itself, so a call already on it
        // runs directly.
        if (SwingUtilities.isEventDispatchThread()) return call.call();
        AtomicReference<T> result = new AtomicReference<T>();
        AtomicReference<Exception> error = new AtomicReference<Exception>();
        // Any exception from the call is caught on the event thread and rethrown on the caller's
        // thread, so tests see the original exception.
        SwingUtilities.invokeAndWait(() -> {
            try {
                result.set(call.call());
            } catch (Exception e) {
                error.set(e);
            }
        });
        if (error.get() != null) throw error.get();
        return result.get();
    }

    /**
     * Same as the Callable form, for work with no result; the Callable form is taken for lambdas
     * that return a value.
     */
    static void edt(Runnable run) throws Exception {
        if (SwingUtilities.isEventDispatchThread()) run.run();
        else SwingUtilities.invokeAndWait(run);
    }

    /** Runs an action that may open a modal dialog, without waiting for it. */
    static void later(Runnable run) {
        // Posting without waiting matters because a modal dialog opened by the action blocks its
        // event until the dialog closes.
        SwingUtilities.invokeLater(run);
    }

    static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        // Polls every 50 ms for up to 20 seconds, evaluating the condition on the event thread; a
        // null condition result counts as not yet true.
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            if (Boolean.TRUE.equals(edt(condition))) return;
            Thread.sleep(50);
        }
        fail("timed out waiting for " + what);
    }

    @SuppressWarnings("unchecked")
    static <T> T field(Object owner, String name) throws Exception {
        // Walks up from the object's own class, so fields declared in a superclass are found; a
        // field in a subclass hides one of the same name further up.
        for (Class<?> c = owner.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                // setAccessible opens private fields. The cast is unchecked, so a wrong expected
                // type fails later at the caller with a ClassCastException.
                return (T) f.get(owner);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new NoSuchFieldException(name);
    }

    /** Waits for a showing window of the type and returns it. */
    static <T extends Window> T window(Class<T> type) throws Exception {
        AtomicReference<T> found = new AtomicReference<T>();
        waitFor("a " + type.getSimpleName(), () -> {
            for (Window w : Window.getWindows()) {
                // If several showing windows match, the last one in Window.getWindows order is
                // kept.
                if (type.isInstance(w) && w.isShowing()) found.set(type.cast(w));
            }
            return found.get() != null;
        });
        return found.get();
    }

    /** Waits for a message box, closes it and returns its message. */
    static String closeMessage() throws Exception {
        AtomicReference<JOptionPane> pane = new AtomicReference<JOptionPane>();
        waitFor("a message box", () -> {
            for (Window w : Window.getWindows()) {
                if (w instanceof JDialog && w.isShowing()) {
                    // Any showing JDialog holding a JOptionPane counts, so a leftover message box
                    // would be picked up by the next call.
                    JOptionPane p = find((JDialog) w, JOptionPane.class, x -> true);
                    if (p != null) pane.set(p);
                }
            }
            return pane.get() != null;
        });
        return edt(() -> {
            String message = String.valueOf(pane.get().getMessage());
            // Setting the pane's value closes its dialog, and the code that showed the message
            // then returns.
            pane.get().setValue(JOptionPane.OK_OPTION);
            return message;
        });
    }

    /** Waits for a file chooser and approves the file. */
    static void chooseFile(File file) throws Exception {
        AtomicReference<JFileChooser> chooser = new AtomicReference<JFileChooser>();
        waitFor("a file chooser", () -> {
            for (Window w : Window.getWindows()) {
                if (w instanceof JDialog && w.isShowing()) {
                    JFileChooser c = find((JDialog) w, JFileChooser.class, x -> true);
                    if (c != null) chooser.set(c);
                }
            }
            return chooser.get() != null;
        });
        edt(() -> {
            // approveSelection closes the chooser as if the user had clicked its approve button
            // with this file chosen.
            chooser.get().setSelectedFile(file);
            chooser.get().approveSelection();
        });
    }

    static <T extends Component> T find(Container root, Class<T> type, Predicate<T> test) {
        // Checks each component before its children, so the first match in depth-first order wins.
        for (Component c : root.getComponents()) {
            if (type.isInstance(c) && test.test(type.cast(c))) return type.cast(c);
            if (c instanceof Container) {
                T t = find((Container) c, type, test);
                if (t != null) return t;
            }
        }
        return null;
    }

    /** The first node of that name found depth-first below the node, or null. */
    static MibNode node(TreeNode from, String name) {
        for (int i = 0; i < from.getChildCount(); i++) {
            // Every child is cast to MibNode, so this works only on trees built from MibNode
            // children.
            MibNode child = (MibNode) from.getChildAt(i);
            if (child.getName().equals(name)) return child;
            MibNode below = node(child, name);
            if (below != null) return below;
        }
        return null;
    }
}
