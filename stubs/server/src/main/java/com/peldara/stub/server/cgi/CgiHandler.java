// Stand-in for the management server: the handler of one CGI type (/goform/<type>).
package com.peldara.stub.server.cgi;

import com.peldara.stub.server.CgiRequest;

import java.io.IOException;

/**
 * One class per CGI type, found by name: /goform/<type> is served by
 * com.peldara.stub.server.cgi.<Type>Handler, where <Type> is the type with '_' dropped and each
 * part capitalised (device -> DeviceHandler, config_center -> ConfigCenterHandler). A new type
 * needs only a new class with a no-argument constructor; each handler dispatches on
 * req.action() and answers through req.reply/ok/fail (every request gets an answer, the clients
 * read a missing one as null).
 */
public interface CgiHandler {
    void handle(CgiRequest req) throws IOException;
}
