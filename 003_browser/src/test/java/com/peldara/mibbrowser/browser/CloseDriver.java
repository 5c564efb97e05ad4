package com.peldara.mibbrowser.browser;

import javax.swing.AbstractButton;

/** Starts the browser, clicks Close and exits with 3 if the browser is still running later. */
public class CloseDriver {

    public static void main(String[] args) throws Exception {
        MainBrowser.main(new String[0]);
        MainBrowser browser = Gui.window(MainBrowser.class);
        AbstractButton close = Gui.field(browser, "CloseButton");
        Gui.later(close::doClick);
        // Close has to end the process before this sleep runs out. Reaching the exit gives code 3,
        // which CloseTest reports as a failure.
        Thread.sleep(20000);
        System.exit(3);
    }
}
