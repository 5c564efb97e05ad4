/*
 * Keeps one shared list of handlers and hands each response or error to all of them by posting a
 * task to the Swing event thread, so operation threads never call a handler themselves. The list
 * is copy-on-write: a handler added while a delivery runs does not disturb that loop and sees the
 * later deliveries.
 */
package com.peldara.mibbrowser.snmp;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.SwingUtilities;

import net.percederberg.mibble.browser.SnmpResponse;

/** Passes the results of the SNMP operations to every registered handler, on the Swing thread. */
public class SNMPResponseCollector {

    private static SNMPResponseCollector _instance = null;
    private final List<SNMPResponseHandler> handlers = new CopyOnWriteArrayList<SNMPResponseHandler>();

    private SNMPResponseCollector() {
    }

    /**
     * Synchronized so threads calling it for the first time at once all get the same collector.
     */
    public static synchronized SNMPResponseCollector getInstance() {
        if (_instance == null) {
            _instance = new SNMPResponseCollector();
        }
        return _instance;
    }

    public void addHandler(SNMPResponseHandler handler) {
        handlers.add(handler);
    }

    void collectResponse(final boolean set, final SnmpResponse response) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                for (SNMPResponseHandler h : handlers) {
                    h.handleResponse(set, response);
                }
            }
        });
    }

    void collectError(final boolean set, final String errMessage) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                for (SNMPResponseHandler h : handlers) {
                    h.handleErrorResponse(set, errMessage);
                }
            }
        });
    }
}
