// Stand-in for the management server: /goform/account (login, validate, logout).
package com.peldara.stub.server.cgi;

import com.peldara.stub.server.CgiRequest;
import com.peldara.stub.server.ServerState;

import java.io.IOException;
import java.util.Map;

/**
 * login: uid/pwd checked against users.txt. Success: "ok;Hash=<hash>;Privilege=<n>;" (the
 * launchers drop the first 7 characters, "<html>\n", and read the Hash and Privilege tokens; n is
 * one digit, 1 admin, 2 read-only); a "user login" event goes to every client, with the client-side
 * actions of the notifications it matches (NotificationHandler.actionsFragment). Failure: "fail".
 * validate: "ok" while the Hash cookie names a session (the router answers "fail" otherwise).
 * logout: ends the session; its trigger streams close at their next frame.
 * A login is refused while the user is locked out (SystemSettings). user_get, user_add, user_set,
 * user_delete: see UserAccounts.
 */
public class AccountHandler implements CgiHandler {
    private static final long USER_LOGIN_SUCCESSFUL = 0x10000015L;

    @Override
    public void handle(CgiRequest req) throws IOException {
        ServerState state = req.state();
        switch (req.action()) {
            case "login": {
                String uid = req.param("uid", "");
                String pwd = req.param("pwd", "");
                String hash;
                String privilege;
                String event;
                synchronized (state) {
                    Map<String, String> user = state.users.find("Name", uid);
                    // the login lock-out of the password policy (SystemSettings)
                    SystemSettings system = SystemSettings.of(state);
                    boolean refused = system.lockedOut(uid);
                    if (!refused && (user == null || !user.get("Password").equals(pwd))) {
                        system.loginFailed(uid);
                        refused = true;
                    }
                    if (refused) {
                        req.fail();
                        return;
                    }
                    system.loginSucceeded(uid);
                    hash = state.openSession(uid);
                    privilege = user.get("Privilege");
                    Map<String, String> login = state.addEvent("0", "127.0.0.1", USER_LOGIN_SUCCESSFUL, 10, uid, "User " + uid + " logged in");
                    event = state.recentEventsFragment(20) + NotificationHandler.actionsFragment(state, login);
                }
                req.reply("ok;Hash=" + hash + ";Privilege=" + privilege + ";");
                state.broadcast(event);
                break;
            }
            case "validate":
                req.ok();
                break;
            case "logout":
                state.closeSession(req.hash());
                req.ok();
                break;
            default:
                // the accounts of the user management page
                if (!UserAccounts.handle(req)) {
                    req.unknown();
                }
        }
    }
}
