// Stand-in for the management server: the user accounts of /goform/account (list, add, change, delete).
package com.peldara.stub.server.cgi;

import com.peldara.stub.server.CgiRequest;
import com.peldara.stub.server.ServerState;
import com.peldara.stub.server.Xml;

import java.io.IOException;
import java.util.Map;

/**
 * The accounts of users.txt (state.users), which login checks:
 * user_get: per account <User><Name>..</Name><Privilege>1 administrator|2 read-only</Privilege></User>
 *     (no passwords).
 * user_add&uid=&pwd=&privilege=1|2, user_set&uid=&privilege=1|2[&pwd=] (no pwd: the password stays),
 * user_delete&uid=: "ok"; "fail" when the session is not an administrator's, for an empty, taken or
 * unknown name, a password the password policy refuses (SystemSettings), or a change that would
 * leave no administrator or delete the session's own account.
 */
final class UserAccounts {
    private UserAccounts() {
    }

    /** Handles the actions above; false for an action it does not know. */
    static boolean handle(CgiRequest req) throws IOException {
        ServerState state = req.state();
        String action = req.action();
        if (!action.startsWith("user_")) {
            return false;
        }
        StringBuilder sb = new StringBuilder();
        boolean ok = false;
        synchronized (state) {
            String uid = req.param("uid", "").trim();
            String pwd = req.param("pwd");
            String privilege = req.param("privilege", "").trim();
            Map<String, String> session = state.users.find("Name", req.user());
            boolean admin = session != null && "1".equals(session.get("Privilege"));
            Map<String, String> user = state.users.find("Name", uid);
            SystemSettings policy = SystemSettings.of(state);
            switch (action) {
                case "user_get":
                    for (Map<String, String> u : state.users.rows()) {
                        sb.append("<User>");
                        Xml.el(sb, "Name", u.get("Name"));
                        Xml.el(sb, "Privilege", u.get("Privilege"));
                        sb.append("</User>");
                    }
                    req.reply(sb.toString());
                    return true;
                case "user_add":
                    ok = admin && user == null && !uid.isEmpty() && !uid.contains("|") && validPrivilege(privilege)
                            && pwd != null && policy.passwordAllowed(pwd);
                    if (ok) {
                        user = state.users.add();
                        user.put("Name", uid);
                        user.put("Password", pwd);
                        user.put("Privilege", privilege);
                    }
                    break;
                case "user_set":
                    ok = admin && user != null && validPrivilege(privilege) && (pwd == null || policy.passwordAllowed(pwd))
                            && (privilege.equals("1") || !lastAdministrator(state, user));
                    if (ok) {
                        user.put("Privilege", privilege);
                        if (pwd != null) {
                            user.put("Password", pwd);
                        }
                    }
                    break;
                case "user_delete":
                    ok = admin && user != null && user != session && !lastAdministrator(state, user);
                    if (ok) {
                        state.users.rows().remove(user);
                    }
                    break;
                default:
                    return false;
            }
        }
        if (ok) {
            req.ok();
        } else {
            req.fail();
        }
        return true;
    }

    private static boolean validPrivilege(String privilege) {
        return privilege.equals("1") || privilege.equals("2");
    }

    /** Whether the account is the only administrator. */
    private static boolean lastAdministrator(ServerState state, Map<String, String> user) {
        return "1".equals(user.get("Privilege")) && state.users.select("Privilege", "1").size() == 1;
    }
}
