package com.peldara.mibbrowser.snmp;

import net.percederberg.mibble.browser.SnmpResponse;

/** Receives the results of SNMP operations (on the event dispatch thread). */
public interface SNMPResponseHandler {

    /** One response; set is true for the answer to an SNMP SET. */
    void handleResponse(boolean set, SnmpResponse response);

    /** An operation failed: timeout, an error status from the agent, a bad OID... */
    void handleErrorResponse(boolean set, String errMessage);
}
